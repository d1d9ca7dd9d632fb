/*
 * Raises a player's FTB Essentials home limit by writing the home max permission straight into FTB
 * Ranks' per-player data. All of the work is done by reflection, so nothing here links against FTB
 * Ranks. addHomeSlots reads the current effective value through the public API, or 2 when it is
 * unset. It writes the new number into the player's permissions map, marks the data dirty and
 * forces an immediate save. The result holds the before and after counts, or is empty when FTB
 * Ranks is absent or any reflective step fails.
 */
package belvarel.voidskyblock.integration;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import belvarel.voidskyblock.VoidSkyblock;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

/**
 * Persists bonus FTB Essentials home slots through FTB Ranks player permissions.
 */
public final class FTBRanksHomeIntegration {

    private static final String HOME_MAX_PERMISSION = "ftbessentials.home.max";
    /**
     * This is used when FTB Ranks resolves no integer for the permission.
     */
    private static final int DEFAULT_HOME_LIMIT = 2;

    private FTBRanksHomeIntegration() {
    }

    /**
     * Both counts are the same when the requested amount is zero or negative.
     */
    public record HomeSlotUpdate(int previousSlots, int newSlots) {
    }

    public static Optional<HomeSlotUpdate> addHomeSlots(ServerPlayer player, int amount) {
        if (!ModList.get().isLoaded("ftbranks")) {
            return Optional.empty();
        }

        try {
            Class<?> ranksApiClass = Class.forName("dev.ftb.mods.ftbranks.api.FTBRanksAPI");
            Class<?> permissionValueClass = Class.forName("dev.ftb.mods.ftbranks.api.PermissionValue");
            Object manager = ranksApiClass.getMethod("manager").invoke(null);

            int currentSlots = getCurrentHomeSlots(ranksApiClass, permissionValueClass, player);
            // Math.max stops the limit from being lowered. For example, 2 plus 3 gives 5, and 2
            // plus -1 stays 2; an int overflow, which gives a negative sum, also keeps the current
            // value.
            int newSlots = Math.max(currentSlots + amount, currentSlots);

            // getDeclaredMethod looks only at the manager's own runtime class, and setAccessible
            // allows calling it even if it is not public.
            Method getOrCreatePlayerData = manager.getClass().getDeclaredMethod("getOrCreatePlayerData", GameProfile.class);
            getOrCreatePlayerData.setAccessible(true);
            Object playerData = getOrCreatePlayerData.invoke(manager, player.getGameProfile());

            Field permissionsField = playerData.getClass().getDeclaredField("permissions");
            permissionsField.setAccessible(true);
            // The map is changed in place, so the new value goes straight into the manager's live
            // player data; the generic cast is unchecked.
            Map<String, Object> permissions = (Map<String, Object>) permissionsField.get(playerData);

            // The value is built by parsing its decimal text, for example "5", the same way a
            // value read from text would be.
            Object newValue = permissionValueClass.getMethod("parse", String.class)
                    .invoke(null, Integer.toString(newSlots));
            permissions.put(HOME_MAX_PERMISSION, newValue);

            // The dirty flag and the immediate save together make the new limit persist right away
            // instead of at the next scheduled save.
            manager.getClass().getMethod("markPlayerDataDirty").invoke(manager);
            Method savePlayersNow = manager.getClass().getDeclaredMethod("savePlayersNow");
            savePlayersNow.setAccessible(true);
            savePlayersNow.invoke(manager);

            return Optional.of(new HomeSlotUpdate(currentSlots, newSlots));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The throwable is passed as the last argument, so the full stack trace is logged.
            VoidSkyblock.LOGGER.error("Failed to add FTB Essentials home slot for {}", player.getGameProfile().getName(), e);
            return Optional.empty();
        }
    }

    private static int getCurrentHomeSlots(Class<?> ranksApiClass, Class<?> permissionValueClass, ServerPlayer player)
            throws ReflectiveOperationException {
        Object permissionValue = ranksApiClass.getMethod("getPermissionValue", ServerPlayer.class, String.class)
                .invoke(null, player, HOME_MAX_PERMISSION);
        // An empty OptionalInt, meaning the permission is unset or not an integer, falls back to
        // the default limit.
        OptionalInt current = (OptionalInt) permissionValueClass.getMethod("asInteger").invoke(permissionValue);
        return current.orElse(DEFAULT_HOME_LIMIT);
    }
}
