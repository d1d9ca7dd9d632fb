// Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.property.TeamPropertyCollection: the property values of one team.
package dev.ftb.mods.ftbteams.api.property;

import java.util.HashMap;
import java.util.Map;

public final class TeamPropertyCollection {
    private final Map<TeamProperty<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(TeamProperty<T> property) {
        Object value = values.get(property);
        return value == null ? property.getDefaultValue() : (T) value;
    }

    public <T> void set(TeamProperty<T> property, T value) {
        values.put(property, value);
    }

    public TeamPropertyCollection copy() {
        TeamPropertyCollection copy = new TeamPropertyCollection();
        copy.values.putAll(values);
        return copy;
    }
}
