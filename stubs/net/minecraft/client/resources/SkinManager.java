// Stand-in for Minecraft's net.minecraft.client.resources.SkinManager: skins are not downloaded, every profile gets the default skin.
package net.minecraft.client.resources;

import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    private static final PlayerSkin DEFAULT_SKIN =
            new PlayerSkin(ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png"));

    public Supplier<PlayerSkin> lookupInsecure(GameProfile profile) {
        return () -> DEFAULT_SKIN;
    }
}
