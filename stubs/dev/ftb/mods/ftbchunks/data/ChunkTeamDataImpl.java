// Stand-in for FTB Chunks' dev.ftb.mods.ftbchunks.data.ChunkTeamDataImpl: one team's claims, cached, and its claim limit.
package dev.ftb.mods.ftbchunks.data;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.net.SendGeneralDataPacket;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class ChunkTeamDataImpl implements ChunkTeamData {
    private static final int CLAIMS_PER_MEMBER = 500;

    private final ClaimedChunkManagerImpl manager;
    private final UUID teamId;
    private Set<ClaimedChunk> claimCache;
    private int maxClaimChunks;

    ChunkTeamDataImpl(ClaimedChunkManagerImpl manager, UUID teamId) {
        this.manager = manager;
        this.teamId = teamId;
        updateLimits();
    }

    public UUID getTeamId() {
        return teamId;
    }

    @Override
    public Set<ClaimedChunk> getClaimedChunks() {
        if (claimCache == null) {
            claimCache = Collections.unmodifiableSet(manager.chunksOf(teamId));
        }
        return claimCache;
    }

    public int getMaxClaimChunks() {
        return maxClaimChunks;
    }

    public void clearClaimCaches() {
        claimCache = null;
    }

    /** The limit grows with the team: a fixed number of chunks per member. */
    public void updateLimits() {
        int members = FTBTeamsAPI.api().getManager().getTeamByID(teamId).map(t -> t.getMembers().size()).orElse(1);
        maxClaimChunks = CLAIMS_PER_MEMBER * Math.max(1, members);
    }

    public void syncChunksToPlayer(ServerPlayer player) {
        SendGeneralDataPacket.send(this, player);
    }
}
