// Stand-in for FTB Chunks' dev.ftb.mods.ftbchunks.net.SendGeneralDataPacket: tells the player their team's claim count and limit.
package dev.ftb.mods.ftbchunks.net;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.data.ChunkTeamDataImpl;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class SendGeneralDataPacket {
    private SendGeneralDataPacket() {
    }

    /** There is no client map here, so the numbers go to the player's action bar. */
    public static void send(ChunkTeamData data, ServerPlayer player) {
        String limit = data instanceof ChunkTeamDataImpl impl ? " / " + impl.getMaxClaimChunks() : "";
        player.displayClientMessage(Component.literal("Claimed chunks: " + data.getClaimedChunks().size() + limit), true);
    }
}
