/*
 * Carries a two-corner selection as a custom payload, each corner made of a presence flag followed
 * by its X, Y and Z. The codec delegates to read and write, which must handle the fields in the
 * same order. Coordinates are always written even when a flag is false, so every message is two
 * booleans and six ints.
 */
package belvarel.voidskyblock.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncSelectionPacket(
    boolean hasPos1, int pos1X, int pos1Y, int pos1Z,
    boolean hasPos2, int pos2X, int pos2Y, int pos2Z
) implements CustomPacketPayload {
    
    /**
     * Payload id in the sbc_voidskyblock namespace that identifies this message type when it is
     * sent.
     */
    public static final Type<SyncSelectionPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("sbc_voidskyblock", "sync_selection")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncSelectionPacket> STREAM_CODEC = StreamCodec.of(
        (buf, packet) -> write(buf, packet),
        buf -> read(buf)
    );
    
    public static SyncSelectionPacket read(FriendlyByteBuf buf) {
        // The read order mirrors write exactly; reordering either side would shift every later
        // field.
        boolean hasPos1 = buf.readBoolean();
        int pos1X = buf.readInt();
        int pos1Y = buf.readInt();
        int pos1Z = buf.readInt();
        boolean hasPos2 = buf.readBoolean();
        int pos2X = buf.readInt();
        int pos2Y = buf.readInt();
        int pos2Z = buf.readInt();
        return new SyncSelectionPacket(hasPos1, pos1X, pos1Y, pos1Z, hasPos2, pos2X, pos2Y, pos2Z);
    }
    
    public static void write(FriendlyByteBuf buf, SyncSelectionPacket packet) {
        // The three coordinates follow each flag unconditionally, so a reader cannot skip them
        // when the flag is false.
        buf.writeBoolean(packet.hasPos1);
        buf.writeInt(packet.pos1X);
        buf.writeInt(packet.pos1Y);
        buf.writeInt(packet.pos1Z);
        buf.writeBoolean(packet.hasPos2);
        buf.writeInt(packet.pos2X);
        buf.writeInt(packet.pos2Y);
        buf.writeInt(packet.pos2Z);
    }
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
