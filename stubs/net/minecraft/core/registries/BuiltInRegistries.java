// Stand-in for Minecraft's BuiltInRegistries: the game's registries, filled by vanilla and by the mods' registration.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public class BuiltInRegistries {
    /**
     * A plain map stands in for Minecraft's registry of registries.
     */
    public static final Map<ResourceLocation, Registry<?>> REGISTRIES = new HashMap<>();

    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = create(Registries.ITEM, "air");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATOR = create(Registries.CHUNK_GENERATOR, null);
    /**
     * In Minecraft biomes and world presets are data-driven registries, not members of this class.
     */
    public static final Registry<Biome> BIOME = create(Registries.BIOME, null);
    public static final Registry<WorldPreset> WORLD_PRESET = create(Registries.WORLD_PRESET, null);

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultId) {
        Registry<T> registry = new Registry<>(key, defaultId == null ? null : ResourceLocation.withDefaultNamespace(defaultId));
        REGISTRIES.put(key.location(), registry);
        return registry;
    }
}
