// Stand-in for Minecraft's ChunkAccess: a 16x16 column of blocks (-64..319, kept per 16-high section) and its biome.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess {
    public static final int MIN_Y = -64;
    public static final int SECTIONS = 24;

    private final ChunkPos pos;
    private final BlockState[][] sections = new BlockState[SECTIONS][];
    private Holder<Biome> biome;
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState getBlockState(BlockPos p) {
        BlockState[] section = sections[(p.getY() - MIN_Y) >> 4];
        BlockState state = section == null ? null : section[index(p)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public BlockState setBlockState(BlockPos p, BlockState state, boolean moved) {
        int s = (p.getY() - MIN_Y) >> 4;
        if (sections[s] == null) {
            if (state.isAir()) return state;
            sections[s] = new BlockState[4096];
        }
        BlockState old = getBlockState(p);
        sections[s][index(p)] = state.isAir() ? null : state;
        unsaved = true;
        return old;
    }

    public boolean hasSection(int section) {
        return sections[section] != null;
    }

    private static int index(BlockPos p) {
        return ((p.getY() - MIN_Y) & 15) << 8 | (p.getZ() & 15) << 4 | (p.getX() & 15);
    }

    public void fillBiomesFromNoise(BiomeResolver resolver, Climate.Sampler sampler) {
        biome = resolver.getNoiseBiome(pos.x << 2, 0, pos.z << 2, sampler);
        unsaved = true;
    }

    /**
     * x, y and z are ignored, since the chunk keeps one biome sampled once at its corner with y 0,
     * whereas vanilla keeps one per 4x4x4 cell.
     */
    public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        return biome;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
