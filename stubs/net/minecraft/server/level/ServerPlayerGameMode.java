// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode and what their hands do to the world.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == gameModeForPlayer) return false;
        gameModeForPlayer = gameType;
        // Only instabuild and mayBuild are set, while Minecraft also updates mayfly, flying and
        // invulnerable for the new mode.
        player.getAbilities().instabuild = gameType == GameType.CREATIVE;
        player.getAbilities().mayBuild = !gameType.isBlockPlacingRestricted();
        return true;
    }

    /** The player breaks the block at pos. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (gameModeForPlayer.isBlockPlacingRestricted()) return false;
        BlockEvent.BreakEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player));
        if (event.isCanceled()) return false;
        // The block becomes air with no drops, tool damage or block entity handling, unlike
        // Minecraft's block breaking.
        return level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** The player places a block at pos. */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        ServerLevel level = player.serverLevel();
        if (gameModeForPlayer.isBlockPlacingRestricted()) return false;
        BlockEvent.EntityPlaceEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player));
        if (event.isCanceled()) return false;
        return level.setBlock(pos, state, 3);
    }

    /** The player right-clicks a block face with the item in hand: the block first, then the item. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hitResult.getBlockPos(), hitResult));
        if (event.isCanceled()) return InteractionResult.FAIL;
        // Only cancellation of the event is read, not its separate block or item use results, and
        // the block is used even when the player is sneaking with an item, which Minecraft skips.
        ItemInteractionResult blockResult = level.getBlockState(hitResult.getBlockPos()).useItemOn(stack, level, player, hand, hitResult);
        if (blockResult.consumesAction()) return InteractionResult.SUCCESS;
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(player, hand, hitResult));
    }

    /** The player right-clicks the air with the item in hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // NeoForge posts a cancelable RightClickItem event before the item is used; this stub
        // calls the item directly.
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level, player, hand).getResult();
    }
}
