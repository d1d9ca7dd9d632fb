// Stand-in for FTB Library's dev.ftb.mods.ftblibrary.icon.Color4I: an RGB colour, with the one constant the mod uses.
package dev.ftb.mods.ftblibrary.icon;

public final class Color4I {
    public static final Color4I LIGHT_BLUE = new Color4I(0x55, 0x99, 0xFF);

    private final int red;
    private final int green;
    private final int blue;

    private Color4I(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public String toString() {
        return String.format("#%02X%02X%02X", red, green, blue);
    }
}
