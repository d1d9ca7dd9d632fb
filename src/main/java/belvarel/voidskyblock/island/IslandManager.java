package belvarel.voidskyblock.island;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import belvarel.voidskyblock.VoidSkyblock;
import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.integration.FTBChunksIntegration;
import belvarel.voidskyblock.integration.FTBTeamsIntegration;
import belvarel.voidskyblock.protection.IslandProtection;
import belvarel.voidskyblock.team.SkyblockTeam;
import belvarel.voidskyblock.world.DefaultIslandBuilder;
import belvarel.voidskyblock.world.SchematicLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Manages island creation, deletion, and structure placement
 */
public class IslandManager {

    /**
     * Middle block of a 16-wide chunk, so every island center sits at a chunk center.
     */
    private static final int CHUNK_CENTER_OFFSET = 8; // Center of chunk (16/2)

    /**
     * Create a new island for a player
     */
    public static Island createIsland(ServerPlayer player, String templateId) {
        // Returns null for an unknown template or when no structure could be placed; in the second
        // case the saved records are rolled back.
        MinecraftServer server = player.server;
        ServerLevel overworld = server.overworld();
        VoidConfig config = VoidConfig.get();

        // Get template
        VoidConfig.IslandTemplate template = config.getTemplate(templateId);
        if (template == null) {
            VoidSkyblock.LOGGER.error("Unknown island template: {}", templateId);
            return null;
        }

        // Generate island ID and assign a unique memorable name.
        UUID islandId = UUID.randomUUID();
        // Generated before the team so the FTB party can be created under the same name.
        String islandName = IslandNameGenerator.generateUniqueName();

        // Get or create team - use FTB Teams if enabled
        UUID teamId;
        if (FTBTeamsIntegration.isEnabled()) {
            // Use FTB Teams party system with the island name as the party name
            teamId = FTBTeamsIntegration.getOrCreatePartyTeam(player, islandName);
            if (teamId == null) {
                // Fallback to player UUID if FTB Teams fails
                VoidSkyblock.LOGGER.warn("Failed to create FTB Teams party, using player UUID as fallback");
                teamId = player.getUUID();
            } else {
                // The party may already carry another name, so the island takes the party's
                // cleaned name; a null or blank party name keeps the generated one.
                String ftbTeamName = IslandNameGenerator.cleanName(FTBTeamsIntegration.getTeamName(teamId));
                if (!ftbTeamName.isBlank()) {
                    islandName = ftbTeamName;
                }
            }
        } else {
            // Use built-in team system
            teamId = UUID.randomUUID();
        }

        // Calculate island position in grid
        int[] coords = calculateNextIslandCoords();

        // Create island record
        Island island = new Island(islandId, teamId, coords[0], coords[1], templateId, template.biome);
        island.setIslandName(islandName);
        island.setSpawnOffset(template.spawnOffsetX, template.spawnOffsetY, template.spawnOffsetZ);
        // Recorded before placement; the failure branch below removes it again.
        IslandDataManager.addIsland(island);

        // Only create built-in team if not using FTB Teams
        if (!FTBTeamsIntegration.isEnabled()) {
            SkyblockTeam team = new SkyblockTeam(teamId, player.getUUID(), islandId);
            TeamDataManager.addTeam(team);
            TeamDataManager.save();
        }

        // Place island structure
        if (!placeIslandStructure(overworld, island, template, config)) {
            // Rolls back the island and built-in team; an FTB party obtained above is left as is.
            IslandDataManager.removeIsland(islandId);
            if (!FTBTeamsIntegration.isEnabled()) {
                TeamDataManager.removeTeam(teamId);
                TeamDataManager.save();
            }
            IslandDataManager.save();
            return null;
        }

        // Set biome for the island
        setBiomeForIsland(overworld, island, template.biome);

        scheduleChunkClaim(server, player, coords[0], coords[1], config.islandClaimRadius);

        // Save data
        IslandDataManager.save();

        VoidSkyblock.LOGGER.info("Created island {} for player {} at {}, {}",
                islandId, player.getName().getString(), coords[0], coords[1]);

        return island;
    }

    /**
     * Calculate the next available island coordinates in a ring pattern
     */
    private static int[] calculateNextIslandCoords() {
        // First spiral slot that no island holds: after a deletion the count alone points at a taken slot
        for (int slot = 0; ; slot++) {
            // Each slot scans every island. The loop always ends because spiral positions never
            // repeat and the island count is finite.
            int[] coords = calculateIslandCoords(slot);
            if (IslandDataManager.getAllIslands().stream().noneMatch(i -> i.getCenterX() == coords[0] && i.getCenterZ() == coords[1])) {
                return coords;
            }
        }
    }

    private static int[] calculateIslandCoords(int slot) {
        VoidConfig config = VoidConfig.get();
        // Rounds spacing to a whole number of chunks, minimum 16: 500 gives 31.25, rounded to 31,
        // so 496; 5 gives 16.
        int spacing = getChunkAlignedSpacing(config.islandSpacing);

        // Simple spiral pattern
        // Ring 0 has 1 position (center)
        // Ring 1 has 4 positions
        // Ring 2 has 8 positions
        // Ring N has 4*N positions

        int ring = 0;
        int posInRing = slot;

        // Walks past whole rings, e.g. slot 6: minus 1 for ring 0, minus 4 for ring 1, leaves ring
        // 2, position 1.
        while (posInRing >= getRingSize(ring)) {
            posInRing -= getRingSize(ring);
            ring++;
        }

        if (ring == 0) {
            // Center island - align to chunk center
            return new int[]{CHUNK_CENTER_OFFSET, CHUNK_CENTER_OFFSET};
        }

        // Calculate position on the ring
        int side = posInRing / ring;
        int offset = posInRing % ring;

        int x = 0, z = 0;
        switch (side) {
            case 0 -> { x = ring; z = -ring + offset; }      // East side
            case 1 -> { x = ring - offset; z = ring; }       // South side
            case 2 -> { x = -ring; z = ring - offset; }      // West side
            case 3 -> { x = -ring + offset; z = -ring; }     // North side
        }

        // Align to chunk center: multiply by spacing, then add chunk center offset
        return new int[]{x * spacing + CHUNK_CENTER_OFFSET, z * spacing + CHUNK_CENTER_OFFSET};
    }

    private static int getChunkAlignedSpacing(int spacing) {
        return Math.max(16, Math.round(spacing / 16.0f) * 16);
    }

    private static int getRingSize(int ring) {
        return ring == 0 ? 1 : ring * 4;
    }

    private static void scheduleChunkClaim(MinecraftServer server, ServerPlayer player, int x, int z, int radius) {
        // Runs 20 ticks later and looks the player up again by UUID; if they have logged off by
        // then, no chunks are claimed.
        server.tell(new TickTask(server.getTickCount() + 20, () -> {
            ServerPlayer onlinePlayer = server.getPlayerList().getPlayer(player.getUUID());
            if (onlinePlayer != null) {
                FTBChunksIntegration.claimIslandChunks(onlinePlayer, x, z, radius);
            }
        }));
    }

    /**
     * Place the island structure at the given position
     */
    private static boolean placeIslandStructure(ServerLevel level, Island island,
            VoidConfig.IslandTemplate template, VoidConfig config) {

        // Tries the .schem file first, then .nbt, then the procedural island if the config allows
        // it.
        Path schemPath = config.getIslandSchematicPath(template.id);
        Path nbtPath = config.getIslandStructurePath(template.id);
        int height = template.structureHeight;

        // Try loading .schem file first
        if (Files.exists(schemPath)) {
            VoidSkyblock.LOGGER.info("Loading island from schematic: {}", schemPath);

            BlockPos origin = new BlockPos(island.getCenterX(), height, island.getCenterZ());

            SchematicLoader.SchematicResult result = SchematicLoader.loadAndPlace(level, schemPath, origin, true);

            if (result.success) {
                // Refresh lighting
                refreshLighting(level, island, result.height, height);
                VoidSkyblock.LOGGER.info("Placed schematic island {}x{}x{} at height {}",
                    result.width, result.height, result.length, height);
                return true;
            }
            // A failed schematic falls through to the NBT file, and then to the procedural rule.
            VoidSkyblock.LOGGER.error("Failed to load schematic, trying NBT...");
        }

        // Try NBT file
        if (Files.exists(nbtPath)) {
            // The NBT path applies the same procedural fallback flag itself on failure.
            return placeNbtStructure(level, island, nbtPath, height, config.enableProceduralIslandFallback);
        }

        // No structure file found - fall back to default island
        if (!config.enableProceduralIslandFallback) {
            VoidSkyblock.LOGGER.error("No structure file found for template {} and procedural island fallback is disabled. Expected {} or {}",
                template.id, schemPath, nbtPath);
            return false;
        }

        VoidSkyblock.LOGGER.warn("No structure file found for template {} (tried .schem and .nbt), placing procedural default island", template.id);
        placeDefaultIsland(level, island, height);
        return true;
    }

    /**
     * Place an NBT structure at the given position
     */
    private static boolean placeNbtStructure(ServerLevel level, Island island, Path nbtPath, int height,
            boolean allowProceduralFallback) {
        try {
            // Load NBT file
            CompoundTag nbt;
            try (FileInputStream fis = new FileInputStream(nbtPath.toFile())) {
                // Reads with no size limit on the decompressed data.
                nbt = NbtIo.readCompressed(fis, NbtAccounter.unlimitedHeap());
            }

            // Create structure template from NBT
            StructureTemplateManager manager = level.getStructureManager();
            StructureTemplate template = manager.readStructure(nbt);

            // Calculate position - center the structure on the island
            Vec3i size = template.getSize();
            // Integer halving centers the footprint: center 8 with width 10 gives start 3,
            // covering 3 to 12.
            int startX = island.getCenterX() - size.getX() / 2;
            int startZ = island.getCenterZ() - size.getZ() / 2;
            BlockPos placePos = new BlockPos(startX, height, startZ);

            // Place with block flag 2 (no neighbor updates)
            StructurePlaceSettings settings = new StructurePlaceSettings();
            template.placeInWorld(level, placePos, placePos, settings, level.random, Block.UPDATE_CLIENTS);

            // Refresh lighting
            refreshLighting(level, island, size.getY(), height);

            VoidSkyblock.LOGGER.info("Placed NBT structure for island {} at height {}", island.getIslandId(), height);
            return true;
        } catch (Exception e) {
            VoidSkyblock.LOGGER.error("Failed to place NBT structure", e);
            if (allowProceduralFallback) {
                placeDefaultIsland(level, island, height);
                return true;
            }
            return false;
        }
    }

    /**
     * Place a default starter island when no structure file exists
     */
    private static void placeDefaultIsland(ServerLevel level, Island island, int height) {
        DefaultIslandBuilder.buildStarterIsland(level, island.getCenterX(), height, island.getCenterZ());
        // The procedural island has no reported size, so 20 is used as its height for relighting.
        refreshLighting(level, island, 20, height);
    }

    /**
     * Refresh lighting in the structure area and send updated chunks to client
     */
    private static void refreshLighting(ServerLevel level, Island island, int structureHeight, int baseY) {
        int cx = island.getCenterX();
        int cz = island.getCenterZ();
        int chunkX = cx >> 4;
        int chunkZ = cz >> 4;

        // Recalculate lighting for blocks around the structure
        for (int x = -24; x <= 24; x += 2) {
            for (int z = -24; z <= 24; z += 2) {
                for (int y = 0; y <= structureHeight + 5; y += 2) {
                    BlockPos pos = new BlockPos(cx + x, baseY + y, cz + z);
                    level.getLightEngine().checkBlock(pos);
                }
            }
        }

        // Mark chunks dirty and send updates to clients
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                LevelChunk chunk = level.getChunk(chunkX + dx, chunkZ + dz);
                chunk.setUnsaved(true);

                // Resend biome data for the chunk to clients
                level.getChunkSource().chunkMap.resendBiomesForChunks(List.of(chunk));
            }
        }

        VoidSkyblock.LOGGER.info("Refreshed lighting for island at ({}, {})", cx, cz);
    }

    /**
     * Set the biome for a region around the island
     */
    private static void setBiomeForIsland(ServerLevel level, Island island, String biomeId) {
        ResourceLocation biomeRL = ResourceLocation.tryParse(biomeId);
        // A malformed or unknown biome only logs a warning; the island is still kept.
        if (biomeRL == null) {
            VoidSkyblock.LOGGER.warn("Invalid biome: {}", biomeId);
            return;
        }

        Registry<Biome> biomeRegistry = level.registryAccess().registryOrThrow(Registries.BIOME);
        Optional<Holder.Reference<Biome>> biomeHolder = biomeRegistry.getHolder(ResourceKey.create(Registries.BIOME, biomeRL));

        if (biomeHolder.isEmpty()) {
            VoidSkyblock.LOGGER.warn("Biome not found: {}", biomeId);
            return;
        }

        // Set biome for a 3x3 chunk area around the island
        int chunkX = island.getChunkX();
        int chunkZ = island.getChunkZ();

        // 3x3 chunks is a smaller area than the 5x5 relit by refreshLighting.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                LevelChunk chunk = level.getChunk(chunkX + dx, chunkZ + dz);

                // Fill biomes with the selected biome
                chunk.fillBiomesFromNoise((x, y, z, sampler) -> biomeHolder.get(),
                        level.getChunkSource().randomState().sampler());

                chunk.setUnsaved(true);
                level.getChunkSource().chunkMap.resendBiomesForChunks(List.of(chunk));
            }
        }

        VoidSkyblock.LOGGER.info("Set biome {} for 3x3 chunks around island {}", biomeId, island.getIslandId());
    }

    /**
     * Delete an island and clean up
     */
    public static void deleteIsland(Island island, MinecraftServer server, ServerPlayer owner) {
        ServerLevel overworld = server.overworld();

        // Unclaim chunks before clearing the island
        if (owner != null) {
            // Without an owner, claims are left untouched.
            FTBChunksIntegration.unclaimAllChunks(owner);
        }

        // Clear the island area
        clearIslandBlocks(overworld, island);

        // Remove from data
        IslandDataManager.removeIsland(island.getIslandId());

        // Only island data is removed here; team records are not touched.
        IslandDataManager.save();

        VoidSkyblock.LOGGER.info("Deleted island {}", island.getIslandId());
    }

    // Overload without an owner (no chunk unclaiming)
    public static void deleteIsland(Island island, MinecraftServer server) {
        deleteIsland(island, server, null);
    }

    /**
     * Clear all blocks on an island's area
     */
    private static void clearIslandBlocks(ServerLevel level, Island island) {
        int cx = island.getCenterX();
        int cz = island.getCenterZ();
        // Capped at 128, so up to 257x257 columns times 384 heights, about 25 million block reads,
        // run in one call.
        int radius = Math.min(128, IslandProtection.getBorderRadius()); // Clear large area, within the island's own border

        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                // Covers Y -64 to 319.
                for (int y = -64; y < 320; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.getBlockState(pos).isAir()) {
                        // Flag 2 updates clients only, without neighbor updates.
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

}
