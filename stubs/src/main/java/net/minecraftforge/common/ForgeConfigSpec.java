// Stand-in for Forge's ForgeConfigSpec (Forge); not the real library.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

/** A config's values by dotted path. They live in memory; save() renders them as the TOML file would read. */
public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;
    private String saved = "";

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
        values.values().forEach(v -> v.spec = this);
    }

    /** Called by the mod loader once the config is registered; until then get() throws like Forge. */
    public void load() { loaded = true; }

    public void save() {
        if (!loaded) throw new IllegalStateException("Cannot save a config that is not loaded");
        StringBuilder out = new StringBuilder();
        String section = "";
        for (Map.Entry<String, ConfigValue<?>> e : values.entrySet()) {
            int dot = e.getKey().lastIndexOf('.');
            String sec = dot < 0 ? "" : e.getKey().substring(0, dot);
            if (!sec.equals(section)) out.append(out.isEmpty() ? "[" : "\n[").append(section = sec).append("]\n");
            for (String line : e.getValue().comment) out.append("\t#").append(line).append('\n');
            Object v = e.getValue().value;
            // Lists print through List.toString, so List.of("a", "b") comes out as [a, b] with
            // unquoted strings, where Forge's TOML file quotes them.
            out.append('\t').append(e.getKey().substring(dot + 1)).append(" = ")
                    .append(v instanceof String || v instanceof Enum ? "\"" + v + "\"" : v).append('\n');
        }
        saved = out.toString();
    }

    /** The text the last save() wrote. */
    public String saved() { return saved; }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String[] comment = {};

        /** The comment goes with the next value defined. */
        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public Builder push(String name) {
            // A pending comment stays pending here, so a comment given before push() goes to the
            // next value; Forge attaches it to the section being pushed.
            path.add(name);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("pop() without a matching push()");
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            String key = path.isEmpty() ? name : String.join(".", path) + "." + name;
            if (values.putIfAbsent(key, value) != null) throw new IllegalArgumentException("Config key defined twice: " + key);
            value.comment = comment;
            comment = new String[0];
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            if (!(defaultValue >= min && defaultValue <= max))
                throw new IllegalArgumentException(name + ": default " + defaultValue + " outside " + min + ".." + max);
            return add(name, new DoubleValue(defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(name, new EnumValue<>(defaultValue));
        }

        /** An element failing the validator makes the whole list fall back to the default. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            if (!defaultValue.stream().allMatch(elementValidator))
                throw new IllegalArgumentException(name + ": default list fails its validator");
            return add(name, new ConfigValue<List<? extends T>>(List.copyOf(defaultValue)) {
                @Override
                List<? extends T> correct(List<? extends T> v) {
                    // Here an empty list is kept and one failing element replaces the whole list;
                    // Forge's list correction drops only failing elements and takes the default
                    // when the list is empty or becomes empty.
                    return v != null && v.stream().allMatch(elementValidator) ? List.copyOf(v) : getDefault();
                }
            });
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("push() without pop(): " + path);
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T holder = consumer.apply(this);
            return Pair.of(holder, build());
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        ForgeConfigSpec spec;
        String[] comment = {};
        private final T defaultValue;
        T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded");
            return value;
        }

        public void set(T v) {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot set config value before config is loaded");
            // Corrects on every write; Forge's set stores the value as given and corrects it only
            // when the config is next loaded.
            value = correct(v);
        }

        public T getDefault() { return defaultValue; }

        /** What a written value becomes: null and invalid values fall back to the default. */
        T correct(T v) { return v == null ? defaultValue : v; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue); }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(E defaultValue) { super(defaultValue); }
    }

    /** Values written outside the range are clamped into it. */
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double correct(Double v) {
            return v == null || v.isNaN() ? getDefault() : Math.max(min, Math.min(max, v));
        }
    }
}
