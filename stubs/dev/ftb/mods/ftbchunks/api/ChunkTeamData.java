// Stand-in for FTB Chunks' dev.ftb.mods.ftbchunks.api.ChunkTeamData: what one FTB Teams team holds.
package dev.ftb.mods.ftbchunks.api;

import java.util.Set;

public interface ChunkTeamData {
    Set<ClaimedChunk> getClaimedChunks();
}
