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
import java.util.Random;
import net.minecraft.class_2960;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    private final Map<String, Species> species = new LinkedHashMap<>();
    private boolean loaded;

    private PokemonSpecies() {
    }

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

    public Species getByIdentifier(class_2960 id) {
        return id.method_12836().equals("cobblemon") ? getByName(id.method_12832()) : null;
    }

    public Collection<Species> getSpecies() {
        ensureLoaded();
        return species.values();
    }

    public List<Species> getImplemented() {
        return getSpecies().stream().filter(Species::getImplemented).toList();
    }

    public Species random(Random random) {
        List<Species> implemented = getImplemented();
        return implemented.get(random.nextInt(implemented.size()));
    }
}
