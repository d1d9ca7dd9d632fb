/*
 * Both exporters turn two corners into a minimum corner and an inclusive size, write
 * gzip-compressed NBT with NbtIo.writeCompressed into a folder created on demand, and return true,
 * or log the exception and return false. The .nbt path lets StructureTemplate capture the blocks;
 * the .schem path scans the box itself, building a palette of block-state strings and a varint
 * stream of palette ids.
 */
package belvarel.voidskyblock.world;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import belvarel.voidskyblock.VoidSkyblock;
import belvarel.voidskyblock.config.VoidConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Exports a wand selection to config/sbc_voidskyblock/exported/ as a vanilla
 * structure (.nbt) or a Sponge schematic v2 (.schem), both readable by the island loader.
 */
public class StructureExporter {

    // Data version of Minecraft 1.21.1
    private static final int DATA_VERSION = 3955;

    /**
     * Export the box between the two corners (either order) as a vanilla structure file.
     */
    public static boolean exportToNbt(ServerLevel level, BlockPos pos1, BlockPos pos2, String name) {
        try {
            BlockPos min = minCorner(pos1, pos2);
            StructureTemplate template = new StructureTemplate();
            // false leaves entities out and the null ignores no block type, so every block in the
            // box, air included, is stored.
            template.fillFromWorld(level, min, size(pos1, pos2), false, null);
            CompoundTag tag = template.save(new CompoundTag());

            Path path = exportPath(name + ".nbt");
            NbtIo.writeCompressed(tag, path);
            VoidSkyblock.LOGGER.info("Exported structure to {}", path);
            return true;
        } catch (Exception e) {
            VoidSkyblock.LOGGER.error("Failed to export structure {} as NBT", name, e);
            return false;
        }
    }

    /**
     * Export the box between the two corners (either order) as a Sponge schematic v2.
     */
    public static boolean exportToSchematic(ServerLevel level, BlockPos pos1, BlockPos pos2, String name) {
        try {
            BlockPos min = minCorner(pos1, pos2);
            Vec3i size = size(pos1, pos2);
            int width = size.getX();
            int height = size.getY();
            int length = size.getZ();
            // Sponge stores each dimension as an unsigned short, so an axis may reach 65535; the
            // short casts below keep the low 16 bits, e.g. 40000 is written as -25536.
            if (width > 0xFFFF || height > 0xFFFF || length > 0xFFFF) {
                throw new IllegalArgumentException("Selection too large for a schematic: " + width + "x" + height + "x" + length);
            }

            // Block data in y, z, x order: index = x + z * width + y * width * length
            Map<String, Integer> palette = new LinkedHashMap<>();
            ByteArrayOutputStream blockData = new ByteArrayOutputStream();
            // x changes fastest, then z, then y, matching the index: with width 3 and length 2,
            // block x=1, z=1, y=2 is entry 1 + 3 + 12 = 16.
            for (int y = 0; y < height; y++) {
                for (int z = 0; z < length; z++) {
                    for (int x = 0; x < width; x++) {
                        BlockState state = level.getBlockState(min.offset(x, y, z));
                        // palette.size() is read before the new key is inserted, so ids run 0, 1,
                        // 2 in first-seen order and the minimum corner's state gets 0.
                        int id = palette.computeIfAbsent(stateString(state), k -> palette.size());
                        // Ids of 128 or more take two or more bytes, so BlockData can be longer
                        // than the block count.
                        writeVarInt(blockData, id);
                    }
                }
            }

            CompoundTag paletteTag = new CompoundTag();
            palette.forEach(paletteTag::putInt);

            CompoundTag root = new CompoundTag();
            root.putInt("Version", 2);
            root.putInt("DataVersion", DATA_VERSION);
            root.putShort("Width", (short) width);
            root.putShort("Height", (short) height);
            root.putShort("Length", (short) length);
            root.putInt("PaletteMax", palette.size());
            root.put("Palette", paletteTag);
            root.putByteArray("BlockData", blockData.toByteArray());
            root.putIntArray("Offset", new int[] {0, 0, 0});

            Path path = exportPath(name + ".schem");
            NbtIo.writeCompressed(root, path);
            VoidSkyblock.LOGGER.info("Exported schematic to {}", path);
            return true;
        } catch (Exception e) {
            VoidSkyblock.LOGGER.error("Failed to export structure {} as schematic", name, e);
            return false;
        }
    }

    /**
     * Example: corners (5, 64, 5) and (2, 60, 7) give minimum corner (2, 60, 5) and, through size,
     * a 4 by 5 by 3 box with both ends counted.
     */
    private static BlockPos minCorner(BlockPos a, BlockPos b) {
        return new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
    }

    private static Vec3i size(BlockPos a, BlockPos b) {
        return new Vec3i(Math.abs(a.getX() - b.getX()) + 1, Math.abs(a.getY() - b.getY()) + 1,
                Math.abs(a.getZ() - b.getZ()) + 1);
    }

    private static Path exportPath(String fileName) throws IOException {
        Path dir = VoidConfig.getConfigDir().resolve("exported");
        Files.createDirectories(dir);
        return dir.resolve(fileName);
    }

    /**
     * Block state as a string such as "minecraft:oak_log[axis=y]".
     */
    private static String stateString(BlockState state) {
        // A block without properties gives only its registry id, with no brackets; properties
        // follow in getValues order.
        StringBuilder sb = new StringBuilder(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        Map<Property<?>, Comparable<?>> values = state.getValues();
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(entry.getKey().getName()).append('=').append(valueName(entry.getKey(), entry.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        // The cast holds because the value comes from the same property's entry in getValues;
        // getName gives the property's saved form of the value.
        return property.getName((T) value);
    }

    /**
     * Seven bits per byte, lowest group first, high bit set while more follow: 300 is written as
     * 0xAC then 0x02.
     */
    private static void writeVarInt(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }
}
