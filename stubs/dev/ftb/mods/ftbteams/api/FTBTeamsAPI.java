// Stand-in for FTB Teams' API entry point: the team manager of the running server, loaded with its world.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import net.minecraft.server.level.ServerLevel;

public class FTBTeamsAPI {
    private static final FTBTeamsAPI API = new FTBTeamsAPI();
    private TeamManager manager;

    public static FTBTeamsAPI api() {
        return API;
    }

    public TeamManager getManager() {
        return manager;
    }

    /** Called by the stand-in server as it starts. */
    public static void start(ServerLevel overworld) {
        API.manager = overworld.getDataStorage().computeIfAbsent(TeamManagerImpl.FACTORY, "ftbteams");
    }
}
