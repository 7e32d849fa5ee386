// Stand-in for NeoForge's ModConfigSpec: commented, validated values built with a builder and read from a TOML
// file through night-config. Loading writes defaults and comments where they are missing, and corrects a value of
// the wrong type or out of its range to its default, saving the file when anything changed.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder gathers each defined value under the current dotted section prefix and attaches the
 * pending comment, which any define or push then clears. build() gives every value a
 * back-reference to the finished spec. load(Path) fills the spec's shared config, and each value's
 * get() reads its path from that config. Calling get() before load throws IllegalStateException.
 * IntValue also accepts a Long within its bounds, so get() narrows it to int.
 */
public class ModConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private final Map<String, String> sectionComments;
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<String, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig fileConfig = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        fileConfig.load();
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            Object raw = fileConfig.get(value.path);
            if (!value.isValid(raw)) {
                if (raw != null) LOGGER.warn("Config value {} = {} in {} is invalid, corrected to {}", value.path, raw, file, value.defaultValue);
                fileConfig.set(value.path, value.defaultValue);
                changed = true;
            }
            changed |= setComment(fileConfig, value.path, value.comment);
        }
        for (Map.Entry<String, String> section : sectionComments.entrySet()) {
            changed |= setComment(fileConfig, section.getKey(), section.getValue());
        }
        if (changed) fileConfig.save();
        config = fileConfig;
    }

    private static boolean setComment(CommentedConfig config, String path, String comment) {
        if (comment == null || comment.equals(config.getComment(path))) return false;
        config.setComment(path, comment);
        return true;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String> sectionComments = new LinkedHashMap<>();
        private final List<String> sections = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String path) {
            sections.addAll(List.of(path.split("\\.")));
            if (comment != null) sectionComments.put(String.join(".", sections), comment);
            comment = null;
            return this;
        }

        public Builder pop(int count) {
            sections.subList(sections.size() - count, sections.size()).clear();
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), comment, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private String path(String path) {
            return sections.isEmpty() ? path : String.join(".", sections) + "." + path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final String comment;
        private final T defaultValue;
        private ModConfigSpec spec;

        ConfigValue(String path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        abstract boolean isValid(Object raw);

        Object raw() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return spec.config.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        boolean isValid(Object raw) {
            return raw instanceof Boolean;
        }

        @Override
        public Boolean get() {
            return (Boolean) raw();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean isValid(Object raw) {
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max;
        }

        @Override
        public Integer get() {
            return ((Number) raw()).intValue();
        }
    }
}
