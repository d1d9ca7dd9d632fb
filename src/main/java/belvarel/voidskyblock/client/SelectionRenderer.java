package belvarel.voidskyblock.client;

import net.minecraft.core.BlockPos;

/**
 * Keeps the client's structure wand selection. A null corner means it is not set.
 */
public class SelectionRenderer {

    private static BlockPos pos1 = null;
    private static BlockPos pos2 = null;

    public static void setSelection(BlockPos first, BlockPos second) {
        pos1 = first;
        pos2 = second;
    }

    public static void setPos1(BlockPos pos) {
        pos1 = pos;
    }

    public static void setPos2(BlockPos pos) {
        pos2 = pos;
    }
}
