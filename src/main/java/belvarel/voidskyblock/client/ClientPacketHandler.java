package belvarel.voidskyblock.client;

import belvarel.voidskyblock.network.BorderSyncPacket;
import belvarel.voidskyblock.network.NetworkHandler;
import belvarel.voidskyblock.network.OpenStructureExportScreenPacket;
import belvarel.voidskyblock.network.SyncSelectionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Handles client-side packet processing and screen opening.
 * This class is loaded on the client and handles GUI opening from server packets.
 */
public class ClientPacketHandler {

    /**
     * Open the island overview screen with the provided data.
     */
    public static void openIslandOverviewScreen(NetworkHandler.IslandOverviewPayload payload) {
        // execute runs the screen change on the client thread instead of the thread that received
        // the packet.
        Minecraft.getInstance().execute(() -> {
            Minecraft.getInstance().setScreen(new IslandOverviewScreen(payload));
        });
    }

    /**
     * Open the admin overview screen with the provided data.
     */
    public static void openAdminOverviewScreen(NetworkHandler.AdminOverviewPayload payload) {
        Minecraft.getInstance().execute(() -> {
            Minecraft.getInstance().setScreen(new AdminOverviewScreen(payload));
        });
    }

    /**
     * Open the structure export screen with the provided selection data.
     */
    public static void openStructureExportScreen(OpenStructureExportScreenPacket packet) {
        // The selection is set before the screen opens, so it is already shown when the screen
        // appears.
        Minecraft.getInstance().execute(() -> {
            // Set client-side selection for visualization
            SelectionRenderer.setSelection(
                    new BlockPos(packet.pos1X(), packet.pos1Y(), packet.pos1Z()),
                    new BlockPos(packet.pos2X(), packet.pos2Y(), packet.pos2Z())
            );

            // Open screen
            Minecraft.getInstance().setScreen(new StructureExportScreen(
                    packet.pos1X(), packet.pos1Y(), packet.pos1Z(),
                    packet.pos2X(), packet.pos2Y(), packet.pos2Z(),
                    packet.sizeX(), packet.sizeY(), packet.sizeZ()
            ));
        });
    }

    /**
     * Handle selection sync from server.
     */
    public static void handleSyncSelection(SyncSelectionPacket packet) {
        Minecraft.getInstance().execute(() -> {
            // Each corner is updated on its own; a missing corner is cleared to null, so an old
            // one does not remain.
            if (packet.hasPos1()) {
                SelectionRenderer.setPos1(new BlockPos(
                        packet.pos1X(), packet.pos1Y(), packet.pos1Z()
                ));
            } else {
                SelectionRenderer.setPos1(null);
            }

            if (packet.hasPos2()) {
                SelectionRenderer.setPos2(new BlockPos(
                        packet.pos2X(), packet.pos2Y(), packet.pos2Z()
                ));
            } else {
                SelectionRenderer.setPos2(null);
            }
        });
    }

    /**
     * Handle border sync from server - pass to BorderRenderer.
     */
    public static void handleBorderSync(BorderSyncPacket packet) {
        Minecraft.getInstance().execute(() -> {
            // A hide packet only clears the flag; its other fields are not read.
            if (packet.shouldRender()) {
                BorderRenderer.setBorderData(true, packet.centerX(), packet.centerZ(),
                        packet.radius(), packet.isBanned(), packet.isLocked());
            } else {
                BorderRenderer.clearBorder();
            }
        });
    }
}
