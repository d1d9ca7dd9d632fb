// Stand-in for FTB Chunks' dev.ftb.mods.ftbchunks.net.SendGeneralDataPacket: the claim data goes to FTB Chunks' client map, which is not here, so nothing is sent.
package dev.ftb.mods.ftbchunks.net;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;

import net.minecraft.server.level.ServerPlayer;

public final class SendGeneralDataPacket {
    private SendGeneralDataPacket() {
    }

    public static void send(ChunkTeamData data, ServerPlayer player) {
    }
}
