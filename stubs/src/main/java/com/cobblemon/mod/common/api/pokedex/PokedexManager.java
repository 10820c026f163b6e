// Stand-in for Cobblemon's PokedexManager: the species and forms a player has obtained.
package com.cobblemon.mod.common.api.pokedex;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_2960;

public class PokedexManager {
    private final UUID uuid;
    private final Map<class_2960, Set<String>> obtained = new LinkedHashMap<>();

    public PokedexManager(UUID uuid) {
        this.uuid = uuid;
    }

    public void obtain(Pokemon pokemon) {
        obtained.computeIfAbsent(pokemon.getSpecies().getResourceIdentifier(), id -> new LinkedHashSet<>())
                .add(pokemon.getForm().formOnlyShowdownId());
    }

    public boolean hasObtained(class_2960 species) {
        return obtained.containsKey(species);
    }
}
