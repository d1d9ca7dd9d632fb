/*
 * Supplies a chunk generator that places no blocks. Noise filling hands the chunk back untouched,
 * while carving, surface building and initial mob spawning do nothing, and every position reports
 * one fixed biome. The codec saves and loads that biome under the "biome" field. A static block
 * queues the codec in a deferred register under "void", and register must be given the mod event
 * bus for that entry to be registered. create builds an instance using the plains biome from a
 * registry lookup.
 */
package belvarel.voidskyblock.world;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Void chunk generator for Voidblock Skyblock.
 * 
 * Generates completely empty void with no terrain, no caves, no surface blocks.
 * All world generation is disabled - carvers, surface builders, mobs, everything.
 */
public class VoidChunkGenerator extends ChunkGenerator {

    // Registry key of this generator's codec
    public static final ResourceKey<MapCodec<? extends ChunkGenerator>> VOID_GENERATOR_KEY = 
        ResourceKey.create(Registries.CHUNK_GENERATOR, 
            ResourceLocation.fromNamespaceAndPath("sbc_voidskyblock", "void"));

    /**
     * Only the biome holder is saved and loaded: encoding reads gen.biome and decoding passes it
     * to the constructor, so the field and the constructor parameter must stay in step.
     */
    public static final MapCodec<VoidChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            Biome.CODEC.fieldOf("biome").forGetter(gen -> gen.biome)
        ).apply(instance, VoidChunkGenerator::new)
    );

    /**
     * Kept beside the biome source because the codec's getter reads it; the same holder is handed
     * to the FixedBiomeSource.
     */
    private final Holder<Biome> biome;

    // Register the codec so world gen can find it
    private static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
        DeferredRegister.create(Registries.CHUNK_GENERATOR, "sbc_voidskyblock");
    
    static {
        // Runs when the class loads, which happens before register can be called, so the entry is
        // always queued before the register is attached to the bus.
        CHUNK_GENERATORS.register("void", () -> CODEC);
    }
    
    /**
     * Call once during mod setup with the mod event bus; until then the queued codec is not
     * registered.
     */
    public static void register(IEventBus modBus) {
        CHUNK_GENERATORS.register(modBus);
    }

    public VoidChunkGenerator(Holder<Biome> biome) {
        // A FixedBiomeSource answers every biome query with this one holder, so biome lookups
        // never vary by position.
        super(new FixedBiomeSource(biome));
        this.biome = biome;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    @Override
    public void applyCarvers(WorldGenRegion level, long seed, RandomState random, 
                           BiomeManager biomeManager, StructureManager structureManager, 
                           ChunkAccess chunk, GenerationStep.Carving step) {
        // No caves - void!
    }

    @Override
    public void buildSurface(WorldGenRegion level, StructureManager structureManager, 
                           RandomState random, ChunkAccess chunk) {
        // No surface blocks - void!
    }

    @Override
    public void spawnOriginalMobs(WorldGenRegion level) {
        // No spawning - void!
    }

    @Override
    public int getGenDepth() {
        // 128 + 256 = 384 blocks; starting from getMinY of -64, that covers Y -64 through 319.
        return 128 + 256; // Actual world height
    }

    /**
     * Returns an already completed future, so callers continue at once with the chunk exactly as
     * it was passed in.
     */
    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, 
                          StructureManager structureManager, ChunkAccess chunk) {
        // Don't generate any blocks - just return the empty chunk
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int getSeaLevel() {
        return 63;
    }

    @Override
    public int getMinY() {
        return -64;
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // Reports 0 for every column and every heightmap type.
        return 0;
    }

    /**
     * The column starts at Y 0 and holds no block states.
     */
    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random) {
        // Return empty column - void!
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void addDebugScreenInfo(List<String> info, RandomState random, BlockPos pos) {
        info.add("Void Skyblock Generator");
    }

    /**
     * Create a void chunk generator using the plains biome.
     */
    public static VoidChunkGenerator create(HolderLookup.Provider registries) {
        // Both lookups throw instead of returning null if the biome registry or its plains entry
        // is absent.
        var biomes = registries.lookupOrThrow(Registries.BIOME);
        var plains = biomes.getOrThrow(Biomes.PLAINS);
        return new VoidChunkGenerator(plains);
    }
}
