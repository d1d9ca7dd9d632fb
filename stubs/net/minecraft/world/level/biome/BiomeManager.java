// Stand-in for Minecraft's BiomeManager: only a parameter type of the generator's carver step.
package net.minecraft.world.level.biome;

public class BiomeManager {
}
