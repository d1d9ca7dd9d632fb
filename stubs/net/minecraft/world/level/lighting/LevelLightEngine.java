// Stand-in for Minecraft's LevelLightEngine: the host computes no light, so checks do nothing.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    public void checkBlock(BlockPos pos) {
    }
}
