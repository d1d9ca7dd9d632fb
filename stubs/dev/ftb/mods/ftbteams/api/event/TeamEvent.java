// Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.event.TeamEvent: the team events other mods listen to.
package dev.ftb.mods.ftbteams.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class TeamEvent<T> {
    public static final TeamEvent<TeamPropertiesChangedEvent> PROPERTIES_CHANGED = new TeamEvent<>();
    public static final TeamEvent<PlayerJoinedPartyTeamEvent> PLAYER_JOINED_PARTY = new TeamEvent<>();

    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

    private TeamEvent() {
    }

    public void register(Consumer<T> listener) {
        listeners.add(listener);
    }

    public void invoke(T event) {
        for (Consumer<T> listener : listeners) {
            listener.accept(event);
        }
    }
}
