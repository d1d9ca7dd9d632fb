// Stand-in for Minecraft's ParticleOptions: a particle to send.
package net.minecraft.core.particles;

/**
 * Has no getType method, unlike the game's interface.
 */
public interface ParticleOptions {
}
