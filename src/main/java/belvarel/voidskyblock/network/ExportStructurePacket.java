/*
 * Payload carrying a structure name and a useNbt flag. The codec delegates to the static read and
 * write methods, which keep the field order and the 256-character cap on the name the same on both
 * sides.
 */
package belvarel.voidskyblock.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet for exporting a structure
 */
public record ExportStructurePacket(
    String name,
    boolean useNbt
) implements CustomPacketPayload {

    public static final Type<ExportStructurePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sbc_voidskyblock", "export_structure")
    );

    public static final StreamCodec<FriendlyByteBuf, ExportStructurePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> ExportStructurePacket.write(buf, packet),
                    buf -> ExportStructurePacket.read(buf)
            );

    public static ExportStructurePacket read(FriendlyByteBuf buf) {
        // Reading rejects a name longer than 256 characters. This is the same cap that write uses,
        // so the two limits must change together.
        return new ExportStructurePacket(
                buf.readUtf(256),
                buf.readBoolean()
        );
    }

    public static void write(FriendlyByteBuf buf, ExportStructurePacket packet) {
        // writeUtf throws if the name exceeds 256 characters, so long names must be shortened
        // before the packet is encoded.
        buf.writeUtf(packet.name, 256);
        buf.writeBoolean(packet.useNbt);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
