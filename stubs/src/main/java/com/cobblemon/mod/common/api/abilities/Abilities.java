// Stand-in for Cobblemon's Abilities registry: every ability named in the shipped species data.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Abilities {
    public static final Abilities INSTANCE = new Abilities();
    private final Map<String, AbilityTemplate> abilities = new LinkedHashMap<>();

    private Abilities() {
    }

    public AbilityTemplate register(String name) {
        return abilities.computeIfAbsent(name.toLowerCase(Locale.ROOT), AbilityTemplate::new);
    }

    public AbilityTemplate get(String name) {
        PokemonSpecies.INSTANCE.ensureLoaded();
        return name == null ? null : abilities.get(name.toLowerCase(Locale.ROOT));
    }
}
