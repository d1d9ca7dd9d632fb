// Stand-in for Minecraft's ServerChunkCache: a level's generation randomness and chunk map.
package net.minecraft.server.level;

import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public final ChunkMap chunkMap = new ChunkMap();
    private final RandomState randomState = new RandomState();

    public RandomState randomState() {
        return randomState;
    }
}
