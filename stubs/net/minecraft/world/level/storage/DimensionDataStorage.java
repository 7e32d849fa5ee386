// Stand-in for Minecraft's DimensionDataStorage: keeps each SavedData in <folder>/<name>.dat, loads it through
// its factory the first time it is asked for, and writes the dirty ones on save.
package net.minecraft.world.level.storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) cache.get(name);
        if (data == null) {
            Path file = dataFolder.resolve(name + ".dat");
            // Minecraft stores these files as gzip-compressed NBT and may run them through its
            // data fixer; this stub reads the uncompressed stream and passes null as the registry
            // lookup.
            try (DataInputStream in = Files.exists(file) ? new DataInputStream(new BufferedInputStream(Files.newInputStream(file))) : null) {
                data = in != null ? factory.deserializer().apply(CompoundTag.read(in), null) : factory.constructor().get();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            cache.put(name, data);
        }
        return data;
    }

    public void save() {
        try {
            Files.createDirectories(dataFolder);
            for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
                if (!entry.getValue().isDirty()) continue;
                Path file = dataFolder.resolve(entry.getKey() + ".dat");
                try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
                    entry.getValue().save(new CompoundTag(), null).write(out);
                }
                entry.getValue().setDirty(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
