/*
 * Enforces island protection from server events. Block breaking, placing and right-clicking are
 * cancelled for non-operators outside creative when the island rules refuse them, with an
 * action-bar message. Per-tick tracking keeps each player's last block position in a shared map
 * and detects a crossing into a different island's square. It pushes refused players back, then
 * resends the border state to the client. The map entry is removed when the player leaves the
 * overworld or logs out, and checkPlayerBorder runs the same crossing check on demand.
 */
package belvarel.voidskyblock.protection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import belvarel.voidskyblock.ModEvents;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.network.NetworkHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ProtectionEvents {
    
    /**
     * Last overworld block position per player. onPlayerTick and checkPlayerBorder both read and
     * overwrite it, so calling either one moves the baseline the other compares against.
     */
    private static final Map<UUID, BlockPos> lastPositions = new HashMap<>();

    public static void onBlockBreak(BlockEvent.BreakEvent evt) {
        Player player = evt.getPlayer();
        // Permission level 2 or creative mode bypasses every protection check in this class.
        if (player.hasPermissions(2) || player.isCreative()) return;
        
        if (evt.getLevel() instanceof Level level && !level.dimension().equals(Level.OVERWORLD)) return;
        
        // Breaking outside every island passes a null island, which canBuild refuses, so open
        // space is protected as well; the message branch tells the two cases apart.
        Island island = IslandProtection.getIslandAt(evt.getPos());
        
        if (!IslandProtection.canBuild(player, island)) {
            evt.setCanceled(true);
            if (island != null) {
                player.displayClientMessage(Component.literal("§cYou cannot break blocks on this island!"), true);
            } else {
                player.displayClientMessage(Component.literal("§cYou cannot break blocks outside your island!"), true);
            }
        }
    }

    public static void onBlockPlace(BlockEvent.EntityPlaceEvent evt) {
        // Only placements by players are checked; blocks placed by other entities are never
        // cancelled here.
        if (!(evt.getEntity() instanceof Player player)) return;
        if (player.hasPermissions(2) || player.isCreative()) return;
        
        if (evt.getLevel() instanceof Level level && !level.dimension().equals(Level.OVERWORLD)) return;
        
        Island island = IslandProtection.getIslandAt(evt.getPos());
        
        if (!IslandProtection.canBuild(player, island)) {
            evt.setCanceled(true);
            if (island != null) {
                player.displayClientMessage(Component.literal("§cYou cannot place blocks on this island!"), true);
            } else {
                player.displayClientMessage(Component.literal("§cYou cannot place blocks outside your island!"), true);
            }
        }
    }

    public static void onBlockInteract(PlayerInteractEvent.RightClickBlock evt) {
        Player player = evt.getEntity();
        if (player.hasPermissions(2) || player.isCreative()) return;
        
        if (!evt.getLevel().dimension().equals(Level.OVERWORLD)) return;
        
        Island island = IslandProtection.getIslandAt(evt.getLevel(), evt.getPos());
        // Unlike breaking and placing, right-clicks outside any island are allowed; they are
        // cancelled only when an island's rules refuse the player.
        if (island != null && !IslandProtection.canInteract(player, island)) {
            evt.setCanceled(true);
            player.displayClientMessage(Component.literal("§cYou cannot interact with blocks on this island!"), true);
        }
    }

    public static void onPlayerTick(PlayerTickEvent.Post evt) {
        if (!(evt.getEntity() instanceof ServerPlayer player)) return;

        if (!player.level().dimension().equals(Level.OVERWORLD)) {
            lastPositions.remove(player.getUUID());
            return;
        }

        BlockPos currentPos = player.blockPosition();
        BlockPos lastPos = lastPositions.get(player.getUUID());
        // The current position is stored before any early return, so the next tick always compares
        // against this one.
        lastPositions.put(player.getUUID(), currentPos);

        // Islands are columns, so only horizontal movement matters; standing still or moving only
        // vertically skips the checks and the border resync.
        if (lastPos != null && lastPos.getX() == currentPos.getX() && lastPos.getZ() == currentPos.getZ()) return;

        Island currentIsland = IslandProtection.getIslandAt(currentPos);
        Island lastIsland = lastPos != null ? IslandProtection.getIslandAt(lastPos) : null;

        // Entry is checked only on crossing into a different island, whether from outside, from
        // another island or on the first tracked tick; moving within the same island is not
        // rechecked.
        if (currentIsland != null && (lastIsland == null || !currentIsland.getIslandId().equals(lastIsland.getIslandId()))) {
            if (!IslandProtection.canEnterIsland(player, currentIsland)) {
                // Returning here skips the border resync for this tick.
                pushPlayerBack(player, lastPos, currentIsland);
                return;
            }
        }

        Island playerIsland = IslandProtection.getPlayerIsland(player);
        if (playerIsland != null && currentIsland == null && lastIsland != null && 
            lastIsland.getIslandId().equals(playerIsland.getIslandId())) {
            // Player left their island
        }

        syncBorderVisibility(player);
    }
    
    private static void syncBorderVisibility(ServerPlayer player) {
        Island currentIsland = IslandProtection.getIslandAt(player.blockPosition());
        Island playerIsland = IslandProtection.getPlayerIsland(player);
        
        // The island underfoot takes priority; otherwise the border sent is the player's own
        // island, wherever they stand.
        Island borderIsland = currentIsland != null ? currentIsland : playerIsland;
        
        if (borderIsland == null) {
            NetworkHandler.clearBorderSync(player);
            return;
        }
        
        boolean shouldShow = IslandProtection.shouldSeeBorder(player, borderIsland);
        
        // When the rules say hide, the client is told to clear any border sent earlier.
        if (!shouldShow) {
            NetworkHandler.clearBorderSync(player);
            return;
        }
        
        boolean isBanned = borderIsland.isBanned(player.getUUID());
        // Locked is reported only when the lock bars this player, meaning they are neither a
        // member nor trusted.
        boolean isLocked = borderIsland.isLocked() && 
                          !IslandProtection.isTeamMember(player, borderIsland) && 
                          !borderIsland.isTrusted(player.getUUID());
        
        NetworkHandler.sendBorderSync(player, borderIsland, isBanned, isLocked);
    }

    private static void pushPlayerBack(ServerPlayer player, BlockPos lastPos, Island island) {
        // With no previous position, the first tracked tick already lands inside a refused island,
        // so there is no spot to return to and the player goes to the lobby instead.
        if (lastPos == null) {
            ModEvents.teleportToLobby(player);
            player.displayClientMessage(Component.literal("§cYou cannot enter this island!"), true);
            return;
        }

        // Adding 0.5 to X and Z centres the player on the previous block.
        player.teleportTo(lastPos.getX() + 0.5, lastPos.getY(), lastPos.getZ() + 0.5);

        // The message reason follows the same order as canEnterIsland, with a ban reported before
        // a lock.
        if (island.isBanned(player.getUUID())) {
            player.displayClientMessage(Component.literal("§cYou are banned from this island!"), true);
        } else if (island.isLocked()) {
            player.displayClientMessage(Component.literal("§cThis island is locked!"), true);
        } else {
            player.displayClientMessage(Component.literal("§cYou cannot enter this island!"), true);
        }
    }

    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent evt) {
        lastPositions.remove(evt.getEntity().getUUID());
        BorderVisibilityManager.clearPlayer(evt.getEntity().getUUID());
    }

    /**
     * Runs the same crossing check as onPlayerTick, but without the border resync and without
     * clearing the map outside the overworld.
     */
    public static void checkPlayerBorder(ServerPlayer player) {
        if (!player.level().dimension().equals(Level.OVERWORLD)) return;

        BlockPos currentPos = player.blockPosition();
        BlockPos lastPos = lastPositions.get(player.getUUID());
        lastPositions.put(player.getUUID(), currentPos);

        if (lastPos != null && lastPos.getX() == currentPos.getX() && lastPos.getZ() == currentPos.getZ()) return;

        Island currentIsland = IslandProtection.getIslandAt(currentPos);
        Island lastIsland = lastPos != null ? IslandProtection.getIslandAt(lastPos) : null;

        if (currentIsland != null && (lastIsland == null || !currentIsland.getIslandId().equals(lastIsland.getIslandId()))) {
            if (!IslandProtection.canEnterIsland(player, currentIsland)) {
                pushPlayerBack(player, lastPos, currentIsland);
            }
        }
    }
}
