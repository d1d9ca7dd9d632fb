/*
 * Loads, migrates, checks and saves a JSON settings file, and keeps the result as one static
 * instance. loadOrCreate is the entry point. It creates the config and islands folders, copies
 * files over from the older folder when no config.json exists yet, then either parses config.json
 * with Gson and clamps its values through normalize, or builds defaults with one starter template
 * and writes them to disk. Any IO or runtime failure leaves an in-memory default instead. Path
 * helpers then resolve structure files inside the islands folder by template id or lobby structure
 * name.
 */
package belvarel.voidskyblock.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import belvarel.voidskyblock.VoidSkyblock;

import net.neoforged.fml.loading.FMLPaths;

public class VoidConfig {

    /**
     * Pretty printing writes indented JSON, so the saved config.json stays readable for hand
     * editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * These paths are resolved once, when the class initializes, so FMLPaths must already hold the
     * config directory by then.
     */
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("sbc_voidskyblock");
    /**
     * Read only by migrateLegacyConfig, which copies its contents into CONFIG_DIR.
     */
    private static final Path LEGACY_CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("voidskyblock");
    private static final Path CONFIG_FILE = CONFIG_DIR.resolve("config.json");
    private static final Path ISLANDS_DIR = CONFIG_DIR.resolve("islands");

    /**
     * Assigned by loadOrCreate and replaced whole on each call; it stays null until the first
     * call.
     */
    private static VoidConfig INSTANCE;

    // General settings
    public int islandSpacing = 2560;
    /**
     * normalize caps this below half of islandSpacing, so neighbouring borders cannot overlap.
     */
    public int islandBorderRadius = 500;
    public int maxTeamSize = 4;
    public boolean allowIslandVisiting = true;
    public boolean useFTBTeams = true;
    public boolean useFTBChunks = true;
    public int islandClaimRadius = 1;
    public boolean forceVoidSkyblockWorldType = true;
    public boolean enableProceduralLobbyFallback = true;
    public boolean enableProceduralIslandFallback = true;
    
    // Lobby and twerking settings
    public LobbySettings lobby = new LobbySettings();
    public TwerkingSettings twerking = new TwerkingSettings();
    
    // Island templates
    public List<IslandTemplate> islandTemplates = new ArrayList<>();

    /**
     * Gson builds this through its no-arg constructor, so any field missing from the JSON
     * "twerking" object keeps the default shown here.
     */
    public static class TwerkingSettings {
        public boolean enabled = true;
        public boolean worksOnSaplings = true;
        public boolean worksOnCrops = false;
        public boolean worksOnMysticalAgricultureCrops = false;
        public boolean spreadsGrass = false;
        public boolean useWhitelist = false;
        public List<String> whitelist = new ArrayList<>();
        public boolean requireIslandBuildPermission = true;
        public boolean survivalOnly = true;
        public int horizontalRadius = 3;
        public int verticalRadius = 1;
        public int cooldownTicks = 6;
        public double growthChance = 0.35D;
        public int attemptsPerTwerk = 4;
        public int maxSuccessfulGrowthsPerTwerk = 1;
        public boolean consumesHunger = false;
        public float hungerExhaustionPerTwerk = 0.05F;
        public boolean requireFoodToTwerk = false;
        public int minimumFoodLevel = 1;
        public int particleCount = 12;

        /**
         * Seeds the default whitelist; a "whitelist" array in the JSON replaces this list rather
         * than adding to it.
         */
        public TwerkingSettings() {
            whitelist.add("minecraft:oak_sapling");
            whitelist.add("minecraft:spruce_sapling");
            whitelist.add("minecraft:birch_sapling");
            whitelist.add("minecraft:jungle_sapling");
            whitelist.add("minecraft:acacia_sapling");
            whitelist.add("minecraft:dark_oak_sapling");
            whitelist.add("minecraft:cherry_sapling");
            whitelist.add("minecraft:wheat");
            whitelist.add("minecraft:carrots");
            whitelist.add("minecraft:potatoes");
            whitelist.add("minecraft:beetroots");
            whitelist.add("minecraft:grass_block");
        }

        /**
         * Clamps each value into a fixed range. attemptsPerTwerk is clamped before
         * maxSuccessfulGrowthsPerTwerk because it is that field's upper bound. Example: attempts
         * 100 and max 80 become 64 and 64, attempts 2 and max 5 become 2 and 2, and max 0 becomes
         * 1.
         */
        private void normalize() {
            if (whitelist == null) whitelist = new ArrayList<>();
            horizontalRadius = Math.max(1, Math.min(horizontalRadius, 8));
            verticalRadius = Math.max(0, Math.min(verticalRadius, 4));
            cooldownTicks = Math.max(1, cooldownTicks);
            growthChance = Math.max(0.0D, Math.min(growthChance, 1.0D));
            attemptsPerTwerk = Math.max(1, Math.min(attemptsPerTwerk, 64));
            maxSuccessfulGrowthsPerTwerk = Math.max(1, Math.min(maxSuccessfulGrowthsPerTwerk, attemptsPerTwerk));
            hungerExhaustionPerTwerk = Math.max(0.0F, Math.min(hungerExhaustionPerTwerk, 4.0F));
            minimumFoodLevel = Math.max(0, Math.min(minimumFoodLevel, 20));
            particleCount = Math.max(0, Math.min(particleCount, 64));
        }
    }

    /**
     * structureFile is a base name; the path helpers append ".nbt" or ".schem" to it inside the
     * islands folder.
     */
    public static class LobbySettings {
        public String structureFile = "lobby_spawn";
        public int structureHeight = 63;
        public int spawnX = 0;
        public int spawnY = 64;
        public int spawnZ = -8;
        public String facing = "south";
    }

    /**
     * id is matched by getTemplate and also serves as the structure file base name.
     */
    public static class IslandTemplate {
        public String id;
        public String displayName;
        public String biome;
        public int structureHeight = 4;
        public int spawnOffsetX = 0;
        public int spawnOffsetY = 1;
        public int spawnOffsetZ = 0;
        public String facing = "south";

        /**
         * Used when Gson reads a template; id, displayName and biome stay null unless the JSON
         * sets them.
         */
        public IslandTemplate() {}

        public IslandTemplate(String id, String displayName, String biome) {
            this.id = id;
            this.displayName = displayName;
            this.biome = biome;
        }

        public IslandTemplate(String id, String displayName, String biome, 
                              int structureHeight, int spawnOffsetX, int spawnOffsetY, 
                              int spawnOffsetZ, String facing) {
            this.id = id;
            this.displayName = displayName;
            this.biome = biome;
            this.structureHeight = structureHeight;
            this.spawnOffsetX = spawnOffsetX;
            this.spawnOffsetY = spawnOffsetY;
            this.spawnOffsetZ = spawnOffsetZ;
            this.facing = facing;
        }
    }

    /**
     * Returns null if loadOrCreate has not run yet.
     */
    public static VoidConfig get() {
        return INSTANCE;
    }

    /**
     * Directories are created first, and migration runs before the existence check, so a
     * config.json copied from the legacy folder is the one that gets loaded.
     */
    public static void loadOrCreate() {
        try {
            Files.createDirectories(CONFIG_DIR);
            Files.createDirectories(ISLANDS_DIR);

            migrateLegacyConfig();

            if (Files.exists(CONFIG_FILE)) {
                String json = Files.readString(CONFIG_FILE);
                // Malformed JSON throws a RuntimeException here. An empty file makes fromJson
                // return null, so normalize throws. Either way the catch block installs defaults.
                INSTANCE = GSON.fromJson(json, VoidConfig.class);
                INSTANCE.normalize();
                VoidSkyblock.LOGGER.info("Loaded VoidSkyblock config");
            } else {
                INSTANCE = new VoidConfig();
                INSTANCE.lobby = new LobbySettings();
                INSTANCE.islandTemplates.add(new IslandTemplate(
                    "starter_island", 
                    "Starter Island", 
                    "minecraft:plains",
                    4, 0, 1, 0, "south"
                ));
                // save serializes INSTANCE, so INSTANCE must be assigned before this call. The
                // defaults skip normalize because they already fit its limits: 2560 is a multiple
                // of 16, and 500 is below 1279.
                save();
                
                VoidSkyblock.LOGGER.info("Created default VoidSkyblock config");
            }
            
            createReadme();
            
        } catch (IOException | RuntimeException e) {
            VoidSkyblock.LOGGER.error("Failed to load/create config", e);
            INSTANCE = new VoidConfig();
            INSTANCE.normalize();
        }
    }

    /**
     * Spacing is fixed before the border radius because the radius cap is derived from the snapped
     * spacing.
     */
    private void normalize() {
        // Values below one chunk, zero and negatives included, go back to the default instead of
        // being snapped.
        if (islandSpacing < 16) {
            islandSpacing = 2560;
        }
        // Snap spacing to whole chunks
        islandSpacing = Math.max(16, Math.round(islandSpacing / 16.0F) * 16);
        if (islandBorderRadius <= 0) {
            islandBorderRadius = 500;
        }
        // Two adjacent radii then sum to at most spacing minus 2. Example: spacing 96 gives a cap
        // of 47, so a radius of 500 drops to 47.
        int maxRadiusWithoutOverlap = Math.max(1, (islandSpacing / 2) - 1);
        if (islandBorderRadius > maxRadiusWithoutOverlap) {
            islandBorderRadius = maxRadiusWithoutOverlap;
        }
        if (lobby == null) {
            lobby = new LobbySettings();
        }
        if (twerking == null) {
            twerking = new TwerkingSettings();
        }
        twerking.normalize();
        if (islandTemplates == null) {
            islandTemplates = new ArrayList<>();
        }
    }

    /**
     * Runs only when the legacy folder exists and no config.json is present yet, so a later start
     * never copies again.
     */
    private static void migrateLegacyConfig() {
        if (!Files.exists(LEGACY_CONFIG_DIR) || Files.exists(CONFIG_FILE)) {
            return;
        }

        // Files.walk visits the root first, which relativizes to an empty path and maps to
        // CONFIG_DIR itself. It also visits each directory before its contents.
        try (Stream<Path> sources = Files.walk(LEGACY_CONFIG_DIR)) {
            sources.forEach(source -> {
                try {
                    Path relative = LEGACY_CONFIG_DIR.relativize(source);
                    Path target = CONFIG_DIR.resolve(relative);

                    if (Files.isDirectory(source)) {
                        Files.createDirectories(target);
                    } else if (!Files.exists(target)) {
                        // Needed for files whose parent directory does not exist yet;
                        // createDirectories does nothing when the parent already exists.
                        Files.createDirectories(target.getParent());
                        Files.copy(source, target, StandardCopyOption.COPY_ATTRIBUTES);
                    }
                } catch (IOException e) {
                    // forEach cannot throw checked exceptions, so the IOException is wrapped. The
                    // outer catch then turns it into a warning, and files copied before the
                    // failure stay where they are.
                    throw new RuntimeException(e);
                }
            });

            VoidSkyblock.LOGGER.info("Migrated legacy VoidSkyblock config from {} to {}", LEGACY_CONFIG_DIR, CONFIG_DIR);
        } catch (Exception e) {
            VoidSkyblock.LOGGER.warn("Could not migrate legacy VoidSkyblock config. A fresh config will be used.", e);
        }
    }

    /**
     * Called only on the success path of loadOrCreate, so the README is rewritten on each
     * successful load and any hand edits are lost.
     */
    private static void createReadme() {
        String readmeContent = """
            === VoidSkyblock Island Structures ===
            
            Place custom structure files here. Both .schem (WorldEdit) and .nbt (vanilla) formats are supported.
            The mod checks for .schem first, then falls back to .nbt.
            If no structure file exists, SBC Void Skyblock can generate built-in procedural defaults.
            Disable "enableProceduralLobbyFallback" or "enableProceduralIslandFallback" in config.json
            when a pack should require exported custom structures.
            
            Structure files should match the template ID in config.json:
            - starter_island.schem OR starter_island.nbt
            - lobby_spawn.schem OR lobby_spawn.nbt
            
            === Schematic Support (.schem) ===
            
            WorldEdit schematics are fully supported! This allows structures larger than 48x48x48.
            Simply export your build from WorldEdit using //schem save <n>
            and place the .schem file in this folder.
            
            Supported formats:
            - Sponge Schematic v2 (.schem) - WorldEdit 7+
            - Sponge Schematic v3 (.schem) - WorldEdit 7.2+
            - Vanilla Structure (.nbt) - Structure Blocks (max 48x48x48)
            
            === Spawn Points & Facing ===
            
            Spawn positions are configured in config.json
            
            For the lobby, set in config.json under "lobby":
            {
                "structureFile": "lobby_spawn",
                "structureHeight": 63,
                "spawnX": 0,
                "spawnY": 64,
                "spawnZ": -8,
                "facing": "south"
            }
            
            For islands, set in each template under "islandTemplates":
            {
                "id": "starter_island",
                "displayName": "Starter Island",
                "biome": "minecraft:plains",
                "structureHeight": 4,
                "spawnOffsetX": 0,
                "spawnOffsetY": 1,
                "spawnOffsetZ": 0,
                "facing": "south"
            }
            
            Island spawn offsets are relative to the island center and structureHeight.
            To spawn players at Y=5 standing on the island, place the surface at structureHeight=4
            and use spawnOffsetY=1.
            Facing options: "north", "south", "east", "west"
            
            === Creating Custom Structures ===
            
            Option 1: WorldEdit (Recommended for large builds)
            1. Build your structure in-game
            2. Stand where you want players to spawn and note the coordinates
            3. Select the region with //pos1 and //pos2
            4. Use //schem save <n>
            5. Copy the .schem file to this folder
            6. Calculate spawn offset from structure center and add to config
            
            Option 2: Structure Blocks (for builds under 48x48x48)
            1. Build your structure in-game
            2. Use a Structure Block in "Save" mode
            3. Copy the .nbt file to this folder
            4. Configure spawn offset in config.json
            
            === Skyblock Portal ===
            
            The built-in lobby includes a lit skyblock portal. You can also build a portal
            frame using Skyblock Portal Frame blocks (minimum 2x3).
            Light it with flint and steel. Walking through creates your island or teleports home.
            
            === Twerking Growth ===
            
            Twerking growth is configured in config.json under "twerking".
            You can enable/disable saplings, vanilla-style crops, Mystical Agriculture crops,
            grass spreading, cooldowns, growth chance, radius, and optional whitelist mode.
            When whitelist mode is enabled, only block IDs listed in "whitelist" can be grown.
            """;
        
        Path readmePath = ISLANDS_DIR.resolve("README.txt");
        try {
            // A write failure is ignored, because the README has no effect on loading.
            Files.writeString(readmePath, readmeContent);
        } catch (IOException e) {
        }
    }

    /**
     * Writes INSTANCE exactly as it is; a failure is logged and not thrown.
     */
    public static void save() {
        try {
            Files.writeString(CONFIG_FILE, GSON.toJson(INSTANCE));
        } catch (IOException e) {
            VoidSkyblock.LOGGER.error("Failed to save config", e);
        }
    }

    /**
     * Returns the first template whose id matches, or null if none does. Objects.equals also lets
     * a null id match a template that has no id.
     */
    public IslandTemplate getTemplate(String id) {
        return islandTemplates.stream()
            .filter(t -> Objects.equals(t.id, id))
            .findFirst()
            .orElse(null);
    }

    /**
     * templateId is used verbatim as the file name, so "starter_island" maps to
     * islands/starter_island.nbt.
     */
    public Path getIslandStructurePath(String templateId) {
        return ISLANDS_DIR.resolve(templateId + ".nbt");
    }

    /**
     * Depends on lobby being non-null, which normalize guarantees after a load. The default
     * "lobby_spawn" maps to lobby_spawn.nbt.
     */
    public Path getLobbyStructurePath() {
        return ISLANDS_DIR.resolve(lobby.structureFile + ".nbt");
    }

    public Path getLobbySchematicPath() {
        return ISLANDS_DIR.resolve(lobby.structureFile + ".schem");
    }

    public Path getIslandSchematicPath(String templateId) {
        return ISLANDS_DIR.resolve(templateId + ".schem");
    }

    public static Path getConfigDir() {
        return CONFIG_DIR;
    }

    public static Path getIslandsDir() {
        return ISLANDS_DIR;
    }
    
    /**
     * Follows Minecraft's yaw convention: 0 faces south, 90 west, 180 north and -90 east. The
     * input is lowercased, so "North" also works; null or an unknown word gives 0, which faces
     * south.
     */
    public static float getFacingYaw(String facing) {
        if (facing == null) return 0f;
        return switch (facing.toLowerCase()) {
            case "north" -> 180f;
            case "south" -> 0f;
            case "east" -> -90f;
            case "west" -> 90f;
            default -> 0f;
        };
    }
}
