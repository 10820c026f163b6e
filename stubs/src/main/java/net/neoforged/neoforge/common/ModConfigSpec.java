// Stand-in for NeoForge's ModConfigSpec: commented, validated values read and written in a night-config TOML config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Keeps only the define, push, pop and comment builder steps; acceptConfig fills each missing or
 * invalid value with its default but leaves entries the spec does not define in the config,
 * whereas NeoForge's correction removes them.
 */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private volatile CommentedConfig config;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = List.copyOf(values);
        this.comments = Map.copyOf(comments);
    }

    /** Loader hook (through ModConfig.load): sets missing or invalid values to their defaults, writes the comments,
     *  binds the config and the file save() writes; true when a value had to be corrected. */
    public synchronized boolean acceptConfig(CommentedConfig loaded, Path file) {
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            Object raw = loaded.getRaw(value.path);
            if (raw == null || !value.validator.test(raw)) {
                loaded.set(value.path, value.defaultValue);
                corrected = true;
            }
        }
        comments.forEach(loaded::setComment);
        this.config = loaded;
        this.file = file;
        return corrected;
    }

    public synchronized void save() {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            TomlFormat.instance().createWriter().write(loaded(), file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private CommentedConfig loaded() {
        CommentedConfig current = config;
        if (current == null) throw new IllegalStateException("Cannot use a config value before the config is loaded");
        return current;
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private final List<String> section = new ArrayList<>();
        private String comment;

        /** The comment of the next section pushed or value defined. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            takeComment();
            return this;
        }

        public Builder pop() {
            section.removeLast();
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            section.add(name);
            ConfigValue<T> value = new ConfigValue<>(List.copyOf(section), defaultValue, validator);
            takeComment();
            section.removeLast();
            values.add(value);
            return value;
        }

        private void takeComment() {
            if (comment != null) comments.put(List.copyOf(section), comment);
            comment = null;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values, comments);
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /** The stored value; IllegalStateException before the config is loaded. */
        @SuppressWarnings("unchecked")
        public T get() {
            // Reads the loaded config on every call, where NeoForge caches the value until the
            // config changes.
            Object raw = spec.loaded().get(path);
            return raw == null ? defaultValue : (T) raw;
        }

        /** Changes the value in memory; the spec's save() writes it. */
        public void set(T value) {
            spec.loaded().set(path, value);
        }
    }
}
