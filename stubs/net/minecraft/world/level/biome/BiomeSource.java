// Stand-in for Minecraft's BiomeSource: where a generator takes its biomes from.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public abstract class BiomeSource implements BiomeResolver {
}
