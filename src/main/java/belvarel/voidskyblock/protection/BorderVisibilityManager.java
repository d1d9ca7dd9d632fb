/*
 * Records in one static set, shared by all callers, which players have switched the island border
 * display on by hand. Being in the set means enabled. The other methods only add or remove
 * entries, and clearPlayer drops the entry on logout.
 */
package belvarel.voidskyblock.protection;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BorderVisibilityManager {
    private static final Set<UUID> playersWithBorderEnabled = new HashSet<>();
    
    public static boolean hasBorderEnabled(UUID playerId) {
        return playersWithBorderEnabled.contains(playerId);
    }
    
    /**
     * Returns the new state: true after adding, false after removing.
     */
    public static boolean toggleBorder(UUID playerId) {
        if (playersWithBorderEnabled.contains(playerId)) {
            playersWithBorderEnabled.remove(playerId);
            return false;
        } else {
            playersWithBorderEnabled.add(playerId);
            return true;
        }
    }
    
    public static void enableBorder(UUID playerId) {
        playersWithBorderEnabled.add(playerId);
    }
    
    public static void disableBorder(UUID playerId) {
        playersWithBorderEnabled.remove(playerId);
    }
    
    public static void clearPlayer(UUID playerId) {
        playersWithBorderEnabled.remove(playerId);
    }
}
