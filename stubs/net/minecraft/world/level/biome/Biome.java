// Stand-in for Minecraft's Biome: a registered biome; CODEC reads a biome id into its registry holder.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biome {
    public static final Codec<Holder<Biome>> CODEC = Codec.of(json -> {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.parse(json.getAsString()));
        Biomes.bootstrap();
        return BuiltInRegistries.BIOME.getHolder(key).orElseThrow(() -> new IllegalArgumentException("Unknown biome " + key.location()));
    });
}
