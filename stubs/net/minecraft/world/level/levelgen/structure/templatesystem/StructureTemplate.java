// Stand-in for Minecraft's StructureTemplate: a box of blocks in the vanilla structure format (size, palette, blocks).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    public static final int DATA_VERSION = 3955;

    private record BlockInfo(BlockPos pos, BlockState state) {
    }

    private final List<BlockInfo> blocks = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    public Vec3i getSize() {
        return size;
    }

    /**
     * withEntities is ignored and no block entity data is captured, unlike vanilla, which records
     * block entity NBT and, when asked, entities.
     */
    public void fillFromWorld(Level level, BlockPos corner, Vec3i size, boolean withEntities, Block toIgnore) {
        blocks.clear();
        this.size = size;
        for (int y = 0; y < size.getY(); y++) {
            for (int z = 0; z < size.getZ(); z++) {
                for (int x = 0; x < size.getX(); x++) {
                    BlockState state = level.getBlockState(corner.offset(x, y, z));
                    if (toIgnore == null || !state.is(toIgnore)) blocks.add(new BlockInfo(new BlockPos(x, y, z), state));
                }
            }
        }
    }

    /**
     * pivot, settings and random are ignored: blocks are copied at plain offsets from pos with
     * none of the rotation, mirror or processors that vanilla applies.
     */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        for (BlockInfo info : blocks) {
            level.setBlock(pos.offset(info.pos.getX(), info.pos.getY(), info.pos.getZ()), info.state, flags);
        }
        return !blocks.isEmpty();
    }

    public CompoundTag save(CompoundTag tag) {
        List<BlockState> palette = new ArrayList<>();
        ListTag blockList = new ListTag();
        for (BlockInfo info : blocks) {
            if (!palette.contains(info.state)) palette.add(info.state);
            CompoundTag block = new CompoundTag();
            block.put("pos", intList(info.pos.getX(), info.pos.getY(), info.pos.getZ()));
            block.putInt("state", palette.indexOf(info.state));
            blockList.add(block);
        }
        ListTag paletteList = new ListTag();
        palette.forEach(state -> paletteList.add(NbtUtils.writeBlockState(state)));
        tag.put("size", intList(size.getX(), size.getY(), size.getZ()));
        tag.put("palette", paletteList);
        tag.put("blocks", blockList);
        tag.put("entities", new ListTag());
        // The DataVersion is a fixed number here, where vanilla writes the running game's version.
        tag.putInt("DataVersion", DATA_VERSION);
        return tag;
    }

    public void load(CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.getList("size", Tag.TAG_INT);
        size = new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2));
        ListTag paletteTag = tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) palette.add(NbtUtils.readBlockState(paletteTag.getCompound(i)));
        ListTag blockList = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag block = blockList.getCompound(i);
            ListTag pos = block.getList("pos", Tag.TAG_INT);
            blocks.add(new BlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), palette.get(block.getInt("state"))));
        }
    }

    private static ListTag intList(int... values) {
        ListTag list = new ListTag();
        for (int value : values) list.add(IntTag.valueOf(value));
        return list;
    }
}
