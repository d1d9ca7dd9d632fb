package belvarel.voidskyblock.world;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import belvarel.voidskyblock.VoidSkyblock;
import belvarel.voidskyblock.config.VoidConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Handles dimension initialization for Voidblock Skyblock.
 * Manages creation of the void lobby spawn area.
 */
public class VoidDimensions {

    // Use the registered dimension ResourceKey
    public static final ResourceKey<Level> VOID_LOBBY = ResourceKey.create(
        Registries.DIMENSION,
        ResourceLocation.fromNamespaceAndPath("sbc_voidskyblock", "void_lobby")
    );

    /**
     * Get the lobby dimension.
     */
    public static ServerLevel getLobbyDimension(MinecraftServer server) {
        // Null when the lobby dimension is not loaded; both callers check for it.
        return server.getLevel(VOID_LOBBY);
    }

    /**
     * Force recreate the lobby.
     */
    public static void forceRecreateLobby(MinecraftServer server) {
        ServerLevel lobby = getLobbyDimension(server);
        if (lobby == null) {
            VoidSkyblock.LOGGER.error("Cannot recreate lobby - dimension not found!");
            return;
        }

        // Reset the creation flag
        LobbyData lobbyData = lobby.getDataStorage()
            .computeIfAbsent(LobbyData.factory(), LobbyData.DATA_NAME);
        // Clearing the flag is what lets the ensureLobbyExists call below build again.
        lobbyData.setCreated(false);
        lobbyData.setDirty();

        VoidSkyblock.LOGGER.info("Lobby data reset - recreating on next call...");
        
        // Recreate immediately
        ensureLobbyExists(server);
    }

    /**
     * Ensure the lobby dimension has its spawn platform.
     * Only creates once - uses saved data to track creation status.
     */
    public static void ensureLobbyExists(MinecraftServer server) {
        ServerLevel lobby = getLobbyDimension(server);
        if (lobby == null) {
            VoidSkyblock.LOGGER.warn("Void lobby dimension not found! Make sure the dimension is properly registered.");
            return;
        }

        // Check if lobby was already created
        LobbyData lobbyData = lobby.getDataStorage()
            .computeIfAbsent(LobbyData.factory(), LobbyData.DATA_NAME);

        // Always set the Overworld spawn into the void
        ServerLevel overworld = server.overworld();
        // This runs on every call, before the created check, so the overworld spawn is reset even
        // when the lobby already exists.
        overworld.setDefaultSpawnPos(new BlockPos(0, -60, 0), 0.0f);

        if (lobbyData.isCreated()) {
            VoidSkyblock.LOGGER.debug("Lobby already exists, skipping creation");
            return;
        }

        VoidSkyblock.LOGGER.info("Creating lobby spawn platform for the first time...");

        // Get configured spawn position
        VoidConfig config = VoidConfig.get();

        // Create the lobby structure/area
        if (!createLobbySpawn(lobby, config)) {
            // The flag stays false, so the next call attempts the build again.
            return;
        }

        // Mark as created
        lobbyData.setCreated(true);
        // Without marking dirty the storage has no reason to write the flag, and the lobby would
        // be rebuilt after a restart.
        lobbyData.setDirty();

        VoidSkyblock.LOGGER.info("Lobby creation complete - will not be overwritten on future server starts");
    }

    /**
     * Get the configured lobby spawn position.
     */
    public static BlockPos getLobbySpawnPos() {
        VoidConfig config = VoidConfig.get();
        VoidConfig.LobbySettings lobby = config.lobby;
        // The config is read on each call, so the current spawn settings are always used.
        return new BlockPos(lobby.spawnX, lobby.spawnY, lobby.spawnZ);
    }

    /**
     * Get the facing direction yaw for lobby spawn.
     */
    public static float getLobbySpawnYaw() {
        VoidConfig config = VoidConfig.get();
        return VoidConfig.getFacingYaw(config.lobby.facing);
    }

    /**
     * Create the lobby spawn area. Tries schematic first (.schem from WorldEdit),
     * then NBT structure (.nbt from vanilla Structure Block), then procedural fallback.
     * Returns false when nothing was built.
     */
    private static boolean createLobbySpawn(ServerLevel level, VoidConfig config) {
        VoidConfig.LobbySettings lobby = config.lobby;

        // First try to load .schem schematic file (from WorldEdit)
        Path schemPath = config.getLobbySchematicPath();
        if (Files.exists(schemPath)) {
            VoidSkyblock.LOGGER.info("Found lobby schematic file: {}", schemPath);
            // The schematic is placed with its origin at x 0, z 0, at the configured height.
            BlockPos origin = new BlockPos(0, lobby.structureHeight, 0);
            SchematicLoader.SchematicResult result = SchematicLoader.loadAndPlace(level, schemPath, origin, true);

            if (result.success) {
                VoidSkyblock.LOGGER.info("Lobby created from schematic ({}x{}x{}), spawn at ({}, {}, {}) facing {}",
                    result.width, result.height, result.length,
                    lobby.spawnX, lobby.spawnY, lobby.spawnZ, lobby.facing);
                return true;
            }
            // A schematic that exists but fails still falls through to the NBT file and then the
            // procedural fallback.
            VoidSkyblock.LOGGER.error("Failed to load lobby schematic, trying NBT...");
        }

        // Then try to load NBT structure from vanilla Structure Block
        Path structurePath = config.getLobbyStructurePath();
        if (Files.exists(structurePath)) {
            try {
                CompoundTag nbt;
                try (FileInputStream fis = new FileInputStream(structurePath.toFile())) {
                    // No size limit is applied while reading the compressed structure file.
                    nbt = NbtIo.readCompressed(fis, NbtAccounter.unlimitedHeap());
                }

                StructureTemplateManager manager = level.getStructureManager();
                StructureTemplate template = manager.readStructure(nbt);

                // Calculate placement (center the structure at 0,0)
                Vec3i size = template.getSize();
                // Integer division centres the structure on 0,0: a width of 9 gives -4, spanning
                // -4 to 4; a width of 10 gives -5, spanning -5 to 4.
                BlockPos placePos = new BlockPos(-size.getX() / 2, lobby.structureHeight, -size.getZ() / 2);

                StructurePlaceSettings settings = new StructurePlaceSettings();
                // Default settings mean no rotation or mirroring, and the pivot equals the
                // placement position. Only the client-update flag is passed.
                template.placeInWorld(level, placePos, placePos, settings, level.random, Block.UPDATE_CLIENTS);

                VoidSkyblock.LOGGER.info("Lobby created from NBT structure, spawn at ({}, {}, {}) facing {}",
                    lobby.spawnX, lobby.spawnY, lobby.spawnZ, lobby.facing);
                return true;
            } catch (Exception e) {
                // Read and placement errors both land here and continue to the procedural
                // fallback.
                VoidSkyblock.LOGGER.error("Failed to place lobby NBT structure", e);
            }
        }

        if (!config.enableProceduralLobbyFallback) {
            VoidSkyblock.LOGGER.error(
                "No lobby structure file found and procedural lobby fallback is disabled. Expected {}.schem or {}.nbt in {}",
                lobby.structureFile,
                lobby.structureFile,
                VoidConfig.getIslandsDir());
            // Returning false leaves the created flag unset.
            return false;
        }

        // Fallback to procedural lobby
        VoidSkyblock.LOGGER.info("No lobby structure file found, creating procedural default lobby");
        createDefaultLobbySpawn(level, lobby.structureHeight);
        return true;
    }

    /**
     * Create a default void lobby spawn platform using block builder.
     */
    private static void createDefaultLobbySpawn(ServerLevel level, int y) {
        DefaultIslandBuilder.buildLobby(level, y);
        VoidSkyblock.LOGGER.info("Default floating lobby island created");
    }

    /**
     * Saved data to track if lobby has been created.
     */
    public static class LobbyData extends SavedData {
        public static final String DATA_NAME = "sbc_voidskyblock_lobby";
        
        /**
         * Fresh data starts uncreated, so a new world always builds its lobby.
         */
        private boolean created = false;

        public static LobbyData load(CompoundTag tag, HolderLookup.Provider provider) {
            LobbyData data = new LobbyData();
            // A tag without the key reads as false.
            data.created = tag.getBoolean("created");
            return data;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
            tag.putBoolean("created", created);
            return tag;
        }

        public boolean isCreated() {
            return created;
        }

        public void setCreated(boolean created) {
            this.created = created;
        }

        /**
         * No data fixer type is given, so stored data is loaded as is.
         */
        public static SavedData.Factory<LobbyData> factory() {
            return new SavedData.Factory<>(
                LobbyData::new,
                LobbyData::load,
                null // No specific data fixer
            );
        }
    }
}
