// Stand-in for Forge's ForgeConfigSpec, written from the mod's calls: typed values with defaults
// and ranges, loaded from a TOML file or left at their defaults.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

import org.tomlj.TomlTable;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Sets every value from the table, or to its default when the table lacks it or holds a wrong or out-of-range value. */
    public void load(TomlTable table) {
        for (ConfigValue<?> value : values) {
            value.load(table);
        }
    }

    public abstract static class ConfigValue<T> {
        private final String path;
        private final String comment;
        protected final T defaultValue;
        protected T value;

        ConfigValue(String path, String comment, T defaultValue) {
            this.path = path;
            // The comment is only stored in this stub, whereas Forge writes each value's comment
            // into the config file.
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        public String getPath() {
            return path;
        }

        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        abstract void load(TomlTable table);
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        void load(TomlTable table) {
            value = table != null && table.isBoolean(getPath()) ? table.getBoolean(getPath()) : defaultValue;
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
        void load(TomlTable table) {
            value = defaultValue;
            if (table != null && table.isLong(getPath())) {
                long read = table.getLong(getPath());
                if (read >= min && read <= max) value = (int) read;
            }
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, comment, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }
}
