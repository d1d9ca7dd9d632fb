package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.block.ModBlocks;
import belvarel.voidskyblock.island.Island;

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
    @BeforeAll
    static void boot() {
        freshGameDir("portal");
        start();
    }

    @Test
    void walkingThroughCreatesOneIslandThenTakesYouHome() {
        ServerPlayer steve = join("Steve");
        Island island = walkThroughPortal(steve);
        assertNotNull(island);
        assertEquals(Level.OVERWORLD, steve.level().dimension());
        assertEquals(island.getCenterX(), steve.getX(), 1.0);
        assertTrue(server.overworld().getBlockState(at(steve).below()).is(Blocks.GRASS_BLOCK));

        steve.teleportTo(0, 30, 0);
        walkThroughPortal(steve);
        assertEquals(1, belvarel.voidskyblock.data.IslandDataManager.getIslandCount());
        assertEquals(island.getCenterZ(), steve.getZ(), 1.0);
    }

    @Test
    void flintAndSteelLightsAFrame() {
        ServerPlayer alex = joinOp("Alex");
        var frame = ModBlocks.SKYBLOCK_PORTAL_FRAME.get().defaultBlockState();
        var level = server.overworld();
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
        BlockPos clicked = new BlockPos(101, 100, 100);
        alex.gameMode.useItemOn(alex, level, alex.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.ZERO, Direction.UP, clicked, false));
        assertTrue(level.getBlockState(new BlockPos(101, 101, 100)).is(ModBlocks.SKYBLOCK_PORTAL.get()));
        assertTrue(level.getBlockState(new BlockPos(102, 103, 100)).is(ModBlocks.SKYBLOCK_PORTAL.get()));
    }
}
