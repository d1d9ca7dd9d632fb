// Stand-in for Minecraft's ChunkMap: sends chunks to clients; the one local client reads the server's level, so nothing is sent.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkMap {
    public void resendBiomesForChunks(List<? extends ChunkAccess> chunks) {
    }
}
