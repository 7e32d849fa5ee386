// Stand-in for Minecraft's GameProfileCache: the profiles of every player who has joined, by id and by name,
// kept in usercache.txt ("<uuid> <name>" per line) beside the world.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Path file;
    private final Map<UUID, GameProfile> profiles = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file)) {
                    // Minecraft keeps this cache as usercache.json, with an expiry per entry; this
                    // stub reads plain lines of a uuid, a space and the name.
                    String[] parts = line.split(" ", 2);
                    add(new GameProfile(UUID.fromString(parts[0]), parts[1]));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void add(GameProfile profile) {
        profiles.put(profile.getId(), profile);
    }

    public Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }

    public Optional<GameProfile> get(String name) {
        return profiles.values().stream().filter(profile -> profile.getName().equalsIgnoreCase(name)).findFirst();
    }

    public void save() {
        StringBuilder lines = new StringBuilder();
        profiles.values().forEach(profile -> lines.append(profile.getId()).append(' ').append(profile.getName()).append('\n'));
        try {
            Files.writeString(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
