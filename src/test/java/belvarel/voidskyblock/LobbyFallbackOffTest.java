/*
 * Boots a server whose config turns the procedural lobby fallback off while the fresh game folder
 * holds no lobby structure file. It then checks that a joining player still lands in the lobby
 * dimension and that the chunks around the origin are left fully empty.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.world.VoidDimensions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.ChunkAccess;

class LobbyFallbackOffTest {
    @BeforeAll
    static void boot() throws Exception {
        // The config is written before start() so it is already in place when the server boots,
        // and freshGameDir has wiped any folder left from an earlier run.
        Path config = freshGameDir("lobbyoff").resolve("config/sbc_voidskyblock");
        Files.createDirectories(config);
        Files.writeString(config.resolve("config.json"), "{\"enableProceduralLobbyFallback\": false}");
        start();
    }

    @Test
    void noLobbyIsBuiltWithoutFileWhenFallbackIsOff() {
        ServerPlayer steve = join("Steve");
        assertEquals(VoidDimensions.VOID_LOBBY, steve.level().dimension());
        // Chunks -2 to 1 on each axis cover blocks -32 to 31 around the spawn point, and every
        // section of each must be absent, so not a single block was placed there.
        for (int cx = -2; cx <= 1; cx++) {
            for (int cz = -2; cz <= 1; cz++) {
                for (int s = 0; s < ChunkAccess.SECTIONS; s++) assertFalse(lobby().getChunk(cx, cz).hasSection(s));
            }
        }
    }
}
