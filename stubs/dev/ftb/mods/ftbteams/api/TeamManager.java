// Stand-in for FTB Teams' TeamManager: the teams of the server.
package dev.ftb.mods.ftbteams.api;

import java.util.Collection;

public interface TeamManager {
    Collection<Team> getTeams();
}
