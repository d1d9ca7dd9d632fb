/*
 * Draws translucent, animated walls along the four sides of a square border in the overworld, plus
 * a brighter strip just inside each side, once per frame. Border state sits in static fields that
 * setBorderData and clearBorder write and onRenderLevel reads on each render event;
 * ClientPacketHandler makes those writes inside Minecraft.execute. onRenderLevel decides
 * visibility and fade from the player's distance to the nearest side and picks a color from the
 * banned and locked flags. It then fills one quad buffer through renderWallX, renderWallZ and
 * renderEdgeHighlights and draws it in a single call. Because the state is static, only one border
 * can be shown at a time.
 */
package belvarel.voidskyblock.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Renders the island border as animated walls in the overworld when the player is near it.
 * The wall color reflects whether the island is banned, locked or normal.
 */
public class BorderRenderer {

    /**
     * Master switch, false until setBorderData passes true; clearBorder resets only this flag, so
     * the last center, radius and flags stay stored until the next setBorderData call overwrites
     * them.
     */
    private static boolean shouldRenderBorder = false;
    private static int borderCenterX = 0;
    private static int borderCenterZ = 0;
    /**
     * Half the side length of the square: with center 0,0 and this default of 2500, the walls sit
     * at x and z of -2500 and 2500.
     */
    private static int borderRadius = 2500;
    /**
     * isBanned wins over isLocked when the color is chosen, so a banned and locked island shows
     * red.
     */
    private static boolean isBanned = false;
    private static boolean isLocked = false;

    // Match vanilla world bounds exactly
    private static final int WORLD_MIN_Y = -64;
    /**
     * Every wall and edge quad spans this full height, from WORLD_MIN_Y to WORLD_MAX_Y.
     */
    private static final int WORLD_MAX_Y = 320;

    // Called from client packet handler
    public static void setBorderData(boolean render, int centerX, int centerZ, int radius, boolean banned, boolean locked) {
        shouldRenderBorder = render;
        borderCenterX = centerX;
        borderCenterZ = centerZ;
        borderRadius = radius;
        isBanned = banned;
        isLocked = locked;
    }

    public static void clearBorder() {
        shouldRenderBorder = false;
    }

    /**
     * Acts only at the AFTER_PARTICLES stage. Every early return happens before pushPose and
     * before any render state changes, so nothing needs restoring on those paths.
     */
    public static void onRenderLevel(RenderLevelStageEvent evt) {
        if (evt.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (!shouldRenderBorder) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (!mc.level.dimension().equals(Level.OVERWORLD)) return;

        double px = mc.player.getX();
        double pz = mc.player.getZ();

        // Calculate borders based on stored island center
        int minX = borderCenterX - borderRadius;
        int maxX = borderCenterX + borderRadius;
        int minZ = borderCenterZ - borderRadius;
        int maxZ = borderCenterZ + borderRadius;

        // === 1. DISTANCE & VISIBILITY ===
        double distToMinX = Math.abs(px - minX);
        double distToMaxX = Math.abs(px - maxX);
        double distToMinZ = Math.abs(pz - minZ);
        double distToMaxZ = Math.abs(pz - maxZ);
        // Each side is measured as an infinite plane. For a player at x=100, z=0 with center 0,0
        // and radius 2500, the distances are 2600, 2400, 2500 and 2500, so nearestDist is 2400.
        double nearestDist = Math.min(Math.min(distToMinX, distToMaxX),
                Math.min(distToMinZ, distToMaxZ));

        // Converts the render distance setting from chunks to blocks: 12 chunks gives 192.
        int renderDistBlocks = mc.options.renderDistance().get() * 16;
        if (nearestDist > renderDistBlocks) return;

        float alpha;
        // Alpha is 0.35 within 32 blocks and falls linearly to 0 at 128. At nearestDist 80, t =
        // 48/96 = 0.5, so alpha = 0.175.
        if (nearestDist > 128) {
            alpha = 0.0f;
        } else if (nearestDist > 32) {
            double t = (nearestDist - 32.0) / 96.0;
            alpha = (float)(1.0 - t) * 0.35f;
        } else {
            alpha = 0.35f;
        }
        // Also skips the nearly invisible band just under 128 blocks: at 126, t ≈ 0.979 and alpha
        // ≈ 0.0073.
        if (alpha <= 0.01f) return;

        // === 2. COLORS - Based on island state ===
        float r, g, b;
        if (isBanned) {
            r = 1.0f; g = 0.0f; b = 0.0f; // Red - banned
        } else if (isLocked) {
            r = 1.0f; g = 0.5f; b = 0.0f; // Orange - locked
        } else {
            r = 0.0f; g = 0.8f; b = 1.0f; // Cyan - normal
        }

        // === 3. TRANSFORM MATRIX ===
        Vec3 cam = evt.getCamera().getPosition();
        PoseStack poseStack = evt.getPoseStack();

        long time = mc.level.getGameTime();
        // A phase in [0,1) that repeats every 800 game ticks and shifts the stripe brightness
        // pattern along each wall.
        double scroll = (time % 800L) / 800.0;

        poseStack.pushPose();
        // Vertices are given in world coordinates, so subtracting the camera position makes them
        // camera-relative; popPose at the end undoes this push.
        poseStack.translate(-cam.x, -cam.y, -cam.z);
        Matrix4f matrix = poseStack.last().pose();

        // Capping at 512 limits each wall to at most 1024 blocks along its length, which is 128
        // stripes of 8 blocks.
        int clampedRenderDist = Math.min(renderDistBlocks, 512);

        // === 4. SETUP RENDERING ===
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Translucent walls write no depth, so they do not hide what lies behind them. With
        // culling off, each quad shows from both sides whatever its winding. Both settings are
        // restored after the draw.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // One QUADS buffer with position and color collects every wall and edge vertex, four per
        // quad, for the single draw below.
        BufferBuilder buf = Tesselator.getInstance()
                .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        // Solid wall - bottom to top
        final int y0 = WORLD_MIN_Y;
        final int y1 = WORLD_MAX_Y;

        // === 5. RENDER WALLS ===
        if (distToMinX < clampedRenderDist) {
            double z0 = Math.max(minZ, pz - clampedRenderDist);
            double z1 = Math.min(maxZ, pz + clampedRenderDist);
            renderWallX(buf, matrix, minX, z0, z1, y0, y1, r, g, b, alpha, scroll, true);
        }
        if (distToMaxX < clampedRenderDist) {
            double z0 = Math.max(minZ, pz - clampedRenderDist);
            double z1 = Math.min(maxZ, pz + clampedRenderDist);
            renderWallX(buf, matrix, maxX, z0, z1, y0, y1, r, g, b, alpha, scroll, false);
        }
        if (distToMinZ < clampedRenderDist) {
            double x0 = Math.max(minX, px - clampedRenderDist);
            double x1 = Math.min(maxX, px + clampedRenderDist);
            renderWallZ(buf, matrix, minZ, x0, x1, y0, y1, r, g, b, alpha, scroll, true);
        }
        if (distToMaxZ < clampedRenderDist) {
            double x0 = Math.max(minX, px - clampedRenderDist);
            double x1 = Math.min(maxX, px + clampedRenderDist);
            renderWallZ(buf, matrix, maxZ, x0, x1, y0, y1, r, g, b, alpha, scroll, false);
        }

        // The edge strips go into the same buffer after the walls and use their own visibility
        // tests.
        renderEdgeHighlights(buf, matrix, minX, maxX, minZ, maxZ, px, pz, clampedRenderDist, r, g, b);

        MeshData mesh = buf.buildOrThrow();
        BufferUploader.drawWithShader(mesh);

        // === 6. RESTORE STATE ===
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();

        poseStack.popPose();
    }

    /**
     * Covers the plane x = wallX with 8-block stripes from z0 to z1, the last one cut short at z1.
     * Bottom vertices get 20% of the stripe alpha, so each stripe fades toward the bottom.
     * facingEast only reverses the vertex order.
     */
    private static void renderWallX(BufferBuilder buf, Matrix4f matrix,
                                    double wallX, double z0, double z1,
                                    int y0, int y1,
                                    float r, float g, float b, float alpha,
                                    double scroll, boolean facingEast) {

        double tileSize = 32.0;
        // Uses wall-clock time, not game time. It scales color from 0.4 to 1.0 with a period of
        // about 7.5 seconds and leaves alpha unchanged.
        float pulse = (float)(0.7 + 0.3 * Math.sin(System.currentTimeMillis() / 1200.0));
        float fr = r * pulse, fg = g * pulse, fb = b * pulse;

        float wx = (float) wallX;

        // Vertical stripes stepped along the Z axis
        double stripeWidth = 8.0;
        for (double z = z0; z < z1; z += stripeWidth) {
            double zEnd = Math.min(z + stripeWidth, z1);
            // Stripe alpha follows |sin(π·normZ)| over 32-block tiles, from 0.5 to 1 times alpha.
            // With z - z0 = 16 and scroll 0.25, normZ is 0.75, sin(0.75π) ≈ 0.707 and the factor
            // is ≈ 0.854.
            double normZ = ((z - z0) / tileSize + scroll) % 1.0;
            float stripeAlpha = alpha * (float)(0.5 + 0.5 * Math.abs(Math.sin(normZ * Math.PI)));

            if (facingEast) {
                buf.addVertex(matrix, wx, y0, (float)z).setColor(fr, fg, fb, stripeAlpha * 0.2f);
                buf.addVertex(matrix, wx, y1, (float)z).setColor(fr, fg, fb, stripeAlpha);
                buf.addVertex(matrix, wx, y1, (float)zEnd).setColor(fr, fg, fb, stripeAlpha);
                buf.addVertex(matrix, wx, y0, (float)zEnd).setColor(fr, fg, fb, stripeAlpha * 0.2f);
            } else {
                buf.addVertex(matrix, wx, y0, (float)zEnd).setColor(fr, fg, fb, stripeAlpha * 0.2f);
                buf.addVertex(matrix, wx, y1, (float)zEnd).setColor(fr, fg, fb, stripeAlpha);
                buf.addVertex(matrix, wx, y1, (float)z).setColor(fr, fg, fb, stripeAlpha);
                buf.addVertex(matrix, wx, y0, (float)z).setColor(fr, fg, fb, stripeAlpha * 0.2f);
            }
        }
    }

    /**
     * Mirrors renderWallX on the plane z = wallZ, stepping along x with the same stripe, fade and
     * pulse rules; facingSouth only picks the vertex order.
     */
    private static void renderWallZ(BufferBuilder buf, Matrix4f matrix,
                                    double wallZ, double x0, double x1,
                                    int y0, int y1,
                                    float r, float g, float b, float alpha,
                                    double scroll, boolean facingSouth) {

        double tileSize = 32.0;
        double stripeWidth = 8.0;
        float pulse = (float)(0.7 + 0.3 * Math.sin(System.currentTimeMillis() / 1200.0));
        float fr = r * pulse, fg = g * pulse, fb = b * pulse;

        float wz = (float) wallZ;

        // Vertical stripes stepped along the X axis
        for (double x = x0; x < x1; x += stripeWidth) {
            double xEnd = Math.min(x + stripeWidth, x1);
            double normX = ((x - x0) / tileSize + scroll) % 1.0;
            float stripeAlpha = alpha * (float)(0.5 + 0.5 * Math.abs(Math.sin(normX * Math.PI)));

            if (facingSouth) {
                buf.addVertex(matrix, (float)xEnd, y0, wz).setColor(fr, fg, fb, stripeAlpha * 0.2f);
                buf.addVertex(matrix, (float)xEnd, y1, wz).setColor(fr, fg, fb, stripeAlpha);
                buf.addVertex(matrix, (float)x, y1, wz).setColor(fr, fg, fb, stripeAlpha);
                buf.addVertex(matrix, (float)x, y0, wz).setColor(fr, fg, fb, stripeAlpha * 0.2f);
            } else {
                buf.addVertex(matrix, (float)x, y0, wz).setColor(fr, fg, fb, stripeAlpha * 0.2f);
                buf.addVertex(matrix, (float)x, y1, wz).setColor(fr, fg, fb, stripeAlpha);
                buf.addVertex(matrix, (float)xEnd, y1, wz).setColor(fr, fg, fb, stripeAlpha);
                buf.addVertex(matrix, (float)xEnd, y0, wz).setColor(fr, fg, fb, stripeAlpha * 0.2f);
            }
        }
    }

    /**
     * Adds one quad per visible side, set 0.5 block inside the square, with alpha 0.9 at the top
     * and 0 at the bottom. Brightness swings from 0.7 to 1.0 over about 3.8 seconds. Each channel
     * becomes channel·brightness + 0.2, capped at 1, so at brightness 1 cyan (0, 0.8, 1) turns
     * into (0.2, 1.0, 1.0).
     */
    private static void renderEdgeHighlights(BufferBuilder buf, Matrix4f matrix,
                                             int minX, int maxX, int minZ, int maxZ,
                                             double px, double pz, int renderDist,
                                             float r, float g, float b) {

        float brightness = (float)(0.85 + 0.15 * Math.sin(System.currentTimeMillis() / 600.0));
        float a = 0.9f, fr = Math.min(1.0f, r * brightness + 0.2f),
                fg = Math.min(1.0f, g * brightness + 0.2f),
                fb = Math.min(1.0f, b * brightness + 0.2f);

        float edgeW = 0.5f;

        // Besides the plane distance, this test requires the player's window to overlap the side's
        // extent, which makes sure z0 < z1 before the quad is added.
        if (Math.abs(px - minX) < renderDist && pz - renderDist < maxZ && pz + renderDist > minZ) {
            double z0 = Math.max(minZ, pz - renderDist);
            double z1 = Math.min(maxZ, pz + renderDist);
            buf.addVertex(matrix, minX + edgeW, WORLD_MIN_Y, (float)z0).setColor(fr, fg, fb, 0.0f);
            buf.addVertex(matrix, minX + edgeW, WORLD_MAX_Y, (float)z0).setColor(fr, fg, fb, a);
            buf.addVertex(matrix, minX + edgeW, WORLD_MAX_Y, (float)z1).setColor(fr, fg, fb, a);
            buf.addVertex(matrix, minX + edgeW, WORLD_MIN_Y, (float)z1).setColor(fr, fg, fb, 0.0f);
        }
        if (Math.abs(px - maxX) < renderDist && pz - renderDist < maxZ && pz + renderDist > minZ) {
            double z0 = Math.max(minZ, pz - renderDist);
            double z1 = Math.min(maxZ, pz + renderDist);
            buf.addVertex(matrix, maxX - edgeW, WORLD_MIN_Y, (float)z1).setColor(fr, fg, fb, 0.0f);
            buf.addVertex(matrix, maxX - edgeW, WORLD_MAX_Y, (float)z1).setColor(fr, fg, fb, a);
            buf.addVertex(matrix, maxX - edgeW, WORLD_MAX_Y, (float)z0).setColor(fr, fg, fb, a);
            buf.addVertex(matrix, maxX - edgeW, WORLD_MIN_Y, (float)z0).setColor(fr, fg, fb, 0.0f);
        }
        if (Math.abs(pz - minZ) < renderDist && px - renderDist < maxX && px + renderDist > minX) {
            double x0 = Math.max(minX, px - renderDist);
            double x1 = Math.min(maxX, px + renderDist);
            buf.addVertex(matrix, (float)x1, WORLD_MIN_Y, minZ + edgeW).setColor(fr, fg, fb, 0.0f);
            buf.addVertex(matrix, (float)x1, WORLD_MAX_Y, minZ + edgeW).setColor(fr, fg, fb, a);
            buf.addVertex(matrix, (float)x0, WORLD_MAX_Y, minZ + edgeW).setColor(fr, fg, fb, a);
            buf.addVertex(matrix, (float)x0, WORLD_MIN_Y, minZ + edgeW).setColor(fr, fg, fb, 0.0f);
        }
        if (Math.abs(pz - maxZ) < renderDist && px - renderDist < maxX && px + renderDist > minX) {
            double x0 = Math.max(minX, px - renderDist);
            double x1 = Math.min(maxX, px + renderDist);
            buf.addVertex(matrix, (float)x0, WORLD_MIN_Y, maxZ - edgeW).setColor(fr, fg, fb, 0.0f);
            buf.addVertex(matrix, (float)x0, WORLD_MAX_Y, maxZ - edgeW).setColor(fr, fg, fb, a);
            buf.addVertex(matrix, (float)x1, WORLD_MAX_Y, maxZ - edgeW).setColor(fr, fg, fb, a);
            buf.addVertex(matrix, (float)x1, WORLD_MIN_Y, maxZ - edgeW).setColor(fr, fg, fb, 0.0f);
        }
    }
}
