// Stand-in for Minecraft's WorldGenRegion: only a parameter type of the generator's steps.
package net.minecraft.server.level;

public class WorldGenRegion {
}
