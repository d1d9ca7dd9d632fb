/*
 * Registers the server's skyblock chat commands with Brigadier and implements each one as a static
 * handler. A handler reads the command source, finds the caller's island or team, changes island,
 * team or config state, saves it through the data managers and reports back in chat. Two
 * membership models run side by side. When FTB Teams integration is enabled, islands are matched
 * by the FTB team id or the player's own UUID, and kicks are passed on to FTB Teams commands.
 * Otherwise the mod's own SkyblockTeam records from TeamDataManager decide ownership and
 * membership. The only state kept in this class is the map of pending delete confirmations, which
 * the delete prompt fills and the confirm subcommand consumes.
 */
package belvarel.voidskyblock.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import belvarel.voidskyblock.ModEvents;
import belvarel.voidskyblock.block.ModBlocks;
import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.integration.FTBChunksIntegration;
import belvarel.voidskyblock.integration.FTBRanksHomeIntegration;
import belvarel.voidskyblock.integration.FTBTeamsIntegration;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.island.IslandManager;
import belvarel.voidskyblock.network.NetworkHandler;
import belvarel.voidskyblock.protection.BorderVisibilityManager;
import belvarel.voidskyblock.protection.IslandProtection;
import belvarel.voidskyblock.team.SkyblockTeam;
import belvarel.voidskyblock.world.VoidDimensions;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Commands for VoidSkyblock (/sb, /spawn, /setworldspawn).
 * Supports both standalone mode (SkyblockTeam) and FTBTeams integration mode.
 */
public class SkyblockCommands {

    // Pending delete confirmations (player UUID -> expiry timestamp)
    private static final Map<UUID, Long> pendingDeletes = new HashMap<>();
    /**
     * Length of the window between the delete prompt and its confirmation. The prompt stores the
     * current time plus this value as the expiry, so a prompt at 1,000 ms expires at 31,000 ms.
     * The chat text in sendDeleteConfirmation states "30 seconds" on its own, so that text must be
     * changed together with this value.
     */
    private static final long CONFIRM_TIMEOUT_MS = 30_000; // 30 seconds

    /**
     * Builds every command tree and registers it on the dispatcher the event supplies. The trust,
     * untrust, trusted, invite, accept, leave and team subcommands are attached only when FTB
     * Teams integration is off at the moment this method runs. The tree therefore reflects the
     * integration state at registration time, not at execution time.
     */
    public static void onRegisterCommands(RegisterCommandsEvent evt) {
        CommandDispatcher<CommandSourceStack> dispatcher = evt.getDispatcher();

        // Admin command: /setworldspawn - sets lobby spawn from current position. Only accessible to OPs.
        dispatcher.register(Commands.literal("setworldspawn")
            .requires(src -> src.hasPermission(2)) // OP level 2+
            .executes(ctx -> {
                // The permission requirement alone still lets the console and command blocks
                // through. The entity type is checked here, before the handler reads the player's
                // position and dimension.
                if (!(ctx.getSource().getEntity() instanceof ServerPlayer)) {
                    ctx.getSource().sendFailure(Component.literal("§cOnly players can use this command."));
                    return 0;
                }
                return adminSetLobbySpawn(ctx);
            }));

        // Public command: /spawn - teleport to lobby
        dispatcher.register(Commands.literal("spawn")
            .executes(ctx -> {
                // A source that is not a player gets no message and a result of 0.
                if (!(ctx.getSource().getEntity() instanceof ServerPlayer player)) {
                    return 0;
                }
                ModEvents.teleportToLobby(player);
                player.sendSystemMessage(Component.literal("§aTeleported to lobby."));
                return 1;
            }));

        // The bare /sb literal opens the island panel. Every subcommand below is attached to this
        // builder before the single dispatcher.register call at the end, because Brigadier builds
        // the node from the builder at registration and ignores children added later.
        LiteralArgumentBuilder<CommandSourceStack> sb = Commands.literal("sb")
            .executes(SkyblockCommands::openIslandPanel); // /sb opens Island panel by default

        // /sb lock
        sb.then(Commands.literal("lock")
            .executes(SkyblockCommands::lockIsland));

        // /sb unlock
        sb.then(Commands.literal("unlock")
            .executes(SkyblockCommands::unlockIsland));

        // /sb kick <player>
        sb.then(Commands.literal("kick")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(SkyblockCommands::kickPlayer)));

        // Takes raw UUID text instead of an entity selector, so the handler can target members who
        // are offline. A word argument accepts the hyphens of a UUID string without quotes.
        sb.then(Commands.literal("kickmember")
            .then(Commands.argument("uuid", StringArgumentType.word())
                .executes(SkyblockCommands::kickMemberById)));

        // /sb trust <player> - only available in standalone mode
        if (!FTBTeamsIntegration.isEnabled()) {
            // Trust is stored on the Island, but these three subcommands are exposed only in
            // standalone mode.
            sb.then(Commands.literal("trust")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(SkyblockCommands::trustPlayer)));

            // /sb untrust <player>
            sb.then(Commands.literal("untrust")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(SkyblockCommands::untrustPlayer)));

            // /sb trusted - list trusted players
            sb.then(Commands.literal("trusted")
                .executes(SkyblockCommands::listTrusted));
        }

        // /sb ban <player>
        sb.then(Commands.literal("ban")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(SkyblockCommands::banPlayer)));

        // /sb unban <player>
        sb.then(Commands.literal("unban")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(SkyblockCommands::unbanPlayer)));

        // /sb invite <player> - only in standalone mode
        if (!FTBTeamsIntegration.isEnabled()) {
            // Invitations and membership here are stored on SkyblockTeam through TeamDataManager,
            // so these subcommands are registered only when FTB Teams does not manage teams.
            sb.then(Commands.literal("invite")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(SkyblockCommands::invitePlayer)));

            // /sb accept <player> - accept an invite
            sb.then(Commands.literal("accept")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(SkyblockCommands::acceptInvite)));

            // /sb leave
            sb.then(Commands.literal("leave")
                .executes(SkyblockCommands::leaveTeam));

            // /sb team - show team info
            sb.then(Commands.literal("team")
                .executes(SkyblockCommands::showTeamInfo));
        }

        // /sb delete
        sb.then(Commands.literal("delete")
            .executes(SkyblockCommands::deleteIslandPrompt)
            .then(Commands.literal("confirm")
                .executes(SkyblockCommands::deleteIslandConfirm)));

        // /sb visit <player> - visit another player's island
        sb.then(Commands.literal("visit")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(SkyblockCommands::visitIsland)));

        // /sb toggleborder - toggle border visualization
        sb.then(Commands.literal("toggleborder")
            .executes(SkyblockCommands::toggleBorder));

        // /sb admin (OP only)
        LiteralArgumentBuilder<CommandSourceStack> adminBuilder = Commands.literal("admin")
            .requires(src -> src.hasPermission(2)) // OP level 2+
            .executes(SkyblockCommands::openAdminPanel);
        // Each admin child inherits the level-2 requirement set on adminBuilder, so none of them
        // repeats the permission check.
        adminBuilder.then(Commands.literal("reload")
            .executes(SkyblockCommands::reloadConfig));
        // Brigadier rejects values outside 100 to 10,000 before setSpacing runs. setSpacing then
        // rounds the value to a multiple of 16, so the stored value can fall slightly outside this
        // range.
        adminBuilder.then(Commands.literal("setspacing")
            .then(Commands.argument("spacing", IntegerArgumentType.integer(100, 10000))
                .executes(ctx -> setSpacing(ctx, IntegerArgumentType.getInteger(ctx, "spacing")))));
        // The 1 to 5,000 bound only limits parsing. setBorderRadius clamps the value further
        // against the current island spacing.
        adminBuilder.then(Commands.literal("setborderradius")
            .then(Commands.argument("radius", IntegerArgumentType.integer(1, 5000))
                .executes(ctx -> setBorderRadius(ctx, IntegerArgumentType.getInteger(ctx, "radius")))));
        // The new size affects only later invite and accept checks. Both compare member counts
        // with this value.
        adminBuilder.then(Commands.literal("setmaxteam")
            .then(Commands.argument("size", IntegerArgumentType.integer(1, 100))
                .executes(ctx -> setMaxTeamSize(ctx, IntegerArgumentType.getInteger(ctx, "size")))));
        // Without an amount the player gains one slot. The nested amount argument supplies 1 to
        // 100 instead.
        adminBuilder.then(Commands.literal("addhome")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> addHomeSlots(ctx, 1))
                .then(Commands.argument("amount", IntegerArgumentType.integer(1, 100))
                    .executes(ctx -> addHomeSlots(ctx, IntegerArgumentType.getInteger(ctx, "amount"))))));
        // Runs immediately, with no confirmation step like the one /sb delete uses.
        adminBuilder.then(Commands.literal("deleteall")
            .executes(SkyblockCommands::deleteAllIslands));
        adminBuilder.then(Commands.literal("info")
            .executes(SkyblockCommands::showAdminInfo));
        adminBuilder.then(Commands.literal("tp")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(SkyblockCommands::adminTeleportToPlayer)));
        // Registered in both modes, but the handler refuses to run while FTB Teams integration is
        // enabled.
        adminBuilder.then(Commands.literal("setowner")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(SkyblockCommands::adminSetOwner)));
        adminBuilder.then(Commands.literal("bypass")
            .executes(SkyblockCommands::adminToggleBypass));
        adminBuilder.then(Commands.literal("wand")
            .executes(SkyblockCommands::adminGiveWand));
        adminBuilder.then(Commands.literal("recreatelobby")
            .executes(SkyblockCommands::adminRecreateLobby));
        // Uses the same handler as the top-level /setworldspawn, and that handler carries its own
        // player and dimension checks.
        adminBuilder.then(Commands.literal("setlobbyspawn")
            .executes(SkyblockCommands::adminSetLobbySpawn));
        // The admin branch is attached only after all its children are added, so the whole subtree
        // goes under /sb.
        sb.then(adminBuilder);

        dispatcher.register(sb);
    }

    // GUI Commands

    /** /sb - opens the island panel */
    private static int openIslandPanel(CommandContext<CommandSourceStack> ctx) {
        // Syncs FTB Chunks claim data to the player before sending the island overview, so the two
        // are sent in that order.
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            FTBChunksIntegration.syncPlayerClaimData(player);
            NetworkHandler.sendIslandOverview(player);
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal("Only players can use this command.").withStyle(ChatFormatting.RED));
        return 0;
    }

    /** /sb admin - opens the admin panel */
    private static int openAdminPanel(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            NetworkHandler.sendAdminOverview(player);
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal("Only players can use this command.").withStyle(ChatFormatting.RED));
        return 0;
    }

    /**
     * Owner-only. The locked flag is later read by visitIsland, which then admits only owners,
     * members and trusted players.
     */
    private static int lockIsland(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            Island island = getPlayerIsland(player);
            if (island == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have an island!"));
                return 0;
            }

            if (!isIslandOwner(player, island)) {
                ctx.getSource().sendFailure(Component.literal("§cOnly the island owner can lock the island."));
                return 0;
            }

            // The change is written out at once with IslandDataManager.save. Every state change in
            // this class saves the same way.
            island.setLocked(true);
            IslandDataManager.save();

            ctx.getSource().sendSuccess(() -> Component.literal("§aYour island is now locked. Only team members and trusted players can visit."), false);
            return 1;
        }
        return 0;
    }

    /**
     * Reverse of lockIsland, with the same owner check. visitIsland still refuses banned players
     * when the island is unlocked.
     */
    private static int unlockIsland(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            Island island = getPlayerIsland(player);
            if (island == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have an island!"));
                return 0;
            }

            if (!isIslandOwner(player, island)) {
                ctx.getSource().sendFailure(Component.literal("§cOnly the island owner can unlock the island."));
                return 0;
            }

            island.setLocked(false);
            IslandDataManager.save();

            ctx.getSource().sendSuccess(() -> Component.literal("§aYour island is now unlocked. Anyone can visit."), false);
            return 1;
        }
        return 0;
    }

    /**
     * Owner-only. Rejects trusting yourself or a player who is already trusted, then records the
     * target's UUID on the island and tells both players. The target must be online for the
     * selector to match.
     */
    private static int trustPlayer(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            Island island = getPlayerIsland(player);
            if (island == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have an island!"));
                return 0;
            }

            if (!isIslandOwner(player, island)) {
                ctx.getSource().sendFailure(Component.literal("§cOnly the island owner can trust players."));
                return 0;
            }

            // EntityArgument.getPlayer throws when the selector matches no online player. The
            // broad catch turns that, and any other exception in this block, into the same "Player
            // not found" message.
            try {
                ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

                if (target.getUUID().equals(player.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§cYou can't trust yourself!"));
                    return 0;
                }

                if (island.isTrusted(target.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§c" + target.getName().getString() + " is already trusted!"));
                    return 0;
                }

                island.trustPlayer(target.getUUID());
                IslandDataManager.save();

                ctx.getSource().sendSuccess(() -> Component.literal("§a" + target.getName().getString() + " is now trusted on your island!"), false);
                target.sendSystemMessage(Component.literal("§aYou are now trusted on " + player.getName().getString() + "'s island!"));
                return 1;
            } catch (Exception e) {
                ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
                return 0;
            }
        }
        return 0;
    }

    /**
     * Removes trust only from a player who currently holds it. As with trust, the target must be
     * online to be selected.
     */
    private static int untrustPlayer(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            Island island = getPlayerIsland(player);
            if (island == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have an island!"));
                return 0;
            }

            if (!isIslandOwner(player, island)) {
                ctx.getSource().sendFailure(Component.literal("§cOnly the island owner can untrust players."));
                return 0;
            }

            try {
                ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

                if (!island.isTrusted(target.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§c" + target.getName().getString() + " is not trusted!"));
                    return 0;
                }

                island.untrustPlayer(target.getUUID());
                IslandDataManager.save();

                ctx.getSource().sendSuccess(() -> Component.literal("§a" + target.getName().getString() + " is no longer trusted on your island."), false);
                target.sendSystemMessage(Component.literal("§cYou are no longer trusted on " + player.getName().getString() + "'s island."));
                return 1;
            } catch (Exception e) {
                ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
                return 0;
            }
        }
        return 0;
    }

    /**
     * Has no owner check, so any player whose island getPlayerIsland finds can list the trusted
     * players. Names come from the server profile cache and fall back to a shortened UUID.
     */
    private static int listTrusted(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            Island island = getPlayerIsland(player);
            if (island == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have an island!"));
                return 0;
            }

            Set<UUID> trusted = island.getTrustedPlayers();
            // An empty trust set still counts as success and returns 1 with a notice.
            if (trusted.isEmpty()) {
                ctx.getSource().sendSuccess(() -> Component.literal("§eNo trusted players."), false);
                return 1;
            }

            ctx.getSource().sendSuccess(() -> Component.literal("§6=== Trusted Players ==="), false);
            for (UUID trustedId : trusted) {
                String name = getPlayerName(player, trustedId);
                // Because name is a new local on each pass, the lambda can capture it as
                // effectively final.
                ctx.getSource().sendSuccess(() -> Component.literal("§7- §f" + name), false);
            }
            return 1;
        }
        return 0;
    }

    /**
     * Owner-only. Refuses to ban yourself or anyone counted as owner or member. It then records
     * the ban, drops any trust, saves, and sends the target to the lobby only if they stand inside
     * this island's border square.
     */
    private static int banPlayer(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            Island island = getPlayerIsland(player);
            if (island == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have an island!"));
                return 0;
            }

            if (!isIslandOwner(player, island)) {
                ctx.getSource().sendFailure(Component.literal("§cOnly the island owner can ban players."));
                return 0;
            }

            try {
                ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

                if (target.getUUID().equals(player.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§cYou can't ban yourself!"));
                    return 0;
                }

                // A current team member cannot be banned until they are kicked, so a ban never
                // applies to someone the island still counts as its own.
                if (isIslandOwnerOrMember(target, island)) {
                    ctx.getSource().sendFailure(Component.literal("§cYou can't ban a team member! Kick them first."));
                    return 0;
                }

                island.banPlayer(target.getUUID());
                // Dropping trust here means a later unban does not bring back access to a locked
                // island. Trust has to be granted again.
                island.untrustPlayer(target.getUUID()); // Remove if trusted
                IslandDataManager.save();

                // The teleport and the ban notice happen only when isPlayerOnIsland places the
                // target in the overworld within the border radius. Anywhere else, the ban takes
                // effect when visitIsland checks it.
                if (isPlayerOnIsland(target, island)) {
                    ModEvents.teleportToLobby(target);
                    target.sendSystemMessage(Component.literal("§cYou have been banned from " + player.getName().getString() + "'s island."));
                }

                ctx.getSource().sendSuccess(() -> Component.literal("§a" + target.getName().getString() + " has been banned from your island."), false);
                return 1;
            } catch (Exception e) {
                ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
                return 0;
            }
        }
        return 0;
    }

    /**
     * Removes a ban only if one is recorded. Trust removed at ban time is not restored.
     */
    private static int unbanPlayer(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            Island island = getPlayerIsland(player);
            if (island == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have an island!"));
                return 0;
            }

            if (!isIslandOwner(player, island)) {
                ctx.getSource().sendFailure(Component.literal("§cOnly the island owner can unban players."));
                return 0;
            }

            try {
                ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

                if (!island.isBanned(target.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§c" + target.getName().getString() + " is not banned!"));
                    return 0;
                }

                island.unbanPlayer(target.getUUID());
                IslandDataManager.save();

                ctx.getSource().sendSuccess(() -> Component.literal("§a" + target.getName().getString() + " has been unbanned from your island."), false);
                return 1;
            } catch (Exception e) {
                ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
                return 0;
            }
        }
        return 0;
    }

    /**
     * Standalone only. The caller must own a SkyblockTeam, the target must have no team and the
     * team must be below maxTeamSize. The invite is then stored on the team, and the target is
     * told the exact accept command.
     */
    private static int invitePlayer(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            SkyblockTeam team = TeamDataManager.getTeamByPlayer(player.getUUID());
            if (team == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have a team!"));
                return 0;
            }

            if (!team.isOwner(player.getUUID())) {
                ctx.getSource().sendFailure(Component.literal("§cOnly the team owner can invite players."));
                return 0;
            }

            try {
                ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

                if (target.getUUID().equals(player.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§cYou can't invite yourself!"));
                    return 0;
                }

                if (TeamDataManager.hasTeam(target.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§c" + target.getName().getString() + " already has a team!"));
                    return 0;
                }

                // The size is checked here and again in acceptInvite, since the team can fill up
                // between the invite and the acceptance. For example, with maxTeamSize 4 and 4
                // members the invite is refused.
                if (team.getMemberCount() >= VoidConfig.get().maxTeamSize) {
                    ctx.getSource().sendFailure(Component.literal("§cYour team is full!"));
                    return 0;
                }

                team.addInvite(target.getUUID());
                TeamDataManager.save();

                ctx.getSource().sendSuccess(() -> Component.literal("§aInvited " + target.getName().getString() + " to your team!"), false);
                target.sendSystemMessage(Component.literal("§6" + player.getName().getString() + " §ehas invited you to their island! Use §6/sb accept " + player.getName().getString() + " §eto join."));
                return 1;
            } catch (Exception e) {
                ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
                return 0;
            }
        }
        return 0;
    }

    /**
     * The player argument names the inviter, who must be online. The invite is looked up on the
     * inviter's current team, so it cannot be accepted once the inviter belongs to a different
     * team.
     */
    private static int acceptInvite(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            if (TeamDataManager.hasTeam(player.getUUID())) {
                ctx.getSource().sendFailure(Component.literal("§cYou already have a team!"));
                return 0;
            }

            try {
                ServerPlayer inviter = EntityArgument.getPlayer(ctx, "player");
                SkyblockTeam team = TeamDataManager.getTeamByPlayer(inviter.getUUID());

                if (team == null || !team.hasInvite(player.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§cYou don't have an invite from that player."));
                    return 0;
                }

                // Capacity is checked again at acceptance. With maxTeamSize 3, two invites sent to
                // a two-member team let only the first acceptance through.
                if (team.getMemberCount() >= VoidConfig.get().maxTeamSize) {
                    ctx.getSource().sendFailure(Component.literal("§cThat team is now full!"));
                    return 0;
                }

                // Membership is saved before the teleport. If the team has no island record, the
                // player joins without being moved.
                TeamDataManager.addPlayerToTeam(player.getUUID(), team.getTeamId());
                TeamDataManager.save();

                // Teleport to island
                Island island = IslandDataManager.getIsland(team.getIslandId());
                if (island != null) {
                    ModEvents.teleportToIsland(player, island);
                }

                ctx.getSource().sendSuccess(() -> Component.literal("§aYou joined " + inviter.getName().getString() + "'s team!"), false);
                inviter.sendSystemMessage(Component.literal("§a" + player.getName().getString() + " has joined your team!"));
                return 1;
            } catch (Exception e) {
                ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
                return 0;
            }
        }
        return 0;
    }

    /**
     * Passes the work to kickFTBTeamPlayer when FTB Teams is enabled. Otherwise the caller must
     * own a SkyblockTeam and the online target must be a member. The target is then removed, the
     * change is saved, and the target is sent to the lobby.
     */
    private static int kickPlayer(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            // Check if using FTB Teams
            if (FTBTeamsIntegration.isEnabled()) {
                return kickFTBTeamPlayer(ctx, player);
            }

            // Standalone mode
            SkyblockTeam team = TeamDataManager.getTeamByPlayer(player.getUUID());
            if (team == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have a team!"));
                return 0;
            }

            if (!team.isOwner(player.getUUID())) {
                ctx.getSource().sendFailure(Component.literal("§cOnly the team owner can kick players."));
                return 0;
            }

            try {
                ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

                // An owner cannot remove themselves this way. The message points to island
                // deletion instead.
                if (target.getUUID().equals(player.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§cYou can't kick yourself! Use §e/sb delete §cinstead."));
                    return 0;
                }

                if (!team.isMember(target.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§cThat player is not on your team."));
                    return 0;
                }

                TeamDataManager.removePlayerFromTeam(target.getUUID());
                TeamDataManager.save();

                // Teleport kicked player to lobby
                ModEvents.teleportToLobby(target);

                ctx.getSource().sendSuccess(() -> Component.literal("§aKicked " + target.getName().getString() + " from your team."), false);
                target.sendSystemMessage(Component.literal("§cYou have been kicked from the team."));
                return 1;
            } catch (Exception e) {
                ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
                return 0;
            }
        }
        return 0;
    }

    /**
     * Kick a player from FTB Teams party
     */
    private static int kickFTBTeamPlayer(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        // Check if player is team owner
        if (!FTBTeamsIntegration.isTeamOwner(player)) {
            // FTB team ownership is checked through the integration. No SkyblockTeam record is
            // consulted in this mode.
            ctx.getSource().sendFailure(Component.literal("Only the team owner can kick players.").withStyle(ChatFormatting.RED));
            return 0;
        }

        try {
            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

            if (target.getUUID().equals(player.getUUID())) {
                ctx.getSource().sendFailure(Component.literal("You can't kick yourself. Use /sb delete instead.").withStyle(ChatFormatting.RED));
                return 0;
            }

            // Verify they're on the same team
            if (!FTBTeamsIntegration.areOnSameTeam(player, target)) {
                ctx.getSource().sendFailure(Component.literal("That player is not on your team.").withStyle(ChatFormatting.RED));
                return 0;
            }

            // Use FTB Teams command to kick the player
            String command = "ftbteams party kick " + target.getGameProfile().getName();
            // The kick runs with the owner's command source, and suppressed output keeps FTB
            // Teams' own replies out of chat because this method sends its own messages. The
            // command's result is not checked, so the teleport and messages below run whatever it
            // returned.
            player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack().withSuppressedOutput(), command);

            // Teleport kicked player to lobby
            ModEvents.teleportToLobby(target);

            player.sendSystemMessage(Component.literal("Kicked " + target.getName().getString() + " from your team.").withStyle(ChatFormatting.GREEN));
            target.sendSystemMessage(Component.literal("You have been kicked from the team.").withStyle(ChatFormatting.RED));
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.literal("Player not found.").withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Kick a team member by UUID
     */
    private static int kickMemberById(CommandContext<CommandSourceStack> ctx) {
        // Resolves the target from UUID text and branches on the team model. Unlike kickPlayer,
        // the target may be offline, so the lobby teleport and message reach them only if the
        // player list holds them.
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            UUID targetId;
            try {
                // UUID.fromString throws IllegalArgumentException for malformed text, such as a
                // player name typed instead of a UUID.
                targetId = UUID.fromString(StringArgumentType.getString(ctx, "uuid"));
            } catch (IllegalArgumentException e) {
                ctx.getSource().sendFailure(Component.literal("Invalid team member.").withStyle(ChatFormatting.RED));
                return 0;
            }

            // The self-check comes before any team lookup, so it applies in both modes.
            if (targetId.equals(player.getUUID())) {
                ctx.getSource().sendFailure(Component.literal("You can't kick yourself. Use /sb delete instead.").withStyle(ChatFormatting.RED));
                return 0;
            }

            if (FTBTeamsIntegration.isEnabled()) {
                if (!FTBTeamsIntegration.isTeamOwner(player)) {
                    ctx.getSource().sendFailure(Component.literal("Only the team owner can kick players.").withStyle(ChatFormatting.RED));
                    return 0;
                }
                // Membership is read from the member set FTB Teams reports for the caller's team.
                if (!FTBTeamsIntegration.getTeamMembers(player).contains(targetId)) {
                    ctx.getSource().sendFailure(Component.literal("That player is not on your team.").withStyle(ChatFormatting.RED));
                    return 0;
                }

                // FTB Teams kicks by name: without one the kick can't be done
                var cache = player.server.getProfileCache();
                // Requiring a cached profile means getPlayerName below returns the real name
                // rather than its eight-character UUID fallback. The kick command could not match
                // that fallback as a name.
                if (cache == null || cache.get(targetId).isEmpty()) {
                    ctx.getSource().sendFailure(Component.literal("Player not found.").withStyle(ChatFormatting.RED));
                    return 0;
                }
                String targetName = getPlayerName(player, targetId);
                // Runs as the owner with output suppressed. As in kickFTBTeamPlayer, the result is
                // not checked.
                player.server.getCommands().performPrefixedCommand(
                    player.createCommandSourceStack().withSuppressedOutput(),
                    "ftbteams party kick " + targetName
                );
                // getPlayer returns null for an offline target, who is then only removed from the
                // team.
                ServerPlayer onlineTarget = player.server.getPlayerList().getPlayer(targetId);
                if (onlineTarget != null) {
                    ModEvents.teleportToLobby(onlineTarget);
                    onlineTarget.sendSystemMessage(Component.literal("You have been kicked from the team.").withStyle(ChatFormatting.RED));
                }
                player.sendSystemMessage(Component.literal("Kicked " + targetName + " from your team.").withStyle(ChatFormatting.GREEN));
                return 1;
            }

            SkyblockTeam team = TeamDataManager.getTeamByPlayer(player.getUUID());
            if (team == null) {
                ctx.getSource().sendFailure(Component.literal("You don't have a team.").withStyle(ChatFormatting.RED));
                return 0;
            }
            if (!team.isOwner(player.getUUID())) {
                ctx.getSource().sendFailure(Component.literal("Only the team owner can kick players.").withStyle(ChatFormatting.RED));
                return 0;
            }
            if (!team.isMember(targetId)) {
                ctx.getSource().sendFailure(Component.literal("That player is not on your team.").withStyle(ChatFormatting.RED));
                return 0;
            }

            // The name is read before the removal so the confirmation can show it. If the profile
            // cache lacks the player, the name is the shortened UUID.
            String targetName = getPlayerName(player, targetId);
            TeamDataManager.removePlayerFromTeam(targetId);
            TeamDataManager.save();

            ServerPlayer onlineTarget = player.server.getPlayerList().getPlayer(targetId);
            if (onlineTarget != null) {
                ModEvents.teleportToLobby(onlineTarget);
                onlineTarget.sendSystemMessage(Component.literal("You have been kicked from the team.").withStyle(ChatFormatting.RED));
            }
            player.sendSystemMessage(Component.literal("Kicked " + targetName + " from your team.").withStyle(ChatFormatting.GREEN));
            return 1;
        }
        return 0;
    }

    /**
     * Leave the team (deletes the island if the team is left empty).
     */
    private static int leaveTeam(CommandContext<CommandSourceStack> ctx) {
        // Standalone only. Owners are refused and pointed to /sb delete. A member is removed; if
        // the team then reports zero members, the island and the team record are deleted. The
        // change is saved and the player is sent to the lobby.
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            SkyblockTeam team = TeamDataManager.getTeamByPlayer(player.getUUID());
            if (team == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have a team!"));
                return 0;
            }

            if (team.isOwner(player.getUUID())) {
                ctx.getSource().sendFailure(Component.literal("§cYou are the owner! Use §e/sb delete §cto delete the island instead."));
                return 0;
            }

            TeamDataManager.removePlayerFromTeam(player.getUUID());

            // Check if team is now empty
            if (team.getMemberCount() == 0) {
                Island island = IslandDataManager.getIsland(team.getIslandId());
                if (island != null) {
                    IslandManager.deleteIsland(island, player.server);
                }
                TeamDataManager.removeTeam(team.getTeamId());
            }

            // One save covers the removal and any team deletion above it.
            TeamDataManager.save();

            // Teleport to lobby
            ModEvents.teleportToLobby(player);

            ctx.getSource().sendSuccess(() -> Component.literal("§aYou left the team."), false);
            return 1;
        }
        return 0;
    }

    /**
     * Lists every member with an owner tag and an online marker. "Online" means the server player
     * list currently holds that UUID.
     */
    private static int showTeamInfo(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            SkyblockTeam team = TeamDataManager.getTeamByPlayer(player.getUUID());
            if (team == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have a team!"));
                return 0;
            }

            ctx.getSource().sendSuccess(() -> Component.literal("§6=== Team Info ==="), false);
            // Shows the member count against the configured maximum, for example "2/4" when
            // maxTeamSize is 4.
            ctx.getSource().sendSuccess(() -> Component.literal("§eMembers: §7" + team.getMemberCount() + "/" + VoidConfig.get().maxTeamSize), false);

            for (UUID memberId : team.getMembers()) {
                String name = getPlayerName(player, memberId);
                boolean isOwner = team.isOwner(memberId);
                boolean isOnline = player.server.getPlayerList().getPlayer(memberId) != null;
                String status = isOnline ? "§a(online)" : "§7(offline)";
                String role = isOwner ? " §6[Owner]" : "";
                ctx.getSource().sendSuccess(() -> Component.literal("§7- §f" + name + role + " " + status), false);
            }
            return 1;
        }
        return 0;
    }

    /**
     * Owner-only. Stores an expiry for the caller and sends the clickable prompt. Running it again
     * overwrites the earlier expiry with a fresh 30-second window.
     */
    private static int deleteIslandPrompt(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            Island island = getPlayerIsland(player);
            if (island == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have an island!"));
                return 0;
            }

            if (!isIslandOwner(player, island)) {
                ctx.getSource().sendFailure(Component.literal("§cOnly the island owner can delete the island."));
                return 0;
            }

            // Store pending confirmation
            pendingDeletes.put(player.getUUID(), System.currentTimeMillis() + CONFIRM_TIMEOUT_MS);

            // Send confirmation prompt
            sendDeleteConfirmation(player);
            return 1;
        }
        return 0;
    }

    /**
     * Send a warning and a clickable confirmation button that runs the delete confirm command.
     */
    private static void sendDeleteConfirmation(ServerPlayer player) {
        // Send warning message
        player.sendSystemMessage(Component.literal(""));
        // The warning and the button go only to the player who ran the prompt, through system
        // messages.
        player.sendSystemMessage(Component.literal("WARNING").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        player.sendSystemMessage(Component.literal("This will permanently delete your island!").withStyle(ChatFormatting.RED));
        player.sendSystemMessage(Component.literal("All chunks claimed by your team will be unclaimed.").withStyle(ChatFormatting.RED));
        player.sendSystemMessage(Component.literal("This action cannot be undone!").withStyle(ChatFormatting.RED));
        player.sendSystemMessage(Component.literal(""));

        // Create clickable confirm button
        MutableComponent confirmButton = Component.literal("[CLICK TO CONFIRM]")
            .withStyle(style -> style
                .withColor(ChatFormatting.GREEN)
                .withBold(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/sb delete confirm"))
                .withHoverEvent(new HoverEvent(
                    HoverEvent.Action.SHOW_TEXT,
                    Component.literal("Click to confirm island deletion").withStyle(ChatFormatting.RED)
                ))
            );

        // Clicking makes the client run /sb delete confirm as that player. The request reaches
        // deleteIslandConfirm through the normal command path, so the expiry and owner checks
        // still apply.
        player.sendSystemMessage(confirmButton);
        player.sendSystemMessage(Component.literal("(Expires in 30 seconds)").withStyle(ChatFormatting.GRAY));
    }

    /**
     * Checks the pending entry and removes it, checks the island and ownership again, clears
     * members out, deletes the island and sends the owner to the lobby.
     */
    private static int deleteIslandConfirm(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            // Check if they have a pending delete
            Long expiration = pendingDeletes.get(player.getUUID());
            // Expired entries stay in the map until the player's next confirm attempt removes them
            // here. With an expiry of 31,000, a confirm at 31,000 passes and one at 31,001 fails.
            if (expiration == null || System.currentTimeMillis() > expiration) {
                pendingDeletes.remove(player.getUUID());
                ctx.getSource().sendFailure(Component.literal("§cNo pending delete request. Use §e/sb delete §cfirst."));
                return 0;
            }

            // The entry is removed before the island checks, so each prompt allows one confirm
            // attempt. A check that fails below still requires a new /sb delete.
            pendingDeletes.remove(player.getUUID());

            Island island = getPlayerIsland(player);
            if (island == null) {
                ctx.getSource().sendFailure(Component.literal("§cYou don't have an island!"));
                return 0;
            }

            // Ownership is checked again because team state may have changed during the
            // confirmation window.
            if (!isIslandOwner(player, island)) {
                ctx.getSource().sendFailure(Component.literal("§cOnly the island owner can delete the island."));
                return 0;
            }

            // Teleport online team members to lobby; in standalone mode also remove them from the team
            if (FTBTeamsIntegration.isEnabled()) {
                // In FTB mode, online members are only teleported and told. Their FTB team
                // membership is not changed here.
                Set<UUID> members = FTBTeamsIntegration.getTeamMembers(player);
                for (UUID memberId : members) {
                    ServerPlayer member = player.server.getPlayerList().getPlayer(memberId);
                    if (member != null && !member.getUUID().equals(player.getUUID())) {
                        ModEvents.teleportToLobby(member);
                        member.sendSystemMessage(Component.literal("The island has been deleted.").withStyle(ChatFormatting.RED));
                    }
                }
            } else {
                SkyblockTeam team = TeamDataManager.getTeamByPlayer(player.getUUID());
                if (team != null) {
                    // In standalone mode, each UUID from getMembers is removed from the team
                    // whether online or not, and the team record is removed after the loop. The
                    // owner is skipped only for the teleport and message.
                    for (UUID memberId : team.getMembers()) {
                        ServerPlayer member = player.server.getPlayerList().getPlayer(memberId);
                        if (member != null && !member.getUUID().equals(player.getUUID())) {
                            ModEvents.teleportToLobby(member);
                            member.sendSystemMessage(Component.literal("The island has been deleted.").withStyle(ChatFormatting.RED));
                        }
                        TeamDataManager.removePlayerFromTeam(memberId);
                    }
                    TeamDataManager.removeTeam(team.getTeamId());
                    TeamDataManager.save();
                }
            }

            // Delete island
            IslandManager.deleteIsland(island, player.server, player);

            // Teleport owner to lobby
            ModEvents.teleportToLobby(player);

            player.sendSystemMessage(Component.literal("Your island has been deleted.").withStyle(ChatFormatting.GREEN));
            return 1;
        }
        return 0;
    }

    /**
     * The target must be online for the selector, and their island comes from getPlayerIsland. A
     * ban refuses the visit even when the island is unlocked. A locked island admits only its
     * owner, members and trusted players.
     */
    private static int visitIsland(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            try {
                ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

                Island island = getPlayerIsland(target);
                if (island == null) {
                    ctx.getSource().sendFailure(Component.literal("§cThat player doesn't have an island."));
                    return 0;
                }

                // Check if banned
                if (island.isBanned(player.getUUID())) {
                    ctx.getSource().sendFailure(Component.literal("§cYou are banned from that island."));
                    return 0;
                }

                // Check if locked
                if (island.isLocked()) {
                    // For a locked island the caller passes either by belonging to its team or by
                    // appearing in its trusted set. Being trusted without being banned is enough.
                    boolean canVisit = isIslandOwnerOrMember(player, island) || island.isTrusted(player.getUUID());
                    if (!canVisit) {
                        ctx.getSource().sendFailure(Component.literal("§cThat island is locked."));
                        return 0;
                    }
                }

                // Teleport
                ModEvents.teleportToIsland(player, island);
                ctx.getSource().sendSuccess(() -> Component.literal("§aVisiting " + target.getName().getString() + "'s island!"), false);
                return 1;
            } catch (Exception e) {
                ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
                return 0;
            }
        }
        return 0;
    }

    // Admin Commands

    private static int reloadConfig(CommandContext<CommandSourceStack> ctx) {
        // Applies whatever config VoidConfig.loadOrCreate produces. Changes made by the admin
        // setters below are saved first, so they survive a reload.
        VoidConfig.loadOrCreate();
        // The true flag also sends the feedback to other operators and the server log. The other
        // admin setters pass it too.
        ctx.getSource().sendSuccess(() -> Component.literal("§aVoidSkyblock config reloaded!"), true);
        return 1;
    }

    private static int setSpacing(CommandContext<CommandSourceStack> ctx, int spacing) {
        // Rounds to the nearest multiple of 16 using float division. 250 gives 15.625, which
        // rounds to 16, so 256. 100 gives 6.25, which rounds to 6, so 96. Math.round rounds halves
        // up, so 120 (7.5) becomes 128. The floor of 16 only matters for inputs below 8, which the
        // argument range already excludes.
        int alignedSpacing = Math.max(16, Math.round(spacing / 16.0f) * 16);
        VoidConfig config = VoidConfig.get();
        config.islandSpacing = alignedSpacing;
        // Shrinks the border radius when it no longer fits the new spacing, using the same limit
        // as setBorderRadius. With spacing 256 the radius may be at most 127, so a radius of 200
        // becomes 127 while 80 stays 80.
        config.islandBorderRadius = Math.min(config.islandBorderRadius, Math.max(1, alignedSpacing / 2 - 1));
        VoidConfig.save();
        ctx.getSource().sendSuccess(() -> Component.literal("§aIsland spacing set to " + alignedSpacing + " blocks."), true);
        // The rounding note appears only when the stored spacing differs from the value typed.
        if (alignedSpacing != spacing) {
            ctx.getSource().sendSuccess(() -> Component.literal("§7Rounded to a chunk-aligned distance so island centers stay centered in chunks."), false);
        }
        return 1;
    }

    private static int setBorderRadius(CommandContext<CommandSourceStack> ctx, int radius) {
        VoidConfig config = VoidConfig.get();
        // Keeps the radius below half the spacing. Spacing 256 allows at most 127, so two borders
        // whose centers are 256 apart leave a 2-block gap between them. The max with 1 guarantees
        // a radius of at least 1.
        int maxRadius = Math.max(1, config.islandSpacing / 2 - 1);
        int clampedRadius = Math.min(radius, maxRadius);
        config.islandBorderRadius = clampedRadius;
        VoidConfig.save();
        ctx.getSource().sendSuccess(() -> Component.literal("§aIsland border radius set to " + clampedRadius + " blocks."), true);
        if (clampedRadius != radius) {
            // Shown only when the requested radius exceeded the limit, for example 300 requested
            // with spacing 256, which stores 127.
            ctx.getSource().sendSuccess(() -> Component.literal("§7Clamped below half of island spacing to prevent overlapping borders."), false);
        }
        return 1;
    }

    /**
     * Existing teams larger than the new size keep their members. In this class the limit is
     * checked only in invitePlayer and acceptInvite.
     */
    private static int setMaxTeamSize(CommandContext<CommandSourceStack> ctx, int size) {
        VoidConfig.get().maxTeamSize = size;
        VoidConfig.save();
        ctx.getSource().sendSuccess(() -> Component.literal("§aMax team size set to " + size + "."), true);
        return 1;
    }

    /**
     * Passes the work to the FTB Ranks integration, which returns an Optional update. A present
     * value means success and carries the previous and new slot counts. An empty one reports
     * failure. Any exception, including an unmatched player selector, reports "Player not found".
     */
    private static int addHomeSlots(CommandContext<CommandSourceStack> ctx, int amount) {
        try {
            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
            return FTBRanksHomeIntegration.addHomeSlots(target, amount).map(update -> {
                // "slot" is pluralised only when amount is not 1, so an amount of 3 reads "3 home
                // slots".
                ctx.getSource().sendSuccess(() -> Component.literal(
                    "§aAdded " + amount + " home slot" + (amount == 1 ? "" : "s")
                        + " to " + target.getGameProfile().getName() + ". §7("
                        + update.previousSlots() + " -> " + update.newSlots() + ")"
                ), true);
                target.sendSystemMessage(Component.literal(
                    "§aYou gained " + amount + " extra home slot" + (amount == 1 ? "" : "s")
                        + "! §7You now have " + update.newSlots() + " homes."
                ));
                return 1;
            }).orElseGet(() -> {
                ctx.getSource().sendFailure(Component.literal("§cCould not update home slots. Make sure FTB Ranks is loaded."));
                return 0;
            });
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
            return 0;
        }
    }

    /**
     * The count is read before any deletion, so the message reports how many islands existed. For
     * each island with a standalone team, online members are sent to the lobby, every member is
     * removed and then the team is removed, and finally the island is deleted.
     */
    private static int deleteAllIslands(CommandContext<CommandSourceStack> ctx) {
        int count = IslandDataManager.getIslandCount();
        // The loop walks an ArrayList copy, so it stays valid if deleting removes entries from the
        // manager's own collection.
        for (Island island : new ArrayList<>(IslandDataManager.getAllIslands())) {
            SkyblockTeam team = TeamDataManager.getTeamByIsland(island.getIslandId());
            if (team != null) {
                for (UUID memberId : team.getMembers()) {
                    ServerPlayer member = ctx.getSource().getServer().getPlayerList().getPlayer(memberId);
                    if (member != null) {
                        ModEvents.teleportToLobby(member);
                    }
                    TeamDataManager.removePlayerFromTeam(memberId);
                }
                TeamDataManager.removeTeam(team.getTeamId());
            }
            IslandManager.deleteIsland(island, ctx.getSource().getServer());
        }
        // Both managers are saved once after the loop rather than once per island.
        IslandDataManager.save();
        TeamDataManager.save();
        ctx.getSource().sendSuccess(() -> Component.literal("§aDeleted " + count + " islands."), true);
        return 1;
    }

    /**
     * The config is fetched once, and each lambda reads its fields when its line is built.
     */
    private static int showAdminInfo(CommandContext<CommandSourceStack> ctx) {
        VoidConfig config = VoidConfig.get();
        int islandCount = IslandDataManager.getIslandCount();

        ctx.getSource().sendSuccess(() -> Component.literal("§6=== VoidSkyblock Admin Info ==="), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§eIslands: §7" + islandCount), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§eIsland Spacing: §7" + config.islandSpacing + " blocks"), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§eIsland Border Radius: §7" + config.islandBorderRadius + " blocks"), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§eMax Team Size: §7" + config.maxTeamSize), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§eLobby Height: §7" + config.lobby.structureHeight), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§eFTB Teams: §7" + (FTBTeamsIntegration.isEnabled() ? "Enabled" : "Disabled")), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§eTemplates: §7" + config.islandTemplates.size()), false);

        // One line per configured template, showing its id and biome.
        for (VoidConfig.IslandTemplate t : config.islandTemplates) {
            ctx.getSource().sendSuccess(() -> Component.literal("§7  - " + t.id + " (" + t.biome + ")"), false);
        }

        return 1;
    }

    private static int adminTeleportToPlayer(CommandContext<CommandSourceStack> ctx) {
        // The command has no requirement of its own beyond the admin branch, but it needs a player
        // source because the admin is the one teleported.
        if (ctx.getSource().getEntity() instanceof ServerPlayer admin) {
            try {
                ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

                // The target must be online and have an island that getPlayerIsland can find. No
                // ban, lock or membership check follows.
                Island island = getPlayerIsland(target);
                if (island == null) {
                    ctx.getSource().sendFailure(Component.literal("§cThat player doesn't have an island."));
                    return 0;
                }

                // Admin bypass - teleport even if locked/banned
                ModEvents.teleportToIsland(admin, island);
                ctx.getSource().sendSuccess(() -> Component.literal("§aTeleported to " + target.getName().getString() + "'s island."), false);
                return 1;
            } catch (Exception e) {
                ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
                return 0;
            }
        }
        return 0;
    }

    /**
     * Standalone only. The target must be online, in a SkyblockTeam and not already its owner.
     * Ownership is set on the team record and saved.
     */
    private static int adminSetOwner(CommandContext<CommandSourceStack> ctx) {
        if (FTBTeamsIntegration.isEnabled()) {
            ctx.getSource().sendFailure(Component.literal("§cCannot change ownership when using FTB Teams. Use FTB Teams commands instead."));
            return 0;
        }

        try {
            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
            SkyblockTeam team = TeamDataManager.getTeamByPlayer(target.getUUID());

            if (team == null) {
                ctx.getSource().sendFailure(Component.literal("§cThat player doesn't have a team."));
                return 0;
            }

            if (team.isOwner(target.getUUID())) {
                ctx.getSource().sendFailure(Component.literal("§cThat player is already the owner."));
                return 0;
            }

            team.setOwner(target.getUUID());
            TeamDataManager.save();

            ctx.getSource().sendSuccess(() -> Component.literal("§a" + target.getName().getString() + " is now the island owner."), true);
            target.sendSystemMessage(Component.literal("§aYou are now the island owner!"));
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.literal("§cPlayer not found."));
            return 0;
        }
    }

    private static int adminToggleBypass(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().sendSuccess(() -> Component.literal("§eBypass mode toggled. (Not yet implemented)"), false);
        return 1;
    }

    // Helper methods

    private static boolean hasIsland(ServerPlayer player) {
        // Uses the same lookup order as getPlayerIsland but returns only whether a match exists.
        // In standalone mode, having any team counts as having an island.
        if (FTBTeamsIntegration.isEnabled()) {
            // Check if player is in a team with an island
            UUID ftbTeamId = FTBTeamsIntegration.getPlayerTeamId(player);
            if (ftbTeamId != null) {
                for (Island island : IslandDataManager.getAllIslands()) {
                    if (island.getTeamId().equals(ftbTeamId)) {
                        return true;
                    }
                }
            }
            // Also check if they own an island directly
            for (Island island : IslandDataManager.getAllIslands()) {
                if (island.getTeamId().equals(player.getUUID())) {
                    return true;
                }
            }
            return false;
        } else {
            return TeamDataManager.hasTeam(player.getUUID());
        }
    }

    /**
     * In FTB mode this is a linear scan of all islands. An island matching the player's FTB team
     * is tried first, then one whose team id is the player's own UUID. In standalone mode it goes
     * from the player to the team, then to the team's island id and the island record. It returns
     * null when any step finds nothing.
     */
    private static Island getPlayerIsland(ServerPlayer player) {
        if (FTBTeamsIntegration.isEnabled()) {
            UUID ftbTeamId = FTBTeamsIntegration.getPlayerTeamId(player);
            if (ftbTeamId != null) {
                // Find island for this FTB team
                for (Island island : IslandDataManager.getAllIslands()) {
                    if (island.getTeamId().equals(ftbTeamId)) {
                        return island;
                    }
                }
            }
            // Check if they own an island directly
            for (Island island : IslandDataManager.getAllIslands()) {
                if (island.getTeamId().equals(player.getUUID())) {
                    return island;
                }
            }
            return null;
        } else {
            SkyblockTeam team = TeamDataManager.getTeamByPlayer(player.getUUID());
            if (team == null) return null;
            return IslandDataManager.getIsland(team.getIslandId());
        }
    }

    /**
     * In FTB mode the player counts as owner when they own their FTB team or when the island's
     * team id is their own UUID. Callers pass the island that getPlayerIsland found for that same
     * player. In standalone mode only the owner of the team linked to this island qualifies.
     */
    private static boolean isIslandOwner(ServerPlayer player, Island island) {
        if (FTBTeamsIntegration.isEnabled()) {
            return FTBTeamsIntegration.isTeamOwner(player) || island.getTeamId().equals(player.getUUID());
        } else {
            SkyblockTeam team = TeamDataManager.getTeamByIsland(island.getIslandId());
            return team != null && team.isOwner(player.getUUID());
        }
    }

    /**
     * When getPlayerTeamId returns null, the first equals is false, so only the player's own UUID
     * can match the island's team id.
     */
    private static boolean isIslandOwnerOrMember(ServerPlayer player, Island island) {
        if (FTBTeamsIntegration.isEnabled()) {
            UUID ftbTeamId = FTBTeamsIntegration.getPlayerTeamId(player);
            return island.getTeamId().equals(ftbTeamId) || island.getTeamId().equals(player.getUUID());
        } else {
            SkyblockTeam team = TeamDataManager.getTeamByIsland(island.getIslandId());
            return team != null && team.isMember(player.getUUID());
        }
    }

    /**
     * Uses a square test, not a circle: both axis distances from the island center must be within
     * the border radius. The int casts truncate toward zero, so x = -0.7 becomes 0. With center X
     * 512 and radius 100, a player at 612 is on the island and one at 613 is not.
     */
    private static boolean isPlayerOnIsland(ServerPlayer player, Island island) {
        int px = (int) player.getX();
        int pz = (int) player.getZ();
        int radius = IslandProtection.getBorderRadius();
        // Only the server overworld is treated as holding islands. A player in any other level is
        // never on one.
        return player.level() == player.server.overworld()
                && Math.abs(px - island.getCenterX()) <= radius && Math.abs(pz - island.getCenterZ()) <= radius;
    }

    /**
     * Looks the UUID up in the server profile cache. If the cache is missing or has no entry, it
     * returns the first 8 characters of the UUID string, which is its first hyphen-separated
     * group.
     */
    private static String getPlayerName(ServerPlayer contextPlayer, UUID playerId) {
        var cache = contextPlayer.server.getProfileCache();
        if (cache != null) {
            var profile = cache.get(playerId);
            if (profile.isPresent()) {
                return profile.get().getName();
            }
        }
        return playerId.toString().substring(0, 8); // Fallback to truncated UUID
    }

    /**
     * Give admin the structure wand.
     * Shift+right-click sets positions, right-click opens the export GUI.
     */
    private static int adminGiveWand(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            ItemStack wand = new ItemStack(ModBlocks.STRUCTURE_WAND.get());

            // Inventory.add returns false when the stack could not be stored. The wand is then
            // dropped at the player so it is not lost.
            if (!player.getInventory().add(wand)) {
                player.drop(wand, false);
            }

            ctx.getSource().sendSuccess(() -> Component.literal("§aGiven Structure Wand!"), false);
            ctx.getSource().sendSuccess(() -> Component.literal("§7Shift+Right-click: Set Positions (alternates 1/2)"), false);
            ctx.getSource().sendSuccess(() -> Component.literal("§7Right-click: Open Export GUI"), false);
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal("§cOnly players can use this command."));
        return 0;
    }

    /**
     * Set the lobby spawn point to the player's current position.
     * MUST be in the lobby dimension to set spawn.
     */
    private static int adminSetLobbySpawn(CommandContext<CommandSourceStack> ctx) {
        // Requires the lobby dimension. It then stores the block position and a compass facing in
        // the lobby config and saves. Both /setworldspawn and /sb admin setlobbyspawn reach this
        // method.
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            // Check if player is in the lobby dimension
            if (!player.level().dimension().equals(VoidDimensions.VOID_LOBBY)) {
                ctx.getSource().sendFailure(Component.literal("§cYou must be standing in the lobby dimension to set the lobby spawn."));
                ctx.getSource().sendFailure(Component.literal("§7Use §e/spawn §7to get to the lobby first."));
                return 0;
            }

            // Get current position
            int x = (int) Math.floor(player.getX());
            // Math.floor rather than a cast puts negative positions in the right block. For
            // example, -0.5 floors to -1, while a cast would give 0.
            int y = (int) Math.floor(player.getY());
            int z = (int) Math.floor(player.getZ());

            // Get player's facing direction
            float yaw = player.getYRot();
            // Normalize yaw to 0-360
            float normalizedYaw = ((yaw % 360) + 360) % 360;

            String facing;
            // Yaw 0 faces south and rises toward west, north and east at 90, 180 and 270. Each
            // facing covers 90 degrees centred on those values. Yaw -90 normalises to (-90 + 360)
            // % 360 = 270, which is east. A yaw of 44.9 stays south, and 45 becomes west.
            if (normalizedYaw >= 315 || normalizedYaw < 45) {
                facing = "south";
            } else if (normalizedYaw < 135) {
                facing = "west";
            } else if (normalizedYaw < 225) {
                facing = "north";
            } else {
                facing = "east";
            }

            // Save to config
            var config = VoidConfig.get();
            config.lobby.spawnX = x;
            config.lobby.spawnY = y;
            config.lobby.spawnZ = z;
            config.lobby.facing = facing;
            VoidConfig.save();

            ctx.getSource().sendSuccess(() ->
                Component.literal("§aLobby spawn set to §e" + x + ", " + y + ", " + z + " §afacing §e" + facing + "§a."), true);
            ctx.getSource().sendSuccess(() ->
                Component.literal("§7New players and §e/spawn §7will now teleport here."), false);

            return 1;
        }
        ctx.getSource().sendFailure(Component.literal("§cOnly players can use this command."));
        return 0;
    }

    /**
     * Force recreate the lobby.
     */
    private static int adminRecreateLobby(CommandContext<CommandSourceStack> ctx) {
        // Recreation results go to the server console rather than back to this method, so the chat
        // message only confirms that the call was made.
        VoidDimensions.forceRecreateLobby(ctx.getSource().getServer());
        ctx.getSource().sendSuccess(() -> Component.literal("§aLobby recreation triggered. Check console for results."), true);
        return 1;
    }

    /**
     * Toggle island border visualization for the player.
     */
    private static int toggleBorder(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            // toggleBorder returns the new state for this player: true means the visualization is
            // now on.
            boolean enabled = BorderVisibilityManager.toggleBorder(player.getUUID());
            if (enabled) {
                ctx.getSource().sendSuccess(() -> Component.literal("§aBorder visualization enabled. You will see your island borders."), false);
            } else {
                ctx.getSource().sendSuccess(() -> Component.literal("§eBorder visualization disabled."), false);
            }
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal("§cOnly players can use this command."));
        return 0;
    }

}
