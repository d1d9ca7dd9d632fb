// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's view of the level the server player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel {
    private final ServerPlayer serverPlayer;

    public ClientLevel(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ResourceKey<Level> dimension() {
        return serverPlayer.level().dimension();
    }

    public long getGameTime() {
        return serverPlayer.level().getGameTime();
    }
}
