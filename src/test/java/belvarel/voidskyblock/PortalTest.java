/*
 * Exercises the lobby portal. Walking into it creates an island once and later takes the player
 * back to that island. A ring of frame blocks lit with flint and steel fills with portal. New
 * islands take centers from a fixed spiral and use the starter template file when it is present.
 * With the procedural fallback off, a failed creation leaves no island, no team and no move. All
 * tests share one server, and the spiral test reads the island count so far to pick the slot it
 * expects.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.block.ModBlocks;
import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.world.StructureExporter;
import belvarel.voidskyblock.world.VoidDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class PortalTest {
    // island centers for spacing 2560: ring 0, then ring 1 sides 0, 1, 2
    static final int[][] SPIRAL = {{8, 8}, {2568, -2552}, {2568, 2568}, {-2552, 2568}};

    @BeforeAll
    static void boot() {
        freshGameDir("portal");
        start();
    }

    @Test
    void walkingThroughCreatesOneIslandThenTakesYouHome() {
        ServerPlayer steve = join("Steve");
        // The count is taken before the first walk, so the check after the second walk shows that
        // only one island was added.
        int count = IslandDataManager.getIslandCount();
        Island island = walkThroughPortal(steve);
        assertNotNull(island);
        assertEquals(Level.OVERWORLD, steve.level().dimension());
        // A tolerance of 1.0 lets the player stand anywhere within the center block.
        assertEquals(island.getCenterX(), steve.getX(), 1.0);
        assertTrue(server.overworld().getBlockState(at(steve).below()).is(Blocks.GRASS_BLOCK));

        // Moving away first makes the second walk start somewhere else. Ending next to the island
        // center shows the portal sent him home instead of making a new island.
        steve.teleportTo(0, 30, 0);
        walkThroughPortal(steve);
        assertEquals(count + 1, IslandDataManager.getIslandCount());
        assertEquals(island.getCenterZ(), steve.getZ(), 1.0);
    }

    @Test
    void flintAndSteelLightsAFrame() {
        ServerPlayer alex = joinOp("Alex");
        var frame = ModBlocks.SKYBLOCK_PORTAL_FRAME.get().defaultBlockState();
        var level = server.overworld();
        // The frame is a ring 4 wide and 5 tall in the x-y plane at z 100, with rows at y 100 and
        // 104 and columns at x 100 and 103. This leaves an inside of 2x3 from (101, 101) to (102,
        // 103).
        for (int x = 100; x <= 103; x++) {
            level.setBlock(new BlockPos(x, 100, 100), frame, 3);
            level.setBlock(new BlockPos(x, 104, 100), frame, 3);
        }
        for (int y = 101; y <= 103; y++) {
            level.setBlock(new BlockPos(100, y, 100), frame, 3);
            level.setBlock(new BlockPos(103, y, 100), frame, 3);
        }
        alex.teleportTo(level, 101, 101, 102, 0, 0);
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FLINT_AND_STEEL));
        // The top face of a bottom frame block is clicked, which targets the lowest row of the
        // inside. The checks below look at two opposite corners of that inside.
        BlockPos clicked = new BlockPos(101, 100, 100);
        alex.gameMode.useItemOn(alex, level, alex.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.ZERO, Direction.UP, clicked, false));
        assertTrue(level.getBlockState(new BlockPos(101, 101, 100)).is(ModBlocks.SKYBLOCK_PORTAL.get()));
        assertTrue(level.getBlockState(new BlockPos(102, 103, 100)).is(ModBlocks.SKYBLOCK_PORTAL.get()));
    }

    @Test
    void islandsComeFromTheTemplateFileAndFollowTheSpiral() throws IOException {
        var level = server.overworld();
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                // A 3x3 layer at y 100 with moss only at the (300, 100, 300) corner and smooth
                // stone elsewhere, so the placed copy shows which way round it went.
                level.setBlock(new BlockPos(300 + x, 100, 300 + z), (x + z == 0 ? Blocks.MOSS_BLOCK : Blocks.SMOOTH_STONE).defaultBlockState(), 3);
            }
        }
        // The corners are given high first, and the export still covers the full 3x3 layer, as the
        // placed copy below shows.
        assertTrue(StructureExporter.exportToNbt(level, new BlockPos(302, 100, 302), new BlockPos(300, 100, 300), "starter_island"));
        Path file = VoidConfig.getIslandsDir().resolve("starter_island.nbt");
        Files.copy(VoidConfig.getConfigDir().resolve("exported/starter_island.nbt"), file);

        int n = IslandDataManager.getIslandCount();
        // The number of islands so far picks the spiral slot the next island should take.
        int cx = SPIRAL[n][0], cz = SPIRAL[n][1];
        ServerPlayer tom = join("Tom");
        Island island = walkThroughPortal(tom);
        assertEquals(cx, island.getCenterX());
        assertEquals(cz, island.getCenterZ());
        // The 3x3 template is placed centered at y 4: its low corner is at center - 1 and its high
        // corner at center + 1, so center + 3 lies outside it.
        assertTrue(level.getBlockState(new BlockPos(cx - 1, 4, cz - 1)).is(Blocks.MOSS_BLOCK));
        assertTrue(level.getBlockState(new BlockPos(cx + 1, 4, cz + 1)).is(Blocks.SMOOTH_STONE));
        assertTrue(level.getBlockState(new BlockPos(cx + 3, 4, cz)).isAir());
        // The player stands at y 5, on top of the template layer at the center.
        assertEquals(new BlockPos(cx, 5, cz), at(tom));

        // With the template gone, the next islands are procedural, and their center block at y 4
        // is grass.
        Files.delete(file);
        for (String name : List.of("Ann", "Bob")) {
            n++;
            island = walkThroughPortal(join(name));
            assertEquals(SPIRAL[n][0], island.getCenterX());
            assertEquals(SPIRAL[n][1], island.getCenterZ());
            assertTrue(level.getBlockState(new BlockPos(SPIRAL[n][0], 4, SPIRAL[n][1])).is(Blocks.GRASS_BLOCK));
        }
    }

    @Test
    void failedIslandCreationTellsThePlayerAndLeavesNoIsland() throws IOException {
        // With no template file and the procedural fallback off, island creation has nothing to
        // build.
        Files.deleteIfExists(VoidConfig.getIslandsDir().resolve("starter_island.nbt"));
        int count = IslandDataManager.getIslandCount();
        ServerPlayer nil = join("Nil");
        VoidConfig.get().enableProceduralIslandFallback = false;
        try {
            // walkThroughPortal returns null because no island is registered for the player.
            assertNull(walkThroughPortal(nil));
            assertTrue(told(nil, "Failed to create your island"));
            assertEquals(count, IslandDataManager.getIslandCount());
            assertNull(TeamDataManager.getTeamByPlayer(nil.getUUID()));
            assertEquals(VoidDimensions.VOID_LOBBY, nil.level().dimension());
        } finally {
            VoidConfig.get().enableProceduralIslandFallback = true;
            server.getPlayerList().remove(nil);
        }
    }
}
