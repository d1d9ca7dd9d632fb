// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's view of its own player, following a server player live.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer {
    private static final double STANDING_EYE_HEIGHT = 1.62;
    private static final double CROUCHING_EYE_HEIGHT = 1.27;

    public final ClientPacketListener connection;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        this.connection = new ClientPacketListener(serverPlayer);
    }

    public double getX() {
        return serverPlayer.getX();
    }

    public double getY() {
        return serverPlayer.getY();
    }

    public double getZ() {
        return serverPlayer.getZ();
    }

    public double getEyeY() {
        // Uses the shift key alone; Minecraft takes eye height from the pose, so swimming or
        // sleeping differ.
        return getY() + (serverPlayer.isShiftKeyDown() ? CROUCHING_EYE_HEIGHT : STANDING_EYE_HEIGHT);
    }
}
