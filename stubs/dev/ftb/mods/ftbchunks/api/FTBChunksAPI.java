// Stand-in for FTB Chunks' API entry point: the claim manager of the running server, loaded with its world.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class FTBChunksAPI {
    private static final FTBChunksAPI API = new FTBChunksAPI();
    private ClaimedChunkManager manager;

    public static FTBChunksAPI api() {
        return API;
    }

    public ClaimedChunkManager getManager() {
        return manager;
    }

    /** Called by the stand-in server as it starts, after FTBTeamsAPI.start. */
    public static void start(ServerLevel overworld) {
        TeamManager teams = FTBTeamsAPI.api().getManager();
        API.manager = overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ClaimedChunkManager::new, (tag, registries) -> ClaimedChunkManager.load(tag, teams), null),
                "ftbchunks");
    }
}
