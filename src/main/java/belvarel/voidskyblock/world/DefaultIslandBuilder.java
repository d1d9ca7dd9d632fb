/*
 * Builds terrain directly into a server level, one setBlock with UPDATE_ALL at a time, for the
 * fixed lobby at the world origin and for small starter islands at a given centre. buildLobby
 * first clears a large box. It then lays an elliptical floating mass and overlays moss, stone and
 * path surfaces onto its top layer. After that it adds a portal frame, two trees and decorations.
 * Trees place non-persistent leaves and then compute the leaf distance values themselves, so the
 * leaves are tied to the trunk from the start.
 */
package belvarel.voidskyblock.world;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import belvarel.voidskyblock.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class DefaultIslandBuilder {
    private DefaultIslandBuilder() {
    }

    public static void buildLobby(ServerLevel level, int topY) {
        // The cleared box runs x from -32 to 32, y from topY-16 to topY+18 and z from -26 to 26.
        // That covers the 18 by 14 mass, up to 8 layers deep, plus the portal and tree crowns
        // above it.
        clearArea(level, -32, topY - 16, -26, 32, topY + 18, 26);
        buildFloatingMass(level, 0, topY, 0, 18, 14, 8);

        // fillDisc writes at y-1, so passing topY+1 replaces the grass surface at topY rather than
        // stacking on top of it.
        fillDisc(level, 0, topY + 1, -6, 6, 4, Blocks.MOSS_BLOCK.defaultBlockState());
        fillDisc(level, 0, topY + 1, 5, 8, 5, Blocks.SMOOTH_STONE.defaultBlockState());
        fillPath(level, topY + 1);

        // The portal base sits at topY on z=8, so its bottom frame row replaces surface blocks and
        // lies flush with the ground.
        buildPortal(level, new BlockPos(0, topY, 8));
        buildOakTree(level, new BlockPos(-8, topY + 1, -2), 5);
        buildOakTree(level, new BlockPos(9, topY + 1, -4), 4);

        level.setBlock(new BlockPos(-5, topY + 1, 6), Blocks.LANTERN.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(5, topY + 1, 6), Blocks.LANTERN.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(-4, topY + 1, -9), Blocks.AZALEA.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(4, topY + 1, -8), Blocks.FLOWERING_AZALEA.defaultBlockState(), Block.UPDATE_ALL);
    }

    public static void buildStarterIsland(ServerLevel level, int centerX, int topY, int centerZ) {
        buildTinyStarterGround(level, centerX, topY, centerZ);

        // The trunk starts one block above the grass, one block west of the island centre, and the
        // species is picked from the level's random source.
        BlockPos treeRoot = new BlockPos(centerX - 1, topY + 1, centerZ);
        if (level.random.nextBoolean()) {
            buildOakTree(level, treeRoot, 5);
        } else {
            buildBirchTree(level, treeRoot, 5);
        }
    }

    private static void buildTinyStarterGround(ServerLevel level, int cx, int topY, int cz) {
        for (int x = -4; x <= 4; x++) {
            for (int z = -3; z <= 3; z++) {
                // Keeps points inside an ellipse with half-axes 4 along x and 3 along z. For
                // example, x=4, z=0 gives 1.0 and is placed, while x=4, z=1 gives about 1.11 and
                // is skipped.
                double edge = (x * x / 16.0) + (z * z / 9.0);
                if (edge <= 1.0) {
                    level.setBlock(new BlockPos(cx + x, topY, cz + z), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
                    level.setBlock(new BlockPos(cx + x, topY - 1, cz + z), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
                    level.setBlock(new BlockPos(cx + x, topY - 2, cz + z), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    private static void buildFloatingMass(ServerLevel level, int cx, int topY, int cz, int radiusX, int radiusZ, int depth) {
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int z = -radiusZ; z <= radiusZ; z++) {
                // Normalised ellipse distance: 0 at the centre, 1 on the rim.
                double edge = ((double) (x * x) / (radiusX * radiusX)) + ((double) (z * z) / (radiusZ * radiusZ));
                if (edge > 1.0) {
                    continue;
                }
                // Depth tapers toward the rim but never drops below 2. With depth 8, the centre
                // (edge 0) gets layers y=0..8, which is 9 blocks. A point at edge 0.9 gets
                // round(0.8)=1, raised to 2, so it gets 3 blocks.
                int localDepth = Math.max(2, (int) Math.round((1.0 - edge) * depth));
                for (int y = 0; y <= localDepth; y++) {
                    BlockPos pos = new BlockPos(cx + x, topY - y, cz + z);
                    BlockState state;
                    // The top layer is coarse dirt near the rim (edge above 0.82) and grass
                    // further in. Layers 1 to 3 are dirt. Deeper layers are deepslate, except the
                    // bottom two, which are stone. For example, with localDepth 8, y=4..6 is
                    // deepslate and y=7..8 is stone.
                    if (y == 0) {
                        state = edge > 0.82 ? Blocks.COARSE_DIRT.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState();
                    } else if (y < 4) {
                        state = Blocks.DIRT.defaultBlockState();
                    } else {
                        state = y > localDepth - 2 ? Blocks.STONE.defaultBlockState() : Blocks.DEEPSLATE.defaultBlockState();
                    }
                    level.setBlock(pos, state, Block.UPDATE_ALL);
                }
            }
        }
    }

    private static void clearArea(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2) {
        // Bounds are ordered with min and max, so corners may be given in any order, and both ends
        // are inclusive.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    private static void fillDisc(ServerLevel level, int cx, int y, int cz, int radiusX, int radiusZ, BlockState state) {
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int z = -radiusZ; z <= radiusZ; z++) {
                double edge = ((double) (x * x) / (radiusX * radiusX)) + ((double) (z * z) / (radiusZ * radiusZ));
                if (edge <= 1.0) {
                    level.setBlock(new BlockPos(cx + x, y - 1, cz + z), state, Block.UPDATE_ALL);
                }
            }
        }
    }

    private static void fillPath(ServerLevel level, int y) {
        for (int z = -8; z <= 7; z++) {
            // The path is 5 blocks wide where |z| is below 3 and 3 wide elsewhere. It runs from
            // z=-8 to 7 along x=0 and is always at the world origin, regardless of any centre.
            int halfWidth = Math.abs(z) < 3 ? 2 : 1;
            for (int x = -halfWidth; x <= halfWidth; x++) {
                level.setBlock(new BlockPos(x, y - 1, z), Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * The frame is 5 wide along x and 6 tall, with a 3 by 4 opening filled with portal blocks, all
     * in the single z plane of base.
     */
    private static void buildPortal(ServerLevel level, BlockPos base) {
        BlockState frame = ModBlocks.SKYBLOCK_PORTAL_FRAME.get().defaultBlockState();
        // The portal axis is set to X to match a frame that lies along the x direction.
        BlockState portal = ModBlocks.SKYBLOCK_PORTAL.get().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_AXIS, Direction.Axis.X);

        for (int x = -2; x <= 2; x++) {
            level.setBlock(base.offset(x, 0, 0), frame, Block.UPDATE_ALL);
            level.setBlock(base.offset(x, 5, 0), frame, Block.UPDATE_ALL);
        }
        for (int y = 1; y <= 4; y++) {
            level.setBlock(base.offset(-2, y, 0), frame, Block.UPDATE_ALL);
            level.setBlock(base.offset(2, y, 0), frame, Block.UPDATE_ALL);
        }
        for (int x = -1; x <= 1; x++) {
            for (int y = 1; y <= 4; y++) {
                level.setBlock(base.offset(x, y, 0), portal, Block.UPDATE_ALL);
            }
        }
    }

    private static void buildOakTree(ServerLevel level, BlockPos root, int height) {
        buildTree(level, root, height, Blocks.OAK_LOG.defaultBlockState(), Blocks.OAK_LEAVES.defaultBlockState());
    }

    private static void buildBirchTree(ServerLevel level, BlockPos root, int height) {
        buildTree(level, root, height, Blocks.BIRCH_LOG.defaultBlockState(), Blocks.BIRCH_LEAVES.defaultBlockState());
    }

    private static void buildTree(ServerLevel level, BlockPos root, int height, BlockState log, BlockState leaves) {
        // Leaves are forced non-persistent, so whether they decay depends on the distance values
        // set by updateLeafDistances after placement.
        BlockState naturalLeaves = leaves.setValue(LeavesBlock.PERSISTENT, false);
        List<BlockPos> leafPositions = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            // The logs fill root through root+height-1, so the crown is the first block above the
            // top log.
            level.setBlock(root.above(y), log.setValue(BlockStateProperties.AXIS, Direction.Axis.Y), Block.UPDATE_ALL);
        }
        BlockPos crown = root.above(height);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                for (int dy = -2; dy <= 1; dy++) {
                    // The crown is a diamond measured with x/z Manhattan distance; only upward dy
                    // adds to it. The crown layer and the two layers below reach 4 blocks out, and
                    // the layer above reaches 3. For example, dx=2, dz=2, dy=0 gives 4 and is
                    // placed, while dy=1 gives 5 and is skipped.
                    int dist = Math.abs(dx) + Math.abs(dz) + Math.max(0, dy);
                    // skip the trunk column below the crown
                    if (dist <= 4 && !(dx == 0 && dz == 0 && dy < 0)) {
                        placeNaturalLeaf(level, crown.offset(dx, dy, dz), naturalLeaves, leafPositions);
                    }
                }
            }
        }
        placeNaturalLeaf(level, crown.above(), naturalLeaves, leafPositions);
        updateLeafDistances(level, leafPositions);
    }

    private static void placeNaturalLeaf(ServerLevel level, BlockPos pos, BlockState leaves, List<BlockPos> leafPositions) {
        level.setBlock(pos, leaves, Block.UPDATE_ALL);
        // Positions are recorded so the distance pass revisits exactly the leaves this tree
        // placed.
        leafPositions.add(pos.immutable());
    }

    // repeated passes let distances propagate outward from the logs so leaves don't decay
    private static void updateLeafDistances(ServerLevel level, List<BlockPos> leafPositions) {
        // Each pass recomputes every recorded leaf from its current neighbours in list order. A
        // leaf whose neighbours have not yet been corrected keeps a stale value until a later
        // pass, which is why the loop repeats.
        for (int pass = 0; pass < 6; pass++) {
            for (BlockPos pos : leafPositions) {
                BlockState state = level.getBlockState(pos);
                if (state.hasProperty(LeavesBlock.DISTANCE)) {
                    level.setBlock(pos, state.setValue(LeavesBlock.DISTANCE, getLeafDistance(level, pos)), Block.UPDATE_ALL);
                }
            }
        }
    }

    private static int getLeafDistance(ServerLevel level, BlockPos pos) {
        // 7 is the largest leaf distance and means no log within reach. It is kept when no
        // neighbour reports a distance.
        int distance = 7;
        BlockPos.MutableBlockPos neighborPos = new BlockPos.MutableBlockPos();
        for (Direction direction : Direction.values()) {
            neighborPos.setWithOffset(pos, direction);
            // Logs report 0 and leaves report their own distance, so a leaf touching a log gets 1.
            // Since 1 is the smallest possible value, the loop returns early at that point.
            OptionalInt neighborDistance = LeavesBlock.getOptionalDistanceAt(level.getBlockState(neighborPos));
            if (neighborDistance.isPresent()) {
                distance = Math.min(distance, neighborDistance.getAsInt() + 1);
                if (distance == 1) {
                    return distance;
                }
            }
        }
        return distance;
    }
}
