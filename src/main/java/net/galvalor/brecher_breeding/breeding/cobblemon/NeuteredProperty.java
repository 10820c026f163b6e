/*
 * Provides a Cobblemon custom property, written "neutered=true" or "neutered=false", that stores a
 * boolean flag in a Pokemon's persistent data under the same "neutered" key. The nested Type
 * parses the property text into an instance. `apply` writes the instance's value, and `matches`
 * compares the stored flag with that value.
 */
package net.galvalor.brecher_breeding.breeding.cobblemon;

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.galvalor.brecher_breeding.compat.PlayerSyncGate;

public final class NeuteredProperty implements CustomPokemonProperty {
    public static final String KEY = "neutered";

    private final boolean value;

    private NeuteredProperty(boolean value) {
        this.value = value;
    }

    /**
     * A missing key reads as not neutered, the same as an explicit false.
     */
    public static boolean isNeutered(Pokemon pokemon) {
        return pokemon.getPersistentData().method_10545(KEY)
                && pokemon.getPersistentData().method_10577(KEY);
    }

    public static void setNeutered(Pokemon pokemon, boolean value) {
        pokemon.getPersistentData().method_10556(KEY, value);
        // onChange is called after the write so the Pokemon registers the edit.
        pokemon.onChange(null);
    }

    @Override public String asString() {
        return KEY + "=" + value;
    }

    @Override public void apply(Pokemon pokemon) {
        // For an owned Pokemon whose owner is not ready according to PlayerSyncGate, the call
        // returns without writing anything. Unowned Pokemon are always written.
        if (pokemon.getOwnerUUID() != null && !PlayerSyncGate.ready(pokemon.getOwnerPlayer())) {
            return;
        }
        setNeutered(pokemon, value);
    }

    @Override public void apply(PokemonEntity entity) {
        apply(entity.getPokemon());
    }

    @Override public boolean matches(Pokemon pokemon) {
        // Because a missing flag reads as false, "neutered=false" also matches Pokemon that were
        // never flagged.
        return isNeutered(pokemon) == value;
    }

    @Override public boolean matches(PokemonEntity entity) {
        return matches(entity.getPokemon());
    }

    public static final class Type implements CustomPokemonPropertyType<NeuteredProperty> {
        @Override public Iterable<String> getKeys() {
            return List.of(KEY);
        }

        @Override public boolean getNeedsKey() {
            return true;
        }

        @Override public NeuteredProperty fromString(String input) {
            if (input == null) {
                return null;
            }
            // Input is trimmed and lower-cased, so " Yes " parses as true. Any other word returns
            // null instead of an instance.
            return switch (input.trim().toLowerCase(Locale.ROOT)) {
                case "true", "yes" -> new NeuteredProperty(true);
                case "false", "no" -> new NeuteredProperty(false);
                default -> null;
            };
        }

        @Override public Collection<String> examples() {
            return List.of("true", "false");
        }
    }
}
