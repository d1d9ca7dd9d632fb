package belvarel.voidskyblock.integration;

import belvarel.voidskyblock.VoidSkyblock;
import belvarel.voidskyblock.config.VoidConfig;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

/**
 * Optional integration with FTB Chunks.
 * This class provides a safe interface that checks for FTB Chunks availability
 * before attempting to use any FTB Chunks API methods.
 * 
 * The actual FTB Chunks interaction is delegated to FTBChunksHandler
 * to avoid eager class loading when FTB Chunks is not installed.
 */
public class FTBChunksIntegration {
    
    /**
     * Mod presence is looked up once and cached; the mod list does not change after loading.
     */
    private static boolean ftbChunksLoaded = false;
    private static boolean checkedForMod = false;
    
    /**
     * Checks if FTB Chunks integration is enabled in config and the mod is loaded.
     */
    public static boolean isEnabled() {
        // The config flag is checked first, so the mod list is not queried while the integration
        // is switched off.
        return VoidConfig.get().useFTBChunks && isFTBChunksLoaded();
    }
    
    /**
     * Checks if the FTB Chunks mod is loaded.
     */
    public static boolean isFTBChunksLoaded() {
        if (!checkedForMod) {
            ftbChunksLoaded = ModList.get().isLoaded("ftbchunks");
            checkedForMod = true;
            if (ftbChunksLoaded) {
                VoidSkyblock.LOGGER.info("FTB Chunks detected - integration available");
            }
        }
        return ftbChunksLoaded;
    }
    
    /**
     * Claims chunks around an island using chunk position and radius.
     * Safe to call even if FTB Chunks is not installed - will just do nothing.
     */
    public static void claimIslandChunks(ServerPlayer player, int centerX, int centerZ, int radius) {
        if (!isEnabled()) {
            return;
        }
        
        // This is reached only when FTB Chunks is loaded, so FTBChunksHandler and the FTB Chunks
        // types it references load only then.
        FTBChunksHandler.claimChunks(player, centerX, centerZ, radius);
    }
    
    /**
     * Unclaims chunks around an island.
     */
    public static void unclaimIslandChunks(ServerPlayer player, int centerX, int centerZ, int radius) {
        if (!isEnabled()) {
            return;
        }
        
        FTBChunksHandler.unclaimChunks(player, centerX, centerZ, radius);
    }
    
    /**
     * Unclaims all chunks for a player's team.
     */
    public static void unclaimAllChunks(ServerPlayer player) {
        if (!isEnabled()) {
            return;
        }
        
        FTBChunksHandler.unclaimAllChunks(player);
    }

    /**
     * Re-syncs FTB Chunks' cached claim data for a player.
     */
    public static void syncPlayerClaimData(ServerPlayer player) {
        if (!isEnabled()) {
            return;
        }
        FTBChunksHandler.syncClaimData(player);
    }
}
