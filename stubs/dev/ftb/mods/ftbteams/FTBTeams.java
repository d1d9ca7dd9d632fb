// Stand-in for the FTB Teams mod (dev.ftb.mods.ftbteams.FTBTeams): loads and saves the teams with the world and registers the /ftbteams party commands.
package dev.ftb.mods.ftbteams;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public class FTBTeams {
    public FTBTeams(IEventBus modBus) {
        // Each server reads its own world's teams, before any other listener can ask for one, and saves them when it stops.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ServerStartingEvent.class, event -> {
            TeamManagerImpl.reset();
            TeamManagerImpl.get().load(event.getServer().getWorldPath(LevelResource.ROOT));
        });
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, event -> TeamManagerImpl.get().save());
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, FTBTeams::registerCommands);
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.literal("ftbteams")
                .then(Commands.literal("party")
                        .then(Commands.literal("kick")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .executes(FTBTeams::kick)))
                        .then(Commands.literal("join")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(FTBTeams::join)))
                        .then(Commands.literal("settings")
                                .then(Commands.literal("display_name")
                                        .then(Commands.argument("name", StringArgumentType.greedyString())
                                                .executes(FTBTeams::setDisplayName))))));
    }

    private static int kick(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "player");
        try {
            TeamManagerImpl.get().kick(player, name);
        } catch (IllegalStateException e) {
            ctx.getSource().sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Kicked " + name + " from the party"), false);
        return 1;
    }

    private static int join(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ServerPlayer other = EntityArgument.getPlayer(ctx, "player");
        String partyName;
        try {
            partyName = TeamManagerImpl.get().join(player, other).getName().getString();
        } catch (IllegalStateException e) {
            ctx.getSource().sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Joined the party " + partyName), false);
        return 1;
    }

    private static int setDisplayName(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        try {
            TeamManagerImpl.get().setDisplayName(player, name);
        } catch (IllegalStateException e) {
            ctx.getSource().sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Party renamed to " + name), false);
        return 1;
    }
}
