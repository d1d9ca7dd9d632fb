// Stand-in for the FTB Essentials mod (dev.ftb.mods.ftbessentials): /sethome [name] keeps the player's position as a named home.
package dev.ftb.mods.ftbessentials;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbranks.api.FTBRanksAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public class FTBEssentials {
    /** Homes a player may have unless FTB Ranks sets ftbessentials.home.max for them. */
    private static final int DEFAULT_MAX_HOMES = 2;

    public record Home(ResourceKey<Level> dimension, BlockPos pos) {
    }

    private static Map<UUID, Map<String, Home>> homes = new ConcurrentHashMap<>();

    public FTBEssentials(IEventBus modBus) {
        // The homes live as long as one server (world): not saved.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ServerStartingEvent.class, event -> homes = new ConcurrentHashMap<>());
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, FTBEssentials::registerCommands);
    }

    public static Optional<Home> getHome(UUID player, String name) {
        return Optional.ofNullable(homes.getOrDefault(player, Map.of()).get(name));
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("sethome")
                .executes(ctx -> setHome(ctx.getSource(), "home"))
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> setHome(ctx.getSource(), StringArgumentType.getString(ctx, "name")))));
    }

    private static int setHome(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Map<String, Home> playerHomes = homes.computeIfAbsent(player.getUUID(), id -> new HashMap<>());
        int max = maxHomes(player);
        if (!playerHomes.containsKey(name) && playerHomes.size() >= max) {
            source.sendFailure(Component.literal("You can't have more than " + max + " homes"));
            return 0;
        }
        Vec3 at = source.getPosition();
        BlockPos pos = new BlockPos((int) Math.floor(at.x), (int) Math.floor(at.y), (int) Math.floor(at.z));
        playerHomes.put(name, new Home(source.getLevel().dimension(), pos));
        source.sendSuccess(() -> Component.literal("Home '" + name + "' set"), false);
        return 1;
    }

    private static int maxHomes(ServerPlayer player) {
        if (!ModList.get().isLoaded("ftbranks")) {
            return DEFAULT_MAX_HOMES;
        }
        return FTBRanksAPI.getPermissionValue(player, "ftbessentials.home.max").asInteger().orElse(DEFAULT_MAX_HOMES);
    }
}
