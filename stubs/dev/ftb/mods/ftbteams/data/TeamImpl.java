// Stand-in for FTB Teams' runtime team classes (player team and party): public, since callers find getType()/getId() by reflection.
package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;
import dev.ftb.mods.ftbteams.api.property.TeamProperty;
import dev.ftb.mods.ftbteams.api.property.TeamPropertyCollection;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;

public class TeamImpl implements Team {
    /**
     * Only player teams and parties can exist in this stub, whereas FTB Teams also has server
     * teams.
     */
    public enum Type { PLAYER, PARTY }

    private final UUID id;
    private final Type type;
    private final UUID owner;
    final Set<UUID> members = new LinkedHashSet<>();
    final TeamPropertyCollection properties = new TeamPropertyCollection();

    TeamImpl(UUID id, Type type, UUID owner, String displayName) {
        this.id = id;
        this.type = type;
        this.owner = owner;
        members.add(owner);
        properties.set(TeamProperties.DISPLAY_NAME, displayName);
    }

    @Override
    public UUID getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    @Override
    public Set<UUID> getMembers() {
        return Set.copyOf(members);
    }

    @Override
    public UUID getOwner() {
        return owner;
    }

    @Override
    public <T> T getProperty(TeamProperty<T> property) {
        return properties.get(property);
    }

    @Override
    public Component getName() {
        return Component.literal(properties.get(TeamProperties.DISPLAY_NAME));
    }

    @Override
    public String toString() {
        return type + " " + properties.get(TeamProperties.DISPLAY_NAME) + " (" + id + ")";
    }
}
