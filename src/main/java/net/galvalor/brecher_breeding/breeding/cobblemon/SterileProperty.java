/*
 * Provides a Cobblemon custom property written "sterile=true" that sets a boolean flag in a
 * Pokemon's persistent data. Nothing in this class clears the flag: Type accepts only true or yes,
 * and `apply` can only set it. `declaredIn` parses a standard property string and reports whether
 * it yields this property. `isSterile` and `matches` read the stored flag.
 */
package net.galvalor.brecher_breeding.breeding.cobblemon;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.galvalor.brecher_breeding.compat.PlayerSyncGate;

public final class SterileProperty implements CustomPokemonProperty {
    public static final String KEY = "sterile";
    /**
     * The flag is stored under this namespaced data key, while the property text uses KEY. Code
     * reading the data directly must use DATA_KEY.
     */
    public static final String DATA_KEY = "brecher_breeding:sterile";

    public static boolean isSterile(Pokemon pokemon) {
        return pokemon.getPersistentData().method_10545(DATA_KEY)
                && pokemon.getPersistentData().method_10577(DATA_KEY);
    }

    /**
     * Returns false for null or blank input and for any RuntimeException thrown while parsing.
     * Otherwise it returns true when a parsed custom property is a SterileProperty, which Type
     * creates only for true or yes.
     */
    public static boolean declaredIn(String standardProperties) {
        if (standardProperties == null || standardProperties.isBlank()) {
            return false;
        }
        try {
            return PokemonProperties.Companion.parse(standardProperties).getCustomProperties().stream()
                    .anyMatch(property -> property instanceof SterileProperty);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void markSterile(Pokemon pokemon) {
        pokemon.getPersistentData().method_10556(DATA_KEY, true);
        // onChange is called after the write so the Pokemon registers the edit.
        pokemon.onChange(null);
    }

    @Override public String asString() {
        // Every instance stands for the set state, so the text is always "sterile=true".
        return KEY + "=true";
    }

    @Override public void apply(Pokemon pokemon) {
        // For an owned Pokemon whose owner is not ready according to PlayerSyncGate, the call
        // returns without marking anything. Unowned Pokemon are always marked.
        if (pokemon.getOwnerUUID() != null && !PlayerSyncGate.ready(pokemon.getOwnerPlayer())) {
            return;
        }
        markSterile(pokemon);
    }

    @Override public void apply(PokemonEntity entity) {
        apply(entity.getPokemon());
    }

    @Override public boolean matches(Pokemon pokemon) {
        // Every instance matches exactly the Pokemon whose stored flag is true. A missing key
        // counts as not sterile.
        return isSterile(pokemon);
    }

    @Override public boolean matches(PokemonEntity entity) {
        return matches(entity.getPokemon());
    }

    public static final class Type implements CustomPokemonPropertyType<SterileProperty> {
        @Override public Iterable<String> getKeys() {
            return List.of(KEY);
        }

        @Override public boolean getNeedsKey() {
            return true;
        }

        @Override public SterileProperty fromString(String input) {
            if (input == null) {
                return null;
            }
            // There is no false case: "false" or "no" returns null just like unknown text, so the
            // property text can never clear sterility.
            return switch (input.trim().toLowerCase(Locale.ROOT)) {
                case "true", "yes" -> new SterileProperty();
                default -> null;
            };
        }

        @Override public Collection<String> examples() {
            return List.of("true");
        }
    }
}
