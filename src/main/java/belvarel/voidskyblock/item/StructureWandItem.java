/*
 * Lets operators mark a cuboid of blocks with a held wand and open an export screen for it.
 * Sneak-right-clicking blocks alternately records the first and second corner in static per-player
 * maps. Because the maps are static, the selection is independent of any item stack and is shared
 * by every wand instance. The public static accessors expose the same maps to other code. A plain
 * right-click, on a block through useOn or in the air through use, calls openExportGui, which
 * sends the client the normalized min and max corners and the inclusive size once both corners
 * exist. Each server path first checks permission level 2, while the client only reports success.
 */
package belvarel.voidskyblock.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import belvarel.voidskyblock.network.NetworkHandler;
import belvarel.voidskyblock.network.OpenStructureExportScreenPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Structure Wand item for creating custom NBT structures
 * Admin-only item with usage:
 * - Shift + Right-click block: Set first/second corner
 * - Right-click block: Open export GUI with structure info
 */
public class StructureWandItem extends Item {

    // Store corner positions per player UUID
    private static final Map<UUID, BlockPos> pos1Map = new HashMap<>();
    /**
     * Corner maps are keyed by player UUID and are not tied to any stack; entries are removed only
     * by clearSelection, so a corner persists until overwritten or cleared.
     */
    private static final Map<UUID, BlockPos> pos2Map = new HashMap<>();
    /**
     * Records which corner the next sneak-click sets; a missing entry counts as false, so a
     * player's first sneak-click sets position 1.
     */
    private static final Map<UUID, Boolean> nextIsPos2 = new HashMap<>();

    public StructureWandItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();

        // Selection state and messages are handled on the server only; the client side just
        // reports success.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        Player player = context.getPlayer();
        // The context can carry no player, in which case the click is passed on untouched.
        if (player == null) {
            return InteractionResult.PASS;
        }

        // Check if player is OP
        if (!player.hasPermissions(2)) {
            // Level 2 is the operator level; non-operators get an action-bar message and the click
            // fails.
            player.displayClientMessage(Component.literal("§cYou need operator permissions to use this."), true);
            return InteractionResult.FAIL;
        }

        BlockPos pos = context.getClickedPos();

        if (player.isShiftKeyDown()) {
            // Shift + Right-click: Select corners
            boolean isPos2 = nextIsPos2.getOrDefault(player.getUUID(), false);

            // Corners alternate: sneak-clicking blocks A, B, C sets position 1 to A, position 2 to
            // B, then position 1 to C while position 2 stays B.
            if (isPos2) {
                setPos2(player.getUUID(), pos);
                player.displayClientMessage(Component.literal("§aPosition 2 set: §e" + formatPos(pos)), true);
                nextIsPos2.put(player.getUUID(), false);
            } else {
                setPos1(player.getUUID(), pos);
                player.displayClientMessage(Component.literal("§aPosition 1 set: §e" + formatPos(pos)), true);
                nextIsPos2.put(player.getUUID(), true);
            }

            // Sync selection to client
            if (player instanceof ServerPlayer serverPlayer) {
                // Runs after the corner is stored, so any selection it reads already includes this
                // click.
                NetworkHandler.syncSelectionToClient(serverPlayer);
            }

            // Show size if both positions are set
            BlockPos pos1 = getPos1(player.getUUID());
            BlockPos pos2 = getPos2(player.getUUID());
            if (pos1 != null && pos2 != null) {
                // Sizes are inclusive block counts: corners (0,64,0) and (3,60,-2) give 4x5x3.
                int sx = Math.abs(pos2.getX() - pos1.getX()) + 1;
                int sy = Math.abs(pos2.getY() - pos1.getY()) + 1;
                int sz = Math.abs(pos2.getZ() - pos1.getZ()) + 1;
                // Goes to chat rather than the action bar, so the corner message shown there does
                // not overwrite it.
                player.displayClientMessage(Component.literal("§7Selection: §f" + sx + "x" + sy + "x" + sz + " §7- Right-click to export"), false);
            }

            return InteractionResult.SUCCESS;
        } else {
            // Regular right-click: Open export GUI
            return openExportGui(player) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }
    }

    /**
     * Handles right-clicks that hit no block; clicks on blocks reach useOn instead. Sneaking here
     * passes, since corners can only be set by clicking a block.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            return InteractionResultHolder.success(player.getItemInHand(hand));
        }

        // Check if player is OP
        if (!player.hasPermissions(2)) {
            player.displayClientMessage(Component.literal("§cYou need operator permissions to use this."), true);
            return InteractionResultHolder.fail(player.getItemInHand(hand));
        }

        // Regular right-click without shift: Open export GUI
        if (!player.isShiftKeyDown()) {
            if (openExportGui(player)) {
                return InteractionResultHolder.success(player.getItemInHand(hand));
            }
            return InteractionResultHolder.fail(player.getItemInHand(hand));
        }

        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /**
     * Open the export GUI with structure selection info
     */
    private boolean openExportGui(Player player) {
        // Both corners are read from the shared maps, so a selection made by any wand is used
        // here.
        BlockPos pos1 = getPos1(player.getUUID());
        BlockPos pos2 = getPos2(player.getUUID());

        if (pos1 != null && pos2 != null) {
            // If we have a server player, send the GUI packet
            if (player instanceof ServerPlayer serverPlayer) {
                // Calculate dimensions
                int sizeX = Math.abs(pos2.getX() - pos1.getX()) + 1;
                int sizeY = Math.abs(pos2.getY() - pos1.getY()) + 1;
                int sizeZ = Math.abs(pos2.getZ() - pos1.getZ()) + 1;

                // The packet carries the per-axis minimum and maximum regardless of click order,
                // plus the sizes, so the receiver gets a normalized box.
                NetworkHandler.sendToPlayer(serverPlayer, new OpenStructureExportScreenPacket(
                        Math.min(pos1.getX(), pos2.getX()), Math.min(pos1.getY(), pos2.getY()), Math.min(pos1.getZ(), pos2.getZ()),
                        Math.max(pos1.getX(), pos2.getX()), Math.max(pos1.getY(), pos2.getY()), Math.max(pos1.getZ(), pos2.getZ()),
                        sizeX, sizeY, sizeZ
                ));
            }

            // Returns true whenever both corners exist, even if the player is not a ServerPlayer
            // and no packet was sent.
            return true;
        } else {
            // With either corner missing, the player gets an action-bar error plus a chat hint,
            // and both callers treat the click as failed.
            player.displayClientMessage(Component.literal("§cSelect two corners first!"), true);
            player.displayClientMessage(Component.literal("§7Shift+Right-click blocks to set positions"), false);
        }

        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        tooltipComponents.add(Component.literal("§7Shift+Right-click: §fSet Positions"));
        tooltipComponents.add(Component.literal("§7Right-click: §fOpen Export GUI"));
    }

    /**
     * Always draws the enchantment glint on the wand.
     */
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    // Static methods for position management

    public static void setPos1(UUID playerId, BlockPos pos) {
        // Stores the corner without checks and leaves the sneak-click toggle unchanged.
        pos1Map.put(playerId, pos);
    }

    public static void setPos2(UUID playerId, BlockPos pos) {
        pos2Map.put(playerId, pos);
    }

    public static BlockPos getPos1(UUID playerId) {
        return pos1Map.get(playerId);
    }

    public static BlockPos getPos2(UUID playerId) {
        return pos2Map.get(playerId);
    }

    /**
     * Also drops the toggle state, so the next sneak-click sets position 1 again.
     */
    public static void clearSelection(UUID playerId) {
        pos1Map.remove(playerId);
        pos2Map.remove(playerId);
        nextIsPos2.remove(playerId);
    }

    /**
     * True only when the player has entries in both corner maps.
     */
    public static boolean hasFullSelection(UUID playerId) {
        return pos1Map.containsKey(playerId) && pos2Map.containsKey(playerId);
    }

    private static String formatPos(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }
}
