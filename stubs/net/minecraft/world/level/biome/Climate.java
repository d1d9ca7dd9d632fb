// Stand-in for Minecraft's Climate: the noise sampler handed to biome resolvers (no noise here).
package net.minecraft.world.level.biome;

public class Climate {
    public static class Sampler {
    }
}
