/*
 * Lets the player resize a selection box and then request an export under a chosen name and file
 * format. The constructor receives both corners and the per-axis sizes. Each +/- press changes
 * them together, updates the local SelectionRenderer and sends the new corners to the server, so
 * the server's copy follows every click. Export checks the name, sends only the name and format
 * flag, then closes. Toggling the format rewrites both button labels so a green check marks the
 * chosen one.
 */
package belvarel.voidskyblock.client;

import belvarel.voidskyblock.network.ExportStructurePacket;
import belvarel.voidskyblock.network.NetworkHandler;
import belvarel.voidskyblock.network.UpdateSelectionPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class StructureExportScreen extends Screen {

    /**
     * Corner coordinates changed in step by adjustSize; pos1 is moved down and pos2 up, so growth
     * goes outward only when pos1 holds the smaller value on each axis.
     */
    private int pos1X, pos1Y, pos1Z;
    private int pos2X, pos2Y, pos2Z;
    /**
     * Sizes are kept alongside the corners and changed by the same steps, not recomputed from
     * them.
     */
    private int sizeX, sizeY, sizeZ;

    private EditBox nameField;
    /**
     * NBT is selected by default.
     */
    private boolean useNbt = true;

    private Button nbtButton;
    private Button schemButton;

    private static final int GUI_WIDTH = 280;
    private static final int GUI_HEIGHT = 200;

    public StructureExportScreen(int pos1X, int pos1Y, int pos1Z,
                                  int pos2X, int pos2Y, int pos2Z,
                                  int sizeX, int sizeY, int sizeZ) {
        super(Component.literal("Export Structure"));
        this.pos1X = pos1X;
        this.pos1Y = pos1Y;
        this.pos1Z = pos1Z;

        this.pos2X = pos2X;
        this.pos2Y = pos2Y;
        this.pos2Z = pos2Z;

        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
    }

    @Override
    protected void init() {
        int startX = (this.width - GUI_WIDTH) / 2;
        int startY = (this.height - GUI_HEIGHT) / 2;

        int smallButtonWidth = 20;
        int buttonHeight = 20;
        // Matches the dimension text row in render (startY + 28 + 15), so the +/- buttons sit 12
        // px below the X, Y and Z readouts.
        int labelY = startY + 43;

        // Each axis has a pair flanking its readout; X is drawn at startX + 60, with buttons at 20
        // to 40 and 80 to 100, and Y and Z follow at 150 and 240.
        addRenderableWidget(Button.builder(Component.literal("-"), b -> adjustSize(-1, 0, 0))
            .bounds(startX + 20, labelY + 12, smallButtonWidth, buttonHeight).build());
        addRenderableWidget(Button.builder(Component.literal("+"), b -> adjustSize(1, 0, 0))
            .bounds(startX + 80, labelY + 12, smallButtonWidth, buttonHeight).build());

        addRenderableWidget(Button.builder(Component.literal("-"), b -> adjustSize(0, -1, 0))
            .bounds(startX + 110, labelY + 12, smallButtonWidth, buttonHeight).build());
        addRenderableWidget(Button.builder(Component.literal("+"), b -> adjustSize(0, 1, 0))
            .bounds(startX + 170, labelY + 12, smallButtonWidth, buttonHeight).build());

        addRenderableWidget(Button.builder(Component.literal("-"), b -> adjustSize(0, 0, -1))
            .bounds(startX + 200, labelY + 12, smallButtonWidth, buttonHeight).build());
        addRenderableWidget(Button.builder(Component.literal("+"), b -> adjustSize(0, 0, 1))
            .bounds(startX + 260, labelY + 12, smallButtonWidth, buttonHeight).build());

        int nameY = labelY + 42;
        nameField = new EditBox(this.font, startX + 20, nameY, GUI_WIDTH - 40, 20, Component.literal("Structure Name"));
        // Names longer than 64 characters cannot be typed.
        nameField.setMaxLength(64);
        nameField.setValue("my_structure");
        nameField.setHint(Component.literal("Enter structure name..."));
        addRenderableWidget(nameField);

        int formatY = nameY + 30;

        nbtButton = Button.builder(Component.literal("NBT (.nbt)"), b -> {
            useNbt = true;
            updateFormatButtons();
        }).bounds(startX + 20, formatY, (GUI_WIDTH - 50) / 2, 20).build();
        addRenderableWidget(nbtButton);

        schemButton = Button.builder(Component.literal("Schematic (.schem)"), b -> {
            useNbt = false;
            updateFormatButtons();
        }).bounds(startX + 20 + (GUI_WIDTH - 50) / 2 + 10, formatY, (GUI_WIDTH - 50) / 2, 20).build();
        addRenderableWidget(schemButton);

        int btnY = startY + GUI_HEIGHT - 35;
        int btnW = (GUI_WIDTH - 50) / 2;

        addRenderableWidget(Button.builder(Component.literal("Export"), b -> doExport())
            .bounds(startX + 20, btnY, btnW, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
            .bounds(startX + 20 + btnW + 10, btnY, btnW, 20).build());

        // Must run after both format buttons exist, since updateFormatButtons writes to both; it
        // sets the initial check mark.
        updateFormatButtons();
    }

    // Grows or shrinks the selection symmetrically on the given axis, keeping each size at least 1
    private void adjustSize(int dx, int dy, int dz) {
        // Growth adds one block on each side, +2 in total; shrinking only runs above size 1, and
        // when 2 would drop to 0, pos1 is stepped back and the size set to 1, for example pos1X 10
        // and pos2X 11 become 10 and 10.
        if (dx != 0) {
            if (dx > 0) {
                pos1X -= 1;
                pos2X += 1;
                sizeX += 2;
            } else if (sizeX > 1) {
                pos1X += 1;
                pos2X -= 1;
                sizeX -= 2;
                if (sizeX < 1) {
                    pos1X -= 1;
                    sizeX = 1;
                }
            }
        }

        // Same grow and shrink rule for the vertical axis.
        if (dy != 0) {
            if (dy > 0) {
                pos1Y -= 1;
                pos2Y += 1;
                sizeY += 2;
            } else if (sizeY > 1) {
                pos1Y += 1;
                pos2Y -= 1;
                sizeY -= 2;
                if (sizeY < 1) {
                    pos1Y -= 1;
                    sizeY = 1;
                }
            }
        }

        // Same grow and shrink rule for the Z axis.
        if (dz != 0) {
            if (dz > 0) {
                pos1Z -= 1;
                pos2Z += 1;
                sizeZ += 2;
            } else if (sizeZ > 1) {
                pos1Z += 1;
                pos2Z -= 1;
                sizeZ -= 2;
                if (sizeZ < 1) {
                    pos1Z -= 1;
                    sizeZ = 1;
                }
            }
        }

        // The client renderer updates first, then the server gets the same corners, so both agree
        // after each click.
        SelectionRenderer.setSelection(new BlockPos(pos1X, pos1Y, pos1Z), new BlockPos(pos2X, pos2Y, pos2Z));
        NetworkHandler.sendToServer(new UpdateSelectionPacket(pos1X, pos1Y, pos1Z, pos2X, pos2Y, pos2Z));
    }

    private void updateFormatButtons() {
        if (useNbt) {
            // Section-sign codes color the check mark green and reset the rest of the label to
            // white.
            nbtButton.setMessage(Component.literal("\u00a7a\u2713 \u00a7fNBT (.nbt)"));
            schemButton.setMessage(Component.literal("Schematic (.schem)"));
        } else {
            nbtButton.setMessage(Component.literal("NBT (.nbt)"));
            schemButton.setMessage(Component.literal("\u00a7a\u2713 \u00a7fSchematic (.schem)"));
        }
    }

    private void doExport() {
        // Surrounding spaces are dropped before checking, so "  box " is exported as "box".
        String name = nameField.getValue().trim();
        if (name.isEmpty()) {
            nameField.setValue("");
            nameField.setHint(Component.literal("Enter a name!"));
            return;
        }

        // Only ASCII letters, digits, underscore and hyphen pass; "my structure" fails on the
        // space, and the field is cleared so the hint text shows instead.
        if (!name.matches("^[a-zA-Z0-9_-]+$")) {
            nameField.setValue("");
            nameField.setHint(Component.literal("Letters, numbers, _ and - only!"));
            return;
        }

        // The packet carries only the name and format, so the export uses whatever selection the
        // server last received from adjustSize.
        NetworkHandler.sendToServer(new ExportStructurePacket(name, useNbt));
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int startX = (this.width - GUI_WIDTH) / 2;
        int startY = (this.height - GUI_HEIGHT) / 2;

        // Drawn here because renderBackground is overridden to do nothing.
        graphics.fill(0, 0, this.width, this.height, 0xC0101010);

        graphics.fill(startX, startY, startX + GUI_WIDTH, startY + GUI_HEIGHT, 0xFF1E1E1E);
        graphics.fill(startX, startY, startX + GUI_WIDTH, startY + 1, 0xFF4A4A4A);
        graphics.fill(startX, startY + GUI_HEIGHT - 1, startX + GUI_WIDTH, startY + GUI_HEIGHT, 0xFF4A4A4A);
        graphics.fill(startX, startY, startX + 1, startY + GUI_HEIGHT, 0xFF4A4A4A);
        graphics.fill(startX + GUI_WIDTH - 1, startY, startX + GUI_WIDTH, startY + GUI_HEIGHT, 0xFF4A4A4A);
        graphics.fill(startX + 1, startY + 1, startX + GUI_WIDTH - 1, startY + 22, 0xFF2D2D2D);

        // Draws the widgets over the panel fills.
        super.render(graphics, mouseX, mouseY, partialTick);

        // Raising z by 300 keeps the labels drawn below in front of the widgets.
        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, 300);

        graphics.drawCenteredString(this.font, "Export Structure", startX + GUI_WIDTH / 2, startY + 7, 0xFFFFFF);

        int labelY = startY + 28;
        // Block count is the product of the sizes, shown with grouping separators; 10, 10 and 10
        // give "1,000".
        int totalBlocks = sizeX * sizeY * sizeZ;
        graphics.drawCenteredString(this.font, "Selection Size (" + String.format("%,d", totalBlocks) + " blocks)",
                startX + GUI_WIDTH / 2, labelY, 0xAAAAAA);

        int dimY = labelY + 15;
        graphics.drawCenteredString(this.font, "X: " + sizeX, startX + 60, dimY, 0xFF6666);
        graphics.drawCenteredString(this.font, "Y: " + sizeY, startX + 150, dimY, 0x66FF66);
        graphics.drawCenteredString(this.font, "Z: " + sizeZ, startX + 240, dimY, 0x6666FF);

        // startY + 140, just below the format buttons, which span startY + 115 to 135.
        int formatY = labelY + 112;
        if (useNbt) {
            graphics.drawCenteredString(this.font, "NBT preserves block entities", startX + GUI_WIDTH / 2, formatY, 0x88FF88);
            graphics.drawCenteredString(this.font, "(portals, computers, chests)", startX + GUI_WIDTH / 2, formatY + 12, 0x66BB66);
        } else {
            graphics.drawCenteredString(this.font, "Schematic is WorldEdit compatible", startX + GUI_WIDTH / 2, formatY, 0xFFFF88);
            graphics.drawCenteredString(this.font, "(may lose some block data)", startX + GUI_WIDTH / 2, formatY + 12, 0xBBBB66);
        }

        graphics.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen here instead of being passed on.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Enter exports only while the name field has focus; other keys, and Enter elsewhere, go
        // to the default handling.
        if (keyCode == GLFW.GLFW_KEY_ENTER && nameField.isFocused()) {
            doExport();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

}
