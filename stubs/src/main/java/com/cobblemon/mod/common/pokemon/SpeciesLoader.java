// Stand-in for Cobblemon's species data loading: reads cobblemon/species.json into species, moves, abilities, features.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityPool;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.Learnset;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.evolution.PreEvolution;
import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeatures;
import com.cobblemon.mod.common.api.pokemon.feature.StringSpeciesFeature;
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class SpeciesLoader {
    public static void load(Reader reader, Map<String, Species> into) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> feature : root.getAsJsonObject("features").entrySet()) {
            JsonElement value = feature.getValue();
            CustomPokemonProperty.Companion.register(SpeciesFeatures.register(value.getAsJsonPrimitive().isBoolean()
                    ? new FlagSpeciesFeature(feature.getKey(), value.getAsBoolean())
                    : new StringSpeciesFeature(feature.getKey(), value.getAsString())));
        }
        for (Map.Entry<String, JsonElement> type : root.getAsJsonObject("moves").entrySet()) {
            for (String move : strings(type.getValue().getAsJsonArray())) Moves.INSTANCE.register(new MoveTemplate(move));
        }
        Map<Species, JsonObject> entries = new LinkedHashMap<>();
        for (JsonElement element : root.getAsJsonArray("species")) {
            JsonObject json = element.getAsJsonObject();
            String name = json.get("name").getAsString();
            String id = json.has("id") ? json.get("id").getAsString() : name.toLowerCase(Locale.ROOT);
            Species species = new Species(name, id);
            species.maleRatio = json.get("male").getAsFloat();
            species.eggCycles = json.get("eggCycles").getAsInt();
            species.eggGroups = eggGroups(json.getAsJsonArray("eggGroups"));
            species.abilities = abilities(json.getAsJsonArray("abilities"));
            species.moves = learnset(json.getAsJsonArray("moves"));
            types(species.getStandardForm(), json.getAsJsonArray("types"));
            species.primaryType = species.getStandardForm().primaryType;
            species.secondaryType = species.getStandardForm().secondaryType;
            if (json.has("labels")) species.labels = Set.copyOf(strings(json.getAsJsonArray("labels")));
            if (json.has("features")) species.features = strings(json.getAsJsonArray("features"));
            if (json.has("forms")) {
                for (JsonElement formElement : json.getAsJsonArray("forms")) {
                    JsonObject formJson = formElement.getAsJsonObject();
                    FormData form = new FormData(formJson.get("name").getAsString(),
                            strings(formJson.getAsJsonArray("aspects")));
                    form.species = species;
                    if (formJson.has("types")) types(form, formJson.getAsJsonArray("types"));
                    if (formJson.has("abilities")) form.abilities = abilities(formJson.getAsJsonArray("abilities"));
                    if (formJson.has("moves")) form.moves = learnset(formJson.getAsJsonArray("moves"));
                    if (formJson.has("eggGroups")) form.eggGroups = eggGroups(formJson.getAsJsonArray("eggGroups"));
                    if (formJson.has("labels")) form.labels = Set.copyOf(strings(formJson.getAsJsonArray("labels")));
                    species.forms.add(form);
                }
            }
            into.put(id, species);
            entries.put(species, json);
        }
        // Second pass: links between species, now that all of them exist.
        entries.forEach((species, json) -> {
            if (json.has("preEvolution")) species.preEvolution = new PreEvolution(into.get(json.get("preEvolution").getAsString()));
            if (json.has("evolutions")) {
                for (String evolution : strings(json.getAsJsonArray("evolutions"))) {
                    species.evolutions.add(new Evolution(PokemonProperties.Companion.parse(evolution)));
                }
            }
        });
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(element -> list.add(element.getAsString()));
        return list;
    }

    private static void types(FormData form, JsonArray types) {
        form.ownTypes = true;
        form.primaryType = ElementalType.of(types.get(0).getAsString());
        form.secondaryType = types.size() > 1 ? ElementalType.of(types.get(1).getAsString()) : null;
    }

    private static Set<EggGroup> eggGroups(JsonArray array) {
        Set<EggGroup> groups = new LinkedHashSet<>();
        for (String group : strings(array)) groups.add(EggGroup.valueOf(group.toUpperCase(Locale.ROOT)));
        return groups;
    }

    private static AbilityPool abilities(JsonArray array) {
        AbilityPool pool = new AbilityPool();
        for (String ability : strings(array)) {
            boolean hidden = ability.startsWith("h:");
            pool.add(new PotentialAbility(Abilities.INSTANCE.register(hidden ? ability.substring(2) : ability),
                    hidden ? Priority.LOW : Priority.LOWEST));
        }
        return pool;
    }

    private static Learnset learnset(JsonArray array) {
        Learnset learnset = new Learnset();
        for (String entry : strings(array)) {
            // Only egg and level-up entries are read here: any other prefix that Cobblemon
            // learnsets use, such as tm or tutor, fails in parseInt.
            String[] parts = entry.split(":");
            MoveTemplate move = Moves.INSTANCE.getByName(parts[1]);
            if (move == null) throw new IllegalStateException("unknown move in species data: " + parts[1]);
            if (parts[0].equals("egg")) learnset.addEggMove(move);
            else learnset.addLevelUpMove(Integer.parseInt(parts[0]), move);
        }
        return learnset;
    }
}
