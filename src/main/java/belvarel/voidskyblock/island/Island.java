/*
 * Holds one island's record: identity, owning team, center block position, template, biome and
 * creation time, which are fixed, plus a spawn offset, lock flag, ban and trust sets and an
 * optional name, which can change. Spawn X and Z are the center plus the offset, and chunk
 * coordinates are derived from the center by shifting. Reads of the ban and trust sets return
 * copies, so other code changes them only through the ban, unban, trust and untrust methods.
 * Constructors that take fewer arguments leave offset (0, 1, 0), locked, empty sets and no name.
 */
package belvarel.voidskyblock.island;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Represents a single island in the world
 */
public class Island {
    private final UUID islandId;
    private final UUID teamId;
    private final int centerX;
    private final int centerZ;
    private final String templateId;
    private final String biome;
    private final long createdAt;
    private int spawnOffsetX = 0;
    private int spawnOffsetY = 1;
    private int spawnOffsetZ = 0;
    /**
     * Constructors without a lock argument leave new islands locked until setLocked(false) is
     * called.
     */
    private boolean locked = true; // Islands start locked
    private Set<UUID> bannedPlayers = new HashSet<>();
    private Set<UUID> trustedPlayers = new HashSet<>();
    /**
     * Null and the empty string both count as no custom name in hasCustomName.
     */
    private String islandName = null; // Custom island name (null = no custom name)

    public Island(UUID islandId, UUID teamId, int centerX, int centerZ, String templateId, String biome) {
        this.islandId = islandId;
        this.teamId = teamId;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.templateId = templateId;
        this.biome = biome;
        // Creation time comes from the wall clock here; the other constructors take it explicitly
        // so a stored value can be restored unchanged.
        this.createdAt = System.currentTimeMillis();
    }

    // Constructor with explicit creation time
    public Island(UUID islandId, UUID teamId, int centerX, int centerZ, String templateId, String biome, long createdAt) {
        this.islandId = islandId;
        this.teamId = teamId;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.templateId = templateId;
        this.biome = biome;
        this.createdAt = createdAt;
    }

    // Constructor with spawn offset
    public Island(UUID islandId, UUID teamId, int centerX, int centerZ, String templateId, String biome, long createdAt,
                  int spawnOffsetX, int spawnOffsetY, int spawnOffsetZ) {
        this.islandId = islandId;
        this.teamId = teamId;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.templateId = templateId;
        this.biome = biome;
        this.createdAt = createdAt;
        this.spawnOffsetX = spawnOffsetX;
        this.spawnOffsetY = spawnOffsetY;
        this.spawnOffsetZ = spawnOffsetZ;
    }

    // Full constructor with all fields
    public Island(UUID islandId, UUID teamId, int centerX, int centerZ, String templateId, String biome, long createdAt,
                  int spawnOffsetX, int spawnOffsetY, int spawnOffsetZ, boolean locked,
                  Set<UUID> bannedPlayers, Set<UUID> trustedPlayers, String islandName) {
        this.islandId = islandId;
        this.teamId = teamId;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.templateId = templateId;
        this.biome = biome;
        this.createdAt = createdAt;
        this.spawnOffsetX = spawnOffsetX;
        this.spawnOffsetY = spawnOffsetY;
        this.spawnOffsetZ = spawnOffsetZ;
        this.locked = locked;
        // The passed sets are copied so later edits to the caller's sets do not reach this island,
        // and a null set becomes an empty one.
        this.bannedPlayers = bannedPlayers != null ? new HashSet<>(bannedPlayers) : new HashSet<>();
        this.trustedPlayers = trustedPlayers != null ? new HashSet<>(trustedPlayers) : new HashSet<>();
        this.islandName = islandName;
    }

    public UUID getIslandId() {
        return islandId;
    }

    public UUID getTeamId() {
        return teamId;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterZ() {
        return centerZ;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getBiome() {
        return biome;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getChunkX() {
        // An arithmetic shift by 4 floors the division by 16, so negative centers map correctly:
        // centerX -8 gives chunk -1 and centerX 24 gives chunk 1.
        return centerX >> 4;
    }

    public int getChunkZ() {
        return centerZ >> 4;
    }

    public int getSpawnOffsetX() {
        return spawnOffsetX;
    }

    public int getSpawnOffsetY() {
        return spawnOffsetY;
    }

    public int getSpawnOffsetZ() {
        return spawnOffsetZ;
    }

    public void setSpawnOffset(int x, int y, int z) {
        this.spawnOffsetX = x;
        this.spawnOffsetY = y;
        this.spawnOffsetZ = z;
    }

    public int getSpawnX() {
        // Spawn X is center plus offset, for example center 8 with offset 2 gives 10; the Y offset
        // is only exposed by its getter.
        return centerX + spawnOffsetX;
    }

    public int getSpawnZ() {
        return centerZ + spawnOffsetZ;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isBanned(UUID playerId) {
        return bannedPlayers.contains(playerId);
    }

    public void banPlayer(UUID playerId) {
        // Adding an already banned player changes nothing, and the ban and trust sets are
        // independent, so one player can be in both.
        bannedPlayers.add(playerId);
    }

    public void unbanPlayer(UUID playerId) {
        bannedPlayers.remove(playerId);
    }

    public Set<UUID> getBannedPlayers() {
        // The result is a copy; adding to or removing from it leaves the island's own set
        // unchanged.
        return new HashSet<>(bannedPlayers);
    }

    public boolean isTrusted(UUID playerId) {
        return trustedPlayers.contains(playerId);
    }

    public void trustPlayer(UUID playerId) {
        trustedPlayers.add(playerId);
    }

    public void untrustPlayer(UUID playerId) {
        trustedPlayers.remove(playerId);
    }

    public Set<UUID> getTrustedPlayers() {
        return new HashSet<>(trustedPlayers);
    }

    public String getIslandName() {
        return islandName;
    }

    public void setIslandName(String name) {
        this.islandName = name;
    }

    public boolean hasCustomName() {
        return islandName != null && !islandName.isEmpty();
    }

}
