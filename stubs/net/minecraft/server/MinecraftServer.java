// Stand-in for Minecraft's dedicated server: the overworld with its data storage, the FTB stand-ins and their player
// commands, the players who joined, the ops, the profile cache and the command dispatcher. It is the console: its
// messages are printed.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public class MinecraftServer implements CommandSource {
    private final ServerLevel overworld;
    private final GameProfileCache profileCache;
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    /**
     * Ops are kept only in memory here and are gone after a restart; Minecraft keeps them in
     * ops.json.
     */
    private final Set<String> ops = new HashSet<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(Path directory) {
        overworld = new ServerLevel(this, new ResourceKey<>("minecraft:overworld"), new DimensionDataStorage(directory.resolve("world/data")));
        profileCache = new GameProfileCache(directory.resolve("usercache.txt"));
    }

    public void start() {
        FTBTeamsAPI.start(overworld);
        FTBChunksAPI.start(overworld);
        TeamManagerImpl.registerCommands(commands);
        FTBChunksAPI.registerCommands(commands);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
        System.out.println("Server started");
    }

    public void stop() {
        System.out.println("Stopping server, saving the world");
        overworld.getDataStorage().save();
        profileCache.save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    public Collection<ServerPlayer> getPlayers() {
        return players.values();
    }

    public ServerPlayer getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** A player joins (offline mode: the id comes from the name), standing at 0 64 0. */
    public void join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        profileCache.add(profile);
        ServerPlayer player = new ServerPlayer(this, overworld, profile, new Vec3(0.5, 64, 0.5));
        players.put(name.toLowerCase(Locale.ROOT), player);
    }

    public void op(String name) {
        ops.add(name.toLowerCase(Locale.ROOT));
    }

    public int getProfilePermissions(GameProfile profile) {
        // Every op gets level 4 here; Minecraft gives each op the level in its ops entry, which
        // defaults to the configured op permission level.
        return ops.contains(profile.getName().toLowerCase(Locale.ROOT)) ? 4 : 0;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.ZERO, Vec2.ZERO, overworld, 4, "Server", Component.literal("Server"), this, null);
    }

    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        String name = player.getGameProfile().getName();
        // The overworld and a zero rotation are always used here; Minecraft takes the player's own
        // level and rotation.
        return new CommandSourceStack(player, player.position(), Vec2.ZERO, overworld, getProfilePermissions(player.getGameProfile()),
                name, Component.literal(name), this, player);
    }

    /** Runs a command line (without its slash); errors go back to the source. */
    public void runCommand(CommandSourceStack source, String command) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    /** Prints a message on the console as it was sent, formatting codes included. */
    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }
}
