// Stand-in for NeoForge's ModConfigSpec: commented options in sections, kept in a TOML file through night-config; a value missing, of the wrong type or out of range falls back to its default.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public void load(Path path) {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        file.load();
        for (ConfigValue<?> value : values) {
            value.read(file.get(value.path));
        }
        save();
    }

    public void save() {
        if (file == null) return;
        for (ConfigValue<?> value : values) {
            file.set(value.path, value.value);
            file.setComment(value.path, value.comment);
        }
        file.save();
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(min, max), name, defaultValue);
        }

        private <T, V extends ConfigValue<T>> V add(V added, String name, T defaultValue) {
            ConfigValue<T> value = added;
            value.path = new ArrayList<>(section);
            value.path.add(name);
            value.defaultValue = defaultValue;
            value.value = defaultValue;
            value.comment = comment;
            comment = null;
            values.add(value);
            return added;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public abstract static class ConfigValue<T> {
        private List<String> path;
        private String comment;
        private T defaultValue;
        private T value;

        /**
         * Before load this gives the default, while NeoForge's get throws when its config is not
         * yet loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        abstract T accept(Object raw);

        private void read(Object raw) {
            T accepted = raw == null ? null : accept(raw);
            value = accepted == null ? defaultValue : accepted;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        @Override
        Boolean accept(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        Integer accept(Object raw) {
            return raw instanceof Number n && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null;
        }
    }
}
