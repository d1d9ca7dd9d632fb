// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture: the packed full block and sky light (15, 15).
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;
}
