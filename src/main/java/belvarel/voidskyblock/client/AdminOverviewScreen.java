/*
 * Client screen that shows a read-only snapshot of skyblock settings carried by an admin overview
 * payload, next to a column of admin action buttons. init lays out the buttons, and render draws
 * the panel, the label/value rows and then the buttons; both derive the same centered panel origin
 * from the size constants. Each action button sends an sb admin command over the player's
 * connection and closes the screen, so the numbers shown are never refreshed while it is open.
 */
package belvarel.voidskyblock.client;

import belvarel.voidskyblock.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AdminOverviewScreen extends Screen {
    /**
     * Panel size shared by init and render; both compute the origin from it, so changing it moves
     * the buttons and the drawn panel together.
     */
    private static final int PANEL_WIDTH = 380;
    private static final int PANEL_HEIGHT = 220;

    private final NetworkHandler.AdminOverviewPayload admin;

    public AdminOverviewScreen(NetworkHandler.AdminOverviewPayload admin) {
        super(Component.literal("Skyblock Admin"));
        this.admin = admin;
    }

    @Override
    protected void init() {
        // Centers the panel; for example, a 480-wide window gives left = (480 - 380) / 2 = 50.
        int left = (width - PANEL_WIDTH) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        // Right-hand button column: 380 - 126 = 254 px in, and at 110 wide each button ends 16 px
        // short of the panel's right edge.
        int buttonX = left + PANEL_WIDTH - 126;
        int buttonY = top + 40;

        addRenderableWidget(Button.builder(Component.literal("Reload Config"), b -> runCommand("sb admin reload"))
                .bounds(buttonX, buttonY, 110, 20).build());
        // The 26 px step is a 20 px button plus a 6 px gap, so the five buttons span top+40 to
        // top+164.
        buttonY += 26;
        addRenderableWidget(Button.builder(Component.literal("Recreate Lobby"), b -> runCommand("sb admin recreatelobby"))
                .bounds(buttonX, buttonY, 110, 20).build());
        buttonY += 26;
        addRenderableWidget(Button.builder(Component.literal("Set Lobby Spawn"), b -> runCommand("sb admin setlobbyspawn"))
                .bounds(buttonX, buttonY, 110, 20).build());
        buttonY += 26;
        addRenderableWidget(Button.builder(Component.literal("Structure Wand"), b -> runCommand("sb admin wand"))
                .bounds(buttonX, buttonY, 110, 20).build());
        buttonY += 26;
        addRenderableWidget(Button.builder(Component.literal("Delete All"), b -> runCommand("sb admin deleteall"))
                .bounds(buttonX, buttonY, 110, 20).build());

        // Bottom-right corner: x runs 308 to 364 and y runs 192 to 212 relative to the panel.
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(left + PANEL_WIDTH - 72, top + PANEL_HEIGHT - 28, 56, 20).build());
    }

    /**
     * The command has no leading slash, as sendCommand expects. The screen closes even with no
     * player or connection, and in that case nothing is sent.
     */
    private void runCommand(String command) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.connection != null) {
            minecraft.player.connection.sendCommand(command);
        }
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: the dimming fill covers the whole window, then the panel body, the
        // 28 px header bar and a 1 px divider are layered over it.
        graphics.fill(0, 0, width, height, 0x99000000);
        int left = (width - PANEL_WIDTH) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xE0161B21);
        graphics.fill(left, top, left + PANEL_WIDTH, top + 28, 0xFF2B3542);
        graphics.fill(left, top + 28, left + PANEL_WIDTH, top + 29, 0xFF6B7F95);
        graphics.drawString(font, "Skyblock Admin", left + 14, top + 10, 0xF8FAFC, false);

        int x = left + 18;
        int y = top + 42;
        drawLine(graphics, "Islands", Integer.toString(admin.islandCount()), x, y);
        y += 14;
        drawLine(graphics, "Spacing", admin.islandSpacing() + " blocks", x, y);
        y += 14;
        drawLine(graphics, "Border Radius", admin.islandBorderRadius() + " blocks", x, y);
        y += 14;
        drawLine(graphics, "FTB Claim Radius", admin.islandClaimRadius() + " chunks", x, y);
        y += 14;
        drawLine(graphics, "Max Team Size", Integer.toString(admin.maxTeamSize()), x, y);
        y += 14;
        drawLine(graphics, "Templates", Integer.toString(admin.templateCount()), x, y);

        // The wider 20 px gap separates the numeric settings from the on/off feature rows.
        y += 20;
        drawLine(graphics, "FTB Teams", enabled(admin.ftbTeams()), x, y);
        y += 14;
        drawLine(graphics, "FTB Chunks", enabled(admin.ftbChunks()), x, y);
        y += 14;
        drawLine(graphics, "Procedural Lobby", enabled(admin.proceduralLobby()), x, y);
        y += 14;
        drawLine(graphics, "Procedural Islands", enabled(admin.proceduralIsland()), x, y);
        y += 14;
        drawLine(graphics, "Forced World Type", enabled(admin.forceWorldType()), x, y);

        // Buttons are drawn last so they appear on top of the panel fills.
        renderWidgets(graphics, mouseX, mouseY, partialTick);
    }

    private void drawLine(GuiGraphics graphics, String label, String value, int x, int y) {
        graphics.drawString(font, label + ":", x, y, 0x94A3B8, false);
        graphics.drawString(font, value, x + 112, y, 0xE2E8F0, false);
    }

    private String enabled(boolean value) {
        return value ? "Enabled" : "Disabled";
    }

    private void renderWidgets(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (var renderable : renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Keeps the game running behind the screen in singleplayer.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
