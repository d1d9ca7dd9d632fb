// Stand-in for Minecraft's SoundEvent: a named sound (the host plays no sound).
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
