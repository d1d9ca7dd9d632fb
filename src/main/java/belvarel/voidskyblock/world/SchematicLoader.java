/*
 * Reads a compressed NBT schematic from disk and pastes it into a level at an origin. loadAndPlace
 * handles the file; parseAndPlace finds the dimensions, palette, varint block data and block
 * entities in either a nested Schematic/Blocks layout or a flat layout. It then places every
 * non-air block and loads stored data into the block entities those blocks created. Finally it
 * re-sends updates for portal-like blocks. Every failure is logged and returned as a failed
 * SchematicResult rather than thrown.
 */
package belvarel.voidskyblock.world;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import belvarel.voidskyblock.VoidSkyblock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class SchematicLoader {

    /**
     * Carries the pasted structure's size so callers can position things around it. A failure
     * reports zero for every dimension and success false.
     */
    public static class SchematicResult {
        public final int width;
        public final int height;
        public final int length;
        public final boolean success;

        public SchematicResult(int width, int height, int length, boolean success) {
            this.width = width;
            this.height = height;
            this.length = length;
            this.success = success;
        }

        public static SchematicResult failure() {
            return new SchematicResult(0, 0, 0, false);
        }
    }

    /**
     * centered shifts only x and z by half the size; y is always the bottom layer of the
     * schematic.
     */
    public static SchematicResult loadAndPlace(ServerLevel level, Path schemPath, BlockPos origin, boolean centered) {
        if (!Files.exists(schemPath)) {
            VoidSkyblock.LOGGER.error("Schematic file not found: {}", schemPath);
            return SchematicResult.failure();
        }

        // Any exception while reading or placing is caught here and turned into a failure. Blocks
        // already set before the exception stay in the world.
        try (FileInputStream fis = new FileInputStream(schemPath.toFile())) {
            CompoundTag root = NbtIo.readCompressed(fis, NbtAccounter.unlimitedHeap());
            return parseAndPlace(level, root, origin, centered);
        } catch (Exception e) {
            VoidSkyblock.LOGGER.error("Failed to load schematic: {}", schemPath, e);
            return SchematicResult.failure();
        }
    }

    private static SchematicResult parseAndPlace(ServerLevel level, CompoundTag root, BlockPos origin, boolean centered) {
        // The version is only logged; the layout is chosen by whether a nested Schematic tag
        // exists.
        int version = root.getInt("Version");
        VoidSkyblock.LOGGER.info("Schematic version: {}", version);

        CompoundTag schematic;
        if (root.contains("Schematic")) {
            schematic = root.getCompound("Schematic");
            VoidSkyblock.LOGGER.info("Using nested Schematic tag (v3 format)");
        } else {
            schematic = root;
            VoidSkyblock.LOGGER.info("Using flat format (v2 format)");
        }

        // Only Width is checked here. A missing Height or Length reads as 0 and is rejected by the
        // check below.
        if (!schematic.contains("Width")) {
            VoidSkyblock.LOGGER.error("No dimensions found in schematic");
            return SchematicResult.failure();
        }

        // Sizes are stored as signed shorts, and masking gives 0..65535. For example, a stored -1
        // becomes 65535.
        int width = schematic.getShort("Width") & 0xFFFF;
        int height = schematic.getShort("Height") & 0xFFFF;
        int length = schematic.getShort("Length") & 0xFFFF;

        if (width == 0 || height == 0 || length == 0) {
            VoidSkyblock.LOGGER.error("Invalid schematic dimensions: {}x{}x{}", width, height, length);
            return SchematicResult.failure();
        }

        VoidSkyblock.LOGGER.info("Schematic dimensions: {}x{}x{} (W x H x L)", width, height, length);

        Map<Integer, BlockState> palette = new HashMap<>();
        CompoundTag paletteTag = null;
        byte[] blockData = null;
        ListTag blockEntitiesTag = null;

        // Keys under the nested Blocks tag win. Flat keys fill only what is still null, and
        // BlockEntities is preferred over TileEntities.
        if (schematic.contains("Blocks")) {
            CompoundTag blocksTag = schematic.getCompound("Blocks");
            if (blocksTag.contains("Palette")) {
                paletteTag = blocksTag.getCompound("Palette");
            }
            if (blocksTag.contains("Data")) {
                blockData = blocksTag.getByteArray("Data");
            }
            if (blocksTag.contains("BlockEntities")) {
                blockEntitiesTag = blocksTag.getList("BlockEntities", Tag.TAG_COMPOUND);
                VoidSkyblock.LOGGER.info("Found {} block entities in v3 format", blockEntitiesTag.size());
            }
        }

        if (paletteTag == null && schematic.contains("Palette")) {
            paletteTag = schematic.getCompound("Palette");
        }
        if (blockData == null && schematic.contains("BlockData")) {
            blockData = schematic.getByteArray("BlockData");
        }
        if (blockEntitiesTag == null && schematic.contains("BlockEntities")) {
            blockEntitiesTag = schematic.getList("BlockEntities", Tag.TAG_COMPOUND);
            VoidSkyblock.LOGGER.info("Found {} block entities in v2 format", blockEntitiesTag.size());
        }
        if (blockEntitiesTag == null && schematic.contains("TileEntities")) {
            blockEntitiesTag = schematic.getList("TileEntities", Tag.TAG_COMPOUND);
            VoidSkyblock.LOGGER.info("Found {} tile entities (legacy format)", blockEntitiesTag.size());
        }

        if (paletteTag == null || blockData == null) {
            VoidSkyblock.LOGGER.error("No palette or block data found in schematic");
            return SchematicResult.failure();
        }

        // The stored palette maps a state string to an index, so it is inverted here. Strings that
        // fail to parse map to air.
        for (String key : paletteTag.getAllKeys()) {
            int index = paletteTag.getInt(key);
            BlockState state = parseBlockState(key);
            palette.put(index, state);
        }

        int placeX = origin.getX();
        int placeY = origin.getY();
        int placeZ = origin.getZ();

        // For example, width 9 and length 7 at origin x=100, z=50 give placeX 96 and placeZ 47.
        if (centered) {
            placeX -= width / 2;
            placeZ -= length / 2;
        }

        VoidSkyblock.LOGGER.info("Placing schematic at ({}, {}, {})", placeX, placeY, placeZ);

        List<BlockPos> updatePositions = new ArrayList<>();
        int blocksPlaced = 0;

        // Data is ordered y, then z, then x, with x changing fastest. dataIndex advances by each
        // varint's byte length, not by one per block.
        int dataIndex = 0;
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < length; z++) {
                for (int x = 0; x < width; x++) {
                    // The break leaves only the x loop, but every later row breaks at once too, so
                    // all positions after the data runs out are skipped.
                    if (dataIndex >= blockData.length) break;

                    // palette indices are stored as varints
                    int paletteIndex = 0;
                    // Each byte adds its low 7 bits, least significant group first, and a set high
                    // bit means another byte follows. For example, bytes 0x85 0x01 give 5 + 1*128
                    // = 133.
                    int shift = 0;
                    int b;
                    do {
                        if (dataIndex >= blockData.length) break;
                        b = blockData[dataIndex++] & 0xFF;
                        paletteIndex |= (b & 0x7F) << (shift++ * 7);
                    } while ((b & 0x80) != 0 && shift <= 5);

                    // Indices missing from the palette become air. Air is never placed, so blocks
                    // already at those spots are left in place.
                    BlockState state = palette.getOrDefault(paletteIndex, Blocks.AIR.defaultBlockState());
                    BlockPos pos = new BlockPos(placeX + x, placeY + y, placeZ + z);

                    if (!state.isAir()) {
                        level.setBlock(pos, state, Block.UPDATE_ALL);
                        blocksPlaced++;

                        // Portal-like blocks are recognised by class name or string form and saved
                        // for the update pass after all blocks exist.
                        if (state.getBlock().getClass().getName().contains("Portal") ||
                            state.getBlock().toString().toLowerCase().contains("portal")) {
                            updatePositions.add(pos);
                        }
                    }
                }
            }
        }

        VoidSkyblock.LOGGER.info("Placed {} blocks from schematic", blocksPlaced);

        int blockEntitiesLoaded = 0;
        // Block entity positions are relative to the paste corner. Data is loaded only where the
        // placed block already created a block entity.
        if (blockEntitiesTag != null && !blockEntitiesTag.isEmpty()) {
            for (int i = 0; i < blockEntitiesTag.size(); i++) {
                CompoundTag beTag = blockEntitiesTag.getCompound(i);

                int beX, beY, beZ;
                // Pos as an int array is used when present; otherwise separate x, y and z ints are
                // read. A Pos array shorter than 3 skips the entry.
                if (beTag.contains("Pos")) {
                    int[] posArray = beTag.getIntArray("Pos");
                    if (posArray.length < 3) continue;
                    beX = posArray[0];
                    beY = posArray[1];
                    beZ = posArray[2];
                } else {
                    beX = beTag.getInt("x");
                    beY = beTag.getInt("y");
                    beZ = beTag.getInt("z");
                }

                BlockPos bePos = new BlockPos(placeX + beX, placeY + beY, placeZ + beZ);
                BlockEntity blockEntity = level.getBlockEntity(bePos);
                if (blockEntity != null) {
                    // v3 keeps the block entity's fields in a nested Data tag
                    CompoundTag loadTag = beTag.contains("Data") ? beTag.getCompound("Data").copy() : beTag.copy();
                    // The copied tag gets world coordinates and loses its relative Pos, so the
                    // entity loads at the position it actually occupies.
                    loadTag.putInt("x", bePos.getX());
                    loadTag.putInt("y", bePos.getY());
                    loadTag.putInt("z", bePos.getZ());
                    loadTag.remove("Pos");

                    // A single entity that fails to load is logged and skipped without failing the
                    // whole paste.
                    try {
                        blockEntity.loadWithComponents(loadTag, level.registryAccess());
                        blockEntity.setChanged();
                        blockEntitiesLoaded++;
                    } catch (Exception e) {
                        VoidSkyblock.LOGGER.warn("Failed to load block entity at {}: {}", bePos, e.getMessage());
                    }
                }
            }
            VoidSkyblock.LOGGER.info("Loaded {} block entities", blockEntitiesLoaded);
        }

        // Portal blocks may be set before their neighbours exist, so once everything is placed
        // their update is re-sent and their neighbours' shapes are recomputed.
        for (BlockPos pos : updatePositions) {
            BlockState state = level.getBlockState(pos);
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            state.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
        }

        return new SchematicResult(width, height, length, true);
    }

    private static BlockState parseBlockState(String stateString) {
        try {
            String blockId;
            String propertiesStr = null;

            // The expected form is id[key=value,...]. The last character is assumed to be the
            // closing bracket and is dropped.
            int bracketIndex = stateString.indexOf('[');
            if (bracketIndex != -1) {
                blockId = stateString.substring(0, bracketIndex);
                propertiesStr = stateString.substring(bracketIndex + 1, stateString.length() - 1);
            } else {
                blockId = stateString;
            }

            ResourceLocation resourceLocation = ResourceLocation.tryParse(blockId);
            if (resourceLocation == null) {
                return Blocks.AIR.defaultBlockState();
            }

            Block block = BuiltInRegistries.BLOCK.get(resourceLocation);

            // The block registry returns air for unknown ids, so an air result from any id other
            // than minecraft:air means the block is unknown. It is logged and replaced with air.
            if (block == Blocks.AIR && !blockId.equals("minecraft:air")) {
                VoidSkyblock.LOGGER.warn("Unknown block: {}", blockId);
                return Blocks.AIR.defaultBlockState();
            }

            BlockState state = block.defaultBlockState();

            if (propertiesStr != null && !propertiesStr.isEmpty()) {
                String[] properties = propertiesStr.split(",");
                for (String prop : properties) {
                    String[] parts = prop.split("=");
                    // Entries that are not exactly one key=value pair are ignored.
                    if (parts.length == 2) {
                        state = applyProperty(state, parts[0].trim(), parts[1].trim());
                    }
                }
            }

            return state;

        } catch (Exception e) {
            VoidSkyblock.LOGGER.warn("Failed to parse block state: {}", stateString, e);
            return Blocks.AIR.defaultBlockState();
        }
    }

    /**
     * Names this block lacks, or values its property cannot parse, leave the state unchanged. The
     * raw casts are needed because each property's value type is not known here.
     */
    private static BlockState applyProperty(BlockState state, String propertyName, String value) {
        for (Property<?> property : state.getProperties()) {
            if (property.getName().equals(propertyName)) {
                Optional<?> parsedValue = property.getValue(value);
                if (parsedValue.isPresent()) {
                    return state.setValue((Property) property, (Comparable) parsedValue.get());
                }
            }
        }
        return state;
    }
}
