// Stand-in for Cobblemon's Moves registry, filled from the shipped data (cobblemon/species.json).
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Moves {
    public static final Moves INSTANCE = new Moves();
    private final Map<String, MoveTemplate> moves = new LinkedHashMap<>();

    private Moves() {
    }

    public void register(MoveTemplate move) {
        moves.put(move.getName(), move);
    }

    public MoveTemplate getByName(String name) {
        PokemonSpecies.INSTANCE.ensureLoaded();
        return name == null ? null : moves.get(name.toLowerCase(Locale.ROOT));
    }

    /** A known move, or an unusable placeholder under that name. */
    public static MoveTemplate getByNameOrDummy(String name) {
        MoveTemplate move = INSTANCE.getByName(name);
        return move != null ? move : new MoveTemplate(name.toLowerCase(Locale.ROOT));
    }
}
