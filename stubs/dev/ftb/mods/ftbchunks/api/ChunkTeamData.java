// Stand-in for FTB Chunks' ChunkTeamData: a team's claims. A claim is refused when the chunk is already claimed,
// an unclaim when the team does not own the chunk; checkOnly tells without changing anything.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;

public class ChunkTeamData {
    private final ClaimedChunkManager manager;
    private final Team team;

    ChunkTeamData(ClaimedChunkManager manager, Team team) {
        this.manager = manager;
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }

    public ClaimResult claim(CommandSourceStack source, ChunkDimPos pos, boolean checkOnly) {
        if (manager.getChunk(pos) != null) return ClaimResult.ALREADY_CLAIMED;
        if (!checkOnly) manager.put(pos, new ClaimedChunk(this, pos));
        return ClaimResult.SUCCESS;
    }

    public ClaimResult unclaim(CommandSourceStack source, ChunkDimPos pos, boolean checkOnly) {
        ClaimedChunk chunk = manager.getChunk(pos);
        if (chunk == null || chunk.getTeamData() != this) return ClaimResult.NOT_OWNER;
        if (!checkOnly) manager.put(pos, null);
        return ClaimResult.SUCCESS;
    }

    public Collection<ClaimedChunk> getClaimedChunks() {
        return manager.getAllClaimedChunks().stream().filter(chunk -> chunk.getTeamData() == this).toList();
    }
}
