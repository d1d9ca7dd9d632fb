// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener: an element that takes focus and key input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    void setFocused(boolean focused);

    boolean isFocused();

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }
}
