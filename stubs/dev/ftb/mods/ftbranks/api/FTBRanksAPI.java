// Stand-in for FTB Ranks' dev.ftb.mods.ftbranks.api.FTBRanksAPI: the rank manager and per-player permission values.
package dev.ftb.mods.ftbranks.api;

import dev.ftb.mods.ftbranks.impl.RankManagerImpl;

import net.minecraft.server.level.ServerPlayer;

public final class FTBRanksAPI {
    private FTBRanksAPI() {
    }

    public static RankManagerImpl manager() {
        return RankManagerImpl.get();
    }

    /** The player's own value for the permission, or MISSING (asInteger() empty) when none is set. */
    public static PermissionValue getPermissionValue(ServerPlayer player, String permission) {
        return RankManagerImpl.get().getPermission(player.getUUID(), permission);
    }
}
