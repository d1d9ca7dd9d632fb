package belvarel.voidskyblock;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.integration.FTBChunksIntegration;
import belvarel.voidskyblock.integration.FTBTeamsIntegration;
import belvarel.voidskyblock.integration.QuestProgressBridge;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.team.SkyblockTeam;
import belvarel.voidskyblock.world.VoidDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Routes players between the lobby and their island on login, respawn and dimension change, and
 * keeps their game mode in step with where they are.
 */
public class ModEvents {
    /**
     * Held in memory only, so it empties on every server restart. Entries are added on login and
     * never removed here, so a player counts as new only on their first login of each server run.
     */
    private static final Set<UUID> knownPlayers = new HashSet<>();
    /** Persisted in player NBT so it survives server restarts. */
    private static final String FIRST_JOIN_TAG = VoidSkyblock.MOD_ID + ".hasJoined";

    // ── Player join ───────────────────────────────────────────────────────────

    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent evt) {
        if (!(evt.getEntity() instanceof ServerPlayer player)) return;

        // Let the quest bridge know the welcome step is available right after login.
        QuestProgressBridge.markWelcomeReady(player);

        // Players with an island keep their saved position on login. Only island-less players may
        // be moved to the lobby.
        Island island = getPlayerIsland(player);

        if (island == null) {
            CompoundTag persistentData = player.getPersistentData();
            // getBoolean returns false when the key is missing, so a player without the tag is
            // treated as joining for the first time.
            boolean isFirstEverJoin = !persistentData.getBoolean(FIRST_JOIN_TAG);
            if (isFirstEverJoin) {
                persistentData.putBoolean(FIRST_JOIN_TAG, true);
            }

            // This is true on the first login after each restart, even if the player has joined
            // before.
            boolean firstJoinThisSession = !knownPlayers.contains(player.getUUID());
            knownPlayers.add(player.getUUID());

            boolean inOverworld = player.level().dimension().equals(Level.OVERWORLD);
            // -64 is the bottom of the default overworld build range. Anything lower is in the
            // void.
            boolean inDanger = player.getY() < -64;

            // Route island-less players to lobby on true first-ever join, first session
            // join, a saved overworld position, or a position below the world.
            if (isFirstEverJoin || firstJoinThisSession || inOverworld || inDanger) {
                // This also switches non-op, non-creative players to adventure mode.
                teleportToLobby(player);
                if (isFirstEverJoin) {
                    player.sendSystemMessage(Component.literal("Welcome to Void Skyblock! Walk through the portal to begin your island."));
                }
            }
        } else {
            // Defer by 1 second so the player is fully logged in before we talk to FTB Chunks.
            // 20 ticks = 1 second.
            player.server.tell(new TickTask(
                    player.server.getTickCount() + 20,
                    () -> {
                        // Look the player up again by UUID. The captured reference may be stale if
                        // they logged out during the 20-tick delay, and offline players are
                        // skipped.
                        ServerPlayer onlinePlayer = player.server.getPlayerList().getPlayer(player.getUUID());
                        if (onlinePlayer != null) {
                            FTBChunksIntegration.syncPlayerClaimData(onlinePlayer);
                            QuestProgressBridge.markIslandReady(onlinePlayer);
                        }
                    }
            ));
        }
    }

    // ── Respawn ───────────────────────────────────────────────────────────────

    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent evt) {
        if (!(evt.getEntity() instanceof ServerPlayer player)) return;

        // End-conquered: vanilla handles respawn in End
        if (evt.isEndConquered()) return;

        // Any bed or anchor respawn point is overridden: island-less players go to the lobby, the
        // rest to their island.
        Island island = getPlayerIsland(player);
        if (island == null) {
            teleportToLobby(player);
        } else {
            teleportToIsland(player, island);
        }
    }

    // ── Dimension change ──────────────────────────────────────────────────────

    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent evt) {
        if (!(evt.getEntity() instanceof ServerPlayer player)) return;

        // This runs for every dimension, so Nether and End count as survival areas.
        updatePlayerGameMode(player);
    }

    private static void updatePlayerGameMode(ServerPlayer player) {
        GameType current = player.gameMode.getGameModeForPlayer();
        // Creative players and ops at permission level 2 or higher keep their game mode untouched.
        if (current == GameType.CREATIVE || player.hasPermissions(2)) return;

        boolean inLobby = player.level().dimension().equals(VoidDimensions.VOID_LOBBY);
        GameType target = inLobby ? GameType.ADVENTURE : GameType.SURVIVAL;

        if (current != target) {
            player.setGameMode(target);
        }

        // This fires on every change into a non-lobby dimension, so the quest bridge can be told
        // more than once.
        if (!inLobby && getPlayerIsland(player) != null) {
            QuestProgressBridge.markIslandReady(player);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Returns the player's island, checking FTB Teams first for consistent UUID mapping.
     */
    public static Island getPlayerIsland(ServerPlayer player) {
        // While FTB Teams is enabled, TeamDataManager is never consulted. Each lookup scans all
        // islands, up to twice.
        if (FTBTeamsIntegration.isEnabled()) {
            UUID ftbTeamId = FTBTeamsIntegration.getPlayerTeamId(player);
            if (ftbTeamId != null) {
                for (Island island : IslandDataManager.getAllIslands()) {
                    if (island.getTeamId().equals(ftbTeamId)) return island;
                }
            }
            // Fall back to solo island stored under the player's own UUID.
            for (Island island : IslandDataManager.getAllIslands()) {
                if (island.getTeamId().equals(player.getUUID())) return island;
            }
            return null;
        }
        // Without FTB Teams, the island is resolved through the mod's own team record.
        SkyblockTeam team = TeamDataManager.getTeamByPlayer(player.getUUID());
        if (team == null) return null;
        return IslandDataManager.getIsland(team.getIslandId());
    }

    public static void teleportToLobby(ServerPlayer player) {
        var lobby = VoidDimensions.getLobbyDimension(player.server);
        // With no lobby, the player stays where they are and their game mode is unchanged.
        if (lobby == null) {
            player.sendSystemMessage(Component.literal("§cLobby dimension not found! Please contact an admin."));
            return;
        }
        BlockPos configPos = VoidDimensions.getLobbySpawnPos();
        float yaw = VoidDimensions.getLobbySpawnYaw();

        // Scan for a safe air/floor pair near the config position so we never
        // teleport the player inside a solid block.
        double safeY = findSafeLobbyY(lobby, configPos);

        // Adding 0.5 centres the player on the block column.
        player.teleportTo(lobby,
                configPos.getX() + 0.5,
                safeY,
                configPos.getZ() + 0.5,
                yaw, 0);
        if (!player.hasPermissions(2) && player.gameMode.getGameModeForPlayer() != GameType.CREATIVE) {
            player.setGameMode(GameType.ADVENTURE);
        }
    }

    /**
     * Probes the column at the lobby config position and returns the first Y where
     * the feet and head blocks are air and the block below is not air.
     * Walks upward from configPos.getY() (up to 10 blocks), then downward
     * (up to 20 blocks), and falls back to configPos.getY() if nothing is found.
     */
    private static double findSafeLobbyY(ServerLevel lobby, BlockPos configPos) {
        // For example, with config Y=100 this checks 100 through 110 going up, then 99 down to 80.
        // The first column with two air blocks over a non-air block wins.
        int cx = configPos.getX();
        int cz = configPos.getZ();
        int startY = configPos.getY();

        // Walk upward from the config position first.
        for (int y = startY; y <= startY + 10; y++) {
            BlockPos feet = new BlockPos(cx, y, cz);
            if (lobby.getBlockState(feet).isAir()
                    && lobby.getBlockState(feet.above()).isAir()
                    && !lobby.getBlockState(feet.below()).isAir()) {
                return y;
            }
        }
        // Walk downward in case the floor is lower.
        for (int y = startY - 1; y >= startY - 20; y--) {
            BlockPos feet = new BlockPos(cx, y, cz);
            if (lobby.getBlockState(feet).isAir()
                    && lobby.getBlockState(feet.above()).isAir()
                    && !lobby.getBlockState(feet.below()).isAir()) {
                return y;
            }
        }
        // Give up: return the original value and log a warning.
        VoidSkyblock.LOGGER.warn(
                "teleportToLobby: no safe Y found near ({}, {}, {}), using config Y={}",
                cx, startY, cz, startY);
        // The fallback Y may be inside a block or over the void.
        return startY;
    }

    public static void teleportToIsland(ServerPlayer player, Island island) {
        var overworld = player.server.overworld();
        VoidConfig config = VoidConfig.get();
        VoidConfig.IslandTemplate template = config.getTemplate(island.getTemplateId());

        float yaw = player.getYRot();
        final int structureHeight;
        double x, y, z;

        // The spawn height comes from structureHeight, not from the island's own Y, so every
        // island is treated as sitting at the same height.
        if (template != null) {
            structureHeight = template.structureHeight;
            x = island.getCenterX() + template.spawnOffsetX + 0.5;
            // For example, structureHeight 64 with spawnOffsetY 1 starts the search at Y=65.
            y = structureHeight + template.spawnOffsetY; // standing on top of the template blocks
            z = island.getCenterZ() + template.spawnOffsetZ + 0.5;

            // derive yaw from template.facing
            yaw = VoidConfig.getFacingYaw(template.facing);
        } else {
            // Fallback if template was removed from config
            structureHeight = 4;
            x = island.getCenterX() + 0.5;
            y = structureHeight + 1;
            z = island.getCenterZ() + 0.5;
        }

        // Find the nearest safe spawn Y — land on the existing surface (grass or air above),
        // not below ground. Scan upward from configured Y, then fall back downward to structure floor.
        BlockPos spawnPos = BlockPos.containing(x, y, z);
        // Only Y is adjusted. X and Z stay at the template spawn column even if no safe spot
        // exists there.
        y = findSafeY(overworld, spawnPos, structureHeight);

        // Islands are always in the overworld, whichever dimension the player is in.
        player.teleportTo(overworld, x, y, z, yaw, 0);
        if (!player.hasPermissions(2) && player.gameMode.getGameModeForPlayer() != GameType.CREATIVE) {
            player.setGameMode(GameType.SURVIVAL);
        }
    }

    /**
     * If a "sethome" command is registered, runs it for the player so their
     * external home is set to their current position.
     *
     * Deferred by 1 tick so the position is committed before the command runs.
     */
    public static void setExternalHomeIfAvailable(ServerPlayer player) {
        // The check looks only for a top-level "sethome" literal. Without one, this does nothing.
        if (player.server.getCommands().getDispatcher().getRoot().getChild("sethome") == null) return;

        player.server.tell(new TickTask(
                player.server.getTickCount() + 1,
                () -> {
                    ServerPlayer online = player.server.getPlayerList().getPlayer(player.getUUID());
                    if (online == null) return;
                    // The command runs as the player, with their permissions, and its feedback is
                    // hidden.
                    online.server.getCommands().performPrefixedCommand(
                            online.createCommandSourceStack().withSuppressedOutput(),
                            "sethome"
                    );
                }
        ));
    }

    /**
     * Finds a safe spawn Y above or at the given position — air blocks the player can stand in.
     * Scans UP first from startPos.Y, then DOWN to islandHeight (structure floor),
     * then defaults to islandHeight + 5.
     */
    private static double findSafeY(ServerLevel level, BlockPos startPos, int islandHeight) {
        int startY = startPos.getY();

        // Scan UP from start (most common case: player lands above or at the placed blocks)
        for (int y = startY; y < startY + 20; y++) {
            BlockPos checkPos = new BlockPos(startPos.getX(), y, startPos.getZ());
            if (level.getBlockState(checkPos).isAir()
                    && level.getBlockState(checkPos.above()).isAir()
                    && !level.getBlockState(checkPos.below()).isAir()) {
                return y;
            }
        }

        // Scan DOWN to structure floor in case startPos Y is above a cliff
        for (int y = startY - 1; y >= islandHeight; y--) {
            BlockPos checkPos = new BlockPos(startPos.getX(), y, startPos.getZ());
            if (level.getBlockState(checkPos).isAir()
                    && level.getBlockState(checkPos.above()).isAir()
                    && !level.getBlockState(checkPos.below()).isAir()) {
                return y;
            }
        }

        // Last resort: return well above the structure floor
        return islandHeight + 5;
    }

    /**
     * Registered but empty, so it currently does nothing each tick.
     */
    public static void onServerTick(ServerTickEvent.Post evt) {
    }
}
