// Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.TeamManager: finds teams and makes parties.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public interface TeamManager {
    Optional<Team> getTeamForPlayer(ServerPlayer player);

    Optional<Team> getTeamByID(UUID teamId);

    Team createPartyTeam(ServerPlayer player, String name, String description, Color4I color);
}
