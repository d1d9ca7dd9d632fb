/*
 * Payload carrying a border display state: a render flag, a center on the X/Z plane, a radius and
 * two status flags. The codec writes and reads the six fields in declaration order, so a field
 * that is added or reordered must change both lambdas together.
 */
package belvarel.voidskyblock.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet to sync border rendering state from server to client
 */
public record BorderSyncPacket(
    boolean shouldRender,
    int centerX,
    int centerZ,
    int radius,
    boolean isBanned,
    boolean isLocked
) implements CustomPacketPayload {

    /**
     * Identifier returned by type() to tag this payload.
     */
    public static final Type<BorderSyncPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("sbc_voidskyblock", "border_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, BorderSyncPacket> STREAM_CODEC = StreamCodec.of(
        (buf, packet) -> {
            // Fixed 15-byte layout: one byte per boolean and four per int, read back in the same
            // order by the decoder below.
            buf.writeBoolean(packet.shouldRender);
            buf.writeInt(packet.centerX);
            buf.writeInt(packet.centerZ);
            buf.writeInt(packet.radius);
            buf.writeBoolean(packet.isBanned);
            buf.writeBoolean(packet.isLocked);
        },
        buf -> new BorderSyncPacket(
            buf.readBoolean(),
            buf.readInt(),
            buf.readInt(),
            buf.readInt(),
            buf.readBoolean(),
            buf.readBoolean()
        )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
