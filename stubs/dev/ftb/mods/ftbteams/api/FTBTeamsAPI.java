// Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.FTBTeamsAPI: entry point to the team manager.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

public final class FTBTeamsAPI {
    private static final API API = new API();

    private FTBTeamsAPI() {
    }

    public static API api() {
        return API;
    }

    public static final class API {
        private API() {
        }

        public TeamManager getManager() {
            return TeamManagerImpl.get();
        }
    }
}
