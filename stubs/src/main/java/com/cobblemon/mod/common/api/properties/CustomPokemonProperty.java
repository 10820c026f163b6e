// Stand-in for Cobblemon's CustomPokemonProperty; Companion.getProperties() holds the registered property types.
package com.cobblemon.mod.common.api.properties;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface CustomPokemonProperty {
    Companion Companion = new Companion();

    String asString();

    void apply(Pokemon pokemon);

    default void apply(PokemonEntity entity) {
        apply(entity.getPokemon());
    }

    boolean matches(Pokemon pokemon);

    default boolean matches(PokemonEntity entity) {
        return matches(entity.getPokemon());
    }

    final class Companion {
        private final List<CustomPokemonPropertyType<?>> properties = new CopyOnWriteArrayList<>();

        public List<CustomPokemonPropertyType<?>> getProperties() {
            return properties;
        }

        public void register(CustomPokemonPropertyType<?> type) {
            properties.add(type);
        }
    }
}
