// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: records the strings drawn through it in order; fills draw nothing visible.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawnStrings = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnStrings.add(text);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawnStrings.add(text);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawnStrings.add(text.getString());
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        drawnStrings.add(text.getString());
    }

    // Host step: every string drawn so far, in drawing order.
    public List<String> drawnStrings() {
        return List.copyOf(drawnStrings);
    }
}
