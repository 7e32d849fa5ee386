// Stand-in for FML's mod loading: finds META-INF/neoforge.mods.toml, takes its mod id, scans the classes beside it
// for the @Mod class with that id and the @EventBusSubscriber classes, registers these on their bus, constructs the
// mod with its bus and container, loads its configs from config/<modid>-<type>.toml and posts ModConfigEvent.Loading,
// then posts FMLCommonSetupEvent and runs the work queued on it.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);

    public static void loadMod(Path configDir) throws Exception {
        ClassLoader classLoader = ModLoader.class.getClassLoader();
        URL modsToml = classLoader.getResource("META-INF/neoforge.mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        String modId;
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            // Only the first mods entry is used; FML loads every mod the file lists.
            modId = mods.get(0).get("modId");
        }
        URI uri = modsToml.toURI();
        if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
        Path root = Path.of(uri).getParent().getParent();

        IEventBus modBus = BusBuilder.builder().build();
        Class<?> modClass = null;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                if (name.contains("-")) continue;
                Class<?> type = Class.forName(name, false, classLoader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClass = type;
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                }
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + modsToml);

        ModContainer container = new ModContainer(modId);
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] arguments = Stream.of(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : null).toArray();
        constructor.newInstance(arguments);
        LOGGER.info("Constructed mod {} ({})", modId, modClass.getName());

        for (ModConfig config : container.getConfigs()) {
            config.getSpec().load(configDir.resolve(config.getFileName()));
            LOGGER.info("Loaded config {}", configDir.resolve(config.getFileName()));
            // FML's ModConfigEvent carries the ModConfig it concerns, read with getConfig; this
            // one is posted bare, once per config.
            modBus.post(new ModConfigEvent.Loading());
        }
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
    }
}
