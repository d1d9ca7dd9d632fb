// Stand-in for Minecraft's net.minecraft.client.gui.Font: the text renderer handle screens pass to GuiGraphics; glyphs are not loaded.
package net.minecraft.client.gui;

public class Font {
}
