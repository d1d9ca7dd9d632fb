// Stand-in for Minecraft's LevelHeightAccessor: the build height of a world.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinBuildHeight();

    int getMaxBuildHeight();
}
