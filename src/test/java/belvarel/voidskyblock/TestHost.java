package belvarel.voidskyblock;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.world.VoidDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Boots the mod through the stand-in host's own steps, as the example does, with the game folder under target/. */
final class TestHost {
    static MinecraftServer server;
    static Path gameDir;

    private TestHost() {
    }

    /** A fresh game folder target/game/NAME, with files the test puts there before the mod loads. */
    static Path freshGameDir(String name) {
        gameDir = Path.of("target", "game", name).toAbsolutePath();
        if (Files.exists(gameDir)) {
            try (Stream<Path> files = Files.walk(gameDir)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return gameDir;
    }

    static MinecraftServer start(String... mods) {
        try {
            server = MinecraftServer.start(gameDir, List.of(mods));
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static MinecraftServer restart() {
        server.stop();
        return start();
    }

    static ServerPlayer join(String name) {
        return server.getPlayerList().placeNewPlayer(name, 0);
    }

    static ServerPlayer joinOp(String name) {
        return server.getPlayerList().placeNewPlayer(name, 4);
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    static void run(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    static ServerLevel lobby() {
        return server.getLevel(VoidDimensions.VOID_LOBBY);
    }

    /** The player walks into the lobby's portal and stands there until the portal has sent them on. */
    static Island walkThroughPortal(ServerPlayer player) {
        player.teleportTo(lobby(), 0.5, 64, 8.5, 0, 0);
        tick(21);
        return ModEvents.getPlayerIsland(player);
    }

    /** Whether the player was told something containing text (colour codes stripped). */
    static boolean told(ServerPlayer player, String text) {
        return player.getMessages().stream().anyMatch(m -> m.replaceAll("\u00a7.", "").contains(text));
    }

    static BlockPos at(ServerPlayer player) {
        return player.blockPosition();
    }

    /** The text the local client's open screen shows, or null when none is open. */
    static String screen() {
        return Minecraft.getInstance().describeScreen();
    }

    static void click(String label) {
        for (var child : Minecraft.getInstance().screen.children()) {
            if (child instanceof Button button && button.getMessage().getString().replaceAll("\u00a7.", "").contains(label)) {
                button.onPress();
                return;
            }
        }
        throw new AssertionError("No button " + label + " in " + screen());
    }
}
