/*
 * Exercises the structure wand on a 3x2x3 box from (200, 100, 200) to (202, 101, 202), holding
 * stone, an x-axis log, a lantern and moss. Sneak-uses set the two corners and a plain use opens
 * the export screen. The screen's size buttons move the corners and its name check rejects bad
 * names. NBT and schematic exports are placed elsewhere and compared block by block, and non-ops
 * and a missing second corner are refused. Wanda, an op holding the wand, and the level are shared
 * by every test.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.block.ModBlocks;
import belvarel.voidskyblock.item.StructureWandItem;
import belvarel.voidskyblock.world.SchematicLoader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class WandTest {
    static ServerPlayer wanda;
    static ServerLevel level;
    /**
     * a and b are opposite corners: 3 wide on x and z, and 2 tall.
     */
    static BlockPos a = new BlockPos(200, 100, 200), b = new BlockPos(202, 101, 202);

    @BeforeAll
    static void boot() throws Exception {
        freshGameDir("wand");
        start();
        wanda = holdingWand(joinOp("Wanda"));
        level = server.overworld();
        level.setBlock(a, Blocks.STONE.defaultBlockState(), 3);
        // An x-axis log makes the block's rotation part of the state compared at the end.
        level.setBlock(a.offset(1, 0, 0), Blocks.OAK_LOG.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.X), 3);
        level.setBlock(b, Blocks.LANTERN.defaultBlockState(), 3);
        // Moss at (202, 100, 201), on the lower layer inside the box.
        level.setBlock(b.offset(0, -1, -1), Blocks.MOSS_BLOCK.defaultBlockState(), 3);
    }

    static ServerPlayer holdingWand(ServerPlayer p) {
        // The player stands just north of the box, at z 198.
        p.teleportTo(server.overworld(), 201, 100, 198, 0, 0);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.STRUCTURE_WAND.get()));
        return p;
    }

    static void use(ServerPlayer p, BlockPos pos, boolean sneak) {
        // The sneak flag is set before each use because it decides between picking a corner and
        // opening the screen.
        p.setShiftKeyDown(sneak);
        p.gameMode.useItemOn(p, p.level(), p.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
    }

    static void openExport() {
        // Two sneak-uses pick a and then b, and the plain use opens the export screen.
        use(wanda, a, true);
        use(wanda, b, true);
        use(wanda, a, false);
    }

    @Test
    void cornersAndTheExportScreen() {
        // Clearing the messages means the checks below see only this test's output.
        wanda.getMessages().clear();
        openExport();
        assertTrue(told(wanda, "[action bar] Position 1 set: 200, 100, 200"));
        assertTrue(told(wanda, "[action bar] Position 2 set: 202, 101, 202"));
        assertTrue(told(wanda, "Selection: 3x2x3"));
        assertEquals(a, StructureWandItem.getPos1(wanda.getUUID()));
        assertEquals(b, StructureWandItem.getPos2(wanda.getUUID()));
        // Both corners are counted: 202 - 200 + 1 = 3 on x and z, and 101 - 100 + 1 = 2 on y.
        assertTrue(screen().contains("X: 3 | Y: 2 | Z: 3"), screen());

        // click presses the first button whose label contains "+", which widens x by one on each
        // side: from 3 to 5, with corners at 199 and 203.
        click("+");
        assertTrue(screen().contains("X: 5 | Y: 2 | Z: 3"), screen());
        assertEquals(a.offset(-1, 0, 0), StructureWandItem.getPos1(wanda.getUUID()));
        assertEquals(b.offset(1, 0, 0), StructureWandItem.getPos2(wanda.getUUID()));
        // "-" shrinks the box back, returning corner 2 to b.
        click("-");
        assertTrue(screen().contains("X: 3"), screen());
        assertEquals(b, StructureWandItem.getPos2(wanda.getUUID()));

        // The space and "!" break the name rule, so the screen stays open with an error and no
        // file is written.
        nameField().setValue("bad name!");
        click("Export");
        assertTrue(screen().contains("Letters, numbers, _ and - only!"), screen());
        assertFalse(Files.exists(gameDir.resolve("config/sbc_voidskyblock/exported/bad name!.nbt")));
        click("Cancel");
    }

    @Test
    void sizeButtonsGrowTheBoxWhenTheHighCornerIsPickedFirst() {
        // b is picked first and a second; after "+" the low corner still moves down and the high
        // one up, so the box widens either way.
        use(wanda, b, true);
        use(wanda, a, true);
        use(wanda, a, false);
        click("+");
        assertTrue(screen().contains("X: 5 | Y: 2 | Z: 3"), screen());
        assertEquals(a.offset(-1, 0, 0), StructureWandItem.getPos1(wanda.getUUID()));
        assertEquals(b.offset(1, 0, 0), StructureWandItem.getPos2(wanda.getUUID()));
        click("Cancel");
    }

    @Test
    void onlyOpsWithTwoCorners() {
        ServerPlayer nina = holdingWand(join("Nina"));
        use(nina, a, true);
        assertTrue(told(nina, "[action bar] You need operator permissions to use this."));
        // A refused use leaves no corner stored for Nina.
        assertNull(StructureWandItem.getPos1(nina.getUUID()));

        ServerPlayer otto = holdingWand(joinOp("Otto"));
        // Otto is an op but has picked no corners, so a plain use gets the warning instead of the
        // screen.
        use(otto, a, false);
        assertTrue(told(otto, "[action bar] Select two corners first!"));
    }

    @Test
    void exportsNbtAndSchemThatPlaceTheSameBlocks() throws Exception {
        Path dir = gameDir.resolve("config/sbc_voidskyblock/exported");
        openExport();
        nameField().setValue("hut");
        // Without a format choice the export writes NBT, and a successful export closes the
        // screen.
        click("Export");
        assertNull(Minecraft.getInstance().screen);
        // readCompressed reads the gzip NBT file, and readStructure turns it into a template that
        // is placed at nbtAt with default settings.
        var tag = NbtIo.readCompressed(dir.resolve("hut.nbt"), NbtAccounter.unlimitedHeap());
        BlockPos nbtAt = new BlockPos(300, 100, 300);
        level.getStructureManager().readStructure(tag)
                .placeInWorld(level, nbtAt, nbtAt, new StructurePlaceSettings(), RandomSource.create(), 3);

        openExport();
        nameField().setValue("hut");
        // "Schematic" switches the format, so this export writes hut.schem.
        click("Schematic");
        click("Export");
        BlockPos schemAt = new BlockPos(400, 100, 400);
        assertTrue(SchematicLoader.loadAndPlace(level, dir.resolve("hut.schem"), schemAt, false).success);

        // Every block of the 3x2x3 box must match at the same offset in both copies, which checks
        // position and orientation for each format.
        for (int x = 0; x < 3; x++) for (int y = 0; y < 2; y++) for (int z = 0; z < 3; z++) {
            var state = level.getBlockState(a.offset(x, y, z));
            assertEquals(state, level.getBlockState(nbtAt.offset(x, y, z)), "nbt " + x + y + z);
            assertEquals(state, level.getBlockState(schemAt.offset(x, y, z)), "schem " + x + y + z);
        }
    }

    static EditBox nameField() {
        // The first EditBox on the screen is taken to be the name field.
        return (EditBox) Minecraft.getInstance().screen.children().stream()
                .filter(c -> c instanceof EditBox).findFirst().orElseThrow();
    }
}
