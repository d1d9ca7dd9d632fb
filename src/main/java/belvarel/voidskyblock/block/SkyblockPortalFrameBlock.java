package belvarel.voidskyblock.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Skyblock Portal Frame block. A rectangle of these around an interior of
 * at least 2 wide × 3 tall can be lit to activate a portal.
 */
public class SkyblockPortalFrameBlock extends Block {

    public SkyblockPortalFrameBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /** Flint and steel on a frame block lights the portal. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The click is consumed only when a portal was actually lit; otherwise default item
        // handling runs.
        if (stack.is(Items.FLINT_AND_STEEL) && tryLightPortal(level, pos, hitResult.getDirection())) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    /**
     * Try to light the portal. Searches for a valid rectangular frame
     * starting from the clicked face + position outward.
     */
    public static boolean tryLightPortal(Level level, BlockPos clickedPos, Direction clickedFace) {
        // Search and placement are server-only; on the client this returns false, so the click
        // falls through to super.
        if (level.isClientSide()) return false;

        // Start searching from the block adjacent to the clicked face
        BlockPos portalPos = clickedPos.relative(clickedFace);

        return tryCreatePortal(level, portalPos);
    }

    /**
     * Attempt to create a portal originating from the given air position.
     * Checks both X-axis and Z-axis portal orientations.
     */
    public static boolean tryCreatePortal(Level level, BlockPos portalPos) {
        // Try X-axis aligned portal
        if (tryCreatePortalAxis(level, portalPos, Direction.Axis.X)) return true;
        // Try Z-axis aligned portal
        if (tryCreatePortalAxis(level, portalPos, Direction.Axis.Z)) return true;
        return false;
    }

    private static boolean tryCreatePortalAxis(Level level, BlockPos startPos, Direction.Axis axis) {
        // Find the bottom-left corner of the interior by searching around the start position
        Direction widthDir = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;

        // We need to find the bottom-left of the portal frame
        // Search downward, then opposite to the width direction
        BlockPos bottomLeft = findBottomLeft(level, startPos, widthDir);
        // Null means the descent went below the build height or the leftward walk passed 21 steps.
        if (bottomLeft == null) return false;

        // Measure the interior
        int width = measurePortalWidth(level, bottomLeft, widthDir);
        // Height is measured only up the left column; the full interior is checked later in
        // validateFrame.
        int height = measurePortalHeight(level, bottomLeft);

        // Interior must be 2 to 21 wide and 3 to 21 tall
        if (width < 2 || width > 21 || height < 3 || height > 21) return false;

        // Validate the full frame
        if (!validateFrame(level, bottomLeft, widthDir, width, height)) return false;

        // Valid portal! Fill interior with portal blocks
        createPortalBlocks(level, bottomLeft, widthDir, width, height, axis);

        // Play portal activation sound
        level.playSound(null, bottomLeft, SoundEvents.PORTAL_TRIGGER, SoundSource.BLOCKS, 1.0f, 1.0f);

        // A null player makes the sound audible to everyone nearby, including the one who lit it.
        return true;
    }

    /**
     * Find the bottom-left interior position of the frame.
     */
    private static BlockPos findBottomLeft(Level level, BlockPos start, Direction widthDir) {
        // First move down to find the bottom of the interior, then move left
        // (opposite of width direction) until we hit the frame
        BlockPos pos = start;

        // Move down from start to find bottom
        while (isAirOrPortal(level, pos.below()) && !isFrameBlock(level, pos.below())) {
            // The descent stops at the first non-empty block below, which must be frame for
            // validation to pass.
            pos = pos.below();
            if (pos.getY() < level.getMinBuildHeight()) return null;
        }

        // Now move left to find the left edge; give up past the maximum interior width
        Direction negWidth = widthDir.getOpposite();
        // Allows 21 leftward moves; the 22nd returns null, matching the 21-wide interior limit.
        int steps = 0;
        while (isAirOrPortal(level, pos.relative(negWidth)) && !isFrameBlock(level, pos.relative(negWidth))) {
            pos = pos.relative(negWidth);
            if (++steps > 21) return null;
        }

        return pos;
    }

    /**
     * Measure the interior width of the portal.
     */
    private static int measurePortalWidth(Level level, BlockPos bottomLeft, Direction widthDir) {
        int width = 0;
        BlockPos pos = bottomLeft;
        // The cap of 22 lets an over-wide interior measure as 22, which the 2..21 check then
        // rejects.
        while (isAirOrPortal(level, pos) && width < 22) {
            // Check that there's a frame block below
            if (!isFrameBlock(level, pos.below())) break;
            width++;
            pos = pos.relative(widthDir);
        }
        return width;
    }

    /**
     * Measure the interior height of the portal.
     */
    private static int measurePortalHeight(Level level, BlockPos bottomLeft) {
        int height = 0;
        BlockPos pos = bottomLeft;
        // Same cap as the width: a shaft with no top frame stops at 22 and is rejected.
        while (isAirOrPortal(level, pos) && height < 22) {
            height++;
            pos = pos.above();
        }
        return height;
    }

    /**
     * Validate that all frame edges are solid frame blocks.
     */
    private static boolean validateFrame(Level level, BlockPos bottomLeft, Direction widthDir,
                                          int width, int height) {
        Direction negWidth = widthDir.getOpposite();

        // Bottom edge
        for (int x = 0; x < width; x++) {
            // The four corners are never checked; each edge covers only indices 0..width-1 or
            // 0..height-1, so corner blocks may be anything.
            if (!isFrameBlock(level, bottomLeft.relative(widthDir, x).below())) return false;
        }

        // Top edge
        for (int x = 0; x < width; x++) {
            if (!isFrameBlock(level, bottomLeft.relative(widthDir, x).above(height))) return false;
        }

        // Left edge
        for (int y = 0; y < height; y++) {
            if (!isFrameBlock(level, bottomLeft.above(y).relative(negWidth))) return false;
        }

        // Right edge
        for (int y = 0; y < height; y++) {
            if (!isFrameBlock(level, bottomLeft.relative(widthDir, width).above(y))) return false;
        }

        // Interior must be clear (air or already portal)
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (!isAirOrPortal(level, bottomLeft.relative(widthDir, x).above(y))) return false;
            }
        }

        return true;
    }

    /**
     * Place portal blocks in the interior.
     */
    private static void createPortalBlocks(Level level, BlockPos bottomLeft, Direction widthDir,
                                            int width, int height, Direction.Axis axis) {
        // The axis is set so the portal blocks lie in the same plane as the frame.
        BlockState portalState = ModBlocks.SKYBLOCK_PORTAL.get().defaultBlockState()
                .setValue(SkyblockPortalBlock.AXIS, axis);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                BlockPos pos = bottomLeft.relative(widthDir, x).above(y);
                // Existing portal cells are overwritten too, so lighting an already-lit frame
                // succeeds again.
                level.setBlock(pos, portalState, Block.UPDATE_ALL);
            }
        }
    }

    private static boolean isFrameBlock(Level level, BlockPos pos) {
        return level.getBlockState(pos).is(ModBlocks.SKYBLOCK_PORTAL_FRAME.get());
    }

    private static boolean isAirOrPortal(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Portal blocks count as empty so a lit frame can still be measured and relit.
        return state.isAir() || state.is(ModBlocks.SKYBLOCK_PORTAL.get());
    }
}
