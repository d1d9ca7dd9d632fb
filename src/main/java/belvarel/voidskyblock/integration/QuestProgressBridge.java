/*
 * Sets per-player quest flags by running a server command, and only when a mod with id
 * "extraquests" is loaded. Both public markers differ only by key and go through markKey. markKey
 * builds a key_value add command for the player's profile name and runs it as a server source, so
 * callers never receive an exception; failures only reach the debug log.
 */
package belvarel.voidskyblock.integration;

import belvarel.voidskyblock.VoidSkyblock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

public final class QuestProgressBridge {
    public static final String WELCOME_READY_KEY = "reclaimed_skies_welcome_ready";
    public static final String ISLAND_READY_KEY = "reclaimed_skies_island_ready";

    private QuestProgressBridge() {
    }

    public static void markIslandReady(ServerPlayer player) {
        markKey(player, ISLAND_READY_KEY);
    }

    public static void markWelcomeReady(ServerPlayer player) {
        markKey(player, WELCOME_READY_KEY);
    }

    private static void markKey(ServerPlayer player, String key) {
        if (!ModList.get().isLoaded("extraquests")) {
            return;
        }

        MinecraftServer server = player.server;
        // For the island key the command reads "extraquests key_value add <profile name>
        // reclaimed_skies_island_ready 1 true".
        String command = "extraquests key_value add " + player.getGameProfile().getName() + " " + key + " 1 true";
        try {
            // The server's own source at permission level 4 runs the command whatever the player's
            // op level, and suppressed output keeps the result out of chat and console.
            server.getCommands().performPrefixedCommand(
                    server.createCommandSourceStack().withSuppressedOutput().withPermission(4),
                    command
            );
        } catch (Exception error) {
            VoidSkyblock.LOGGER.debug("Could not update ExtraQuests key {} for {}: {}",
                    key, player.getGameProfile().getName(), error.getMessage());
        }
    }
}
