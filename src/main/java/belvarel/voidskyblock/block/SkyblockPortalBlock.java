package belvarel.voidskyblock.block;

import java.util.List;

import belvarel.voidskyblock.ModEvents;
import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.island.IslandManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The Skyblock Portal block that fills a lit portal frame. Walking through it
 * creates the player's island, or teleports them home if they already have one.
 */
public class SkyblockPortalBlock extends Block {

    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    public SkyblockPortalBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    /**
     * Send a server player standing in the portal to their island, creating it first
     * if they have none. The portal cooldown makes one walk-through count once, even
     * though the player touches the portal over several ticks and in several blocks.
     */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.isClientSide() || !(entity instanceof ServerPlayer player)) return;
        if (player.isOnPortalCooldown()) return;
        player.setPortalCooldown();

        Island island = ModEvents.getPlayerIsland(player);
        if (island == null) {
            List<VoidConfig.IslandTemplate> templates = VoidConfig.get().islandTemplates;
            if (templates != null && !templates.isEmpty()) {
                island = IslandManager.createIsland(player, templates.get(0).id);
            }
            if (island == null) {
                player.sendSystemMessage(Component.literal("§cFailed to create your island. Please contact an admin."));
                return;
            }
        }

        ModEvents.teleportToIsland(player, island);
        ModEvents.setExternalHomeIfAvailable(player);
    }
}
