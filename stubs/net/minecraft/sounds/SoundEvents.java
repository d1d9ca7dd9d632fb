// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent PORTAL_TRIGGER = new SoundEvent("block.portal.trigger");
}
