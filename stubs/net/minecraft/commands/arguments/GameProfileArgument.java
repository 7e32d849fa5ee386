// Stand-in for Minecraft's GameProfileArgument: a player name, resolved against the server's profile cache
// (which holds every player who has joined).
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;

public class GameProfileArgument implements ArgumentType<String> {
    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String player = context.getArgument(name, String.class);
        GameProfile profile = context.getSource().getServer().getProfileCache().get(player)
                .orElseThrow(() -> new CommandSyntaxException("Unknown player '" + player + "'"));
        return List.of(profile);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only one plain name is read here; Minecraft's argument also takes entity selectors such
        // as @a, which can give several profiles.
        String player = reader.readUnquotedString();
        if (player.isEmpty()) throw new CommandSyntaxException("Expected a player name");
        return player;
    }
}
