/*
 * Exercises BreedingConfig's normalisation from a raw value map and from single-key edits on a
 * Snapshot, plus ConfigForm's strict parsing of editor text. Each case shows one rule: fallback on
 * the wrong type, clamping into range, repair of the min/max breeding window, cleanup of the
 * feature list, and progress-required depending on enabled incubators.
 */
package net.galvalor.brecher_breeding.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The config's normalisation: types, ranges, cross-field repair and the editor's parsing. */
class BreedingConfigTest {

    @Test
    void wrongTypesFallBackAndNumbersAreClampedIntoTheirRanges() {
        // Each raw value is wrong in a different way: a string for a boolean, 99 above the
        // capacity cap, NaN, a negative multiplier, and a double where an int is expected.
        Map<String, Object> values = BreedingConfig.normalizedValues(Map.of(
                "breeding_enabled", "yes",
                "pasture_egg_capacity", 99,
                "alpha_chance", Double.NaN,
                "incubator_speed_multiplier", -3.0,
                "min_breeding_ticks", 2.9e3));
        // The outcomes: "yes" falls back to true, 99 clamps down to 27, NaN falls back to 0.05,
        // -3.0 rises to the floor of 0.01, and 2900.0 becomes the int 2900.
        assertEquals(Boolean.TRUE, values.get("breeding_enabled"));
        assertEquals(27, values.get("pasture_egg_capacity"));
        assertEquals(0.05D, values.get("alpha_chance"));
        assertEquals(0.01D, values.get("incubator_speed_multiplier"));
        assertEquals(2900, values.get("min_breeding_ticks"));
        // The result holds every key in the order of BreedingConfig.KEYS, including keys the input
        // never named.
        assertEquals(BreedingConfig.KEYS, List.copyOf(values.keySet()));
    }

    @Test
    void theBreedingWindowIsRepairedByRaisingTheMaximum() {
        // Raising the minimum to 16000 lifts the maximum with it. Setting the maximum to 5000
        // afterwards leaves both at 16000. In both cases the repair keeps the minimum and lifts
        // the maximum.
        BreedingConfig.Snapshot snapshot = BreedingConfig.defaults().with("min_breeding_ticks", 16000);
        assertEquals(16000, snapshot.maxBreedingTicks());
        snapshot = snapshot.with("max_breeding_ticks", 5000);
        assertEquals(16000, snapshot.minBreedingTicks());
        assertEquals(16000, snapshot.maxBreedingTicks());
        // An unknown key is rejected with IllegalArgumentException rather than ignored.
        assertThrows(IllegalArgumentException.class, () -> BreedingConfig.defaults().with("no_such_key", 1));
    }

    @Test
    void inheritedFeaturesAreTrimmedLowerCasedAndDeduplicated() {
        // " Color, ,color,Alolan " is split on commas, trimmed and lower-cased, with the blank
        // entry and the second "color" dropped, in first-seen order. An empty string gives an
        // empty set.
        BreedingConfig.Snapshot snapshot = BreedingConfig.defaults().with("inherited_features", " Color, ,color,Alolan ");
        assertEquals(List.of("color", "alolan"), List.copyOf(snapshot.inheritedFeatures()));
        assertEquals(Set.of(), BreedingConfig.defaults().with("inherited_features", "").inheritedFeatures());
    }

    @Test
    void incubatorSettingsDefaultOffAndTheProgressRuleNeedsEnabledIncubators() {
        BreedingConfig.Snapshot defaults = BreedingConfig.defaults();
        assertFalse(defaults.incubatorEnergyRequired());
        assertEquals(20, defaults.incubatorEnergyPerTick());
        assertFalse(defaults.incubatorRequiredForProgress());
        BreedingConfig.Snapshot required = defaults.with("incubator_required_for_progress", true);
        assertTrue(required.incubatorRequiredForProgress());
        // With incubator_enabled turned off, incubatorRequiredForProgress reads false even though
        // the stored flag is true.
        assertFalse(required.with("incubator_enabled", false).incubatorRequiredForProgress());
    }

    @Test
    void theEditorParsesStrictlyWithinRange() {
        // parse trims whitespace but accepts only values inside the spec's range. 27 is the
        // capacity limit, so 28 fails. A fraction fails for an int spec, NaN fails for a double,
        // and "FALSE" parses regardless of case.
        assertEquals(Optional.of(27), ConfigForm.parse(BreedingConfig.spec("pasture_egg_capacity"), " 27 "));
        assertEquals(Optional.empty(), ConfigForm.parse(BreedingConfig.spec("pasture_egg_capacity"), "28"));
        assertEquals(Optional.empty(), ConfigForm.parse(BreedingConfig.spec("pasture_egg_capacity"), "1.5"));
        assertEquals(Optional.empty(), ConfigForm.parse(BreedingConfig.spec("alpha_chance"), "NaN"));
        assertEquals(Optional.of(Boolean.FALSE), ConfigForm.parse(BreedingConfig.spec("breeding_enabled"), "FALSE"));
        // rangeHint says "at least" when the spec has only a lower bound, and "x to y" when it has
        // both.
        assertEquals("at least -1", ConfigForm.rangeHint(BreedingConfig.spec("max_active_pastures_per_player")));
        assertEquals("0.001 to 1000.0", ConfigForm.rangeHint(BreedingConfig.spec("egg_hatch_multiplier")));
    }
}
