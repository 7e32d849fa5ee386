// Stand-in for FTB Teams' team manager implementation: creates server teams, and the party teams that players make
// with /ftbteams party create <name>, and keeps the teams in the world's data storage (world/data/ftbteams.dat).
package dev.ftb.mods.ftbteams.data;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class TeamManagerImpl extends SavedData implements TeamManager {
    public static final SavedData.Factory<TeamManagerImpl> FACTORY = new SavedData.Factory<>(TeamManagerImpl::new, TeamManagerImpl::load, null);

    private final Map<UUID, Team> teams = new LinkedHashMap<>();

    @Override
    public Collection<Team> getTeams() {
        return Collections.unmodifiableCollection(teams.values());
    }

    /**
     * The source, description and colour are ignored here; FTB Teams keeps the description and
     * colour on the server team it creates.
     */
    public Team createServerTeam(CommandSourceStack source, String name, String description, Color4I color) {
        return add(new Team(this, UUID.randomUUID(), name, null));
    }

    /** The party team the player made, or null. */
    public Team getParty(UUID player) {
        return teams.values().stream().filter(team -> player.equals(team.getOwner())).findFirst().orElse(null);
    }

    private Team add(Team team) {
        teams.put(team.getId(), team);
        setDirty();
        return team;
    }

    /** Called by the stand-in server as it registers commands. */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("ftbteams").then(Commands.literal("party").then(Commands.literal("create")
                .then(Commands.argument("name", StringArgumentType.word()).executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    TeamManagerImpl manager = (TeamManagerImpl) FTBTeamsAPI.api().getManager();
                    if (manager.getParty(player.getUUID()) != null) throw new CommandSyntaxException("You are already in a party");
                    String name = StringArgumentType.getString(context, "name");
                    manager.add(new Team(manager, UUID.randomUUID(), name, player.getUUID()));
                    context.getSource().sendSuccess(() -> Component.literal("Created party " + name), false);
                    return 1;
                })))));
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Team properties are not written, so values set on them are gone after a reload, unlike
        // FTB Teams, which saves them with each team.
        ListTag list = new ListTag();
        for (Team team : teams.values()) {
            CompoundTag teamTag = new CompoundTag();
            teamTag.putString("id", team.getId().toString());
            teamTag.putString("name", team.getName().getString());
            if (!team.isServerTeam()) teamTag.putString("owner", team.getOwner().toString());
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
            UUID owner = teamTag.contains("owner") ? UUID.fromString(teamTag.getString("owner")) : null;
            Team team = new Team(manager, UUID.fromString(teamTag.getString("id")), teamTag.getString("name"), owner);
            manager.teams.put(team.getId(), team);
        }
        return manager;
    }
}
