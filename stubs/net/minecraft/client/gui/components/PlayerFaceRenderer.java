// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerFaceRenderer: skin textures are not loaded, so drawing a face does nothing.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerFaceRenderer {
    public static void draw(GuiGraphics graphics, PlayerSkin skin, int x, int y, int size) {
    }
}
