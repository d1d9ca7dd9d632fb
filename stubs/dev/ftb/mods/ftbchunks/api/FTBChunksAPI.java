// Stand-in for FTB Chunks' dev.ftb.mods.ftbchunks.api.FTBChunksAPI: entry point for claiming and for the claim manager.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public final class FTBChunksAPI {
    private static final API API = new API();

    private FTBChunksAPI() {
    }

    public static API api() {
        return API;
    }

    public static final class API {
        private API() {
        }

        public ClaimedChunkManagerImpl getManager() {
            return ClaimedChunkManagerImpl.get();
        }

        /** Claims the chunk for the player's FTB Teams team; with checkOnly, only says whether it could. */
        public ClaimResult claimAsPlayer(ServerPlayer player, ResourceKey<Level> dimension, ChunkPos pos, boolean checkOnly) {
            return ClaimedChunkManagerImpl.get().claim(player, dimension, pos, checkOnly);
        }
    }
}
