/*
 * Claims, unclaims and resyncs FTB Chunks land for a player's team around an island. Claiming goes
 * through the FTB Chunks API one chunk at a time. Both unclaim paths instead run the mod's own
 * commands through a silent command source with raised permission. Each public operation first
 * resolves a team ID by reflection into FTB Teams and uses it only for the null check and for log
 * text. Each then calls syncClaimData so the claim caches and limits are refreshed and sent to the
 * player. Errors are logged and swallowed, so callers never see an exception.
 */
package belvarel.voidskyblock.integration;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.data.ChunkTeamDataImpl;
import dev.ftb.mods.ftbchunks.net.SendGeneralDataPacket;

import belvarel.voidskyblock.VoidSkyblock;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/**
 * Handler for FTB Chunks integration.
 * This class handles all interactions with the FTB Chunks API.
 * Separated from the main integration class to avoid eager class loading issues.
 */
public class FTBChunksHandler {
    
    /**
     * Claims chunks around an island using chunk position and radius.
     * Uses the FTB Chunks API to claim each chunk as the player.
     */
    public static void claimChunks(ServerPlayer player, int centerX, int centerZ, int radiusInChunks) {
        try {
            // The ID only appears in log messages; the claims themselves are made as the player,
            // so FTB Chunks decides which team owns them.
            String teamId = getPlayerTeamId(player);
            
            if (teamId == null) {
                VoidSkyblock.LOGGER.warn("Could not get team ID for player {}", player.getName().getString());
                return;
            }
            
            ServerLevel level = player.server.overworld();
            // An arithmetic shift turns block coordinates into chunk coordinates and rounds toward
            // negative infinity. For example, x 1000 gives chunk 62, and x -1 gives chunk -1, not
            // 0.
            int centerChunkX = centerX >> 4;
            int centerChunkZ = centerZ >> 4;
            
            int claimed = 0;
            int alreadyClaimed = 0;
            int failed = 0;
            
            VoidSkyblock.LOGGER.info("Claiming FTB Chunks for team {} around chunk ({}, {}) with radius {}", 
                teamId, centerChunkX, centerChunkZ, radiusInChunks);
            
            // Claim each chunk individually
            for (int dz = -radiusInChunks; dz <= radiusInChunks; dz++) {
                for (int dx = -radiusInChunks; dx <= radiusInChunks; dx++) {
                    // The two loops cover a square of (2r+1)² chunks centred on the island's
                    // chunk, so radius 2 makes 25 claim attempts; a negative radius makes none.
                    ChunkPos pos = new ChunkPos(centerChunkX + dx, centerChunkZ + dz);
                    // Each chunk is attempted on its own, so a refused chunk does not stop the
                    // rest of the square from being claimed.
                    ClaimResult result = FTBChunksAPI.api().claimAsPlayer(player, level.dimension(), pos, false);
                    if (result.isSuccess()) {
                        claimed++;
                    } else if ("already_claimed".equals(result.getResultId())) {
                        // Chunks whose result ID is the string "already_claimed" are only counted,
                        // not logged, because a repeated run over the same island is expected to
                        // hit them.
                        alreadyClaimed++;
                    } else {
                        failed++;
                        // Any other refusal is logged with the API's message, and the loop carries
                        // on.
                        VoidSkyblock.LOGGER.warn("Failed to claim chunk {} for team {}: {}", pos, teamId, result.getMessage().getString());
                    }
                }
            }

            // Refresh FTB Chunks' claim cache/limits and push them to the player.
            syncClaimData(player);
            
            VoidSkyblock.LOGGER.info("FTB Chunks claim complete for team {}: {} claimed, {} already claimed, {} failed", 
                teamId, claimed, alreadyClaimed, failed);
            
        } catch (Exception e) {
            // An exception here skips the sync and the summary log, so any claims made before it
            // stay in place, but the client is not refreshed.
            VoidSkyblock.LOGGER.error("Failed to claim island chunks: {}", e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Unclaims chunks around an island.
     * Uses the FTB Chunks command API with radius in blocks.
     */
    public static void unclaimChunks(ServerPlayer player, int centerX, int centerZ, int radiusInChunks) {
        try {
            // FTB Chunks unclaim command uses radius in BLOCKS, not chunks
            // Convert chunks to blocks (1 chunk = 16 blocks)
            // Add 8 blocks to cover the center chunk fully
            int radiusInBlocks = (radiusInChunks * 16) + 8;
            
            String teamId = getPlayerTeamId(player);

            if (teamId == null) {
                VoidSkyblock.LOGGER.warn("Could not get team ID for player {}", player.getName().getString());
                return;
            }

            // The source is moved to the centre of the island's block, at height 5 in the
            // overworld, so the radius command acts around the island rather than where the player
            // stands. Permission 4 lets the command run whatever the player's own level is, and
            // suppressed output keeps its feedback out of the player's chat.
            CommandSourceStack source = player.createCommandSourceStack()
                    .withPosition(new Vec3(centerX + 0.5, 5, centerZ + 0.5))
                    .withLevel(player.server.overworld())
                    .withPermission(4)
                    .withSuppressedOutput();

            // For example, radiusInChunks 3 gives 3*16+8 = 56, so the command text is "ftbchunks
            // unclaim 56".
            String command = String.format("ftbchunks unclaim %d", radiusInBlocks);
            VoidSkyblock.LOGGER.info("Executing unclaim command: /{}", command);

            player.server.getCommands().performPrefixedCommand(source, command);
            // Sync runs right after the command, so the player's map shows the removed claims
            // without waiting for FTB Chunks' own refresh.
            syncClaimData(player);
            VoidSkyblock.LOGGER.info("Unclaim command executed for team {} around ({}, {})", teamId, centerX, centerZ);
            
        } catch (Exception e) {
            VoidSkyblock.LOGGER.error("Failed to unclaim island chunks: {}", e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Unclaims all chunks for a player's team.
     */
    public static void unclaimAllChunks(ServerPlayer player) {
        try {
            String teamId = getPlayerTeamId(player);

            if (teamId == null) {
                VoidSkyblock.LOGGER.warn("Could not get team ID for player {}", player.getName().getString());
                return;
            }

            // Unlike the radius unclaim, the position and level are left as the player's own,
            // since unclaim_all takes no area.
            CommandSourceStack source = player.createCommandSourceStack()
                    .withPermission(4)
                    .withSuppressedOutput();

            String command = "ftbchunks unclaim_all";
            VoidSkyblock.LOGGER.info("Executing unclaim all command for team {}: /{}", teamId, command);

            player.server.getCommands().performPrefixedCommand(source, command);
            syncClaimData(player);
            VoidSkyblock.LOGGER.info("Unclaim all command executed for team {}", teamId);
            
        } catch (Exception e) {
            VoidSkyblock.LOGGER.error("Failed to unclaim all chunks: {}", e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Gets team ID for a player.
     */
    private static String getPlayerTeamId(ServerPlayer player) {
        try {
            // FTB Teams is reached only through reflection here, so this class does not link
            // against its types. The chain is api(), then getManager(), then
            // getTeamForPlayer(player).
            Class<?> apiClass = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
            Object api = apiClass.getMethod("api").invoke(null);
            Object manager = api.getClass().getMethod("getManager").invoke(api);
            Object teamOpt = manager.getClass().getMethod("getTeamForPlayer", ServerPlayer.class).invoke(manager, player);
            
            // The result is handled as an Optional through its reflected isPresent and get
            // methods.
            Boolean isPresent = (Boolean) teamOpt.getClass().getMethod("isPresent").invoke(teamOpt);
            if (isPresent) {
                Object team = teamOpt.getClass().getMethod("get").invoke(teamOpt);
                Object teamId = team.getClass().getMethod("getId").invoke(team);
                return teamId.toString();
            }
        } catch (Exception e) {
            // A missing FTB Teams mod or a changed API lands here and is only logged at debug
            // level, before the UUID fallback below.
            VoidSkyblock.LOGGER.debug("Failed to get FTB Teams ID: {}", e.getMessage());
        }
        
        // Fallback to player UUID
        return player.getUUID().toString();
    }

    /**
     * Forces FTB Chunks to refresh its claim cache and limits and pushes the data to the player.
     */
    public static void syncClaimData(ServerPlayer player) {
        try {
            // getOrCreateData may create chunk team data for the player if none exists yet.
            ChunkTeamData teamData = FTBChunksAPI.api().getManager().getOrCreateData(player);
            // Clearing the caches and recomputing the limits need the concrete implementation
            // class; any other ChunkTeamData skips straight to the general packet.
            if (teamData instanceof ChunkTeamDataImpl impl) {
                impl.clearClaimCaches();
                impl.updateLimits();
                impl.syncChunksToPlayer(player);
            }
            // The general data packet is sent whether or not the implementation-specific refresh
            // ran.
            SendGeneralDataPacket.send(teamData, player);
        } catch (Exception e) {
            // A failed sync is only a warning with no stack trace, because the claim change before
            // it has already been applied.
            VoidSkyblock.LOGGER.warn("Failed to sync FTB Chunks claim data for {}: {}", player.getName().getString(), e.getMessage());
        }
    }
}
