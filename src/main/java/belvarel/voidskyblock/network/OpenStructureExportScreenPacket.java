/*
 * Carries two corner positions and a size as nine ints in a custom payload, with write and read
 * serializing them through STREAM_CODEC in one fixed order.
 */
package belvarel.voidskyblock.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenStructureExportScreenPacket(int pos1X, int pos1Y, int pos1Z, int pos2X, int pos2Y, int pos2Z, int sizeX, int sizeY, int sizeZ) implements CustomPacketPayload {

    public static final Type<OpenStructureExportScreenPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sbc_voidskyblock", "open_structure_export_screen"));

    /**
     * StreamCodec.of takes the encoder first and the decoder second, so write sends the fields and
     * read rebuilds them.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenStructureExportScreenPacket> STREAM_CODEC = StreamCodec.of(OpenStructureExportScreenPacket::write, OpenStructureExportScreenPacket::read);

    public static OpenStructureExportScreenPacket read(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the nine reads fill the components in
        // declaration order: four bytes each, 36 in all.
        return new OpenStructureExportScreenPacket(buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    /**
     * The field order here must match read exactly, or coordinates arrive in the wrong components.
     */
    public static void write(FriendlyByteBuf buf, OpenStructureExportScreenPacket packet) {
        buf.writeInt(packet.pos1X);
        buf.writeInt(packet.pos1Y);
        buf.writeInt(packet.pos1Z);
        buf.writeInt(packet.pos2X);
        buf.writeInt(packet.pos2Y);
        buf.writeInt(packet.pos2Z);
        buf.writeInt(packet.sizeX);
        buf.writeInt(packet.sizeY);
        buf.writeInt(packet.sizeZ);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
