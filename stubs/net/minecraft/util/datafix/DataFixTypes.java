// Stand-in for Minecraft's DataFixTypes: the kind of data a saved-data factory names (no fixers run here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
