// Stand-in for Cobblemon's PokemonSpecies registry; loads the shipped data (cobblemon/species.json) on first use.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.SpeciesLoader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    private final Map<String, Species> species = new LinkedHashMap<>();
    private boolean loaded;

    private PokemonSpecies() {
    }

    /**
     * Reads one bundled JSON file on the first call; Cobblemon instead fills this registry from
     * data packs whenever server data is loaded.
     */
    public synchronized void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        try (InputStream in = PokemonSpecies.class.getResourceAsStream("/cobblemon/species.json")) {
            if (in == null) throw new IllegalStateException("cobblemon/species.json is missing");
            SpeciesLoader.load(new InputStreamReader(in, StandardCharsets.UTF_8), species);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** By showdown id, case-insensitive; a "cobblemon:" prefix is allowed. */
    public Species getByName(String name) {
        ensureLoaded();
        if (name == null) return null;
        String id = name.toLowerCase(Locale.ROOT);
        return species.get(id.startsWith("cobblemon:") ? id.substring("cobblemon:".length()) : id);
    }

    public Collection<Species> getSpecies() {
        ensureLoaded();
        return species.values();
    }

    public List<Species> getImplemented() {
        return getSpecies().stream().filter(Species::getImplemented).toList();
    }
}
