// Stand-in for Minecraft's SoundType: a block's sound set (no sound is played here).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType GLASS = new SoundType();
}
