/*
 * Drives the admin subcommands of /sb against one server started once for the class. It checks
 * both the live VoidConfig values and the config.json written under the fresh game directory. All
 * tests share that server, its config and its islands, so a value changed in one test stays
 * changed for the next, and JUnit does not fix the order in which they run. Each test joins its
 * own uniquely named players, sends commands as text through run, and checks the replies with
 * told.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.block.ModBlocks;
import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.world.VoidDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

class AdminTest {
    static Path configFile;

    @BeforeAll
    static void boot() {
        // The path is resolved before start so the test can read and rewrite the same file whose
        // contents are checked after each saving command.
        configFile = freshGameDir("admin").resolve("config/sbc_voidskyblock/config.json");
        start();
    }

    @Test
    void settingsCommandsSaveConfigAndReloadReadsTheFile() throws Exception {
        ServerPlayer op = joinOp("ConfigOp");
        run(op, "sb admin setborderradius 2000");
        // 1279 is one below half of a 2560 spacing (1280 - 1), which matches the clamp message the
        // op receives.
        assertEquals(1279, VoidConfig.get().islandBorderRadius);
        assertTrue(told(op, "Clamped below half of island spacing"));

        run(op, "sb admin setspacing 1000");
        // 1000 is rounded up to a whole number of 16-block chunks: 1000 / 16 = 62.5, so 63 chunks
        // give 1008. The border radius of 1279 is then clamped again to 1008 / 2 - 1 = 503.
        assertEquals(1008, VoidConfig.get().islandSpacing);
        assertEquals(503, VoidConfig.get().islandBorderRadius);
        assertTrue(told(op, "Island spacing set to 1008 blocks."));
        assertTrue(told(op, "Rounded to a chunk-aligned distance"));
        assertTrue(Files.readString(configFile).contains("\"islandSpacing\": 1008"));

        // 50 is below the argument's minimum of 100, so the command parser rejects it and the
        // spacing keeps 1008.
        run(op, "sb admin setspacing 50");
        assertTrue(told(op, "Integer must not be less than 100, found 50"));
        assertEquals(1008, VoidConfig.get().islandSpacing);

        run(op, "sb admin setmaxteam 6");
        assertEquals(6, VoidConfig.get().maxTeamSize);
        String json = Files.readString(configFile);
        assertTrue(json.contains("\"maxTeamSize\": 6"));
        // The file is edited directly before reloading, so a result of 9 rather than 6 shows that
        // reload reads the file from disk.
        Files.writeString(configFile, json.replace("\"maxTeamSize\": 6", "\"maxTeamSize\": 9"));
        run(op, "sb admin reload");
        assertEquals(9, VoidConfig.get().maxTeamSize);
        assertTrue(told(op, "config reloaded"));

        // Info shows the reloaded 9, so it reports the current config rather than a copy taken
        // earlier.
        run(op, "sb admin info");
        assertTrue(told(op, "Island Spacing: 1008 blocks"));
        assertTrue(told(op, "Max Team Size: 9"));
        assertTrue(told(op, "starter_island (minecraft:plains)"));
    }

    @Test
    void tpSetownerAndDeleteallActOnPlayersIslands() {
        ServerPlayer admin = joinOp("IslandOp");
        ServerPlayer owner = join("Owner");
        ServerPlayer member = join("Member");
        ServerPlayer loner = join("Loner");
        Island island = walkThroughPortal(owner);
        run(owner, "sb invite Member");
        run(member, "sb accept Owner");
        // A member who has accepted walks through the portal to the owner's island instead of
        // getting a new one. The owner's fresh island starts locked.
        assertEquals(island.getIslandId(), walkThroughPortal(member).getIslandId());
        assertTrue(island.isLocked());

        // Admin tp works even though the island is locked, and it lands within a block of the
        // middle of the centre block.
        run(admin, "sb admin tp Owner");
        assertEquals(Level.OVERWORLD, admin.level().dimension());
        assertEquals(island.getCenterX() + 0.5, admin.getX(), 1.0);
        assertEquals(island.getCenterZ() + 0.5, admin.getZ(), 1.0);
        run(admin, "sb admin tp Loner");
        assertTrue(told(admin, "That player doesn't have an island."));

        run(admin, "sb admin setowner Member");
        assertTrue(TeamDataManager.getTeamByPlayer(member.getUUID()).isOwner(member.getUUID()));
        assertTrue(told(member, "You are now the island owner!"));
        run(admin, "sb admin setowner Member");
        assertTrue(told(admin, "That player is already the owner."));
        run(admin, "sb admin setowner Loner");
        assertTrue(told(admin, "That player doesn't have a team."));

        // The count of 1 holds only while no other test in this class creates an island. Deleteall
        // also clears the block at the centre and sends both the owner and the member to the
        // lobby.
        run(admin, "sb admin deleteall");
        assertTrue(told(admin, "Deleted 1 islands."));
        assertEquals(0, IslandDataManager.getIslandCount());
        assertNull(ModEvents.getPlayerIsland(member));
        assertTrue(server.overworld().getBlockState(new BlockPos(island.getCenterX(), 4, island.getCenterZ())).isAir());
        assertEquals(VoidDimensions.VOID_LOBBY, owner.level().dimension());
        assertEquals(VoidDimensions.VOID_LOBBY, member.level().dimension());
    }

    @Test
    void wandRecreatelobbyAndSetlobbyspawn() throws Exception {
        ServerPlayer op = joinOp("LobbyOp");
        run(op, "sb admin wand");
        assertTrue(op.getInventory().items.stream().anyMatch(s -> s.is(ModBlocks.STRUCTURE_WAND.get())));

        // recreatelobby places a lantern here, so removing it and finding it again shows that the
        // lobby was rebuilt.
        BlockPos lantern = new BlockPos(5, 64, 6);
        lobby().setBlock(lantern, Blocks.AIR.defaultBlockState(), 3);
        run(op, "sb admin recreatelobby");
        assertTrue(lobby().getBlockState(lantern).is(Blocks.LANTERN));

        op.teleportTo(server.overworld(), 20.5, 70, 20.5, 90, 0);
        run(op, "sb admin setlobbyspawn");
        assertTrue(told(op, "You must be standing in the lobby dimension"));
        // The refused call leaves the spawn at its starting Z of -8.
        assertEquals(-8, VoidConfig.get().lobby.spawnZ);

        // Coordinates are floored, so 3.7 becomes 3 and -2.2 becomes -3. A yaw of 90 is stored as
        // west.
        op.teleportTo(lobby(), 3.7, 64, -2.2, 90, 0);
        run(op, "sb admin setlobbyspawn");
        VoidConfig.LobbySettings spawn = VoidConfig.get().lobby;
        assertEquals(3, spawn.spawnX);
        assertEquals(64, spawn.spawnY);
        assertEquals(-3, spawn.spawnZ);
        assertEquals("west", spawn.facing);
        assertTrue(Files.readString(configFile).contains("\"facing\": \"west\""));
    }

    @Test
    void addhomeNeedsFtbRanksAndNonOpsDontSeeAdmin() {
        ServerPlayer op = joinOp("HomeOp");
        ServerPlayer guest = join("Guest");
        // This server starts without FTB Ranks, so addhome refuses and tells the op to load it.
        run(op, "sb admin addhome Guest 2");
        assertTrue(told(op, "Make sure FTB Ranks is loaded"));

        // For a non-op the admin branch does not exist, so the dispatcher answers Unknown and the
        // setting stays unchanged.
        run(guest, "sb admin setmaxteam 50");
        assertTrue(told(guest, "Unknown"));
        assertNotEquals(50, VoidConfig.get().maxTeamSize);
    }
}
