// Stand-in for Minecraft's GenerationStep: the carving steps.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Carving {
        AIR, LIQUID
    }
}
