/*
 * Checks that a fresh world gets a lobby with a lantern, a portal and a portal frame. Changes made
 * to that lobby survive a restart instead of being rebuilt. Island and team data are saved to JSON
 * and restored for a returning player, and saved files that cannot be read are left byte for byte
 * as they were. The second test exports a small region in both structure formats and places each
 * one as the lobby file through the admin recreate command.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.block.ModBlocks;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.world.StructureExporter;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

class LobbyTest {
    @BeforeAll
    static void boot() {
        freshGameDir("lobby");
        start();
    }

    @Test
    void lobbyIsBuiltOnceAndIslandsOutliveARestart() throws Exception {
        // An op destroys this lantern below, so finding air here after the restart shows the lobby
        // is not built again over an existing one.
        BlockPos lantern = new BlockPos(5, 64, 6);
        assertTrue(lobby().getBlockState(lantern).is(Blocks.LANTERN));
        assertTrue(lobby().getBlockState(new BlockPos(0, 65, 8)).is(ModBlocks.SKYBLOCK_PORTAL.get()));
        assertTrue(lobby().getBlockState(new BlockPos(-2, 68, 8)).is(ModBlocks.SKYBLOCK_PORTAL_FRAME.get()));

        Island island = walkThroughPortal(join("Steve"));
        ServerPlayer op = joinOp("Admin");
        op.setGameMode(GameType.CREATIVE);
        // Creative mode makes destroyBlock break the lantern in a single call.
        assertTrue(op.gameMode.destroyBlock(lantern));

        restart();
        assertTrue(lobby().getBlockState(lantern).isAir());
        Path data = gameDir.resolve("world/sbc_voidskyblock");
        assertTrue(Files.exists(data.resolve("islands.json")) && Files.exists(data.resolve("teams.json")));
        ServerPlayer steve = join("Steve");
        // Getting the same island id from both the player lookup and the team lookup shows that
        // both saved files were loaded back.
        assertEquals(island.getIslandId(), ModEvents.getPlayerIsland(steve).getIslandId());
        assertEquals(island.getIslandId(), TeamDataManager.getTeamByPlayer(steve.getUUID()).getIslandId());

        // A file that can't be read (not UTF-8) or parsed is logged and left as it is
        server.stop();
        // The island name is swapped for one with a non-ASCII letter and encoded as ISO-8859-1,
        // where é is a single byte, so the file is no longer valid UTF-8.
        byte[] islands = Files.readString(data.resolve("islands.json"))
                .replace(island.getIslandName(), "Caf\u00e9").getBytes(StandardCharsets.ISO_8859_1);
        Files.write(data.resolve("islands.json"), islands);
        // This truncated JSON cannot be parsed.
        Files.writeString(data.resolve("teams.json"), "[{\"teamId\": ");
        start();
        // The extra restart makes the server stop once with the broken files loaded. The byte
        // comparisons below therefore also show that the shutdown did not rewrite them.
        restart();
        assertArrayEquals(islands, Files.readAllBytes(data.resolve("islands.json")));
        assertEquals("[{\"teamId\": ", Files.readString(data.resolve("teams.json")));
    }

    @Test
    void recreateLobbyPlacesTheStructureFileCentered() throws Exception {
        var world = server.overworld();
        world.setBlock(new BlockPos(100, 100, 100), Blocks.DEEPSLATE.defaultBlockState(), 3);
        world.setBlock(new BlockPos(103, 101, 101), Blocks.MOSS_BLOCK.defaultBlockState(), 3);
        // The region spans 4x2x2: x from 100 to 103, y from 100 to 101 and z from 100 to 101, with
        // deepslate at the low corner and moss at the high corner.
        BlockPos from = new BlockPos(100, 100, 100), to = new BlockPos(103, 101, 101);
        assertTrue(StructureExporter.exportToSchematic(world, from, to, "lobbytest"));
        assertTrue(StructureExporter.exportToNbt(world, from, to, "lobbytest"));
        Path dir = gameDir.resolve("config/sbc_voidskyblock");
        ServerPlayer op = joinOp("Builder");
        // 4x2x2 centered on (0, 63, 0): its min corner lands at (-2, 63, -1)
        BlockPos min = new BlockPos(-2, 63, -1), max = new BlockPos(1, 64, 0);
        // Each format is tried in turn, and both corner blocks are cleared first, so finding them
        // again proves this pass placed them. Deleting the .schem before each copy means only the
        // .nbt file is present in the second pass.
        for (String ext : new String[] {".schem", ".nbt"}) {
            lobby().setBlock(min, Blocks.AIR.defaultBlockState(), 3);
            lobby().setBlock(max, Blocks.AIR.defaultBlockState(), 3);
            Files.deleteIfExists(dir.resolve("islands/lobby_spawn.schem"));
            Files.copy(dir.resolve("exported/lobbytest" + ext), dir.resolve("islands/lobby_spawn" + ext));
            run(op, "sb admin recreatelobby");
            assertTrue(lobby().getBlockState(min).is(Blocks.DEEPSLATE), ext);
            assertTrue(lobby().getBlockState(max).is(Blocks.MOSS_BLOCK), ext);
        }
        // told searches the whole message history, so this passes if either of the two commands
        // reported it.
        assertTrue(told(op, "Lobby recreation triggered"));
    }
}
