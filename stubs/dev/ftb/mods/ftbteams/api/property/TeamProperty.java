// Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.property.TeamProperty: a named team setting with a default value.
package dev.ftb.mods.ftbteams.api.property;

public final class TeamProperty<T> {
    private final String id;
    private final T defaultValue;

    public TeamProperty(String id, T defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return id;
    }
}
