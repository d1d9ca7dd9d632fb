/*
 * Stores teams in a map keyed by team UUID, with a second map from player UUID to team UUID for
 * fast member lookups. Both maps are filled from teams.json under the world folder, and the file
 * is written back only by save. load rebuilds the player index from each team's members, because
 * the index itself is not written to the file. addTeam, removeTeam, addPlayerToTeam and
 * removePlayerFromTeam update the team object and the index together. Member changes made directly
 * on a SkyblockTeam do not reach the index. A failed load leaves the path null, so save writes
 * nothing.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import belvarel.voidskyblock.VoidSkyblock;
import belvarel.voidskyblock.team.SkyblockTeam;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class TeamDataManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null before load and after a failed load; save checks it before writing.
     */
    private static Path dataFile;
    
    private static final Map<UUID, SkyblockTeam> teams = new HashMap<>();
    /**
     * Each player maps to a single team ID. When a player is listed in two teams, the team
     * processed last wins.
     */
    private static final Map<UUID, UUID> playerToTeam = new HashMap<>();
    
    public static void load(MinecraftServer server) {
        teams.clear();
        // Both maps are cleared together so the index never points at a team from an earlier load.
        playerToTeam.clear();
        
        dataFile = server.getWorldPath(LevelResource.ROOT)
                .resolve("sbc_voidskyblock")
                .resolve("teams.json");
        
        try {
            if (Files.exists(dataFile)) {
                String json = Files.readString(dataFile);
                Type type = new TypeToken<List<TeamData>>(){}.getType();
                List<TeamData> dataList = GSON.fromJson(json, type);
                
                if (dataList != null) {
                    for (TeamData data : dataList) {
                        SkyblockTeam team = data.toTeam();
                        teams.put(team.getTeamId(), team);
                        
                        // The index is derived from the members rather than stored, so the file
                        // cannot hold a mismatched index.
                        for (UUID member : team.getMembers()) {
                            playerToTeam.put(member, team.getTeamId());
                        }
                    }
                }
                
                VoidSkyblock.LOGGER.info("Loaded {} teams", teams.size());
            }
        } catch (IOException | RuntimeException e) {
            VoidSkyblock.LOGGER.error("Failed to load team data", e);
            // Leave the unreadable file as it is: no save may overwrite it
            dataFile = null;
        }
    }
    
    public static void save() {
        if (dataFile == null) return;
        
        try {
            Files.createDirectories(dataFile.getParent());
            
            List<TeamData> dataList = new ArrayList<>();
            for (SkyblockTeam team : teams.values()) {
                dataList.add(TeamData.fromTeam(team));
            }
            
            // The whole file is rewritten from the teams map; invites and members are saved as
            // they stand on each team object.
            Files.writeString(dataFile, GSON.toJson(dataList));
            
        } catch (IOException e) {
            VoidSkyblock.LOGGER.error("Failed to save team data", e);
        }
    }
    
    public static void addTeam(SkyblockTeam team) {
        teams.put(team.getTeamId(), team);
        
        // A member already indexed to another team now points here. That other team's member set
        // is not changed.
        for (UUID member : team.getMembers()) {
            playerToTeam.put(member, team.getTeamId());
        }
    }
    
    public static void removeTeam(UUID teamId) {
        // remove returns the removed team, and its member list is then used to drop those players
        // from the index.
        SkyblockTeam team = teams.remove(teamId);
        if (team != null) {
            for (UUID member : team.getMembers()) {
                playerToTeam.remove(member);
            }
        }
    }
    
    public static SkyblockTeam getTeam(UUID teamId) {
        return teams.get(teamId);
    }
    
    public static SkyblockTeam getTeamByPlayer(UUID playerId) {
        UUID teamId = playerToTeam.get(playerId);
        // Returns null when the player has no index entry, or when the indexed team ID is no
        // longer in the map.
        return teamId != null ? teams.get(teamId) : null;
    }
    
    /**
     * Scans every team, since there is no island index. Returns the first match in HashMap order,
     * or null when none matches.
     */
    public static SkyblockTeam getTeamByIsland(UUID islandId) {
        return teams.values().stream()
                .filter(t -> t.getIslandId().equals(islandId))
                .findFirst()
                .orElse(null);
    }
    
    /**
     * An unknown team ID does nothing: the player is neither added nor indexed.
     */
    public static void addPlayerToTeam(UUID playerId, UUID teamId) {
        SkyblockTeam team = teams.get(teamId);
        if (team != null) {
            team.addMember(playerId);
            playerToTeam.put(playerId, teamId);
        }
    }
    
    public static void removePlayerFromTeam(UUID playerId) {
        // Removing from the index first also yields the team ID in one step. A player with no team
        // leaves both maps unchanged.
        UUID teamId = playerToTeam.remove(playerId);
        if (teamId != null) {
            SkyblockTeam team = teams.get(teamId);
            if (team != null) {
                team.removeMember(playerId);
            }
        }
    }
    
    /**
     * Answers from the index alone, so it agrees with getTeamByPlayer only while the index matches
     * the team maps.
     */
    public static boolean hasTeam(UUID playerId) {
        return playerToTeam.containsKey(playerId);
    }
    
    /**
     * JSON serialization data class
     */
    private static class TeamData {
        /**
         * Field names are the JSON keys that Gson reads and writes.
         */
        String teamId;
        String ownerId;
        String islandId;
        List<String> members;
        List<String> invites;
        long createdAt;
        
        static TeamData fromTeam(SkyblockTeam team) {
            TeamData data = new TeamData();
            data.teamId = team.getTeamId().toString();
            data.ownerId = team.getOwnerId().toString();
            data.islandId = team.getIslandId().toString();
            data.members = team.getMembers().stream()
                    .map(UUID::toString)
                    .collect(Collectors.toList());
            data.invites = team.getInvites().stream()
                    .map(UUID::toString)
                    .collect(Collectors.toList());
            data.createdAt = team.getCreatedAt();
            return data;
        }
        
        SkyblockTeam toTeam() {
            // Unlike invites, members has no null fallback. An entry without it throws here, and
            // load's catch handles that.
            Set<UUID> memberSet = members.stream()
                    .map(UUID::fromString)
                    .collect(Collectors.toSet());
            
            // Missing invites become an empty set; repeated UUIDs collapse into one entry.
            Set<UUID> inviteSet = invites != null ? 
                    invites.stream().map(UUID::fromString).collect(Collectors.toSet()) : new HashSet<>();
            
            return new SkyblockTeam(
                UUID.fromString(teamId),
                UUID.fromString(ownerId),
                UUID.fromString(islandId),
                memberSet,
                inviteSet,
                createdAt
            );
        }
    }
}
