// Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.event.TeamPropertiesChangedEvent: a team's settings changed.
package dev.ftb.mods.ftbteams.api.event;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.TeamPropertyCollection;

import net.neoforged.bus.api.Event;

public class TeamPropertiesChangedEvent extends Event {
    private final Team team;
    private final TeamPropertyCollection previousProperties;

    public TeamPropertiesChangedEvent(Team team, TeamPropertyCollection previousProperties) {
        this.team = team;
        this.previousProperties = previousProperties;
    }

    public Team getTeam() {
        return team;
    }

    public TeamPropertyCollection getPreviousProperties() {
        return previousProperties;
    }
}
