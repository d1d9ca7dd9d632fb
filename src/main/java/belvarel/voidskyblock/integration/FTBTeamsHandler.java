/*
 * Links islands to FTB Teams parties. The lookups for party ID, name, members and owner use the
 * typed API and turn any failure into null, an empty set or false. Party detection and party
 * creation fall back through a chain of reflective calls, because API versions differ.
 * syncExistingIslandNames copies current team names onto stored islands in one pass.
 * registerTeamNameSync hooks FTB Teams events so that later renames update the matching island,
 * and players joining a party that owns an island are marked ready through QuestProgressBridge.
 * Renamed islands are saved through IslandDataManager.
 */
package belvarel.voidskyblock.integration;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.api.event.PlayerJoinedPartyTeamEvent;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;
import dev.ftb.mods.ftbteams.api.event.TeamPropertiesChangedEvent;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import belvarel.voidskyblock.VoidSkyblock;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.island.IslandNameGenerator;

import net.minecraft.server.level.ServerPlayer;

/**
 * Handler for FTB Teams integration, using reflection where API versions differ.
 * This class handles all interactions with the FTB Teams API.
 * Separated from the main integration class to avoid eager class loading issues.
 */
public class FTBTeamsHandler {

    /**
     * Set after both listeners are registered; later calls return early so each listener is added
     * only once.
     */
    private static boolean teamNameSyncRegistered = false;
    
    /**
     * Gets the team/party ID that a player belongs to.
     * Only returns party IDs, not player teams.
     */
    public static UUID getPlayerPartyTeamId(ServerPlayer player) {
        // Null means one of three things: the player has no team, their team is only a personal
        // team, or the lookup threw.
        try {
            TeamManager manager = FTBTeamsAPI.api().getManager();
            Optional<Team> teamOpt = manager.getTeamForPlayer(player);
            
            if (!teamOpt.isPresent()) {
                return null;
            }
            
            Team team = teamOpt.get();
            if (isPartyTeam(team)) {
                return team.getId();
            }
            return null;
        } catch (Exception e) {
            VoidSkyblock.LOGGER.debug("Failed to get FTB Teams party: {}", e.getMessage());
        }
        
        return null;
    }
    
    /**
     * Gets or creates a party team for a player using their name.
     * @return The party team ID
     */
    public static UUID getOrCreatePartyTeam(ServerPlayer player) {
        // For example, a player named Steve asks for "Steve's Island", which the other overload
        // then cleans before use.
        return getOrCreatePartyTeam(player, player.getName().getString() + "'s Island");
    }

    /**
     * Gets or creates a party team for a player.
     * @return The party team ID
     */
    public static UUID getOrCreatePartyTeam(ServerPlayer player, String preferredName) {
        try {
            TeamManager manager = FTBTeamsAPI.api().getManager();
            Optional<Team> teamOpt = manager.getTeamForPlayer(player);
            
            if (!teamOpt.isPresent()) {
                return null;
            }
            
            Team team = teamOpt.get();
            // A player already in a party keeps it, and the preferred name is ignored.
            if (isPartyTeam(team)) {
                return team.getId();
            }
            
            // The name is cleaned with the same cleanName that is applied to team names during
            // name sync.
            String partyName = IslandNameGenerator.cleanName(preferredName);
            
            // Null here means no creation method matched, and the method then falls through to
            // return null.
            Team newParty = createPartyReflection(manager, player, partyName);
            
            if (newParty != null) {
                VoidSkyblock.LOGGER.info("Created FTB Teams party '{}' for player {}", partyName, player.getName().getString());
                return newParty.getId();
            }
            
        } catch (Exception e) {
            VoidSkyblock.LOGGER.error("Failed to create FTB Teams party: {}", e.getMessage());
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Gets the name of a team by ID.
     */
    public static String getTeamName(UUID teamId) {
        try {
            TeamManager manager = FTBTeamsAPI.api().getManager();
            // An unknown ID gives an empty Optional and so a null name.
            Optional<Team> teamOpt = manager.getTeamByID(teamId);
            
            if (teamOpt.isPresent()) {
                return getDisplayName(teamOpt.get());
            }
        } catch (Exception e) {
            VoidSkyblock.LOGGER.debug("Failed to get FTB Teams name: {}", e.getMessage());
        }
        
        return null;
    }

    public static void registerTeamNameSync() {
        if (teamNameSyncRegistered) {
            return;
        }

        // Both listeners run on FTB Teams events from then on; this method does not register
        // anything else.
        TeamEvent.PROPERTIES_CHANGED.register(FTBTeamsHandler::onTeamPropertiesChanged);
        TeamEvent.PLAYER_JOINED_PARTY.register(FTBTeamsHandler::onPlayerJoinedPartyTeam);
        teamNameSyncRegistered = true;
        VoidSkyblock.LOGGER.info("Registered FTB Teams island name sync");
    }

    public static void syncExistingIslandNames() {
        boolean changed = false;
        for (Island island : IslandDataManager.getAllIslands()) {
            // Islands are skipped when their cleaned team name is blank or already matches the
            // stored island name.
            String teamName = IslandNameGenerator.cleanName(getTeamName(island.getTeamId()));
            if (teamName.isBlank() || teamName.equals(island.getIslandName())) {
                continue;
            }

            island.setIslandName(teamName);
            changed = true;
            VoidSkyblock.LOGGER.info("Synced island {} name from FTB Teams: {}", island.getIslandId(), teamName);
        }

        // Data is saved once, after the whole loop, and only if at least one island was renamed.
        if (changed) {
            IslandDataManager.save();
        }
    }

    private static void onTeamPropertiesChanged(TeamPropertiesChangedEvent event) {
        Team team = event.getTeam();
        // Only party teams are handled, so property changes on personal teams never rename an
        // island.
        if (!isPartyTeam(team)) {
            return;
        }

        // The cleaned new and previous display names are compared, so a change to any other
        // property, which leaves the name equal, makes no rename; a blank new name is also
        // ignored.
        String newName = IslandNameGenerator.cleanName(getDisplayName(team));
        String oldName = IslandNameGenerator.cleanName(event.getPreviousProperties().get(TeamProperties.DISPLAY_NAME));
        if (newName.isBlank() || newName.equals(oldName)) {
            return;
        }

        // Only the first island whose team ID matches is renamed and saved, and then the method
        // returns.
        for (Island island : IslandDataManager.getAllIslands()) {
            if (island.getTeamId().equals(team.getId()) && !newName.equals(island.getIslandName())) {
                island.setIslandName(newName);
                IslandDataManager.save();
                VoidSkyblock.LOGGER.info("Synced island {} name from FTB Teams: {}", island.getIslandId(), newName);
                return;
            }
        }
    }

    private static void onPlayerJoinedPartyTeam(PlayerJoinedPartyTeamEvent event) {
        final ServerPlayer player = event.getPlayer();
        // The player is marked ready only if the party they joined owns an island.
        if (player == null || !isPartyTeam(event.getTeam())) {
            return;
        }

        for (Island island : IslandDataManager.getAllIslands()) {
            if (island.getTeamId().equals(event.getTeam().getId())) {
                QuestProgressBridge.markIslandReady(player);
                return;
            }
        }
    }

    private static String getDisplayName(Team team) {
        // The display name property is used first; if it is blank after cleaning, the team's own
        // name text is used instead.
        String propertyName = IslandNameGenerator.cleanName(team.getProperty(TeamProperties.DISPLAY_NAME));
        if (!propertyName.isBlank()) {
            return propertyName;
        }

        return IslandNameGenerator.cleanName(team.getName().getString());
    }
    
    /**
     * Checks if a team is a party (not just a player team).
     * Uses different methods depending on FTB Teams version.
     */
    private static boolean isPartyTeam(Team team) {
        // There are three checks in turn. The first is getType, whose text is compared to "PARTY"
        // ignoring case. The next is an isPartyTeam method. The last counts members: more than one
        // member, or a class simple name containing "Party", counts as a party. So a two-member
        // team without either method is a party. Any other exception gives false.
        try {
            // Try to use getType() method if it exists (newer versions)
            try {
                Method getTypeMethod = team.getClass().getMethod("getType");
                Object type = getTypeMethod.invoke(team);
                return type.toString().equalsIgnoreCase("PARTY");
            } catch (NoSuchMethodException e) {
                // Try isPartyTeam() method if it exists
                try {
                    Method isPartyMethod = team.getClass().getMethod("isPartyTeam");
                    return (Boolean) isPartyMethod.invoke(team);
                } catch (NoSuchMethodException e2) {
                    // For older versions, fall back to checking members
                    Set<UUID> members = team.getMembers();
                    if (members.size() > 1) {
                        return true;
                    }

                    String className = team.getClass().getSimpleName();
                    return className.contains("Party");
                }
            }
        } catch (Exception e) {
            VoidSkyblock.LOGGER.debug("Could not determine team type: {}", e.getMessage());
            return false;
        }
    }
    
    /**
     * Creates a party using reflection, handling different FTB Teams API versions.
     */
    private static Team createPartyReflection(TeamManager manager, ServerPlayer player, String name) {
        try {
            // Try the current API first
            try {
                // The typed call is tried first, with an empty third argument and the light blue
                // colour. NoSuchMethodError is raised when this method does not exist at runtime,
                // and that starts the reflective fallbacks.
                return manager.createPartyTeam(
                    player,
                    name,
                    "",
                    Color4I.LIGHT_BLUE
                );
            } catch (NoSuchMethodError e) {
                // Try older 2-parameter version
                try {
                    Method method = manager.getClass().getMethod("createParty", ServerPlayer.class, String.class);
                    Object result = method.invoke(manager, player, name);
                    // Every fallback accepts either a Team or an Optional of one; an empty
                    // Optional becomes null.
                    if (result instanceof Optional) {
                        return (Team) ((Optional<?>) result).orElse(null);
                    }
                    return (Team) result;
                } catch (NoSuchMethodException e2) {
                    // Try even older versions
                    try {
                        Method method = manager.getClass().getMethod("createPartyForPlayer", ServerPlayer.class);
                        Object result = method.invoke(manager, player);
                        if (result instanceof Optional) {
                            return (Team) ((Optional<?>) result).orElse(null);
                        }
                        return (Team) result;
                    } catch (NoSuchMethodException e3) {
                        // Try calling on the team object itself
                        Optional<Team> playerTeamOpt = manager.getTeamForPlayer(player);
                        if (playerTeamOpt.isPresent()) {
                            Team playerTeam = playerTeamOpt.get();
                            
                            // Try createParty with name on team object
                            try {
                                Method method = playerTeam.getClass().getMethod("createParty", String.class);
                                Object result = method.invoke(playerTeam, name);
                                if (result instanceof Optional) {
                                    return (Team) ((Optional<?>) result).orElse(null);
                                }
                                return (Team) result;
                            } catch (NoSuchMethodException e4) {
                                // Try without name
                                try {
                                    Method method = playerTeam.getClass().getMethod("createParty");
                                    Object result = method.invoke(playerTeam);
                                    if (result instanceof Optional) {
                                        return (Team) ((Optional<?>) result).orElse(null);
                                    }
                                    return (Team) result;
                                } catch (NoSuchMethodException e5) {
                                    // Continue to error
                                }
                            }
                        }
                        
                        // Reached when none of the methods exist, or when the player has no team
                        // for the last two attempts.
                        VoidSkyblock.LOGGER.warn("Could not find method to create FTB Teams party");
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // Invocation failures, bad casts and other runtime errors also give null rather than
            // propagating.
            VoidSkyblock.LOGGER.error("Error creating party via reflection: {}", e.getMessage());
            return null;
        }
    }
    
    /**
     * Gets all members of a player's team.
     */
    public static Set<UUID> getTeamMembers(ServerPlayer player) {
        try {
            TeamManager manager = FTBTeamsAPI.api().getManager();
            Optional<Team> teamOpt = manager.getTeamForPlayer(player);
            
            if (teamOpt.isPresent()) {
                // Any team counts here, personal teams included, unlike the party-only ID lookup;
                // the set is returned as FTB Teams provides it.
                return teamOpt.get().getMembers();
            }
        } catch (Exception e) {
            VoidSkyblock.LOGGER.debug("Failed to get FTB Teams members: {}", e.getMessage());
        }
        
        return Collections.emptySet();
    }
    
    /**
     * Gets the owner/leader of a player's team.
     */
    public static UUID getTeamOwner(ServerPlayer player) {
        try {
            TeamManager manager = FTBTeamsAPI.api().getManager();
            Optional<Team> teamOpt = manager.getTeamForPlayer(player);
            
            if (!teamOpt.isPresent()) {
                return null;
            }
            
            // Returns the owner of whatever team the player is in, personal or party.
            return teamOpt.get().getOwner();
        } catch (Exception e) {
            VoidSkyblock.LOGGER.debug("Failed to get FTB Teams owner: {}", e.getMessage());
        }
        
        return null;
    }
    
    /**
     * Checks if a player is the team owner/leader.
     */
    public static boolean isTeamOwner(ServerPlayer player) {
        try {
            TeamManager manager = FTBTeamsAPI.api().getManager();
            Optional<Team> teamOpt = manager.getTeamForPlayer(player);
            
            if (teamOpt.isPresent()) {
                // Compares the owner's UUID with the player's; any failure along the way leaves
                // the answer false.
                return teamOpt.get().getOwner().equals(player.getUUID());
            }
        } catch (Exception e) {
            VoidSkyblock.LOGGER.debug("Failed to check FTB Teams ownership: {}", e.getMessage());
        }
        
        return false;
    }
}
