// Stand-in for FTB Teams' team manager implementation: creates server teams and keeps the teams in the world's
// data storage (world/data/ftbteams.dat).
package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public class TeamManagerImpl extends SavedData implements TeamManager {
    public static final SavedData.Factory<TeamManagerImpl> FACTORY = new SavedData.Factory<>(TeamManagerImpl::new, TeamManagerImpl::load, null);

    private final Map<UUID, Team> teams = new LinkedHashMap<>();

    @Override
    public Collection<Team> getTeams() {
        return Collections.unmodifiableCollection(teams.values());
    }

    public Team createServerTeam(CommandSourceStack source, String name, String description, Color4I color) {
        Team team = new Team(this, UUID.randomUUID(), name);
        teams.put(team.getId(), team);
        setDirty();
        return team;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Team team : teams.values()) {
            CompoundTag teamTag = new CompoundTag();
            teamTag.putString("id", team.getId().toString());
            teamTag.putString("name", team.getName().getString());
            list.add(teamTag);
        }
        tag.put("teams", list);
        return tag;
    }

    private static TeamManagerImpl load(CompoundTag tag, HolderLookup.Provider registries) {
        TeamManagerImpl manager = new TeamManagerImpl();
        ListTag list = tag.getList("teams", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag teamTag = list.getCompound(i);
            Team team = new Team(manager, UUID.fromString(teamTag.getString("id")), teamTag.getString("name"));
            manager.teams.put(team.getId(), team);
        }
        return manager;
    }
}
