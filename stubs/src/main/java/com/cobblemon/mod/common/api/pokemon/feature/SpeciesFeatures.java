// Stand-in for Cobblemon's SpeciesFeatures: known features with defaults, each also a custom property type.
package com.cobblemon.mod.common.api.pokemon.feature;

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SpeciesFeatures {
    private static final Map<String, SpeciesFeature> DEFAULTS = new LinkedHashMap<>();

    public static CustomPokemonPropertyType<CustomPokemonProperty> register(SpeciesFeature defaultValue) {
        DEFAULTS.put(defaultValue.getName(), defaultValue);
        return new Type(defaultValue);
    }

    /** A new feature with its default value, or null for an unknown name. */
    public static SpeciesFeature createDefault(String name) {
        SpeciesFeature feature = DEFAULTS.get(name);
        return feature == null ? null : feature.copy();
    }

    private record Type(SpeciesFeature prototype) implements CustomPokemonPropertyType<CustomPokemonProperty> {
        @Override
        public Iterable<String> getKeys() {
            return List.of(prototype.getName());
        }

        @Override
        public boolean getNeedsKey() {
            return prototype instanceof StringSpeciesFeature;
        }

        @Override
        public CustomPokemonProperty fromString(String value) {
            if (value == null) return null;
            if (prototype instanceof StringSpeciesFeature) {
                // Any non-blank value is accepted here; Cobblemon's choice features accept only
                // one of their listed choices and give null otherwise.
                return value.isBlank() ? null : new StringSpeciesFeature(prototype.getName(), value.trim());
            }
            return switch (value.trim().toLowerCase(Locale.ROOT)) {
                case "true", "yes" -> new FlagSpeciesFeature(prototype.getName(), true);
                case "false", "no" -> new FlagSpeciesFeature(prototype.getName(), false);
                default -> null;
            };
        }

        @Override
        public Collection<String> examples() {
            return prototype instanceof StringSpeciesFeature string ? List.of(string.getValue()) : List.of("true", "false");
        }
    }
}
