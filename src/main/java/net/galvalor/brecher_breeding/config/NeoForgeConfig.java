package net.galvalor.brecher_breeding.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The NeoForge config, built from the shared {@link BreedingConfig} table. Values are
 * read and written through the spec object itself.
 */
public final class NeoForgeConfig {

    /** Set by {@link #build()}. */
    private static volatile NeoForgeConfig instance;

    /** The last built config, or {@code null} before {@link #build()} has run. */
    public static NeoForgeConfig instance() {
        // This is null until build() has run at least once.
        return instance;
    }

    /**
     * Defined declaratively from {@link BreedingConfig}, so metadata, defaults and file
     * layout are all produced from the one table rather than restated.
     */
    private final ModConfigSpec spec;

    private final Map<String, ModConfigSpec.ConfigValue<?>> values;

    /** The keys declared in the spec. */
    private static volatile Set<String> declaredKeys = Set.of();

    private NeoForgeConfig(final ModConfigSpec spec, final Map<String, ModConfigSpec.ConfigValue<?>> values) {
        this.spec = spec;
        this.values = values;
    }

    public static NeoForgeConfig build() {

        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        final Map<String, ModConfigSpec.ConfigValue<?>> values = new LinkedHashMap<>();

        // push/pop wraps each section's specs in their own TOML table. Within a section, specs
        // keep their order from SPECS.
        for (final BreedingConfig.Section section : BreedingConfig.Section.values()) {
            builder.comment(section.comment());
            builder.push(section.id());
            for (final BreedingConfig.Spec spec : BreedingConfig.SPECS) {
                if (spec.section() != section) {
                    continue;
                }
                builder.comment(spec.comment());
                final ModConfigSpec.ConfigValue<?> value = builder.define(
                        spec.key(), spec.defaultValue(), candidate -> valid(spec, candidate));
                values.put(spec.key(), value);
            }
            builder.pop();
        }

        // The key set is an immutable copy, published before the instance.
        declaredKeys = Set.copyOf(values.keySet());
        final NeoForgeConfig built = new NeoForgeConfig(builder.build(), values);
        // A volatile write, so other threads see either the previous instance or this fully built
        // one.
        instance = built;
        return built;
    }

    /**
     * Accepts only values of the declared kind and range. {@code Math.rint} rejects a
     * fractional number for an integer setting even when it lands between the bounds.
     */
    private static boolean valid(final BreedingConfig.Spec spec, final Object candidate) {
        return switch (spec.kind()) {
            case BOOL -> candidate instanceof Boolean;
            case STRING -> candidate instanceof String;
            // Example: 3.5 is rejected for an integer setting with bounds 1..10. NaN and
            // infinities are rejected, and the upper bound is capped at Integer.MAX_VALUE so the
            // value fits an int.
            case INT -> candidate instanceof Number n
                    && Double.isFinite(n.doubleValue())
                    && n.doubleValue() == Math.rint(n.doubleValue())
                    && n.doubleValue() >= spec.min()
                    && n.doubleValue() <= Math.min(spec.max(), Integer.MAX_VALUE);
            case DOUBLE -> candidate instanceof Number n
                    && Double.isFinite(n.doubleValue())
                    && n.doubleValue() >= spec.min()
                    && n.doubleValue() <= spec.max();
        };
    }

    /** The keys declared by the last {@link #build()}. */
    public static Set<String> declaredKeys() {
        return declaredKeys;
    }

    /** The built spec. */
    public ModConfigSpec spec() {
        return spec;
    }

    public FlagSource flags() {
        return (key, def) -> {
            final Object raw = read(key, def);
            // A stored value of the wrong type falls back to def.
            return raw instanceof Boolean b ? b : def;
        };
    }

    public NumericSource numbers() {
        return (key, def) -> {
            final Object raw = read(key, def);
            // Integer settings are widened to double.
            return raw instanceof Number n ? n.doubleValue() : def;
        };
    }

    public StringSource strings() {
        return (key, def) -> {
            final Object raw = read(key, def);
            return raw instanceof String s ? s : def;
        };
    }

    /** Every declared key with its current value, keyed by name. */
    public Map<String, Object> currentValues() {
        final Map<String, Object> current = new LinkedHashMap<>();
        for (final BreedingConfig.Spec declared : BreedingConfig.SPECS) {
            current.put(declared.key(), read(declared.key(), declared.defaultValue()));
        }
        return current;
    }

    /**
     * Sets the provided keys, keeps the current values of the rest, normalizes the
     * result through the shared table and saves once.
     */
    public void write(final Map<String, Object> updated) {
        // Apply the whole submission first and normalize it once.
        final Map<String, Object> candidate = currentValues();
        // A key that is missing from the submission, or has the wrong type, keeps its current
        // value. INT keeps the Number as given, while DOUBLE is converted to double.
        for (final BreedingConfig.Spec declared : BreedingConfig.SPECS) {
            final Object value = updated.get(declared.key());
            final Object typed = switch (declared.kind()) {
                case BOOL -> value instanceof Boolean b ? b : null;
                case INT -> value instanceof Number n ? n : null;
                case DOUBLE -> value instanceof Number n ? n.doubleValue() : null;
                case STRING -> value instanceof String s ? s : null;
            };
            if (typed != null) {
                candidate.put(declared.key(), typed);
            }
        }
        // The merged map is normalized, not just the submission, so unchanged keys go through the
        // same rules as changed ones.
        final Map<String, Object> normalized = BreedingConfig.normalizedValues(candidate);

        // Every declared key is set, changed or not, before the single save below.
        for (final BreedingConfig.Spec declared : BreedingConfig.SPECS) {
            final ModConfigSpec.ConfigValue<?> target = values.get(declared.key());
            ((ModConfigSpec.ConfigValue<Object>) target).set(normalized.get(declared.key()));
        }
        spec.save();
    }

    /** Falls back to {@code def} for an undeclared key or before the config is loaded. */
    private Object read(final String key, final Object def) {
        // An undeclared key never reaches NeoForge.
        final ModConfigSpec.ConfigValue<?> value = values.get(key);
        if (value == null) {
            return def;
        }
        try {
            return value.get();
        } catch (final IllegalStateException configNotBoundYet) {
            // Read before NeoForge has loaded the config.
            return def;
        }
    }
}
