// Stand-in for Minecraft's NoiseColumn: a column of generated block states.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public record NoiseColumn(int minY, BlockState[] column) {
}
