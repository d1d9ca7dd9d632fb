// Stand-in for Minecraft's StructurePlaceSettings: placement options (no rotation or mirroring is used).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
}
