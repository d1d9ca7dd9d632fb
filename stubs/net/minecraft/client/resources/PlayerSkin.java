// Stand-in for Minecraft's net.minecraft.client.resources.PlayerSkin: the texture a player's skin is drawn with.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
}
