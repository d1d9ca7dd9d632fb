/*
 * Shows a client-side panel for the player's island, built from one server payload: a title, a
 * rotated 3D preview of sampled blocks or an empty-state message, a row of member face buttons,
 * and action buttons that send chat commands. init creates widgets based on the payload's
 * hasIsland and owner flags. render draws the panel and the preview, then the widgets, then at
 * most one hover tooltip. The lock state is copied from the payload once and then flipped locally
 * on each press. Delete and kick commands close the screen; border and lock commands leave it
 * open.
 */
package belvarel.voidskyblock.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Supplier;

import belvarel.voidskyblock.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class IslandOverviewScreen extends Screen {
    private static final int PANEL_WIDTH = 500;
    private static final int PANEL_HEIGHT = 260;
    /**
     * Fixed for the screen's lifetime; nothing here reloads it, so member, preview and lock data
     * stay as they were when the screen opened.
     */
    private final NetworkHandler.IslandOverviewPayload island;
    /**
     * Local copy of the lock flag that flips immediately on click, ahead of any server response,
     * so the button and tooltip show the requested state.
     */
    private boolean lockedState;

    public IslandOverviewScreen(NetworkHandler.IslandOverviewPayload island) {
        super(Component.literal("Island"));
        this.island = island;
        this.lockedState = island.locked();
    }

    @Override
    protected void init() {
        // Integer-centered panel; for example a 900-wide window gives left = (900 - 500) / 2 =
        // 200.
        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;

        if (island.hasIsland()) {
            if (island.owner()) {
                // Placed 30 px in from the panel's right edge and 4 px down, inside the 28 px
                // title bar; the cast holds because this callback is only attached to a
                // ColorLockButton.
                ColorLockButton lock = new ColorLockButton(left + PANEL_WIDTH - 30, top + 4, button -> toggleLock((ColorLockButton) button));
                lock.setLocked(lockedState);
                addRenderableWidget(lock);
            }

            // Heads are centered on the panel's middle column, just under the title bar.
            addMemberHeads(left + PANEL_WIDTH / 2, top + 46);

            // Border toggle is added for any player with an island, not only the owner, and keeps
            // the screen open.
            addRenderableWidget(new FlatButton(
                    left + PANEL_WIDTH - 150,
                    top + PANEL_HEIGHT - 58,
                    112,
                    18,
                    Component.literal("Border"),
                    button -> runCommand("sb toggleborder", false)
            ));

            // Delete is owner-only, uses darker red colors, and closes the screen after sending.
            if (island.owner()) {
                addRenderableWidget(new FlatButton(
                        left + PANEL_WIDTH - 150,
                        top + PANEL_HEIGHT - 34,
                        112,
                        18,
                        Component.literal("Delete"),
                        button -> runCommand("sb delete", true),
                        0xFF4A2026,
                        0xFF7F2A34
                ));
            }
        }

        // Close is added in every state, so the no-island panel still has one button.
        addRenderableWidget(new FlatButton(left + 18, top + PANEL_HEIGHT - 30, 58, 18, Component.literal("Close"), button -> this.onClose()));
    }

    private void addMemberHeads(int centerX, int y) {
        String[] ids = island.memberIds();
        String[] names = island.memberNames();
        boolean[] owners = island.memberOwners();
        boolean[] kickable = island.memberKickable();
        // Head count is capped at 10 and at the shorter of the id and name arrays; owner and kick
        // flags are bounds-checked per index below, so missing entries read as false.
        int count = Math.min(Math.min(ids.length, names.length), 10);
        // Each head is 24 px wide with a 4 px gap, a 28 px stride, so the row is count * 28 - 4
        // wide; for 3 heads that is 80, startX = centerX - 40, and the heads start at -40, -12 and
        // +16.
        int startX = centerX - ((count * 28) - 4) / 2;

        for (int i = 0; i < count; i++) {
            String id = ids[i];
            String name = names[i].isBlank() ? "Player" : names[i];
            boolean owner = i < owners.length && owners[i];
            boolean canKick = i < kickable.length && kickable[i];
            int headX = startX + i * 28;

            // A click on a head that cannot be kicked does nothing; a kick sends the member's id
            // string and closes the screen.
            addRenderableWidget(new HeadButton(headX, y, id, name, owner, canKick, button -> {
                if (canKick) {
                    runCommand("sb kickmember " + id, true);
                }
            }));
        }
    }

    private void toggleLock(ColorLockButton button) {
        // Flips first and then sends lock or unlock; if the server refuses, the local state is not
        // rolled back.
        lockedState = !lockedState;
        button.setLocked(lockedState);
        runCommand(lockedState ? "sb lock" : "sb unlock", false);
    }

    /**
     * Sends through the player's connection only when both exist; close still runs when nothing
     * was sent.
     */
    private void runCommand(String command, boolean close) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.connection != null) {
            minecraft.player.connection.sendCommand(command);
        }

        if (close) {
            this.onClose();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole window directly instead of using the screen's background method.
        graphics.fill(0, 0, this.width, this.height, 0x99000000);

        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;

        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xE0181C22);
        graphics.fill(left, top, left + PANEL_WIDTH, top + 28, 0xFF273140);
        graphics.fill(left, top + 28, left + PANEL_WIDTH, top + 29, 0xFF5C6F86);

        // With an island, the title is its name or "-" when null or blank; otherwise a fixed
        // heading.
        String title = island.hasIsland() ? valueOrDash(island.islandName()) : "Skyblock Island";
        graphics.drawString(this.font, title, left + 14, top + 10, 0xF1F5F9, false);

        if (island.hasIsland()) {
            drawIslandPreview(graphics, left + PANEL_WIDTH / 2, top + 175);
        } else {
            drawEmptyState(graphics, left, top);
        }

        // Widgets are drawn after the preview so they layer over it, and tooltips come last so
        // they sit above everything.
        renderWidgets(graphics, mouseX, mouseY, partialTick);
        renderHoveredHints(graphics, mouseX, mouseY);
    }

    private void drawEmptyState(GuiGraphics graphics, int left, int top) {
        graphics.drawCenteredString(this.font, "No Island Yet", left + PANEL_WIDTH / 2, top + 52, 0xFFFFFF);
        graphics.drawCenteredString(this.font, "Walk through the lobby portal to begin.", left + PANEL_WIDTH / 2, top + 72, 0xBAC7D5);
    }

    private void drawIslandPreview(GuiGraphics graphics, int cx, int cy) {
        int[] xs = island.previewX();
        int[] ys = island.previewY();
        int[] zs = island.previewZ();
        int[] stateIds = island.previewStateIds();
        // Blocks are read only up to the shortest of the four parallel arrays, so extra entries in
        // a longer array are ignored.
        int count = Math.min(Math.min(xs.length, ys.length), Math.min(zs.length, stateIds.length));
        if (count == 0) {
            graphics.drawCenteredString(this.font, "No loaded island blocks", cx, cy - 8, 0xBAC7D5);
            return;
        }

        // Axis-aligned bounding box of all sampled block positions, used to center and scale the
        // model.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (int i = 0; i < count; i++) {
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxY = Math.max(maxY, ys[i]);
            minZ = Math.min(minZ, zs[i]);
            maxZ = Math.max(maxZ, zs[i]);
        }

        // The +1 counts each block as a unit cube, so the center is that of the full span; minX 0
        // and maxX 4 give 2.5, the middle of five blocks.
        double centerX = (minX + maxX + 1) / 2.0;
        double centerY = (minY + maxY + 1) / 2.0;
        double centerZ = (minZ + maxZ + 1) / 2.0;
        // The larger horizontal extent drives the width fit, since the model is turned 45 degrees
        // and either axis can show across the panel.
        int footprint = Math.max(maxX - minX + 1, maxZ - minZ + 1);
        int height = Math.max(1, maxY - minY + 1);
        // Fit the island into the panel, clamped between a minimum and maximum block size
        float scale = Math.min(15.0F, Math.min(185.0F / Math.max(footprint, 1), 140.0F / Math.max(height, 1)));
        scale = Math.max(1.75F, scale);

        Minecraft minecraft = Minecraft.getInstance();
        PoseStack pose = graphics.pose();
        pose.pushPose();
        // The z offset of 260 moves the model in front of the panel fills drawn earlier.
        pose.translate(cx, cy, 260.0F);
        // Negative Y scale flips world up, where y grows, onto screen up, where GUI y shrinks.
        pose.scale(scale, -scale, scale);
        // Together with the 45 degree turn about Y, a 32 degree tilt about X gives a corner-on
        // view from above.
        pose.mulPose(Axis.XP.rotationDegrees(32.0F));
        pose.mulPose(Axis.YP.rotationDegrees(45.0F));
        // Depth testing lets nearer blocks hide farther ones instead of simply drawing in array
        // order.
        RenderSystem.enableDepthTest();

        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        for (int i = 0; i < count; i++) {
            // Null or air states are skipped, so they add nothing to the drawing but still count
            // toward the bounding box above.
            BlockState state = Block.stateById(stateIds[i]);
            if (state == null || state.isAir()) {
                continue;
            }

            pose.pushPose();
            // Offsets each block from the box center so the model turns and scales around its
            // middle.
            pose.translate(xs[i] - centerX, ys[i] - centerY, zs[i] - centerZ);
            // Full-bright light and no overlay draw every block evenly lit, without world
            // lighting.
            minecraft.getBlockRenderer().renderSingleBlock(state, pose, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            pose.popPose();
        }

        // Flushes the buffered block quads while depth testing and this pose are still active; the
        // pose pop and depth-test change follow the flush.
        buffer.endBatch();
        RenderSystem.disableDepthTest();
        pose.popPose();
    }

    private void renderWidgets(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // render never calls the superclass render, so widgets are drawn here by hand.
        for (Renderable renderable : this.renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Only the first hovered head or lock button in widget order gets a tooltip; the early returns
     * stop further checks.
     */
    private void renderHoveredHints(GuiGraphics graphics, int mouseX, int mouseY) {
        for (Renderable renderable : this.renderables) {
            if (renderable instanceof HeadButton head && head.isHovered()) {
                graphics.renderTooltip(this.font, head.tooltip(), mouseX, mouseY);
                return;
            }

            if (renderable instanceof ColorLockButton lock && lock.isHovered()) {
                graphics.renderTooltip(this.font, lock.tooltip(), mouseX, mouseY);
                return;
            }
        }
    }

    private String valueOrDash(String value) {
        return value == null || value.isBlank() ? "-" : value;
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running behind the screen.
        return false;
    }

    /**
     * Button drawn as a flat rectangle with a light top edge and dark bottom edge instead of the
     * standard texture.
     */
    private static class FlatButton extends Button {
        private final int color;
        private final int hoverColor;

        FlatButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
            // Default blue-gray colors for ordinary actions.
            this(x, y, width, height, message, onPress, 0xFF263241, 0xFF344357);
        }

        FlatButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, int color, int hoverColor) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
            this.color = color;
            this.hoverColor = hoverColor;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int fill = this.isHoveredOrFocused() ? hoverColor : color;
            graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, fill);
            graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + 1, 0xFF6B7D91);
            graphics.fill(this.getX(), this.getY() + this.height - 1, this.getX() + this.width, this.getY() + this.height, 0xFF10151C);
            // The label is placed 5 px below the top, which centers text in the 18 px height used
            // by this screen.
            graphics.drawCenteredString(Minecraft.getInstance().font, this.getMessage(), this.getX() + this.width / 2, this.getY() + 5, 0xF1F5F9);
        }
    }

    /**
     * 20x20 outlined square with a drawn padlock whose color and shape follow the locked flag.
     */
    private static class ColorLockButton extends Button {
        private boolean locked;

        ColorLockButton(int x, int y, Button.OnPress onPress) {
            super(x, y, 20, 20, Component.literal("Island lock"), onPress, DEFAULT_NARRATION);
        }

        /**
         * Changes only the drawing and tooltip; the caller sends the command.
         */
        void setLocked(boolean locked) {
            this.locked = locked;
        }

        Component tooltip() {
            return Component.literal(locked ? "Locked" : "Open");
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Red when locked and green when open, each with a lighter shade on hover or focus.
            int color = locked ? 0xFFEF4444 : 0xFF22C55E;
            int hover = locked ? 0xFFFF6B6B : 0xFF4ADE80;
            int line = this.isHoveredOrFocused() ? hover : color;

            graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, 0xFF111820);
            graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + 1, line);
            graphics.fill(this.getX(), this.getY() + this.height - 1, this.getX() + this.width, this.getY() + this.height, line);
            graphics.fill(this.getX(), this.getY(), this.getX() + 1, this.getY() + this.height, line);
            graphics.fill(this.getX() + this.width - 1, this.getY(), this.getX() + this.width, this.getY() + this.height, line);

            int left = this.getX() + 6;
            int top = this.getY() + 5;

            // Padlock shackle: closed when locked, opened to one side otherwise
            if (locked) {
                graphics.fill(left, top, left + 2, top + 6, line);
                graphics.fill(left + 8, top, left + 10, top + 6, line);
                graphics.fill(left + 2, top, left + 8, top + 2, line);
            } else {
                graphics.fill(left + 8, top + 1, left + 10, top + 6, line);
                graphics.fill(left + 3, top, left + 9, top + 2, line);
                graphics.fill(left + 1, top + 2, left + 3, top + 5, line);
            }

            // Padlock body, 10x5 px, with a 2x2 keyhole cut out in the background color on the
            // next line.
            graphics.fill(this.getX() + 5, this.getY() + 11, this.getX() + 15, this.getY() + 16, line);
            graphics.fill(this.getX() + 9, this.getY() + 13, this.getX() + 11, this.getY() + 15, 0xFF111820);
        }
    }

    /**
     * 24x24 member head showing the player's face, with a border marking the owner or a kick
     * target.
     */
    private static class HeadButton extends Button {
        private final String id;
        private final String name;
        private final boolean owner;
        private final boolean kickable;
        private final Supplier<PlayerSkin> skin;

        HeadButton(int x, int y, String id, String name, boolean owner, boolean kickable, Button.OnPress onPress) {
            super(x, y, 24, 24, Component.literal(name), onPress, DEFAULT_NARRATION);
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.kickable = kickable;
            UUID uuid = parseUuid(id);
            // Skin lookup is made once per button; the returned supplier is queried every frame in
            // renderWidget.
            this.skin = Minecraft.getInstance().getSkinManager().lookupInsecure(new GameProfile(uuid, name));
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Owner gold takes priority over hover; red appears only when hovered or focused and
            // kickable; otherwise gray.
            int border = owner ? 0xFFFFD166 : this.isHoveredOrFocused() && kickable ? 0xFFFF6B6B : 0xFF6B7D91;
            // The border fill extends 1 px beyond the widget bounds on each side, and the dark
            // fill then covers the inside.
            graphics.fill(this.getX() - 1, this.getY() - 1, this.getX() + this.width + 1, this.getY() + this.height + 1, border);
            graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, 0xFF111820);
            // Face is inset 2 px and drawn 20 px square inside the 24 px button.
            PlayerFaceRenderer.draw(graphics, skin.get(), this.getX() + 2, this.getY() + 2, 20);
        }

        Component tooltip() {
            if (owner) {
                return Component.literal(name + " - owner");
            }
            return kickable ? Component.literal(name + " - click to kick") : Component.literal(name);
        }

        /**
         * Ids that are not valid UUID strings are mapped to a name-based UUID from their UTF-8
         * bytes, so the same id always yields the same UUID.
         */
        private static UUID parseUuid(String id) {
            try {
                return UUID.fromString(id);
            } catch (IllegalArgumentException ignored) {
                return UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
