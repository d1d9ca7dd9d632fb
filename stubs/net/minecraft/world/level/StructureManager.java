// Stand-in for Minecraft's (level) StructureManager: only a parameter type of the generator's steps.
package net.minecraft.world.level;

public class StructureManager {
}
