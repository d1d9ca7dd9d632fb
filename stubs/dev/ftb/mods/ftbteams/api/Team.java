// Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.Team: a player team or a party.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.api.property.TeamProperty;

import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;

public interface Team {
    UUID getId();

    Set<UUID> getMembers();

    UUID getOwner();

    <T> T getProperty(TeamProperty<T> property);

    Component getName();
}
