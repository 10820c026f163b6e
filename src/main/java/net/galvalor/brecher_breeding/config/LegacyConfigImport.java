package net.galvalor.brecher_breeding.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates a legacy main config file into the current config's key domain so it
 * can be imported as the starting point for this version.
 *
 * <p>Every value is validated through the live {@link BreedingConfig} spec, so a
 * malformed legacy value is dropped (the default survives) rather than imported.
 * Legacy settings without an entry in the tables below are not carried forward.
 */
public final class LegacyConfigImport {

    /**
     * Static table holder only; never instantiated.
     */
    private LegacyConfigImport() {}

    /** Legacy key to current key for single values. */
    private static final Map<String, String> SCALARS = Map.ofEntries(
            Map.entry("minBreedingTimeInTicks", "min_breeding_ticks"),
            Map.entry("maxBreedingTimeInTicks", "max_breeding_ticks"),
            Map.entry("mirrorHerbTimeInTicks", "mirror_herb_ticks"),
            Map.entry("eggHatchMultiplier", "egg_hatch_multiplier"),
            Map.entry("hiddenAbilitiesEnabled", "hidden_abilities_enabled"),
            Map.entry("forcedAbilitiesEnabled", "forced_abilities_enabled"),
            Map.entry("dittoAndDittoRandomEgg", "ditto_ditto_random_egg"),
            Map.entry("dittoAndDittoAllowLegendary", "ditto_ditto_allow_legendary"),
            Map.entry("dittoAndDittoAllowParadox", "ditto_ditto_allow_paradox"),
            Map.entry("dittoAndDittoAllowUltraBeast", "ditto_ditto_allow_ultra_beast"),
            Map.entry("dittoAndDittoAllowUndiscovered", "ditto_ditto_allow_undiscovered"),
            Map.entry("allowHoppersToPullFromPastureBlock", "pasture_hopper_extraction"),
            Map.entry("maxNumberOfActivatedPasturePerPlayer", "max_active_pastures_per_player"),
            Map.entry("pastureInventorySize", "pasture_egg_capacity"),
            Map.entry("eggEncryptionEnabled", "egg_secrecy_enabled"),
            Map.entry("alphaChances", "alpha_chance"),
            Map.entry("inheritAlpha", "inherit_alpha"));

    /** The shiny-method entries that are imported, legacy key to current key. */
    private static final Map<String, String> SHINY = Map.of(
            "masuda", "shiny_masuda_multiplier",
            "crystal", "shiny_crystal_multiplier",
            "always", "shiny_always_multiplier");

    /**
     * @param legacyMainJson the content of a legacy main config file
     * @return canonical keys exactly as they would be stored, ready to seed an import
     * @throws IllegalArgumentException if the input is not valid JSON or not an object
     */
    public static Map<String, String> translate(final String legacyMainJson) {

        final JsonElement root;
        try {
            root = JsonParser.parseString(legacyMainJson);
        } catch (final RuntimeException e) {
            throw new IllegalArgumentException("not valid JSON: " + e.getMessage(), e);
        }
        if (!root.isJsonObject()) {
            throw new IllegalArgumentException("config root must be a JSON object");
        }
        final JsonObject legacy = root.getAsJsonObject();
        final Map<String, String> found = new LinkedHashMap<>();

        for (final Map.Entry<String, String> entry : SCALARS.entrySet()) {
            final JsonElement value = legacy.get(entry.getKey());
            // Only JSON primitives are read; getAsString turns numbers and booleans into text (2.5
            // becomes "2.5", true becomes "true"). Objects, arrays and JSON null are skipped,
            // which leaves the key at its default.
            if (value != null && value.isJsonPrimitive()) {
                putIfValid(found, entry.getValue(), value.getAsString());
            }
        }

        final JsonElement shiny = legacy.get("shinyMethod");
        if (shiny != null && shiny.isJsonObject()) {
            for (final Map.Entry<String, String> entry : SHINY.entrySet()) {
                // Only the three listed multipliers are read from the nested shinyMethod object.
                // Any other entry inside it is ignored.
                final JsonElement value = shiny.getAsJsonObject().get(entry.getKey());
                if (value != null && value.isJsonPrimitive()) {
                    putIfValid(found, entry.getValue(), value.getAsString());
                }
            }
        }

        // The whole inheritance list survives as a change of its storage format only.
        final JsonElement features = legacy.get("inheritedFeatures");
        if (features != null && features.isJsonArray()) {
            final List<String> names = new ArrayList<>();
            boolean valid = true;
            for (final JsonElement feature : features.getAsJsonArray()) {
                // A single non-string entry drops the whole list, so a partial list is never
                // imported. An empty array is still imported, as an empty list.
                if (!feature.isJsonPrimitive() || !feature.getAsJsonPrimitive().isString()) {
                    valid = false;
                    break;
                }
                names.add(feature.getAsString());
            }
            if (valid) {
                // Names are joined with commas, so ["a","b"] is stored as "a,b".
                found.put("inherited_features", String.join(",", names));
            }
        }

        // Rebuild in canonical key order so the result is deterministic.
        final Map<String, String> ordered = new LinkedHashMap<>();
        // A key that is not in BreedingConfig.KEYS is dropped here, even if a table above maps to
        // it.
        for (final String key : BreedingConfig.KEYS) {
            if (found.containsKey(key)) {
                ordered.put(key, found.get(key));
            }
        }
        return ordered;
    }

    private static void putIfValid(final Map<String, String> into, final String key, final String text) {
        // The legacy text is stored verbatim once it parses against the key's spec. A value that
        // fails leaves the key absent, so the default survives.
        if (ConfigForm.parse(BreedingConfig.spec(key), text).isPresent()) {
            into.put(key, text);
        }
    }
}
