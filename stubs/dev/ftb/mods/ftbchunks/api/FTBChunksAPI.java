// Stand-in for FTB Chunks' API entry point: the claim manager of the running server, loaded with its world, and
// /ftbchunks claim, which claims the chunk a player stands in for the player's party.
package dev.ftb.mods.ftbchunks.api;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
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

    /** Called by the stand-in server as it registers commands. */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("ftbchunks").then(Commands.literal("claim").executes(context -> {
            CommandSourceStack source = context.getSource();
            ServerPlayer player = source.getPlayerOrException();
            Team party = ((TeamManagerImpl) FTBTeamsAPI.api().getManager()).getParty(player.getUUID());
            // FTB Chunks also claims for a player's own team; this stub claims only for a party.
            if (party == null) throw new CommandSyntaxException("You are not in a party");
            ChunkPos chunkPos = new ChunkPos(player.blockPosition());
            ClaimResult result = API.manager.getOrCreateData(party).claim(source, new ChunkDimPos(source.getLevel().dimension(), chunkPos), false);
            if (!result.isSuccess()) throw new CommandSyntaxException("Could not claim chunk " + chunkPos + ": " + result);
            source.sendSuccess(() -> Component.literal("Claimed chunk " + chunkPos + " for " + party.getName().getString()), false);
            return 1;
        })));
    }
}
