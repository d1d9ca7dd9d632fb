// Stand-in for Minecraft's net.minecraft.world.level.levelgen.presets.WorldPreset: a world type choice (registry entry only).
package net.minecraft.world.level.levelgen.presets;

public class WorldPreset {
}
