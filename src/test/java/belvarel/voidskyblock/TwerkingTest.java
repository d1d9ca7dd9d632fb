/*
 * Tests the sneak-to-grow feature. Each test gets fresh default twerking settings with growth
 * chance 1.0, changes flags on them, and has the saved settings put back afterwards. A twerk is
 * one tick of sneaking followed by ten ticks standing, with the player on a block 20 blocks east
 * of an island center. The tests cover sapling growth, island build permission, the crop flag with
 * its whitelist and cooldown, and grass spread with a hunger cost, where nothing happens in
 * creative mode.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.island.Island;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SaplingBlock;

class TwerkingTest {
    /**
     * The config's settings from before each test, put back by restore.
     */
    static VoidConfig.TwerkingSettings saved;
    /**
     * The fresh settings each test changes; they are static so the tests share them with the setup
     * method.
     */
    static VoidConfig.TwerkingSettings t;

    @BeforeAll
    static void boot() {
        freshGameDir("twerking");
        start();
    }

    @BeforeEach
    void freshSettings() {
        saved = VoidConfig.get().twerking;
        // A new object, so changes made in one test do not carry into the config the next test
        // sees.
        t = VoidConfig.get().twerking = new VoidConfig.TwerkingSettings();
        // A chance of 1.0 keeps the results from depending on this setting's random roll.
        t.growthChance = 1.0;
    }

    @AfterEach
    void restore() {
        VoidConfig.get().twerking = saved;
    }

    static BlockPos standBy(ServerPlayer p, Island island, Block block) {
        // The block goes at y 100, 20 blocks east of the center, and the player stands on top of
        // it at y 101.
        BlockPos pos = new BlockPos(island.getCenterX() + 20, 100, island.getCenterZ());
        server.overworld().setBlock(pos, block.defaultBlockState(), 3);
        p.teleportTo(server.overworld(), pos.getX() + 0.5, 101, pos.getZ() + 0.5, 0, 0);
        return pos;
    }

    static void twerk(ServerPlayer p) {
        p.setShiftKeyDown(true);
        tick(1);
        p.setShiftKeyDown(false);
        // A twerk is one press and release of sneak; the ten ticks after it pass before the caller
        // checks the result or twerks again.
        tick(10);
    }

    static int age(BlockPos pos) {
        // getValue throws if the block has no AGE property, so this is only used on crops.
        return server.overworld().getBlockState(pos).getValue(CropBlock.AGE);
    }

    @Test
    void sneakingGrowsASaplingIntoATree() {
        ServerPlayer sam = join("Sam");
        BlockPos sapling = standBy(sam, walkThroughPortal(sam), Blocks.OAK_SAPLING);
        // the sapling's own bonemeal roll succeeds 45% of the time
        for (int i = 0; i < 40 && server.overworld().getBlockState(sapling).getValue(SaplingBlock.STAGE) == 0; i++) twerk(sam);
        assertEquals(1, server.overworld().getBlockState(sapling).getValue(SaplingBlock.STAGE));
        // From stage 1, a further success grows the tree, leaving an oak log where the sapling
        // stood.
        for (int i = 0; i < 40 && !server.overworld().getBlockState(sapling).is(Blocks.OAK_LOG); i++) twerk(sam);
        assertTrue(server.overworld().getBlockState(sapling).is(Blocks.OAK_LOG));
    }

    @Test
    void notOnAnotherPlayersIsland() {
        ServerPlayer olga = join("Olga"), gus = join("Gus");
        Island olgas = walkThroughPortal(olga);
        walkThroughPortal(gus);
        // Unlocking lets Gus stand on Olga's island, and crops are switched on, so only the
        // permission check can stop the growth.
        run(olga, "sb unlock");
        t.worksOnCrops = true;
        BlockPos wheat = standBy(gus, olgas, Blocks.WHEAT);
        twerk(gus);
        assertEquals(0, age(wheat));
        // With the permission check off, the same twerk now grows her wheat.
        t.requireIslandBuildPermission = false;
        twerk(gus);
        assertTrue(age(wheat) > 0);
    }

    @Test
    void cropsWhitelistAndCooldown() {
        ServerPlayer cora = join("Cora");
        BlockPos wheat = standBy(cora, walkThroughPortal(cora), Blocks.WHEAT);
        // Crops are off by default, so the wheat stays at age 0.
        twerk(cora);
        assertEquals(0, age(wheat));

        t.worksOnCrops = true;
        // With the whitelist on and naming only the oak sapling, wheat is still skipped.
        t.useWhitelist = true;
        t.whitelist = List.of("minecraft:oak_sapling");
        twerk(cora);
        assertEquals(0, age(wheat));

        t.useWhitelist = false;
        // A cooldown of 100 ticks is longer than one twerk's 11 ticks, so the next twerk falls
        // inside it and the age stays the same.
        t.cooldownTicks = 100;
        twerk(cora);
        int grown = age(wheat);
        assertTrue(grown > 0);
        twerk(cora);
        assertEquals(grown, age(wheat));
    }

    @Test
    void grassSpreadsAndCostsHungerButNotInCreative() {
        ServerPlayer gina = join("Gina");
        BlockPos grass = standBy(gina, walkThroughPortal(gina), Blocks.GRASS_BLOCK);
        server.overworld().setBlock(grass.offset(1, 0, 0), Blocks.DIRT.defaultBlockState(), 3);
        // Grass spread is off by default, so the dirt stays dirt.
        twerk(gina);
        assertTrue(server.overworld().getBlockState(grass.offset(1, 0, 0)).is(Blocks.DIRT));

        t.spreadsGrass = true;
        t.consumesHunger = true;
        twerk(gina);
        assertTrue(server.overworld().getBlockState(grass.offset(1, 0, 0)).is(Blocks.GRASS_BLOCK));
        // A freshly joined player starts with no exhaustion, so one twerk adds exactly
        // hungerExhaustionPerTwerk.
        assertEquals(t.hungerExhaustionPerTwerk, gina.getFoodData().getExhaustionLevel(), 1e-6);

        // New dirt on the other side shows whether a twerk in creative mode spreads grass.
        server.overworld().setBlock(grass.offset(-1, 0, 0), Blocks.DIRT.defaultBlockState(), 3);
        gina.setGameMode(GameType.CREATIVE);
        twerk(gina);
        assertTrue(server.overworld().getBlockState(grass.offset(-1, 0, 0)).is(Blocks.DIRT));
    }
}
