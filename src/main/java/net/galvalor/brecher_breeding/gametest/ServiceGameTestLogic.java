/*
 * Game test bodies that drive the breeding runtime's public services through the shared runtime
 * from TestRuntimes. They cover sealing and reopening egg payloads, name markers and tooltips,
 * trait queries, incubation arithmetic, breeding through a stub host, event listeners, and
 * carried-egg countdown and hatching. Each public test builds eggs with EggFactory or the runtime
 * and compares results with fixed expected values, passing a message to helper.method_35995 for
 * each mismatch before ending with helper.method_36036. Private helpers read name and tooltip
 * parts by translation key, so the checks do not depend on rendered text. Tests that register
 * event listeners or install a client clock remove them in finally blocks.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9334;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.api.IncubationService;
import net.galvalor.brecher_breeding.api.event.BreedingEvents;
import net.galvalor.brecher_breeding.breeding.EggDraft;
import net.galvalor.brecher_breeding.client.ClientGameTime;
import net.galvalor.brecher_breeding.client.EggMarkerIcon;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggHatchActions;
import net.galvalor.brecher_breeding.egg.EggIncubation;
import net.galvalor.brecher_breeding.egg.EggMarker;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.EggTraits;
import net.galvalor.brecher_breeding.egg.InventoryIncubation;
import net.galvalor.brecher_breeding.egg.IvSpread;
import net.galvalor.brecher_breeding.item.PokemonEggItem;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.HatchingServiceImpl;

/**
 * Server-side game test logic for public services, event flow, egg validation, and timing behavior.
 */
public final class ServiceGameTestLogic {

    private ServiceGameTestLogic() {}

    /**
     * Builds a host holding one male and one female Eevee. Several tests use it:
     * breedOffersEggToStubHost expects this pair to evaluate to exactly one compatible pair and to
     * yield an Eevee egg.
     */
    private static StubBreedingHost eeveePair() {
        StubBreedingHost host = new StubBreedingHost();
        host.parents.add(CobblemonFixtures.create("eevee gender=male"));
        host.parents.add(CobblemonFixtures.create("eevee gender=female"));
        return host;
    }

    /**
     * Copies every payload field except schema and species. A test can then build a payload that
     * differs from a valid one only there, such as schema 3, or schema 2 with a 257-character
     * species id.
     */
    private static EggPayload withSchemaAndSpecies(
            EggPayload payload, int schema, Optional<String> species) {
        return new EggPayload(
                schema, species, payload.form(), payload.ivs(), payload.nature(),
                payload.ability(), payload.moves(), payload.ball(), payload.shiny(),
                payload.alpha(), payload.features(), payload.randomSpecies(),
                payload.legacyProperties());
    }

    /**
     * Passes only if createEgg throws IllegalArgumentException. A normal return means the
     * malformed payload was accepted. An EggTooLargeException counts as the wrong reason: the
     * input must be refused as malformed, not as too large.
     */
    private static void assertCreateRejects(class_4516 helper, BreedingRuntime runtime,
                                            EggPayload payload, String description) {
        try {
            runtime.breeding().createEgg(payload, Optional.empty());
            // Reaching this line means createEgg returned a stack for input it should have
            // refused.
            helper.method_35995(description + " was sealed");
        } catch (EggFactory.EggTooLargeException wrongFailure) {
            helper.method_35995(description + " was misreported as too large");
        } catch (IllegalArgumentException expected) {
            // Malformed input is expected to be rejected.
        }
    }

    /**
     * Uses a total of 12000 and a remaining time of 9000 under default config, which has secrecy
     * on. The egg must carry EGG_DATA, be sealed but not revealed, keep both timer values, reopen
     * to an equal payload, and still open after an NBT round trip.
     */
    public static void eggFactorySealedRoundTrip(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        EggPayload payload = EggGameTestLogic.samplePayload();
        class_1799 egg = EggFactory.create(payload,
                EggPresentation.UNKNOWN, 12000, 9000,
                UUID.randomUUID(), runtime, BreedingConfig.defaults());
        // The EGG_DATA component holds the sealed and revealed forms, the total ticks and the
        // presentation that the later checks read.
        EggData data =
                egg.method_57824(ModRegistries.EGG_DATA.get());
        if (!(egg.method_7909() instanceof PokemonEggItem)
                || data == null) {
            helper.method_35995("not an egg item with data");
        }
        // With secrecy on, only the sealed form may exist, so the contents cannot be read from the
        // revealed slot.
        if (data.sealed().isEmpty() || data.revealed().isPresent()) {
            helper.method_35995("secrecy on must seal and not reveal");
        }
        // Remaining and total are stored separately. The factory must keep 9000 as given rather
        // than resetting it to the 12000 total.
        if (EggFactory.remaining(egg) != 9000 || data.totalTicks() != 12000) {
            helper.method_35995("timer values");
        }
        // readPayload has to open the sealed form with the runtime and return a payload equal to
        // the one passed to create.
        if (!payload.equals(EggFactory.readPayload(egg, runtime).orElse(null))) {
            helper.method_35995("payload did not round trip");
        }
        // A plain item with no egg data must give an empty Optional rather than a payload.
        if (EggFactory.readPayload(
                new class_1799(class_1802.field_8803), runtime).isPresent()) {
            helper.method_35995("vanilla egg has a payload");
        }
        // Writes the egg with method_57358 and parses it back with method_57360, using the
        // registries from helper.method_35943(). If parsing fails, the result falls back to
        // class_1799.field_8037, readPayload finds nothing, and the check below reports the
        // failure.
        class_1799 reparsed = class_1799.method_57360(
                helper.method_35943().method_30349(),
                egg.method_57358(helper.method_35943().method_30349()))
                .orElse(class_1799.field_8037);
        if (!payload.equals(EggFactory.readPayload(reparsed, runtime).orElse(null))) {
            helper.method_35995("NBT copy does not open");
        }
        // Schema 3 with an otherwise valid payload must be refused as malformed.
        assertCreateRejects(helper, runtime, withSchemaAndSpecies(payload, 3,
                payload.species()), "unsupported schema");
        // Schema 2 with a 257-character species id must also be refused as malformed, and not
        // reported as too large.
        assertCreateRejects(helper, runtime, withSchemaAndSpecies(payload, 2,
                Optional.of("x".repeat(257))), "oversized species id");
        helper.method_36036();
    }

    /**
     * With secrecy off, the factory still stores the sealed form and also stores a revealed copy
     * equal to the input payload.
     */
    public static void eggFactoryRevealedWhenSecrecyOff(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        EggPayload payload = EggGameTestLogic.samplePayload();
        class_1799 egg = EggFactory.create(payload,
                EggPresentation.UNKNOWN, 100, 100,
                UUID.randomUUID(), runtime,
                BreedingConfig.defaults().with("egg_secrecy_enabled", false));
        EggData data =
                egg.method_57824(ModRegistries.EGG_DATA.get());
        // The sealed form is required in both secrecy modes. Secrecy only controls whether a
        // revealed copy is added next to it.
        if (data.sealed().isEmpty()) {
            helper.method_35995("the payload must always be sealed");
        }
        if (!Optional.of(payload).equals(data.revealed())) {
            helper.method_35995("secrecy off must also reveal the payload");
        }
        helper.method_36036();
    }

    /**
     * Markers are translatable parts appended to the egg's name line. They appear only for
     * revealed contents, and they come either from structured fields or from a parsed legacy
     * property string.
     */
    public static void eggNameMarkers(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        BreedingConfig.Snapshot open = BreedingConfig.defaults()
                .with("egg_secrecy_enabled", false);
        // Expected lists always use the order shiny first, then perfect IVs. assertMarkers
        // compares lists, so order matters.
        String shiny = EggMarker.SHINY.translationKey();
        String perfect = EggMarker.PERFECT_IVS.translationKey();
        // Schema 2 payload with all six IVs at 31 and shiny set to true, so both markers should
        // apply when it is revealed.
        var perfectShiny = new EggPayload(
                2,
                Optional.of("charmander"), Optional.empty(),
                new IvSpread(31, 31, 31, 31, 31, 31),
                Optional.empty(), Optional.empty(), List.of(), Optional.empty(),
                Optional.of(true), Optional.empty(), List.of(), false,
                Optional.empty());
        // Secrecy off: the revealed payload must give both markers, in order.
        assertMarkers(helper, markerEgg(runtime, perfectShiny, open),
                List.of(shiny, perfect), "revealed egg");
        // Default config seals the same payload, so the name must carry no markers even though the
        // contents would qualify.
        assertMarkers(helper, markerEgg(runtime, perfectShiny,
                BreedingConfig.defaults()), List.of(), "sealed egg");
        // In a legacy property string, shiny=yes counts as shiny. The form property does not
        // affect markers.
        assertMarkers(helper, markerEgg(runtime,
                EggPayload.legacy("vulpix form=alola shiny=yes", false), open),
                List.of(shiny), "legacy shiny");
        // All six stat IVs at 31 in the property string give the perfect-IV marker, and only that
        // one.
        assertMarkers(helper, markerEgg(runtime,
                EggPayload.legacy("eevee HP_iv=31 ATTACK_iv=31 DEFENCE_iv=31 "
                        + "SPECIAL_ATTACK_iv=31 SPECIAL_DEFENCE_iv=31 SPEED_iv=31", false), open),
                List.of(perfect), "legacy perfect");
        // Only two IVs are set. The other four are unknown, so the egg must not be called perfect.
        assertMarkers(helper, markerEgg(runtime,
                EggPayload.legacy("eevee HP_iv=31 ATTACK_iv=31", false), open),
                List.of(), "legacy with unset IVs");
        // A full property string with ordinary IVs carries no markers.
        assertMarkers(helper, markerEgg(runtime,
                EggPayload.legacy("eevee form=normal shiny=false pokeball=cobblemon:poke_ball "
                        + "nature=cobblemon:hardy ability=adaptability HP_iv=6 ATTACK_iv=17 "
                        + "DEFENCE_iv=20 SPECIAL_ATTACK_iv=13 SPECIAL_DEFENCE_iv=8 "
                        + "SPEED_iv=30 moves=", false), open),
                List.of(), "legacy bred egg");
        // A custom name is kept alongside the markers.
        class_1799 named = markerEgg(runtime, perfectShiny, open);
        // Sets a custom name component with the literal text "Lucky". The markers must be appended
        // after it rather than replace it, so the name line still starts with "Lucky".
        named.method_57379(class_9334.field_49631,
                class_2561.method_43470("Lucky"));
        assertMarkers(helper, named, List.of(shiny, perfect), "custom-named egg");
        if (!nameLine(named).getString().startsWith("Lucky")) {
            helper.method_35995("custom name lost: " + nameLine(named).getString());
        }
        // EggMarkerIcon.value turns an egg into a float. Both markers must give 1.0 and a sealed
        // egg 0.0. A legacy shiny-only egg must equal EggMarker.iconValue for SHINY alone, so the
        // item reading and the marker calculation agree.
        float both = EggMarkerIcon.value(
                markerEgg(runtime, perfectShiny, open));
        float sealedIcon = EggMarkerIcon.value(
                markerEgg(runtime, perfectShiny, BreedingConfig.defaults()));
        float legacyShiny = EggMarkerIcon.value(
                markerEgg(runtime, EggPayload
                        .legacy("vulpix form=alola shiny=yes", false), open));
        // The three values go into the failure message, so a mismatch shows which case differed.
        if (both != 1.0f || sealedIcon != 0.0f
                || legacyShiny != EggMarker
                        .iconValue(List.of(
                                EggMarker.SHINY))) {
            helper.method_35995("icon values " + both + " / " + sealedIcon + " / " + legacyShiny);
        }
        helper.method_36036();
    }

    /**
     * The normal tooltip must split a legacy property string into translatable lines whose
     * arguments carry values and name keys. The raw string may appear only in the advanced
     * tooltip.
     */
    public static void eggTooltipReadsPropertyStrings(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        BreedingConfig.Snapshot open = BreedingConfig.defaults()
                .with("egg_secrecy_enabled", false);
        // IVs 6, 17, 20, 13, 8 and 30 are distinct, so a line that reorders the stats would fail.
        // The moves include the capitalised "Growl" to exercise key lowercasing.
        String raw = "eevee form=normal shiny=false pokeball=cobblemon:poke_ball "
                + "nature=cobblemon:hardy ability=adaptability HP_iv=6 ATTACK_iv=17 "
                + "DEFENCE_iv=20 SPECIAL_ATTACK_iv=13 SPECIAL_DEFENCE_iv=8 SPEED_iv=30 "
                + "moves=tackle,Growl";
        class_1799 egg = markerEgg(runtime, EggPayload
                .legacy(raw, false), open);
        // Reads tooltip lines with flag field_41070, the normal tooltip checked below. Field_41071
        // is the advanced one.
        List<class_2561> lines = egg.method_7950(class_1792.class_9635.field_51353, null,
                class_1836.field_41070);
        // The IV line's arguments must be the six values in the order HP, Attack, Defence, Special
        // Attack, Special Defence, Speed.
        Object[] ivs = tooltipArgs(lines, "tooltip.brecher_breeding.egg.ivs");
        if (!Arrays.asList(new Integer[]{6, 17, 20, 13, 8, 30}).equals(Arrays.asList(ivs))) {
            helper.method_35995("IV line " + Arrays.toString(ivs));
        }
        // "nature=cobblemon:hardy" must become a name argument keyed "cobblemon.nature.hardy", and
        // "ability=adaptability" must become "cobblemon.ability.adaptability".
        assertNameKey(helper, lines, "tooltip.brecher_breeding.egg.nature",
                "cobblemon.nature.hardy");
        assertNameKey(helper, lines, "tooltip.brecher_breeding.egg.ability",
                "cobblemon.ability.adaptability");
        // The ball id "cobblemon:poke_ball" maps to the item translation key
        // "item.cobblemon.poke_ball".
        assertNameKey(helper, lines, "tooltip.brecher_breeding.egg.ball",
                "item.cobblemon.poke_ball");
        // The moves line has one argument: a component whose child parts include one translatable
        // per move. "Growl" must come out as cobblemon.move.growl, and the rendered text must
        // contain a ", " separator.
        Object[] moves = tooltipArgs(lines, "tooltip.brecher_breeding.egg.moves");
        List<String> moveKeys = new ArrayList<>();
        // Parts that are not translatable, such as separators, are skipped, so moveKeys holds only
        // the move keys in order.
        if (moves.length == 1
                && moves[0] instanceof class_2561 list) {
            for (class_2561 part : list.method_10855()) {
                if (part.method_10851() instanceof class_2588 move) {
                    moveKeys.add(move.method_11022());
                }
            }
        }
        if (!moveKeys.equals(List.of(
                "cobblemon.move.tackle", "cobblemon.move.growl"))
                || !((class_2561) moves[0]).getString()
                        .contains(", ")) {
            helper.method_35995("moves line " + Arrays.toString(moves));
        }
        // The verbatim property string must not appear as any line of the normal tooltip.
        if (lines.stream().anyMatch(line -> line.getString().equals(raw))) {
            helper.method_35995("raw string in a normal tooltip");
        }
        // The advanced tooltip still shows the raw string.
        if (egg.method_7950(class_1792.class_9635.field_51353, null,
                class_1836.field_41071).stream()
                .noneMatch(line -> line.getString().equals(raw))) {
            helper.method_35995("advanced tooltip should show the raw string");
        }
        // Unset IVs show as question marks.
        class_1799 partial = markerEgg(runtime, EggPayload
                .legacy("eevee HP_iv=31 SPEED_iv=0", false), open);
        // HP 31 and Speed 0 are set. The four unset stats render as the string "?", while 0 stays
        // a number and is not mistaken for unset.
        Object[] partialIvs = tooltipArgs(partial.method_7950(class_1792.class_9635.field_51353,
                null, class_1836.field_41070),
                "tooltip.brecher_breeding.egg.ivs");
        // A Serializable array holds both the Integer and String arguments so one list comparison
        // covers the whole line.
        if (!Arrays.asList(new Serializable[]{31, "?", "?", "?", "?", 0})
                .equals(Arrays.asList(partialIvs))) {
            helper.method_35995("partial IV line " + Arrays.toString(partialIvs));
        }
        helper.method_36036();
    }

    /**
     * A revealed egg exposes its traits; a sealed egg exposes only its species, and
     * items without egg data expose none.
     */
    public static void eggFilterTraits(class_4516 helper) {
        // Builds the same perfect payload revealed and sealed, plus a legacy egg and items without
        // egg data, and checks every EggTraits query on each.
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        BreedingConfig.Snapshot open = BreedingConfig.defaults()
                .with("egg_secrecy_enabled", false);
        // One presentation naming the species is used for both the revealed and the sealed egg, so
        // the sealed egg still has a species to expose.
        EggPresentation eevee = new EggPresentation(Optional.of("eevee"), Optional.empty(),
                Optional.of("normal"), Optional.empty(), EggPresentation.EggPattern.PLAIN);
        EggPayload perfect = new EggPayload(
                2, Optional.of("eevee"), Optional.empty(),
                new IvSpread(31, 31, 31, 31, 31, 31),
                Optional.of("cobblemon:timid"), Optional.of("runaway"),
                List.of(), Optional.empty(), Optional.of(true),
                Optional.empty(), List.of(), false, Optional.empty());

        // 1200 of 1200 ticks remain, so readyToHatch must be false while every revealed trait
        // reads back.
        class_1799 shown = EggFactory.create(perfect, eevee, 1200, 1200,
                UUID.randomUUID(), runtime, open);
        if (!EggTraits.contentsShown(shown) || !EggTraits.shiny(shown)
                || !EggTraits.perfectIvs(shown)
                || !EggTraits.nature(shown).equals(Optional.of("cobblemon:timid"))
                || !EggTraits.ability(shown).equals(Optional.of("runaway"))
                || !EggTraits.species(shown).equals(Optional.of("eevee"))
                || EggTraits.readyToHatch(shown)) {
            helper.method_35995("revealed egg traits");
        }
        // The tooltip of a revealed egg with all IVs at 31 must include the perfect-IV line.
        if (!tooltipKeys(shown).contains("tooltip.brecher_breeding.egg.perfect_ivs")) {
            helper.method_35995("no Perfect IVs line");
        }

        // Same payload and presentation under default config. The nature, ability, shiny and IV
        // queries must all come back empty or false.
        class_1799 sealed = EggFactory.create(perfect, eevee, 1200, 1200,
                UUID.randomUUID(), runtime, BreedingConfig.defaults());
        if (EggTraits.contentsShown(sealed) || EggTraits.shiny(sealed)
                || EggTraits.perfectIvs(sealed) || EggTraits.nature(sealed).isPresent()
                || EggTraits.ability(sealed).isPresent()
                || !EggTraits.species(sealed).equals(Optional.of("eevee"))) {
            helper.method_35995("a sealed egg must show only its species");
        }

        // Zero ticks remain, so the egg must be ready. "nature=timid" must normalise to
        // "cobblemon:timid" and "SnowCloak" to "snowcloak". A single IV at 31 is not perfect.
        class_1799 legacy = EggFactory.create(EggPayload.legacy(
                        "vulpix shiny=yes nature=timid ability=SnowCloak HP_iv=31", false),
                EggPresentation.UNKNOWN, 1200, 0, UUID.randomUUID(), runtime, open);
        // Shiny comes from shiny=yes in the string. perfectIvs must be false because five stats
        // are unset.
        if (!EggTraits.shiny(legacy) || EggTraits.perfectIvs(legacy)
                || !EggTraits.nature(legacy).equals(Optional.of("cobblemon:timid"))
                || !EggTraits.ability(legacy).equals(Optional.of("snowcloak"))
                || !EggTraits.readyToHatch(legacy)) {
            helper.method_35995("property-string egg traits");
        }
        // The tooltip must match perfectIvs and leave out the perfect-IV line for the partial
        // spread.
        if (tooltipKeys(legacy).contains("tooltip.brecher_breeding.egg.perfect_ivs")) {
            helper.method_35995("partial IVs called perfect");
        }

        // The copy keeps the revealed egg's components. Removing EGG_PROGRESS leaves it with no
        // timer, and such an egg must read as ready.
        class_1799 untimed = shown.method_7972();
        untimed.method_57381(ModRegistries.EGG_PROGRESS.get());
        if (!EggTraits.readyToHatch(untimed)) {
            helper.method_35995("an egg without a timer should read as ready");
        }
        // Items without egg data expose no traits.
        class_1799 shell = new class_1799(ModRegistries.POKEMON_EGG.get());
        // Looks up the item registered under the legacy "normal_pokemon_egg" id. Like a bare
        // POKEMON_EGG stack and a plain item, it carries no egg data.
        class_1799 cobbreeding = new class_1799(class_7923.field_41178.method_10223(
                Constants.legacyId("normal_pokemon_egg")));
        // Every query on these items must return false or empty, including readyToHatch, which is
        // true for an egg with data but no timer.
        for (class_1799 other : List.of(shell, cobbreeding,
                new class_1799(class_1802.field_8477))) {
            if (EggTraits.contentsShown(other) || EggTraits.shiny(other)
                    || EggTraits.perfectIvs(other) || EggTraits.readyToHatch(other)
                    || EggTraits.species(other).isPresent()
                    || EggTraits.nature(other).isPresent()
                    || EggTraits.ability(other).isPresent()) {
                helper.method_35995("traits read from " + other);
            }
        }
        helper.method_36036();
    }

    /** Arguments of the first translatable line with the given key, if present. */
    private static Object[] tooltipArgs(List<class_2561> lines,
                                        String key) {
        // Goes through lines in order and returns at the first translatable line with the key, so
        // a later duplicate line is never read.
        for (class_2561 line : lines) {
            if (line.method_10851()
                    instanceof class_2588 translatable
                    && translatable.method_11022().equals(key)) {
                return translatable.method_11023();
            }
        }
        // No matching line gives an empty array. Callers' length or equality checks then fail with
        // a message instead of throwing.
        return new Object[0];
    }

    /**
     * Checks that a tooltip line names a registered thing by key. For example, the nature line
     * must have exactly one argument, itself a translatable with key cobblemon.nature.hardy.
     */
    private static void assertNameKey(class_4516 helper,
                                      List<class_2561> lines,
                                      String lineKey, String nameKey) {
        Object[] args = tooltipArgs(lines, lineKey);
        // Each pattern variable binds only if the one before matched, so a missing line, a literal
        // argument or a wrong key all lead to the same failure message.
        if (args.length != 1
                || !(args[0] instanceof class_2561 name)
                || !(name.method_10851() instanceof class_2588 translatable)
                || !translatable.method_11022().equals(nameKey)) {
            helper.method_35995(lineKey + " should name " + nameKey + ", has "
                    + Arrays.toString(args));
        }
    }

    /**
     * Builds an egg with unknown presentation and 1200 of 1200 ticks left. Only the payload and
     * the secrecy setting differ between marker cases.
     */
    private static class_1799 markerEgg(BreedingRuntime runtime,
                                        EggPayload payload,
                                        BreedingConfig.Snapshot config) {
        return EggFactory.create(payload,
                EggPresentation.UNKNOWN, 1200, 1200,
                UUID.randomUUID(), runtime, config);
    }

    /**
     * The first tooltip line is the item name, which is where markers and any custom name are
     * placed.
     */
    private static class_2561 nameLine(class_1799 stack) {
        return stack.method_7950(class_1792.class_9635.field_51353, null,
                class_1836.field_41070).get(0);
    }

    /**
     * Collects, in order, the keys of the name line's parts under
     * tooltip.brecher_breeding.egg.marker.
     */
    private static void assertMarkers(class_4516 helper, class_1799 stack,
                                      List<String> expected, String what) {
        List<String> keys = new ArrayList<>();
        for (class_2561 part : nameLine(stack).method_10855()) {
            if (part.method_10851() instanceof class_2588 translatable
                    && translatable.method_11022().startsWith("tooltip.brecher_breeding.egg.marker.")) {
                keys.add(translatable.method_11022());
            }
        }
        // When PokemonEggItem.markersEnabled() is false, no markers are expected for any payload,
        // so the assertions hold under either setting.
        List<String> wanted = PokemonEggItem
                .markersEnabled() ? expected : List.of();
        if (!keys.equals(wanted)) {
            helper.method_35995(what + ": markers " + keys + ", expected " + wanted);
        }
    }

    /**
     * The hatch multiplier sets the timer of new eggs; an existing egg keeps its
     * total and counts down from where it was.
     */
    public static void eggTimerNotRescaled(class_4516 helper) {
        // Under default config, 20 gives 12000 hatch ticks. Setting egg_hatch_multiplier to 0.5
        // halves that to 6000.
        BreedingConfig.Snapshot normal = BreedingConfig.defaults();
        BreedingConfig.Snapshot fast = normal.with("egg_hatch_multiplier", 0.5);
        if (EggFactory.hatchTicksFor(20, normal) != 12000
                || EggFactory.hatchTicksFor(20, fast) != 6000) {
            helper.method_35995("hatch ticks: " + EggFactory.hatchTicksFor(20, normal) + " / "
                    + EggFactory.hatchTicksFor(20, fast));
        }
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        // Seals through the runtime with default config, so the egg's total is fixed at sealing
        // time.
        class_1799 egg = runtime.breedingImpl().seal(EggGameTestLogic.samplePayload(),
                Optional.empty(), normal);
        int total = egg.method_57824(ModRegistries.EGG_DATA.get()).totalTicks();
        // Advances 20 ticks at speed 1.0. The total must stay as it was and remaining must equal
        // total - 20, which also shows seal starts remaining at the full total.
        runtime.incubation().advance(egg, 20,
                new IncubationService.IncubationContext(
                        Constants.id("test"),
                        Optional.empty(), 1.0));
        if (egg.method_57824(ModRegistries.EGG_DATA.get()).totalTicks() != total
                || EggFactory.remaining(egg) != total - 20) {
            helper.method_35995("an existing egg's timer was rescaled");
        }
        helper.method_36036();
    }

    /**
     * Only a timer change between copies of the same egg counts as a progress change.
     */
    public static void eggProgressChangeOnly(class_4516 helper) {
        // progressChangeOnly must accept two stacks of the same egg that differ only in remaining
        // time, and reject different eggs and non-eggs.
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_1799 egg = EggFactory.create(EggGameTestLogic.samplePayload(),
                EggPresentation.UNKNOWN, 100, 100,
                UUID.randomUUID(), runtime, BreedingConfig.defaults());
        // The copy carries the same egg identity. Only its remaining time changes, from 100 to 80.
        class_1799 ticked = egg.method_7972();
        EggFactory.setRemaining(ticked, 80);
        if (!PokemonEggItem
                .progressChangeOnly(egg, ticked)) {
            helper.method_35995("a timer change was treated as a new item");
        }
        // A different egg must not wear another's progress.
        class_1799 other = EggFactory.create(EggGameTestLogic.samplePayload(),
                EggPresentation.UNKNOWN, 100, 100,
                UUID.randomUUID(), runtime, BreedingConfig.defaults());
        // other comes from a separate create call with the same payload and timer but a new random
        // UUID, and that is enough to make it a different egg.
        if (PokemonEggItem
                .progressChangeOnly(egg, other)) {
            helper.method_35995("two different eggs were treated as the same");
        }
        // A plain item has no egg data to compare, so it must never count as the same egg.
        if (PokemonEggItem.progressChangeOnly(
                egg, new class_1799(
                        class_1802.field_8803))) {
            helper.method_35995("vanilla egg matched");
        }
        helper.method_36036();
    }

    public static void pokemonEggHasEggsTag(class_4516 helper) {
        // Builds the item tag key brecher_breeding:eggs. The check passes only if the loaded tag
        // data lists the POKEMON_EGG item.
        class_6862<class_1792> tag =
                class_6862.method_40092(
                        class_7924.field_41197,
                        Constants.id("eggs"));
        if (!new class_1799(
                ModRegistries.POKEMON_EGG.get()).method_31573(tag)) {
            helper.method_35995("pokemon_egg is not in #brecher_breeding:eggs");
        }
        helper.method_36036();
    }

    /**
     * Incubation advances by elapsed time times speed, refuses negative time and zero
     * speed, clamps at ready, and rejects non-eggs.
     */
    public static void incubationAdvanceArithmetic(class_4516 helper) {
        // The egg starts at 100 ticks. The trace below is 100 → 80 at 1.0x, unchanged for negative
        // time and zero speed, 80 → 20 at 3.0x, then a clamp to 0.
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        var normal = new IncubationService.IncubationContext(
                Constants.id("test"),
                Optional.empty(), 1.0);
        class_1799 egg = EggFactory.create(EggGameTestLogic.samplePayload(),
                EggPresentation.UNKNOWN, 100, 100,
                UUID.randomUUID(), runtime, BreedingConfig.defaults());
        // At 1.0x, twenty ticks is twenty ticks.
        if (runtime.incubation().advance(egg, 20, normal)
                != IncubationService.IncubationResult.PROGRESSED
                || EggFactory.remaining(egg) != 80) {
            helper.method_35995("1.0x step");
        }
        // Negative elapsed time and zero speed leave the egg unchanged.
        if (runtime.incubation().advance(egg, Integer.MIN_VALUE,
                new IncubationService.IncubationContext(
                        Constants.id("test"),
                        Optional.empty(), Double.MAX_VALUE))
                != IncubationService.IncubationResult.UNCHANGED
                || EggFactory.remaining(egg) != 80) {
            helper.method_35995("negative elapsed time must not advance an egg");
        }
        // Zero speed with positive elapsed time is UNCHANGED, and the 80 left over from the first
        // step stays.
        if (runtime.incubation().advance(egg, 20,
                new IncubationService.IncubationContext(
                        Constants.id("test"),
                        Optional.empty(), 0.0))
                != IncubationService.IncubationResult.UNCHANGED
                || EggFactory.remaining(egg) != 80) {
            helper.method_35995("zero speed must not advance an egg");
        }
        // A speed of 3.0 moves three times as far in the same elapsed time.
        runtime.incubation().advance(egg, 20,
                new IncubationService.IncubationContext(
                Constants.id("test"),
                Optional.empty(), 3.0));
        // 20 elapsed ticks at 3.0x is 60 ticks of progress: 80 - 60 = 20. Only the remaining time
        // is checked here, not the result value.
        if (EggFactory.remaining(egg) != 20) {
            helper.method_35995("3.0x step left " + EggFactory.remaining(egg));
        }
        // Zero elapsed time at normal speed is UNCHANGED rather than PROGRESSED.
        if (runtime.incubation().advance(egg, 0, normal)
                != IncubationService.IncubationResult.UNCHANGED) {
            helper.method_35995("zero work");
        }
        // 500 ticks against 20 left must stop at 0, not go negative, and report READY.
        if (runtime.incubation().advance(egg, 500, normal)
                != IncubationService.IncubationResult.READY
                || EggFactory.remaining(egg) != 0) {
            helper.method_35995("overshoot must clamp to ready");
        }
        // A ready egg keeps reporting READY on later steps, so callers can tell it apart from an
        // egg that did not move.
        if (runtime.incubation().advance(egg, 20, normal)
                != IncubationService.IncubationResult.READY) {
            helper.method_35995("ready stays ready");
        }
        // A stack without egg data gives INVALID rather than UNCHANGED.
        if (runtime.incubation().advance(new class_1799(class_1802.field_8803), 20, normal)
                != IncubationService.IncubationResult.INVALID) {
            helper.method_35995("non-eggs are invalid");
        }
        helper.method_36036();
    }

    public static void breedOffersEggToStubHost(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        StubBreedingHost host = eeveePair();
        // evaluate lists compatible pairs without breeding. The male and female Eevee must form
        // exactly one.
        if (runtime.breeding().evaluate(host).size() != 1) {
            helper.method_35995("expected one compatible pair");
        }
        // A fixed seed gives the same random sequence on every run.
        Optional<class_1799> egg = runtime.breedingImpl().breed(host, new Random(3),
                TestRuntimes.config());
        // breed must both return the egg and add it to the host's egg list.
        if (egg.isEmpty() || host.eggs.size() != 1) {
            helper.method_35995("no egg was produced or stored");
        }
        // orElseThrow makes a stored egg that cannot be opened end the test. A bred payload must
        // have a structured species of eevee and a complete IV spread.
        EggPayload payload = EggFactory.readPayload(host.eggs.get(0), runtime).orElseThrow();
        if (!payload.species().equals(Optional.of("eevee"))
                || !payload.ivs().isComplete()) {
            helper.method_35995("payload " + payload);
        }
        // The stored egg is a plain new egg.
        EggFixtures.assertPlainNewEgg(helper, runtime, host.eggs.get(0));
        // The presentation, which stays readable while the payload is sealed, must carry the
        // species and its primary type.
        EggData data =
                host.eggs.get(0).method_57824(ModRegistries.EGG_DATA.get());
        if (!data.presentation().species().equals(Optional.of("eevee"))
                || !data.presentation().primaryType().equals(Optional.of("normal"))) {
            helper.method_35995("presentation " + data.presentation());
        }
        // A fresh egg must need incubation.
        if (EggFactory.remaining(host.eggs.get(0)) <= 0) {
            helper.method_35995("a new egg must need incubation");
        }
        // With one egg already stored, a capacity of 1 makes the host full, so a second breed must
        // return empty.
        host.capacity = 1;
        if (runtime.breedingImpl().breed(host, new Random(3),
                TestRuntimes.config()).isPresent()) {
            helper.method_35995("a full host received another egg");
        }
        // A single parent does not breed.
        StubBreedingHost lonely = new StubBreedingHost();
        // With only one parent there is no pair, so breed must return empty.
        lonely.parents.add(CobblemonFixtures.create("eevee gender=male"));
        if (runtime.breedingImpl().breed(lonely, new Random(3),
                TestRuntimes.config()).isPresent()) {
            helper.method_35995("a single Pokémon bred");
        }
        helper.method_36036();
    }

    /** A draft replacement is honoured, and an invalid one produces nothing. */
    public static void eggCreatedDraftReplacementHonoured(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        StubBreedingHost host = eeveePair();
        // register returns a Runnable that removes the listener. It runs in finally, so a failed
        // check cannot leave the listener on the shared runtime. The host identity check makes the
        // listener ignore other hosts.
        Runnable unregister = BreedingEvents
                .EGG_CREATED.register(event -> {
            if (event.host() == host) {
                // Replaces the payload with a legacy "bulbasaur" string, keeping the draft's form.
                // The stored egg must then hold that property string.
                event.setDraft(new EggDraft(
                        EggPayload
                                .legacy("bulbasaur", false),
                        event.draft().form()));
            }
        });
        try {
            runtime.breedingImpl().breed(host, new Random(3),
                    TestRuntimes.config());
            EggPayload payload = EggFactory.readPayload(host.eggs.get(0), runtime).orElseThrow();
            if (!payload.legacyProperties().equals(Optional.of("bulbasaur"))) {
                helper.method_35995("replacement draft ignored");
            }
        } finally {
            unregister.run();
        }
        // Empties the host so the second attempt is judged only by what it adds.
        host.eggs.clear();
        Runnable invalid = BreedingEvents
                .EGG_CREATED.register(event -> {
            if (event.host() == host) {
                EggPayload original = event.draft().payload();
                // A replacement draft with schema 3 must make breed return empty and store
                // nothing, rather than fall back to the original draft.
                event.setDraft(new EggDraft(withSchemaAndSpecies(original, 3, original.species()),
                        event.draft().form()));
            }
        });
        try {
            if (runtime.breedingImpl().breed(host, new Random(3),
                    TestRuntimes.config()).isPresent() || !host.eggs.isEmpty()) {
                helper.method_35995("an invalid replacement draft produced an egg");
            }
        } finally {
            invalid.run();
        }
        helper.method_36036();
    }

    public static void preBreedCancelPreventsEgg(class_4516 helper) {
        // Three ways to stop a breed are checked in turn: a PRE_BREED cancel, a PRE_BREED listener
        // that throws, and an EGG_CREATED listener that throws. Each must produce no egg, and each
        // listener is removed in its own finally block.
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        StubBreedingHost host = eeveePair();
        Runnable unregister = BreedingEvents
                .PRE_BREED.register(event -> {
            if (event.host() == host) {
                event.cancel();
            }
        });
        try {
            if (runtime.breedingImpl().breed(host, new Random(3),
                    TestRuntimes.config()).isPresent() || !host.eggs.isEmpty()) {
                helper.method_35995("a cancelled breed produced an egg");
            }
        } finally {
            unregister.run();
        }
        Runnable brokenPre = BreedingEvents
                .PRE_BREED.register(event -> {
            if (event.host() == host) {
                throw new IllegalStateException("intentional test listener failure");
            }
        });
        try {
            // A listener exception must not be skipped over. The breed is abandoned and returns
            // empty with the host's list still empty.
            if (runtime.breedingImpl().breed(host, new Random(3),
                    TestRuntimes.config()).isPresent() || !host.eggs.isEmpty()) {
                helper.method_35995("a failed PRE_BREED listener produced an egg");
            }
        } finally {
            brokenPre.run();
        }
        Runnable brokenCreated = BreedingEvents
                .EGG_CREATED.register(event -> {
            if (event.host() == host) {
                throw new IllegalStateException("intentional test listener failure");
            }
        });
        try {
            // Failure after the egg is drafted must still leave nothing stored, so no egg is added
            // before EGG_CREATED listeners have run.
            if (runtime.breedingImpl().breed(host, new Random(3),
                    TestRuntimes.config()).isPresent() || !host.eggs.isEmpty()) {
                helper.method_35995("a failed EGG_CREATED listener produced an egg");
            }
        } finally {
            brokenCreated.run();
        }
        helper.method_36036();
    }

    /**
     * A plain host object with no world position produces an egg through the same
     * call as any other host.
     */
    public static void stubHostDaycareFlow(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        StubBreedingHost daycare = new StubBreedingHost();
        // The owner is taken from the test player so the egg can later be hatched for that player.
        daycare.owner = player.method_5667();
        daycare.parents.add(CobblemonFixtures.create("charizard gender=male"));
        daycare.parents.add(CobblemonFixtures.create("charizard gender=female"));
        // No world position: this is a virtual breeder.
        if (daycare.site().isPresent()) {
            helper.method_35995("the stub host must have no position");
        }
        // A position-free host must still be evaluated to at least one plan for a Charizard pair.
        if (runtime.breeding().evaluate(daycare).isEmpty()) {
            helper.method_35995("no plan for the daycare pair");
        }
        runtime.breedingImpl().breed(daycare, new Random(5),
                TestRuntimes.config());
        if (daycare.eggs.size() != 1) {
            helper.method_35995("the daycare received no egg");
        }
        class_1799 egg = daycare.eggs.get(0);
        // An egg that is not yet ready is refused and left unchanged.
        class_1799 unfinished = egg.method_7972();
        // Hatching before the timer runs out must return Failed with the exact reason "egg not
        // ready".
        if (!(runtime.hatching().hatch(egg, player)
                instanceof HatchingService.HatchResult.Failed early)
                || !early.reason().equals("egg not ready")) {
            helper.method_35995("an unfinished daycare egg was not refused as 'egg not ready'");
        }
        // The refused egg is compared with the copy taken before the attempt. A failed hatch must
        // leave every component, timer included, as it was.
        if (!class_1799.method_7973(unfinished, egg)) {
            helper.method_35995("the refused daycare egg was changed");
        }
        // The egg is advanced here until it is ready.
        var context = new IncubationService.IncubationContext(daycare.hostType(),
                Optional.empty(), 50.0);
        // Each step is 20 ticks at speed 50.0, using the host's type as the source. The guard
        // counts steps and reports a failure once it passes 1000.
        for (int guard = 0; runtime.incubation().advance(egg, 20, context)
                != IncubationService.IncubationResult.READY; ) {
            if (++guard > 1000) {
                helper.method_35995("the egg never became ready");
            }
        }
        // Hatches through the implementation with the PARTY_THEN_PC placement and seed 5. Two
        // Charizard parents must produce a Charmander.
        HatchingService.HatchResult result = runtime.hatchingImpl().hatch(egg, player, TestRuntimes.config(),
                HatchingServiceImpl.PARTY_THEN_PC,
                new Random(5));
        if (!(result instanceof HatchingService.HatchResult.Hatched hatched)
                || !hatched.pokemon().getSpecies().showdownId().equals("charmander")) {
            helper.method_35995("daycare egg hatched as " + result);
        }
        helper.method_36036();
    }

    /** Tooltip lines as their translation keys, in displayed order. */
    private static List<String> tooltipKeys(class_1799 stack) {
        List<String> keys = new ArrayList<>();
        for (class_2561 line : stack.method_7950(
                class_1792.class_9635.field_51353, null, class_1836.field_41070)) {
            // Only lines whose contents are translatable contribute their key. Literal lines are
            // skipped, so keys may be fewer than lines.
            if (line.method_10851()
                    instanceof class_2588 text) {
                keys.add(text.method_11022());
            }
        }
        return keys;
    }

    /**
     * With a Flame Body Pokémon in the party, a held egg counts down twice as fast,
     * and the tooltip says so while the stamp is current.
     */
    public static void inventoryIncubationAbilityBoost(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        // A party member with ability flamebody is the boost source the stamp must name.
        CobblemonFixtures.addToParty(player, "magmar ability=flamebody");
        class_1799 egg = EggFactory.create(HatchGameTestLogic.structured("charmander", "normal"),
                EggPresentation.UNKNOWN, 1200, 600,
                UUID.randomUUID(), runtime, TestRuntimes.config());
        player.method_31548().method_5447(0, egg);
        // Without a boost a step removes 20 ticks (see inventoryIncubationCountsDown). At speed
        // 2.0 it removes 40, so 600 - 40 = 560.
        InventoryIncubation.tickPlayer(player, runtime);
        int remaining = EggFactory.remaining(player.method_31548().method_5438(0));
        if (remaining != 560) {
            helper.method_35995("with Flame Body one step should take 40 ticks, left " + remaining);
        }
        // The step stamps the egg with the boost it applied.
        class_1799 carried = player.method_31548().method_5438(0);
        // The stamp must record the world time of the step that made it, along with speed 2.0 and
        // the source flamebody.
        long gameTime = player.method_51469().method_8510();
        EggIncubation stamp = carried.method_57824(ModRegistries.EGG_INCUBATION.get());
        if (stamp == null || stamp.speed() != 2.0 || !"flamebody".equals(stamp.source())
                || stamp.gameTime() != gameTime) {
            helper.method_35995("carried step stamped " + stamp);
        }
        // A stamp only counts for a short window after it was made.
        if (!stamp.isCurrent(gameTime + 60) || stamp.isCurrent(gameTime + 61)) {
            helper.method_35995("stamp freshness window");
        }
        // The stamp counts as current up to gameTime + 60 and is stale at + 61.
        // ClientGameTime.install swaps the clock the tooltip reads: at + 20 the faster line must
        // show, and at + 600 it must not.
        try {
            ClientGameTime.install(
                    () -> OptionalLong.of(gameTime + 20));
            if (!tooltipKeys(carried).contains("tooltip.brecher_breeding.egg.faster")) {
                helper.method_35995("tooltip does not say the egg hatches faster: " + tooltipKeys(carried));
            }
            // Once time moves past the stamp, the tooltip stops claiming a boost.
            ClientGameTime.install(
                    () -> OptionalLong.of(gameTime + 600));
            if (tooltipKeys(carried).contains("tooltip.brecher_breeding.egg.faster")) {
                helper.method_35995("tooltip still claims a boost after incubation stopped");
            }
        } finally {
            // Installs an empty clock so later tooltips do not read the fixed time set here.
            ClientGameTime
                    .install(OptionalLong::empty);
        }
        helper.method_36036();
    }

    /**
     * A carried egg counts down in its slot, and only the step that reaches zero
     * reports it as ready.
     */
    public static void inventoryIncubationCountsDown(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_1799 egg = EggFactory.create(HatchGameTestLogic.structured("charmander", "normal"),
                EggPresentation.UNKNOWN, 1200, 40,
                UUID.randomUUID(), runtime, TestRuntimes.config());
        // The egg sits in slot 3 with 40 ticks left. Each unboosted tickPlayer step removes 20,
        // and the call returns how many eggs became ready during that step.
        player.method_31548().method_5447(3, egg);

        // 40 → 20: the egg is still incubating, so there is nothing to announce.
        if (InventoryIncubation.tickPlayer(player, runtime) != 0
                || EggFactory.remaining(player.method_31548().method_5438(3)) != 20) {
            helper.method_35995("first step should leave 20 ticks");
        }
        // 20 → 0: the step that reaches zero is the one that announces it.
        int newlyReady = InventoryIncubation.tickPlayer(player, runtime);
        if (newlyReady != 1) {
            helper.method_35995("the step that reaches zero should return 1, returned "
                    + newlyReady);
        }
        // An egg that is ready stays an egg in its slot, and time stops there.
        if (InventoryIncubation.tickPlayer(player, runtime) != 0) {
            helper.method_35995("a later step must not count the egg again");
        }
        // The identity comparison requires the same stack object to stay in the slot: the
        // countdown changes it in place, and reaching zero neither hatches it nor swaps the item.
        class_1799 now = player.method_31548().method_5438(3);
        if (now != egg || !EggFactory.isEgg(now) || EggFactory.remaining(now) != 0) {
            helper.method_35995("a finished carried egg must stay an egg in its slot with zero time left");
        }
        if (partyCount(player) != 0) {
            helper.method_35995("counting down delivered a Pokémon");
        }

        // Hatching by use must keep an item a listener put into the slot.
        Runnable unregister = BreedingEvents
                .EGG_HATCHED.register(event -> {
                    if (event.player() == player) {
                        player.method_31548().method_5447(3,
                                new class_1799(class_1802.field_8477));
                    }
                });
        // The listener replaces slot 3 with a plain item during hatching. hatchSlot must report
        // Hatched and leave that item in place rather than clear the slot afterwards.
        HatchingService.HatchResult result;
        try {
            result = EggHatchActions.hatchSlot(player, 3, runtime);
        } finally {
            unregister.run();
        }
        if (!(result instanceof HatchingService.HatchResult.Hatched)
                || !player.method_31548().method_5438(3)
                        .method_31574(class_1802.field_8477)) {
            helper.method_35995("hatching by use should hatch the egg without erasing a listener's "
                    + "replacement item: " + result);
        }
        // The hatchling must end up in the player's party. Empty party entries come back as null
        // and are skipped.
        boolean delivered = false;
        for (Pokemon pokemon
                : Cobblemon.INSTANCE.getStorage()
                        .getParty(player)) {
            if (pokemon != null && pokemon.getSpecies().showdownId().equals("charmander")) {
                delivered = true;
            }
        }
        if (!delivered) {
            helper.method_35995("the hatchling is not in the party");
        }
        helper.method_36036();
    }

    /**
     * Counts non-null party entries. inventoryIncubationCountsDown uses it to check that counting
     * down alone delivers no Pokémon.
     */
    private static int partyCount(class_3222 player) {
        int count = 0;
        for (Pokemon pokemon
                : Cobblemon.INSTANCE.getStorage()
                        .getParty(player)) {
            if (pokemon != null) {
                count++;
            }
        }
        return count;
    }
}
