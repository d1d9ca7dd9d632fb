// Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.property.TeamProperties: the team properties the mod reads.
package dev.ftb.mods.ftbteams.api.property;

public final class TeamProperties {
    public static final TeamProperty<String> DISPLAY_NAME = new TeamProperty<>("display_name", "");

    private TeamProperties() {
    }
}
