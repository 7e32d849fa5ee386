// Stand-in for FTB Chunks' claim manager: maps each claimed chunk to the team data that owns it, kept in the
// world's data storage (world/data/ftbchunks.dat) by team id.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public class ClaimedChunkManager extends SavedData {
    private final Map<ChunkDimPos, ClaimedChunk> claims = new LinkedHashMap<>();
    private final Map<UUID, ChunkTeamData> teamData = new HashMap<>();

    public ChunkTeamData getOrCreateData(Team team) {
        return teamData.computeIfAbsent(team.getId(), id -> new ChunkTeamData(this, team));
    }

    public ClaimedChunk getChunk(ChunkDimPos pos) {
        return claims.get(pos);
    }

    Collection<ClaimedChunk> getAllClaimedChunks() {
        return claims.values();
    }

    void put(ChunkDimPos pos, ClaimedChunk chunk) {
        if (chunk == null) claims.remove(pos);
        else claims.put(pos, chunk);
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (ClaimedChunk chunk : claims.values()) {
            CompoundTag chunkTag = new CompoundTag();
            chunkTag.putString("team", chunk.getTeamData().getTeam().getId().toString());
            chunkTag.putString("dimension", chunk.getPos().dimension().location());
            chunkTag.putInt("x", chunk.getPos().chunkPos().x);
            chunkTag.putInt("z", chunk.getPos().chunkPos().z);
            list.add(chunkTag);
        }
        tag.put("claims", list);
        return tag;
    }

    static ClaimedChunkManager load(CompoundTag tag, TeamManager teams) {
        ClaimedChunkManager manager = new ClaimedChunkManager();
        ListTag list = tag.getList("claims", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag chunkTag = list.getCompound(i);
            UUID teamId = UUID.fromString(chunkTag.getString("team"));
            ChunkDimPos pos = new ChunkDimPos(new ResourceKey<>(chunkTag.getString("dimension")), new ChunkPos(chunkTag.getInt("x"), chunkTag.getInt("z")));
            teams.getTeams().stream().filter(team -> team.getId().equals(teamId)).findFirst()
                    .ifPresent(team -> manager.claims.put(pos, new ClaimedChunk(manager.getOrCreateData(team), pos)));
        }
        return manager;
    }
}
