/*
 * Keeps every island in an in-memory map keyed by island UUID and mirrors that map to a
 * pretty-printed JSON file in the world folder. load must run before save, because load sets the
 * file path. load clears the map and refills it through the private IslandData class, which turns
 * UUIDs and UUID sets into strings and back. save writes the whole map back through the same
 * class. The add, remove and get methods touch only the map, so their changes reach disk only on
 * the next save. After a load that threw, the path stays null and save does nothing.
 */
package belvarel.voidskyblock.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import belvarel.voidskyblock.VoidSkyblock;
import belvarel.voidskyblock.island.Island;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class IslandDataManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set by load; null before the first load and after a failed load, and save treats null as "do
     * not write".
     */
    private static Path dataFile;
    
    /**
     * A HashMap, so the order of entries written by save is not fixed.
     */
    private static final Map<UUID, Island> islands = new HashMap<>();
    
    public static void load(MinecraftServer server) {
        // Cleared first so a reload or another world does not keep islands from the previous load.
        islands.clear();
        
        dataFile = server.getWorldPath(LevelResource.ROOT)
                .resolve("sbc_voidskyblock")
                .resolve("islands.json");
        
        try {
            // A missing file is not an error: the map stays empty, dataFile keeps its path, and
            // the first save creates the file.
            if (Files.exists(dataFile)) {
                String json = Files.readString(dataFile);
                Type type = new TypeToken<List<IslandData>>(){}.getType();
                // Gson gives null for an empty file, which the next check treats as zero islands.
                List<IslandData> dataList = GSON.fromJson(json, type);
                
                if (dataList != null) {
                    for (IslandData data : dataList) {
                        Island island = data.toIsland();
                        // If two entries share an island ID, the later one replaces the earlier
                        // one.
                        islands.put(island.getIslandId(), island);
                    }
                }
                
                VoidSkyblock.LOGGER.info("Loaded {} islands", islands.size());
            }
        } catch (IOException | RuntimeException e) {
            VoidSkyblock.LOGGER.error("Failed to load island data", e);
            // Leave the unreadable file as it is: no save may overwrite it
            dataFile = null;
        }
    }
    
    public static void save() {
        if (dataFile == null) return;
        
        try {
            // Creates the sbc_voidskyblock folder on the first save.
            Files.createDirectories(dataFile.getParent());
            
            List<IslandData> dataList = new ArrayList<>();
            for (Island island : islands.values()) {
                dataList.add(IslandData.fromIsland(island));
            }
            
            // Rewrites the whole file from the current map each time, so removed islands disappear
            // from disk.
            Files.writeString(dataFile, GSON.toJson(dataList));
            
        } catch (IOException e) {
            VoidSkyblock.LOGGER.error("Failed to save island data", e);
        }
    }
    
    public static void addIsland(Island island) {
        islands.put(island.getIslandId(), island);
    }
    
    public static void removeIsland(UUID islandId) {
        islands.remove(islandId);
    }
    
    public static Island getIsland(UUID islandId) {
        return islands.get(islandId);
    }
    
    public static int getIslandCount() {
        return islands.size();
    }
    
    public static Collection<Island> getAllIslands() {
        // The view is read-only but backed by the map, so later adds and removes show through it.
        return Collections.unmodifiableCollection(islands.values());
    }
    
    /**
     * JSON serialization data class
     */
    private static class IslandData {
        /**
         * Field names are the JSON keys, because Gson uses them as they stand. Renaming a field
         * makes older files load that value as its default.
         */
        String islandId;
        String teamId;
        int centerX;
        int centerZ;
        String templateId;
        String biome;
        long createdAt;
        int spawnOffsetX;
        int spawnOffsetY;
        int spawnOffsetZ;
        boolean locked;
        List<String> bannedPlayers;
        List<String> trustedPlayers;
        String islandName;
        
        /**
         * Copies each Island value as it is, with UUIDs written in their standard string form so
         * toIsland can parse them back.
         */
        static IslandData fromIsland(Island island) {
            IslandData data = new IslandData();
            data.islandId = island.getIslandId().toString();
            data.teamId = island.getTeamId().toString();
            data.centerX = island.getCenterX();
            data.centerZ = island.getCenterZ();
            data.templateId = island.getTemplateId();
            data.biome = island.getBiome();
            data.createdAt = island.getCreatedAt();
            data.spawnOffsetX = island.getSpawnOffsetX();
            data.spawnOffsetY = island.getSpawnOffsetY();
            data.spawnOffsetZ = island.getSpawnOffsetZ();
            data.locked = island.isLocked();
            data.bannedPlayers = island.getBannedPlayers().stream()
                    .map(UUID::toString)
                    .collect(Collectors.toList());
            data.trustedPlayers = island.getTrustedPlayers().stream()
                    .map(UUID::toString)
                    .collect(Collectors.toList());
            data.islandName = island.getIslandName();
            return data;
        }
        
        Island toIsland() {
            // A list absent from the JSON arrives as null and becomes an empty set. Repeated UUIDs
            // collapse into one entry.
            Set<UUID> banned = bannedPlayers != null ? 
                    bannedPlayers.stream().map(UUID::fromString).collect(Collectors.toSet()) : new HashSet<>();
            Set<UUID> trusted = trustedPlayers != null ? 
                    trustedPlayers.stream().map(UUID::fromString).collect(Collectors.toSet()) : new HashSet<>();

            return new Island(
                UUID.fromString(islandId),
                UUID.fromString(teamId),
                centerX,
                centerZ,
                templateId,
                biome,
                createdAt,
                spawnOffsetX,
                spawnOffsetY,
                spawnOffsetZ,
                locked,
                banned,
                trusted,
                islandName
            );
        }
    }
}
