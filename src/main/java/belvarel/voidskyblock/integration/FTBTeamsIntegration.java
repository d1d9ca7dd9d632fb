package belvarel.voidskyblock.integration;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import belvarel.voidskyblock.VoidSkyblock;
import belvarel.voidskyblock.config.VoidConfig;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

/**
 * Integration with the FTB Teams mod for team management
 * This allows VoidSkyblock to use FTB Teams' party system
 */
public class FTBTeamsIntegration {

    /**
     * Set once by isFTBTeamsLoaded and kept for the life of the class, so the mod list is only
     * queried on the first call.
     */
    private static boolean ftbTeamsLoaded = false;
    private static boolean checkedForMod = false;

    /**
     * Check if FTB Teams integration should be used
     */
    public static boolean isEnabled() {
        // The config flag is read on every call, while mod presence is cached, so both must hold
        // each time.
        return VoidConfig.get().useFTBTeams && isFTBTeamsLoaded();
    }

    /**
     * Check if FTB Teams mod is loaded
     */
    public static boolean isFTBTeamsLoaded() {
        // Only the first call logs the detection message; later calls return the cached answer.
        if (!checkedForMod) {
            ftbTeamsLoaded = ModList.get().isLoaded("ftbteams");
            checkedForMod = true;
            if (ftbTeamsLoaded) {
                VoidSkyblock.LOGGER.info("FTB Teams detected - integration available");
            }
        }
        return ftbTeamsLoaded;
    }

    /**
     * Get the team UUID for a player's party
     * Returns null if integration is disabled
     */
    public static UUID getPlayerTeamId(ServerPlayer player) {
        // Returns null when the integration is off, so callers must handle a null team.
        if (!isEnabled()) return null;
        return FTBTeamsHandler.getPlayerPartyTeamId(player);
    }

    /**
     * Create or get the player's party team
     * Returns the team ID
     */
    public static UUID getOrCreatePartyTeam(ServerPlayer player) {
        // Default party name, e.g. player "Alex" gives "Alex's Island".
        return getOrCreatePartyTeam(player, player.getName().getString() + "'s Island");
    }

    public static UUID getOrCreatePartyTeam(ServerPlayer player, String preferredName) {
        if (!isEnabled()) return null;
        return FTBTeamsHandler.getOrCreatePartyTeam(player, preferredName);
    }

    /**
     * Get the display name of a team
     */
    public static String getTeamName(UUID teamId) {
        if (!isEnabled()) return null;
        return FTBTeamsHandler.getTeamName(teamId);
    }

    /**
     * Register the team name sync listener and sync names of existing islands.
     */
    public static void registerTeamNameSync() {
        // Does nothing when the integration is off: no listener is registered and no names are
        // synced.
        if (!isEnabled()) return;
        FTBTeamsHandler.registerTeamNameSync();
        FTBTeamsHandler.syncExistingIslandNames();
    }

    /**
     * Get all team members
     */
    public static Set<UUID> getTeamMembers(ServerPlayer player) {
        if (!isEnabled()) return Collections.emptySet();
        return FTBTeamsHandler.getTeamMembers(player);
    }

    /**
     * Get the UUID of the player's team owner
     */
    public static UUID getTeamOwner(ServerPlayer player) {
        if (!isEnabled()) return null;
        return FTBTeamsHandler.getTeamOwner(player);
    }

    /**
     * Check if player is a team owner
     */
    public static boolean isTeamOwner(ServerPlayer player) {
        if (!isEnabled()) return false;
        return FTBTeamsHandler.isTeamOwner(player);
    }

    /**
     * Check if two players are in the same party
     */
    public static boolean areOnSameTeam(ServerPlayer player1, ServerPlayer player2) {
        if (!isEnabled()) return false;
        UUID team1 = getPlayerTeamId(player1);
        UUID team2 = getPlayerTeamId(player2);
        // Two players who both have no team (null) count as not on the same team.
        return team1 != null && team1.equals(team2);
    }
}
