// Stand-in for the ExtraQuests mod (dev.extraquests): per-player quest key values, set by /extraquests key_value add.
package dev.extraquests;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public class ExtraQuests {
    private static Map<UUID, Map<String, Integer>> values = new ConcurrentHashMap<>();

    public ExtraQuests(IEventBus modBus) {
        // The values live as long as one server (world): not saved.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ServerStartingEvent.class, event -> values = new ConcurrentHashMap<>());
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, ExtraQuests::registerCommands);
    }

    /** The player's value for the key, empty if it was never set. */
    public static OptionalInt getValue(UUID player, String key) {
        Integer value = values.getOrDefault(player, Map.of()).get(key);
        return value == null ? OptionalInt.empty() : OptionalInt.of(value);
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("extraquests")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("key_value")
                        .then(Commands.literal("add")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("key", StringArgumentType.word())
                                                .then(Commands.argument("value", IntegerArgumentType.integer())
                                                        .then(Commands.argument("set", BoolArgumentType.bool())
                                                                .executes(ExtraQuests::addKeyValue))))))));
    }

    /** With set true the key takes the value; with set false the value is added to what the key holds (0 if unset). */
    private static int addKeyValue(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        String key = StringArgumentType.getString(ctx, "key");
        int value = IntegerArgumentType.getInteger(ctx, "value");
        boolean set = BoolArgumentType.getBool(ctx, "set");
        Map<String, Integer> keys = values.computeIfAbsent(player.getUUID(), id -> new HashMap<>());
        int result = set ? value : keys.getOrDefault(key, 0) + value;
        keys.put(key, result);
        ctx.getSource().sendSuccess(() -> Component.literal(
                key + " of " + player.getGameProfile().getName() + " is now " + result), false);
        return 1;
    }
}
