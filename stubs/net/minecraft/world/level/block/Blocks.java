// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, and a sapling and a crop to grow.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    /**
     * Only these vanilla blocks exist here, each built with bare Properties and none of the
     * strength, sound or other settings vanilla gives it.
     */
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of()));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of()));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(Properties.of()));
    public static final Block LANTERN = register("lantern", new Block(Properties.of().noOcclusion()));
    public static final Block AZALEA = register("azalea", new Block(Properties.of().noOcclusion()));
    public static final Block FLOWERING_AZALEA = register("flowering_azalea", new Block(Properties.of().noOcclusion()));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(Properties.of()));
    public static final Block BIRCH_LOG = register("birch_log", new RotatedPillarBlock(Properties.of()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(Properties.of().noCollission()));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of().noCollission()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
