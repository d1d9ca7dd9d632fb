// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture: the packed "no overlay" coordinates (u 0, v 10).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;
}
