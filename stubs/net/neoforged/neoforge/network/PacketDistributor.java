// Stand-in for NeoForge's PacketDistributor: encodes a payload to real bytes, decodes it on the other side and calls its handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class PacketDistributor {
    /** Client-bound payloads reach only the player that the one local client plays. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player != player.server.getPlayerList().getLocalPlayer()) return;
        deliver(player, payload, true);
        for (CustomPacketPayload more : payloads) deliver(player, more, true);
    }

    /** Server-bound payloads come from the local client's player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = ServerLifecycleHooks.getCurrentServer().getPlayerList().getLocalPlayer();
        if (sender == null) return;
        deliver(sender, payload, false);
        for (CustomPacketPayload more : payloads) deliver(sender, more, false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(ServerPlayer player, CustomPacketPayload payload, boolean toClient) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.REGISTRATIONS.get(payload.type().id());
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + "-bound payload registered for " + payload.type().id());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, payload);
        Object received = registration.codec().decode(buf);
        IPayloadContext context = () -> (Player) player;
        // The handler runs at once on the calling thread, with a context that gives only the
        // player, unlike NeoForge, which sends real packets and offers a fuller context.
        registration.handler().handle(received, context);
    }
}
