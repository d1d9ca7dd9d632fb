// Stand-in for Minecraft's Biomes: the vanilla biome keys, registered into the biome registry.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    public static final ResourceKey<Biome> THE_VOID = register("the_void");
    public static final ResourceKey<Biome> PLAINS = register("plains");
    public static final ResourceKey<Biome> FOREST = register("forest");
    public static final ResourceKey<Biome> DESERT = register("desert");
    public static final ResourceKey<Biome> JUNGLE = register("jungle");
    public static final ResourceKey<Biome> CHERRY_GROVE = register("cherry_grove");

    public static void bootstrap() {
    }

    private static ResourceKey<Biome> register(String name) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
        // Minecraft's Biomes only creates the key, while this stub also registers an empty Biome
        // for it in the built-in biome registry.
        Registry.register(BuiltInRegistries.BIOME, key.location(), new Biome());
        return key;
    }
}
