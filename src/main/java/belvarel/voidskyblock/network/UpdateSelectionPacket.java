/*
 * Carries two block corners as six ints, with no presence flags, so both corners are always sent.
 * The codec routes through read and write, which share the order pos1 X, Y, Z then pos2 X, Y, Z.
 */
package belvarel.voidskyblock.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record UpdateSelectionPacket(int pos1X, int pos1Y, int pos1Z, int pos2X, int pos2Y, int pos2Z) implements CustomPacketPayload {
    
    public static final Type<UpdateSelectionPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("sbc_voidskyblock", "update_selection")
    );

    public static final StreamCodec<FriendlyByteBuf, UpdateSelectionPacket> STREAM_CODEC = StreamCodec.of(
        (buf, packet) -> write(buf, packet),
        buf -> read(buf)
    );
    
    public static UpdateSelectionPacket read(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the six reads fill the constructor parameters
        // in the same order that write emits them.
        return new UpdateSelectionPacket(
            buf.readInt(), buf.readInt(), buf.readInt(),
            buf.readInt(), buf.readInt(), buf.readInt()
        );
    }
    
    public static void write(FriendlyByteBuf buf, UpdateSelectionPacket packet) {
        buf.writeInt(packet.pos1X);
        buf.writeInt(packet.pos1Y);
        buf.writeInt(packet.pos1Z);
        buf.writeInt(packet.pos2X);
        buf.writeInt(packet.pos2Y);
        buf.writeInt(packet.pos2Z);
    }
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
