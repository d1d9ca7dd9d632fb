/*
 * Decides which island a position belongs to and what a player may do there. Positions map to
 * islands through a square check of the configured border radius around each island centre. The
 * Level-taking overloads limit this to the overworld. Membership, ownership and the lookup of a
 * player's own island go through FTB Teams when that integration is enabled, and through the mod's
 * own team data otherwise. The entry, build and border-visibility rules then layer bans, trust,
 * locks and the visiting setting on top of membership.
 */
package belvarel.voidskyblock.protection;

import java.util.UUID;

import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.integration.FTBTeamsIntegration;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.team.SkyblockTeam;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class IslandProtection {
    
    public static int getBorderRadius() {
        return VoidConfig.get().islandBorderRadius;
    }
    
    public static Island getIslandAt(BlockPos pos) {
        return getIslandAt(pos.getX(), pos.getZ());
    }
    
    /**
     * Returns the first island, in the manager's iteration order, whose square of half-width
     * radius contains the column; Y is ignored. With radius 100 and a centre at (0, 0), x = 100, z
     * = -100 is inside, while x = 101 is not. Where squares overlap, the earlier island wins. Null
     * means the column is outside every island.
     */
    public static Island getIslandAt(int x, int z) {
        int radius = getBorderRadius();
        
        for (Island island : IslandDataManager.getAllIslands()) {
            int dx = Math.abs(x - island.getCenterX());
            int dz = Math.abs(z - island.getCenterZ());
            
            if (dx <= radius && dz <= radius) {
                return island;
            }
        }
        return null;
    }
    
    public static Island getIslandAt(Level level, BlockPos pos) {
        if (!level.dimension().equals(Level.OVERWORLD)) {
            return null;
        }
        return getIslandAt(pos);
    }
    
    public static Island getIslandAt(LevelAccessor level, BlockPos pos) {
        // A LevelAccessor that is not a Level skips the dimension check and is treated as the
        // overworld.
        if (level instanceof Level realLevel && !realLevel.dimension().equals(Level.OVERWORLD)) {
            return null;
        }
        return getIslandAt(pos);
    }
    
    /**
     * With FTB Teams, ownership needs the player's FTB team to be the island's team and the player
     * to own that team. Otherwise it falls back to comparing the island's team id with the
     * player's own UUID.
     */
    public static boolean isOwner(Player player, Island island) {
        if (FTBTeamsIntegration.isEnabled()) {
            UUID ftbTeamId = FTBTeamsIntegration.getPlayerTeamId((ServerPlayer) player);
            if (ftbTeamId != null && island.getTeamId().equals(ftbTeamId)) {
                return FTBTeamsIntegration.isTeamOwner((ServerPlayer) player);
            }
            return island.getTeamId().equals(player.getUUID());
        }
        
        SkyblockTeam team = TeamDataManager.getTeamByIsland(island.getIslandId());
        return team != null && team.isOwner(player.getUUID());
    }

    public static boolean isTeamMember(Player player, Island island) {
        // Under FTB Teams only team-id equality counts; unlike isOwner, there is no fallback to
        // the player's own UUID.
        if (FTBTeamsIntegration.isEnabled()) {
            UUID ftbTeamId = FTBTeamsIntegration.getPlayerTeamId((ServerPlayer) player);
            return ftbTeamId != null && island.getTeamId().equals(ftbTeamId);
        }
        
        SkyblockTeam team = TeamDataManager.getTeamByIsland(island.getIslandId());
        return team != null && team.isMember(player.getUUID());
    }
    
    /**
     * The order of checks sets precedence: members always enter, a ban beats trust, and trust
     * beats a lock. The visiting setting applies only to unbanned, untrusted players on an
     * unlocked island.
     */
    public static boolean canEnterIsland(Player player, Island island) {
        UUID playerId = player.getUUID();
        
        if (isTeamMember(player, island)) {
            return true;
        }
        
        if (island.isBanned(playerId)) {
            return false;
        }
        
        if (island.isTrusted(playerId)) {
            return true;
        }
        
        if (island.isLocked()) {
            return false;
        }
        
        if (!VoidConfig.get().allowIslandVisiting) {
            return false;
        }
        
        return true;
    }
    
    public static boolean canBuild(Player player, Island island) {
        // A null island means the position is outside every island, so building there is refused.
        // Bans and locks are not consulted; only membership or trust allows building.
        if (island == null) return false;
        
        UUID playerId = player.getUUID();
        
        if (isTeamMember(player, island)) {
            return true;
        }
        
        if (island.isTrusted(playerId)) {
            return true;
        }
        
        return false;
    }
    
    public static boolean canInteract(Player player, Island island) {
        return canBuild(player, island);
    }
    
    public static boolean shouldShowBorder(Player player, Island island) {
        return shouldSeeBorder(player, island);
    }
    
    /**
     * A manual toggle shows the border anywhere. Members see it only near the edge, where
     * nearestEdgeDist is the distance to the closer side and is positive inside. With radius 100
     * and the player 30 blocks east and 80 north of centre, the values are 70 and 20; 20 falls in
     * the band from 150 inside to 50 outside, so it shows. Other players see it when they would be
     * kept out: if banned, if the island is locked and they are untrusted, or if visiting is off
     * and they are untrusted.
     */
    public static boolean shouldSeeBorder(Player player, Island island) {
        UUID playerId = player.getUUID();
        
        if (BorderVisibilityManager.hasBorderEnabled(playerId)) {
            return true;
        }
        
        if (isTeamMember(player, island)) {
            int radius = getBorderRadius();
            // The int cast truncates toward zero, so fractional negative coordinates move toward
            // zero rather than down.
            int px = (int) player.getX();
            int pz = (int) player.getZ();
            
            int distToEdgeX = radius - Math.abs(px - island.getCenterX());
            int distToEdgeZ = radius - Math.abs(pz - island.getCenterZ());
            int nearestEdgeDist = Math.min(distToEdgeX, distToEdgeZ);
            
            if (nearestEdgeDist <= 150 && nearestEdgeDist >= -50) {
                return true;
            }
            return false;
        }
        
        if (island.isBanned(playerId)) {
            return true;
        }
        
        if (island.isLocked() && !island.isTrusted(playerId)) {
            return true;
        }
        
        if (!VoidConfig.get().allowIslandVisiting && !island.isTrusted(playerId)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * With FTB Teams, an island keyed to the player's FTB team is preferred, then one keyed to the
     * player's own UUID; both are linear scans that return the first match. Without the
     * integration, the player's team record supplies the island id. Players that are not
     * ServerPlayer instances always get null.
     */
    public static Island getPlayerIsland(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            if (FTBTeamsIntegration.isEnabled()) {
                UUID ftbTeamId = FTBTeamsIntegration.getPlayerTeamId(serverPlayer);
                if (ftbTeamId != null) {
                    for (Island island : IslandDataManager.getAllIslands()) {
                        if (island.getTeamId().equals(ftbTeamId)) {
                            return island;
                        }
                    }
                }
                for (Island island : IslandDataManager.getAllIslands()) {
                    if (island.getTeamId().equals(player.getUUID())) {
                        return island;
                    }
                }
                return null;
            }
            
            SkyblockTeam team = TeamDataManager.getTeamByPlayer(player.getUUID());
            if (team == null) return null;
            return IslandDataManager.getIsland(team.getIslandId());
        }
        return null;
    }
}
