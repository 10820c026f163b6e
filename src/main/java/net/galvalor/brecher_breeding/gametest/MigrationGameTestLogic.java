package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2614;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggCodecs;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.crypto.EggKeyring;
import net.galvalor.brecher_breeding.item.PokemonEggItem;
import net.galvalor.brecher_breeding.migration.LegacyEggMigrator;
import net.galvalor.brecher_breeding.migration.LegacyMigration;
import net.galvalor.brecher_breeding.migration.LegacyOwnershipTable;
import net.galvalor.brecher_breeding.migration.MigrationCounters;
import net.galvalor.brecher_breeding.migration.WornInventories;
import net.galvalor.brecher_breeding.pasture.ActivePastureIndex;
import net.galvalor.brecher_breeding.pasture.PastureBlockAccess;
import net.galvalor.brecher_breeding.pasture.PastureBreedingHost;
import net.galvalor.brecher_breeding.pasture.PastureBreedingState;
import net.galvalor.brecher_breeding.pasture.PastureInteractions;
import net.galvalor.brecher_breeding.pasture.PastureStateHolder;
import net.galvalor.brecher_breeding.pasture.PastureTicker;
import net.galvalor.brecher_breeding.platform.NestedInventory;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/**
 * Legacy-egg migration, verified against stacks from earlier versions of the
 * mod (stored under fixtures/<version>). Each fixture carries the key those
 * eggs were sealed with, so conversion, identity and hatching are checked
 * against real data.
 */
public final class MigrationGameTestLogic {

    /**
     * Only static entry points are exposed, so the constructor is private and no instance is ever
     * created.
     */
    private MigrationGameTestLogic() {
    }

    /**
     * Relative position reused by every method here that places a pasture or an incubator, so all
     * of them build at the same spot.
     */
    private static final class_2338 SPOT = new class_2338(1, 2, 1);

    // -------------------------------------------------------------- fixtures

    private static Path fixtures(class_4516 helper, String version) {
        // The fixture root comes only from this JVM property; when it is null the failure is
        // reported and an exception follows, so no caller ever receives a path built from a null
        // directory.
        String dir = System.getProperty("brecher_breeding.fixtures_dir");
        if (dir == null) {
            helper.method_35995("system property brecher_breeding.fixtures_dir is not set; run through Gradle");
            throw new IllegalStateException();
        }
        Path path = Path.of(dir, version);
        // A missing version directory is only reported and the path is still returned; the later
        // file read then fails with an IOException, which fixtureEggs, expected and the other
        // readers report with the version in the message.
        if (!Files.isDirectory(path)) {
            helper.method_35995("fixture directory missing: " + path);
        }
        return path;
    }

    /**
     * Reads eggs.snbt line by line, skips blank lines, parses each line as SNBT with
     * class_2522.method_10718 and decodes it with the world's registry access; list order is the
     * order in the file, which migrateRealEggs relies on to pair egg i with expectation i. A line
     * that parses but does not decode makes orElseThrow throw NoSuchElementException, which this
     * catch does not handle.
     */
    private static List<class_1799> fixtureEggs(class_4516 helper, String version) {
        try {
            List<class_1799> eggs = new ArrayList<>();
            for (String line : Files.readAllLines(fixtures(helper, version).resolve("eggs.snbt"))) {
                if (line.isBlank()) {
                    continue;
                }
                eggs.add(class_1799.method_57360(helper.method_35943().method_30349(),
                        class_2522.method_10718(line)).orElseThrow());
            }
            return eggs;
        } catch (IOException | CommandSyntaxException e) {
            // Both an unreadable file and malformed SNBT end here; the message carries the version
            // and the exception is rethrown wrapped so the caller never sees a partial list.
            helper.method_35995("cannot read eggs.snbt for " + version + ": " + e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject expected(class_4516 helper, String version) {
        try {
            // The whole file must be a JSON object; Gson's getAsJsonObject throws
            // IllegalStateException when the top level is anything else, and that is not caught
            // here.
            return JsonParser.parseString(Files.readString(fixtures(helper, version).resolve("expected.json"))).getAsJsonObject();
        } catch (IOException e) {
            helper.method_35995("cannot read expected.json for " + version + ": " + e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    /** A runtime keyed with the legacy encryption key that shipped beside the fixtures. */
    private static BreedingRuntime runtimeWithKey(class_4516 helper, String version) {
        // The key is the file named "encryption" inside the version's fixture directory, so a
        // runtime built here can open only eggs sealed with that version's key.
        return TestRuntimes.isolatedWithLegacyKey(helper, fixtures(helper, version).resolve("encryption"));
    }

    // ------------------------------------------------------- legacy item stacks

    /** A legacy egg item with the requested component soup. */
    static class_1799 legacy(String path, String name, Integer timer, String eggInfo, String properties, String version) {
        // The item is looked up in the registry by Constants.legacyId(path). Each nullable
        // argument adds its component only when it is not null, so a caller can leave out the
        // timer, contents, properties or version on their own; for example
        // legacy("water_pokemon_egg", "squirtle", null, "squirtle nature=bold", null, null) yields
        // a stack with only a name, egg info and the second component.
        class_1799 stack = new class_1799((class_1935) class_7923.field_41178.method_10223(Constants.legacyId(path)));
        if (name != null) {
            stack.method_57379(ModRegistries.LEGACY_NAME.get(), name);
        }
        if (timer != null) {
            stack.method_57379(ModRegistries.LEGACY_TIMER.get(), timer);
        }
        if (eggInfo != null) {
            stack.method_57379(ModRegistries.LEGACY_EGG_INFO.get(), eggInfo);
        }
        if (properties != null) {
            stack.method_57379(ModRegistries.LEGACY_PROPERTIES.get(), properties);
        }
        if (version != null) {
            stack.method_57379(ModRegistries.LEGACY_VERSION.get(), version);
        }
        // LEGACY_SECOND is set to 6 on every stack built here, whatever the arguments, so every
        // hand-built legacy egg carries it.
        stack.method_57379(ModRegistries.LEGACY_SECOND.get(), 6);
        return stack;
    }

    /** A legacy egg with contents in the supported plaintext component. */
    static class_1799 plainLegacy(String properties) {
        // The legacy name is the first space-separated token of the properties: "charmander
        // shiny=yes" gives the name "charmander". The timer is 9000, the version "2.0.3" and the
        // egg-info value fixed, so only the properties component differs between calls.
        return legacy("normal_pokemon_egg", properties.split(" ")[0], 9000, "AAAAAAAAAAAAAAAAAAAAAA==", properties, "2.0.3");
    }

    /** An egg whose contents no loaded key can read: it must not convert. */
    static class_1799 lockedLegacy() {
        // No properties component is set, so the only contents are the fixed egg-info value. Each
        // call builds a new stack with the same components, which lets callers compare a stored or
        // handed-over egg against a fresh lockedLegacy() with class_1799.method_7973.
        return legacy("normal_pokemon_egg", "eevee", 9000, "q83vEjRWeJCrze8SNFZ4kA==", null, "2.0.3");
    }

    private static class_1799 converted(class_4516 helper, class_1799 legacy, BreedingRuntime runtime) {
        // Every conversion here uses the shared test config snapshot from TestRuntimes.config().
        LegacyEggMigrator.MigrationOutcome outcome = LegacyEggMigrator.convert(legacy, runtime, TestRuntimes.config());
        // Only a Converted outcome yields a stack; Quarantined, NotLegacy or any other outcome is
        // reported with its string form and then thrown, so callers can chain on the result
        // without checking it.
        if (outcome instanceof LegacyEggMigrator.MigrationOutcome.Converted done) {
            return done.stack();
        }
        helper.method_35995("expected a conversion but got " + outcome);
        throw new IllegalStateException();
    }

    private static Pokemon hatch(class_4516 helper, BreedingRuntime runtime, class_1799 egg) {
        // The egg's remaining time is set to zero on the stack passed in, so callers hand over a
        // converted egg they no longer need unchanged; the hatch itself goes through
        // HatchGameTestLogic.hatch for a test player.
        class_3222 player = TestRuntimes.player(helper);
        // Conversion is what is being tested, not the egg's wait.
        EggFactory.setRemaining(egg, 0);
        HatchingService.HatchResult result = HatchGameTestLogic.hatch(runtime, egg, player, TestRuntimes.config());
        // Any result other than Hatched is reported with its string form and then thrown, so the
        // Pokemon returned is never null on a normal return.
        if (result instanceof HatchingService.HatchResult.Hatched hatched) {
            return hatched.pokemon();
        }
        helper.method_35995("expected a hatch but got " + result);
        throw new IllegalStateException();
    }

    // ----------------------------------------------------- real fixture eggs

    /**
     * Every fixture egg must convert and hatch to exactly the expected result.
     */
    private static void migrateRealEggs(class_4516 helper, String version) {
        // The runtime holds that version's key, so the sealed fixture eggs can be opened; the eggs
        // and the "eggs" facts array are then matched by position.
        BreedingRuntime runtime = runtimeWithKey(helper, version);
        List<class_1799> eggs = fixtureEggs(helper, version);
        JsonArray facts = expected(helper, version).getAsJsonArray("eggs");
        // A count mismatch and an empty fixture are both reported, so a version with no eggs
        // cannot pass by checking nothing.
        if (eggs.size() != facts.size() || eggs.isEmpty()) {
            helper.method_35995(version + ": " + eggs.size() + " eggs, " + facts.size() + " expectations");
        }

        for (int i = 0; i < eggs.size(); i++) {
            JsonObject fact = facts.get(i).getAsJsonObject();
            String label = version + " egg " + i + ": ";
            // The copy is taken before conversion, so the comparison below sees any change convert
            // makes to the stack it was given.
            class_1799 original = eggs.get(i).method_7972();

            // The fixture stack itself, not the copy, is handed to the migrator; the copy serves
            // only as the reference for the unchanged check.
            class_1799 egg = converted(helper, eggs.get(i), runtime);
            // The caller still holds the fixture stack: it must not have been altered.
            if (!class_1799.method_7973(original, eggs.get(i))) {
                helper.method_35995(label + "conversion changed the legacy stack");
            }
            // The converted stack must carry the new egg item type; this checks the item only, as
            // isNewEgg does.
            if (!(egg.method_7909() instanceof PokemonEggItem)) {
                helper.method_35995(label + "not a Pokémon egg");
            }
            // The fact's "timer" value must equal the converted egg's remaining ticks exactly, so
            // conversion carries the legacy timer over unchanged.
            if (EggFactory.remaining(egg) != fact.get("timer").getAsInt()) {
                helper.method_35995(label + "remaining " + EggFactory.remaining(egg)
                        + " != timer " + fact.get("timer"));
            }
            // The displayed species really is what hatches.
            EggData data = egg.method_57824(ModRegistries.EGG_DATA.get());
            // A missing displayed species becomes "" through orElse, so it fails the comparison
            // with the expected species instead of throwing.
            if (!data.presentation().species().orElse("").equals(fact.get("species").getAsString())) {
                helper.method_35995(label + "presentation " + data.presentation());
            }

            // Hatching uses the same keyed runtime; hatch() sets the remaining time to zero first,
            // so the timer check above must come before this call.
            Pokemon pokemon = hatch(helper, runtime, egg);
            if (!pokemon.getSpecies().showdownId().equals(fact.get("species").getAsString())) {
                helper.method_35995(label + "hatched " + pokemon.getSpecies().showdownId());
            }
            // Form is a substring match on the lowercased form name, so a fact written in
            // lowercase such as "alola" matches a form whose name lowercases to contain it; every
            // check from here on runs only when its key is present in the fact.
            if (fact.has("form") && !pokemon.getForm().getName().toLowerCase(Locale.ROOT)
                    .contains(fact.get("form").getAsString())) {
                helper.method_35995(label + "form " + pokemon.getForm().getName());
            }
            if (fact.has("shiny") && pokemon.getShiny() != fact.get("shiny").getAsBoolean()) {
                helper.method_35995(label + "shiny");
            }
            // IVs are read with getOrDefault, so a stat missing from the hatched Pokemon is
            // compared as that default value against the expected number.
            if (fact.has("hp_iv") && pokemon.getIvs().getOrDefault(Stats.HP) != fact.get("hp_iv").getAsInt()) {
                helper.method_35995(label + "HP IV " + pokemon.getIvs().getOrDefault(Stats.HP));
            }
            if (fact.has("attack_iv") && pokemon.getIvs().getOrDefault(Stats.ATTACK) != fact.get("attack_iv").getAsInt()) {
                helper.method_35995(label + "Attack IV " + pokemon.getIvs().getOrDefault(Stats.ATTACK));
            }
            // Nature and ball are compared on method_12832() of their name values, so the expected
            // strings hold only that part of the name.
            if (fact.has("nature") && !pokemon.getNature().getName().method_12832()
                    .equals(fact.get("nature").getAsString())) {
                helper.method_35995(label + "nature " + pokemon.getNature().getName());
            }
            // Ability is compared on its name string directly, with no further transformation.
            if (fact.has("ability") && !pokemon.getAbility().getName().equals(fact.get("ability").getAsString())) {
                helper.method_35995(label + "ability " + pokemon.getAbility().getName());
            }
            if (fact.has("ball") && !pokemon.getCaughtBall().getName().method_12832()
                    .equals(fact.get("ball").getAsString())) {
                helper.method_35995(label + "ball " + pokemon.getCaughtBall().getName());
            }
        }
        // Reached once every egg has been checked; each mismatch above has already been reported
        // with its "<version> egg <i>: " label.
        helper.method_36036();
    }

    /**
     * One runner per fixture version, each passing the directory name that migrateRealEggs
     * resolves under the fixture root.
     */
    public static void migrateRealEggs_2_4_0(class_4516 helper) {
        migrateRealEggs(helper, "2.4.0");
    }

    public static void migrateRealEggs_2_3_0(class_4516 helper) {
        migrateRealEggs(helper, "2.3.0");
    }

    public static void migrateRealEggs_2_2_1(class_4516 helper) {
        migrateRealEggs(helper, "2.2.1");
    }

    // --------------------------------------------------------- descriptive tests

    /** The plaintext component egg form, and what hatches from it. */
    public static void migratePlaintextComponentEgg(class_4516 helper) {
        // An isolated runtime without a legacy key suffices because the contents sit in the
        // plaintext properties component.
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_1799 egg = converted(helper, plainLegacy("charmander shiny=yes"), runtime);

        // The payload keeps the whole legacy string verbatim, species included, and the random
        // flag must be false for a named species.
        EggPayload payload = EggFactory.readPayload(egg, runtime).orElseThrow();
        if (!payload.legacyProperties().equals(Optional.of("charmander shiny=yes")) || payload.randomSpecies()) {
            helper.method_35995("payload " + payload);
        }
        // The new structure is the same one a freshly made egg has.
        EggFixtures.assertPlainNewEgg(helper, runtime, egg);

        EggData data = egg.method_57824(ModRegistries.EGG_DATA.get());
        if (!data.presentation().species().equals(Optional.of("charmander"))
                || !data.presentation().primaryType().equals(Optional.of("fire"))) {
            helper.method_35995("presentation " + data.presentation());
        }
        // Remaining time equals the legacy timer of 9000, while the total may be larger than that,
        // so only a lower bound is checked on totalTicks.
        if (EggFactory.remaining(egg) != 9000 || data.totalTicks() < 9000) {
            helper.method_35995("timer");
        }

        Pokemon pokemon = hatch(helper, runtime, egg);
        // The "shiny=yes" property must reach the hatched Pokemon.
        if (!pokemon.getSpecies().showdownId().equals("charmander") || !pokemon.getShiny()) {
            helper.method_35995("hatch");
        }
        helper.method_36036();
    }

    /**
     * Eggs from before 2.0.0 carried their contents as a plain string and must
     * still convert. An egg without contents is quarantined, never converted -
     * inventing contents would replace what a player actually has.
     */
    public static void migratePre200Egg(class_4516 helper) {
        // An isolated runtime without a legacy key is used; every egg in this method carries its
        // contents unsealed or carries none.
        BreedingRuntime runtime = TestRuntimes.isolated(helper);

        // A string, no timer, no version.
        class_1799 noVersion = legacy("water_pokemon_egg", "squirtle", null, "squirtle nature=bold", null, null);
        // The egg-info component holds the whole contents string here and there is no properties
        // component, no timer and no version.
        class_1799 egg = converted(helper, noVersion, runtime);
        // The plain egg-info string becomes the payload's legacy properties unchanged.
        if (!EggFactory.readPayload(egg, runtime).orElseThrow().legacyProperties()
                .equals(Optional.of("squirtle nature=bold"))) {
            helper.method_35995("pre-2.0.0 payload");
        }
        // No timer was present, so the default applies.
        if (EggFactory.remaining(egg) != 600) {
            helper.method_35995("an egg without a timer must get the default");
        }

        // An older version with a timer keeps that timer.
        class_1799 oldVersion = legacy("water_pokemon_egg", "squirtle", 40, "squirtle", null, "1.9.2");
        // Version "1.9.2" with a timer of 40 must keep 40, so the default applies only when the
        // timer is absent.
        if (EggFactory.remaining(converted(helper, oldVersion, runtime)) != 40) {
            helper.method_35995("1.9.2 egg timer");
        }

        // No contents means nothing to convert.
        class_1799 empty = legacy("pokemon_egg", "eevee", 40, null, null, "2.0.3");
        // No egg-info and no properties: the migrator must return Quarantined with the exact
        // reason string "empty"; the pattern variable is bound only when the instanceof succeeds,
        // and the || short-circuit keeps it from being read otherwise.
        if (!(LegacyEggMigrator.convert(empty, runtime, TestRuntimes.config())
                instanceof LegacyEggMigrator.MigrationOutcome.Quarantined q) || !q.reason().equals("empty")) {
            helper.method_35995("an egg with no contents must be quarantined as empty");
        }
        // Contents that do not start with a species are quarantined, not given one.
        class_1799 garbage = legacy("pokemon_egg", "eevee", 40, "shiny=yes eevee", null, null);
        // "shiny=yes eevee" starts with a property, not a species, so the reason must be "no
        // species"; the stack's legacy name "eevee" is not used as a substitute.
        if (!(LegacyEggMigrator.convert(garbage, runtime, TestRuntimes.config())
                instanceof LegacyEggMigrator.MigrationOutcome.Quarantined q2) || !q2.reason().equals("no species")) {
            helper.method_35995("an egg without a species must be quarantined");
        }
        // A plain stack of a non-legacy item must be told apart from a legacy one and yield
        // NotLegacy rather than a quarantine.
        if (!(LegacyEggMigrator.convert(new class_1799(class_1802.field_8803), runtime, TestRuntimes.config())
                instanceof LegacyEggMigrator.MigrationOutcome.NotLegacy)) {
            helper.method_35995("a vanilla egg is not legacy");
        }
        helper.method_36036();
    }

    /** The random-species flag survives and the egg shows no species. */
    public static void migrateRandomEgg(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        // The properties string "random" must set the payload's random-species flag rather than be
        // read as a species name.
        class_1799 egg = converted(helper, legacy("pokemon_egg", "random", 100, "AAAA", "random", "2.0.3"), runtime);

        EggPayload payload = EggFactory.readPayload(egg, runtime).orElseThrow();
        if (!payload.randomSpecies()) {
            helper.method_35995("random flag lost");
        }
        // The presentation must equal EggPresentation.UNKNOWN exactly, so a random egg shows
        // neither species nor type.
        if (!egg.method_57824(ModRegistries.EGG_DATA.get()).presentation().equals(EggPresentation.UNKNOWN)) {
            helper.method_35995("a random egg must not show a species");
        }
        // A random egg must still hatch.
        if (hatch(helper, runtime, egg).getSpecies() == null) {
            helper.method_35995("random egg did not hatch");
        }
        helper.method_36036();
    }

    /**
     * The upgrade rule: an egg this instance cannot open stays exactly as it
     * is.
     */
    public static void migrateNoKeyLeavesStackIdentical(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper); // no legacy key loaded
        // Fixture egg 1 of 2.4.0 is sealed, so an isolated runtime cannot open it.
        class_1799 egg = fixtureEggs(helper, "2.4.0").get(1);
        class_1799 before = egg.method_7972();

        LegacyEggMigrator.MigrationOutcome outcome = LegacyEggMigrator.convert(egg, runtime, TestRuntimes.config());
        // The reason string must be exactly "no key", which is also the key that the quarantine
        // counters use.
        if (!(outcome instanceof LegacyEggMigrator.MigrationOutcome.Quarantined waiting)
                || !waiting.reason().equals("no key")) {
            helper.method_35995("expected quarantine for a missing key, got " + outcome);
        }
        // The source stack must be unchanged after the failed attempt, so the player keeps an egg
        // that a later key can still convert.
        if (!class_1799.method_7973(before, egg)) {
            helper.method_35995("the legacy stack was changed by a failed conversion");
        }

        // A different server's key cannot open it either (skipped when both
        // fixtures share the same key).
        BreedingRuntime other = runtimeWithKey(helper, "2.3.0");
        // The keys are compared as trimmed file text; when both fixtures hold the same key the
        // 2.3.0 runtime would open the egg, so the cross-key check below is skipped.
        boolean sameKey;
        try {
            sameKey = Files.readString(fixtures(helper, "2.3.0").resolve("encryption")).trim()
                    .equals(Files.readString(fixtures(helper, "2.4.0").resolve("encryption")).trim());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The same stack is converted a second time, which relies on the failed first attempt
        // having left it unchanged.
        if (!sameKey && !(LegacyEggMigrator.convert(egg, other, TestRuntimes.config())
                instanceof LegacyEggMigrator.MigrationOutcome.Quarantined)) {
            helper.method_35995("another server's key opened the egg");
        }
        helper.method_36036();
    }

    /** Converting the same legacy egg twice gives the same identity; different eggs differ. */
    public static void migrateTwiceSameIdentity(class_4516 helper) {
        // Eggs 3 and 4 of the 2.4.0 fixture are used, so that fixture needs at least five eggs.
        BreedingRuntime runtime = runtimeWithKey(helper, "2.4.0");
        List<class_1799> eggs = fixtureEggs(helper, "2.4.0");
        // Converting egg 3 twice must give the same eggId, which only holds when the identity
        // comes from the legacy stack itself and conversion leaves that stack unchanged.
        UUID first = converted(helper, eggs.get(3), runtime).method_57824(ModRegistries.EGG_DATA.get()).eggId();
        UUID again = converted(helper, eggs.get(3), runtime).method_57824(ModRegistries.EGG_DATA.get()).eggId();
        // A different legacy egg must give a different identity, so the id cannot be a constant.
        UUID other = converted(helper, eggs.get(4), runtime).method_57824(ModRegistries.EGG_DATA.get()).eggId();
        if (!first.equals(again)) {
            helper.method_35995("the same legacy egg converted to two identities");
        }
        if (first.equals(other)) {
            helper.method_35995("two different legacy eggs share an identity");
        }
        helper.method_36036();
    }

    /** The custom name survives conversion. */
    public static void migrateKeepsCustomName(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_1799 legacy = plainLegacy("eevee");
        // A custom name component with the literal text "Lucky" is added on top of the plaintext
        // legacy components.
        legacy.method_57379(class_9334.field_49631, class_2561.method_43470("Lucky"));
        class_1799 egg = converted(helper, legacy, runtime);

        // The name is compared by building the same literal text again, so the converted egg must
        // carry an equal value.
        if (!class_2561.method_43470("Lucky").equals(egg.method_57824(class_9334.field_49631))) {
            helper.method_35995("custom name lost");
        }
        // The result must be exactly one new egg item, whatever count the legacy stack had.
        if (!egg.method_31574(ModRegistries.POKEMON_EGG.get()) || egg.method_7947() != 1) {
            helper.method_35995("wrong item");
        }
        // Nothing of the legacy component soup survived, so a later reader
        // cannot mistake the new egg for the old one.
        if (egg.method_57826(ModRegistries.LEGACY_NAME.get()) || egg.method_57826(ModRegistries.LEGACY_EGG_INFO.get())
                || egg.method_57826(ModRegistries.LEGACY_PROPERTIES.get())
                || egg.method_57826(ModRegistries.LEGACY_VERSION.get())
                || egg.method_57826(ModRegistries.LEGACY_TIMER.get())
                || egg.method_57826(ModRegistries.LEGACY_SECOND.get())) {
            helper.method_35995("legacy components were left on the converted egg");
        }
        helper.method_36036();
    }

    /** Whether the stack is a new-format egg item. */
    private static boolean isNewEgg(class_1799 stack) {
        // Only the item type is checked, so a new-format egg item counts here even before its data
        // is inspected.
        return stack.method_7909() instanceof PokemonEggItem;
    }

    // ------------------------------------------- interval scan: carriers

    /** Inventory, armour, offhand and the ender chest are all reached. */
    public static void scanConvertsInventoryAndEnderChest(class_4516 helper) {
        // One legacy egg goes into each carrier named above, plus a stack of 12 unrelated items in
        // main slot 4 that the scan has to skip.
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_3222 player = TestRuntimes.player(helper);
        player.method_31548().method_5447(3, plainLegacy("eevee"));
        player.method_31548().method_5447(20, plainLegacy("charmander"));
        player.method_31548().field_7548.set(3, plainLegacy("squirtle"));
        player.method_31548().field_7544.set(0, plainLegacy("bulbasaur"));
        player.method_7274().method_5447(5, plainLegacy("pikachu"));
        player.method_31548().method_5447(4, new class_1799(class_1802.field_20412, 12)); // unrelated stack

        // One scan must convert all five with nothing quarantined and without running out of its
        // per-pass budget.
        LegacyMigration.ScanResult result = LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config());
        if (result.converted() != 5 || result.quarantined() != 0 || result.budgetExhausted()) {
            helper.method_35995("scan " + result);
        }
        if (!isNewEgg(player.method_31548().method_5438(3)) || !isNewEgg(player.method_31548().method_5438(20))
                || !isNewEgg(player.method_31548().field_7548.get(3))
                || !isNewEgg(player.method_31548().field_7544.get(0))
                || !isNewEgg(player.method_7274().method_5438(5))) {
            helper.method_35995("a legacy egg was left unconverted");
        }
        // The unrelated stack is checked by its count of 12.
        if (player.method_31548().method_5438(4).method_7947() != 12) {
            helper.method_35995("an unrelated stack was touched");
        }
        // Already converted eggs are left alone on the next pass.
        if (LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config()).converted() != 0) {
            helper.method_35995("second scan converted again");
        }
        // Elsewhere in this file the first argument to totals is the keyring size; 0 is passed
        // here, and the converted total must be exactly 5 after both scans, so the second scan
        // added nothing.
        if (runtime.migrationCounters().totals(0, false).converted() != 5) {
            helper.method_35995("counters");
        }
        // The report is flushed before its file is checked, so the check sees what the scans
        // recorded.
        runtime.migrationReport().flush();
        if (!Files.isRegularFile(runtime.migrationReport().file())) {
            helper.method_35995("no migration report was written");
        }
        helper.method_36036();
    }

    /** Eggs inside shulker boxes and bundles are converted without being moved. */
    public static void scanConvertsNestedShulkerAndBundle(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_3222 player = TestRuntimes.player(helper);

        // The bundle holds a single legacy egg and is itself placed inside the shulker box, so one
        // egg sits two containers deep.
        class_1799 bundle = new class_1799(class_1802.field_27023);
        bundle.method_57379(class_9334.field_49650, new class_9276(List.of(plainLegacy("eevee"))));
        // Shulker layout: slot 0 holds 7 unrelated items, slot 4 a legacy egg and slot 9 the
        // bundle; every other slot is empty.
        class_2371<class_1799> contents = class_2371.method_10213(27, class_1799.field_8037);
        contents.set(0, new class_1799(class_1802.field_20412, 7));
        contents.set(4, plainLegacy("charmander"));
        contents.set(9, bundle);

        class_1799 shulker = new class_1799(class_1802.field_8545);
        shulker.method_57379(class_9334.field_49622, class_9288.method_57493(contents));
        player.method_31548().method_5447(0, shulker);

        LegacyMigration.ScanResult result = LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config());
        // Exactly two conversions: the egg in the box and the egg in the bundle inside it.
        if (result.converted() != 2) {
            helper.method_35995("scan " + result);
        }

        // The contents are read back from the player's slot, not from the local shulker variable,
        // so the check sees what the scan stored in the inventory.
        class_2371<class_1799> after = class_2371.method_10213(27, class_1799.field_8037);
        player.method_31548().method_5438(0).method_57824(class_9334.field_49622).method_57492(after);
        // Slot 0 must keep both its item and its count of 7.
        if (!after.get(0).method_31574(class_1802.field_20412) || after.get(0).method_7947() != 7) {
            helper.method_35995("slot 0 changed");
        }
        // The check is on slot 4 specifically, so an egg converted into another slot also fails.
        if (!isNewEgg(after.get(4))) {
            helper.method_35995("the egg in the shulker box was not converted (or moved slot)");
        }
        class_9276 inner = after.get(9).method_57824(class_9334.field_49650);
        // A null component means the bundle lost its contents; it must still hold exactly one
        // stack, and that stack must be a new egg.
        if (inner == null || inner.method_57426() != 1 || !isNewEgg(inner.method_57422(0))) {
            helper.method_35995("the egg in the bundle was not converted");
        }
        helper.method_36036();
    }

    // ------------------------------------------- interval scan: quarantine

    /** A waiting egg is counted once and left exactly as it was found. */
    public static void scanQuarantineCountedOnce(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_3222 player = TestRuntimes.player(helper);
        // The egg is the sealed 2.4.0 fixture egg, so the isolated runtime quarantines it with the
        // reason "no key".
        class_1799 egg = fixtureEggs(helper, "2.4.0").get(1); // an egg that needs a key
        class_1799 before = egg.method_7972();
        player.method_31548().method_5447(0, egg);

        // The first scan's result is not checked; the point is that a second scan over the same
        // waiting egg leaves the totals at one.
        LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config());
        LegacyMigration.ScanResult second = LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config());
        MigrationCounters.Totals totals = runtime.migrationCounters().totals(runtime.legacyKeyring().size(), false);
        // The per-scan result still reports the egg as quarantined on each pass, while the runtime
        // totals count it once, so two scans must give a total of 1, not 2.
        if (second.quarantined() != 1 || totals.quarantined() != 1 || totals.converted() != 0) {
            helper.method_35995("after two scans: " + second + " / " + totals);
        }
        // Reasons are counted per reason string as long values; a missing reason reads as 0 and
        // fails the check.
        if (totals.quarantineReasons().getOrDefault("no key", 0L) != 1) {
            helper.method_35995("reason");
        }
        if (!class_1799.method_7973(before, player.method_31548().method_5438(0))) {
            helper.method_35995("the waiting egg was changed");
        }

        // Once its key is present, the same slot converts and the quarantine
        // count drops to zero.
        try {
            // The fixture key file is copied into the runtime's legacy key directory as
            // heartlands.key and reloadKeys is called after it, so the next scan runs with a
            // keyring of size 1.
            Files.createDirectories(runtime.legacyKeysDir());
            Files.copy(fixtures(helper, "2.4.0").resolve("encryption"),
                    runtime.legacyKeysDir().resolve("heartlands.key"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        runtime.reloadKeys();
        // The same unchanged slot is scanned again and must now convert.
        LegacyMigration.ScanResult third = LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config());
        totals = runtime.migrationCounters().totals(runtime.legacyKeyring().size(), false);
        // After conversion the quarantined total drops to 0 and converted rises to 1, so the
        // totals track eggs still waiting, not every quarantine ever seen; legacyKeysLoaded
        // reflects the keyring size passed in.
        if (third.converted() != 1 || totals.converted() != 1
                || totals.quarantined() != 0 || totals.legacyKeysLoaded() != 1) {
            helper.method_35995("after adding the key: " + third + " / " + totals);
        }
        if (!isNewEgg(player.method_31548().method_5438(0))) {
            helper.method_35995("the egg did not convert once its key was added");
        }
        helper.method_36036();
    }

    /** Carriers are resumed instead of restarted, so no category starves. */
    public static void scanBudgetResumes(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_3222 player = TestRuntimes.player(helper);

        // Full shulker boxes: more eggs than a single scan converts.
        int boxes = 23;
        for (int box = 0; box < boxes; box++) {
            class_2371<class_1799> contents = class_2371.method_10213(27, class_1799.field_8037);
            for (int i = 0; i < 27; i++) {
                contents.set(i, plainLegacy("eevee"));
            }
            class_1799 shulker = new class_1799(class_1802.field_8545);
            shulker.method_57379(class_9334.field_49622, class_9288.method_57493(contents));
            player.method_31548().method_5447(box, shulker);
        }

        LegacyMigration.ScanResult first = LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config());
        // The first scan must stop on its budget having converted some but not all of the 621
        // eggs, or the resume path below is never exercised.
        if (!first.budgetExhausted() || first.converted() >= boxes * 27 || first.converted() == 0) {
            helper.method_35995("first scan " + first);
        }
        int total = first.converted();
        // Up to 12 further passes run, stopping early once all 621 are converted, and each pass
        // adds its own count to the running total.
        for (int pass = 0; pass < 12 && total < boxes * 27; pass++) {
            total += LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config()).converted();
        }
        if (total != boxes * 27) {
            helper.method_35995("only " + total + " of " + boxes * 27 + " eggs converted over successive scans");
        }
        // Every slot of every box is walked through method_59714 to confirm that no legacy egg was
        // skipped.
        for (int box = 0; box < boxes; box++) {
            for (class_1799 stack : player.method_31548().method_5438(box)
                    .method_57824(class_9334.field_49622).method_59714()) {
                if (!isNewEgg(stack)) {
                    helper.method_35995("box " + box + " still holds a legacy egg");
                }
            }
        }
        helper.method_36036();
    }

    // ------------------------------------------- commands

    /** The operator commands work on a real server and the scan converts the held egg. */
    public static void migrationCommandsReport(class_4516 helper) {
        // An operator player is used so the commands pass permission checks; the source is that
        // player's command source and the dispatcher is the server's.
        class_3222 player = TestRuntimes.operator(helper);
        class_2168 source = player.method_5671().method_9217();
        CommandDispatcher<class_2168> dispatcher =
                helper.method_35943().method_8503().method_3734().method_9235();
        player.method_31548().method_5447(0, plainLegacy("eevee"));
        // The baseline is taken from the shared runtime, which the commands act on, before
        // anything runs.
        long before = TestRuntimes.shared(helper).migrationCounters().totals(0, false).converted();
        try {
            // Each command must return 1; a syntax failure from either is caught and reported.
            if (dispatcher.execute("brecherbreeding migration scan @s", source) != 1) {
                helper.method_35995("scan");
            }
            if (dispatcher.execute("brecherbreeding migration status", source) != 1) {
                helper.method_35995("status");
            }
        } catch (CommandSyntaxException e) {
            helper.method_35995("command failed: " + e.getMessage());
        }
        // The scan command must convert the egg placed in main slot 0.
        if (!isNewEgg(player.method_31548().method_5438(0))) {
            helper.method_35995("the scan command did not convert the egg");
        }
        // The shared counters are process-global, so assert this scan's own
        // effect rather than the absolute count (another test may have
        // converted in between).
        if (TestRuntimes.shared(helper).migrationCounters().totals(0, false).converted() != before + 1) {
            helper.method_35995("totals");
        }
        helper.method_36036();
    }

    // -------------------------------------------- pastures (real fixtures)

    /** A pasture save tag without our record, holding the given stacks in a legacy Items list. */
    private static class_2487 legacyPastureTag(class_4516 helper, PokemonPastureBlockEntity pasture, List<class_1799> stored) {
        // The pasture is saved to a tag and the "brecher_breeding" key is removed, so the result
        // looks like a save without this mod's record.
        class_2487 tag = pasture.method_38244(helper.method_35943().method_30349());
        tag.method_10551("brecher_breeding");
        // The list has at least one slot, so an empty input still yields a one-slot list;
        // List.of() therefore gives one empty slot, which becomes the legacy Items list written by
        // class_1262.method_5426.
        class_2371<class_1799> items = class_2371.method_10213(
                Math.max(1, stored.size()), class_1799.field_8037);
        for (int i = 0; i < stored.size(); i++) {
            items.set(i, stored.get(i));
        }
        return class_1262.method_5426(tag, items, helper.method_35943().method_30349());
    }

    /**
     * Every fixture pasture save must import its eggs on load still in legacy
     * form; the next check converts them and the save carries our record.
     */
    public static void legacyPastureFixtureImports(class_4516 helper) {
        // One placed pasture is reused for all three versions; each load replaces its breeding
        // state, which is read again through PastureStateHolder for each version.
        class_2338 base = CobblemonFixtures.placePasture(helper, SPOT);
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        class_5455 registries = helper.method_35943().method_30349();

        for (String version : List.of("2.2.1", "2.3.0", "2.4.0")) {
            class_2487 tag;
            try {
                // A parse failure is reported and the method returns without reaching
                // helper.method_36036.
                tag = class_2522.method_10718(Files.readString(fixtures(helper, version).resolve("pasture.snbt")));
            } catch (IOException | CommandSyntaxException e) {
                helper.method_35995("cannot read pasture.snbt for " + version + ": " + e.getMessage());
                return;
            }
            tag.method_10551("TetherPokemon"); // no entity behind a placed fixture
            // The expected count comes from the version's expected.json under
            // "pasture_stored_eggs".
            int stored = expected(helper, version).get("pasture_stored_eggs").getAsInt();

            pasture.method_58690(tag, registries);
            PastureBreedingState state = PastureStateHolder.stateOf(pasture);
            // Loading must mark the state as imported from legacy data and hold exactly the
            // expected number of eggs.
            if (!state.migratedLegacy || state.storedCount() != stored) {
                helper.method_35995(version + ": imported " + state.storedCount() + " of " + stored + " eggs");
            }
            for (class_1799 egg : state.eggs) {
                // Empty stacks in the egg list are skipped; every stored egg must still be in
                // legacy form, because conversion belongs to the check, not to loading.
                if (!egg.method_7960() && !LegacyEggMigrator.isLegacy(egg)) {
                    helper.method_35995(version + ": import must not convert during load");
                }
            }

            // The check converts the stored eggs with the fixture's key.
            PastureTicker.onCheck(pasture, runtimeWithKey(helper, version),
                    TestRuntimes.config(), 100L, new Random(1));
            // The check ran with a time of 100 and a Random seeded with 1 so its result is
            // repeatable; it must keep every egg while converting them all with the version's key.
            if (state.storedCount() != stored) {
                helper.method_35995(version + ": eggs lost during conversion");
            }
            for (class_1799 egg : state.eggs) {
                if (!egg.method_7960() && !isNewEgg(egg)) {
                    helper.method_35995(version + ": a stored egg was not converted");
                }
            }
            // Eggs are present, so the block shows it.
            if (!PastureBlockAccess.hasEgg(helper.method_35943(), base)) {
                helper.method_35995(version + ": has_egg not set");
            }
            // A save should now carry this mod's record and no legacy Items list.
            class_2487 saved = pasture.method_38244(registries);
            if (!saved.method_10545("brecher_breeding") || saved.method_10545("Items")) {
                helper.method_35995(version + ": saved tag must carry our record and no legacy Items list");
            }
        }
        helper.method_36036();
    }

    /**
     * The owner recorded in the legacy ownership table is adopted as the
     * activator on the first check after import, and the pasture stays on.
     */
    public static void legacyActivationAdopted(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_2338 base = CobblemonFixtures.placePasture(helper, SPOT);
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        // A random owner makes sure the adopted activator can only have come from the table
        // written below.
        UUID owner = UUID.randomUUID();

        // The ownership table maps position strings to UUIDs; a malformed
        // position is skipped without affecting the valid entries.
        try {
            // The table is written to a fresh temporary directory and read back through
            // LegacyOwnershipTable.load, the same path used for the real fixture files.
            Path file = Files.createTempDirectory("brecher-breeding-pastures").resolve("pastures");
            class_2487 table = new class_2487();
            // Three entries: the standard string form of base, a spaced-out-less form for the
            // block east of base, and an x value of 999999999999, which exceeds the int range and
            // so must be skipped.
            table.method_25927(base.toString(), owner);
            class_2338 compactKeyPos = base.method_10069(1, 0, 0);
            UUID compactKeyOwner = UUID.randomUUID();
            table.method_25927("BlockPos{x=" + compactKeyPos.method_10263() + ",y=" + compactKeyPos.method_10264()
                    + ",z=" + compactKeyPos.method_10260() + "}", compactKeyOwner);
            table.method_25927("BlockPos{x=999999999999, y=1, z=2}", UUID.randomUUID());
            // The compound is written to the file with class_2507.method_10630 before loading, so
            // the round trip covers real file data.
            class_2507.method_10630(table, file);
            LegacyOwnershipTable loaded = LegacyOwnershipTable.load(file);
            if (!loaded.ownerAt(base).equals(Optional.of(owner))) {
                helper.method_35995("ownership table did not round-trip " + base);
            }
            if (!loaded.ownerAt(compactKeyPos).equals(Optional.of(compactKeyOwner))) {
                helper.method_35995("ownership table did not accept compact coordinate formatting");
            }
            // Exactly two valid entries load and one is skipped, with no load failure.
            if (loaded.loadFailed() || loaded.size() != 2 || loaded.skippedEntries() != 1) {
                helper.method_35995("one malformed ownership record affected the valid records: "
                        + loaded.size() + " loaded, " + loaded.skippedEntries() + " skipped");
            }
            // A file holding the text "not nbt" must be reported through loadFailed, which tells
            // an unreadable file apart from one that simply holds no entries.
            Path broken = file.resolveSibling("broken-pastures");
            Files.writeString(broken, "not nbt");
            if (!LegacyOwnershipTable.load(broken).loadFailed()) {
                helper.method_35995("an unreadable ownership file was reported as an empty valid file");
            }
            // The loaded table is handed to the runtime that the check below uses, so adoption can
            // find the owner of base.
            runtime.setLegacyOwnership(loaded);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The real fixture files must parse, too.
        for (String version : List.of("2.2.1", "2.3.0", "2.4.0")) {
            // Each real pastures.nbt must yield an owner at position (8, -60, 9).
            LegacyOwnershipTable real = LegacyOwnershipTable.load(
                    fixtures(helper, version).resolve("pastures.nbt"));
            if (real.ownerAt(new class_2338(8, -60, 9)).isEmpty()) {
                helper.method_35995(version + ": real pastures file did not parse");
            }
        }

        // A legacy pasture with no stored eggs, switched on.
        pasture.method_58690(legacyPastureTag(helper, pasture, List.of()),
                helper.method_35943().method_30349());
        PastureBlockAccess.setActive(helper.method_35943(), base, true);

        PastureBreedingState state = PastureStateHolder.stateOf(pasture);
        // Before the check the state is imported and has no activator, so any activator seen
        // afterwards was set by the check.
        if (!state.migratedLegacy || state.activator.isPresent()) {
            helper.method_35995("fixture state");
        }

        // The check adopts the recorded owner, even with a cap of zero.
        PastureTicker.onCheck(pasture, runtime,
                TestRuntimes.config().with("max_active_pastures_per_player", 0),
                100L, new Random(1));
        if (!state.activator.equals(Optional.of(owner))) {
            helper.method_35995("activator not adopted: " + state.activator);
        }
        // The active pasture index is read from the server and looked up by owner and by the
        // position combining the world's dimension with base.
        ActivePastureIndex index = ActivePastureIndex.get(helper.method_35943().method_8503());
        if (!index.isActive(owner, class_4208.method_19443(helper.method_35943().method_27983(), base))) {
            helper.method_35995("index entry missing");
        }
        // An imported pasture must stay switched on.
        if (!PastureBlockAccess.isActive(helper.method_35943(), base)) {
            // The block must still report active after the check.
            helper.method_35995("an imported pasture was switched off");
        }
        helper.method_36036();
    }

    /**
     * Legacy eggs beyond the pasture's capacity are kept and converted: all
     * five remain stored with a capacity of one.
     */
    public static void legacyPastureOverCapacityKept(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_2338 base = CobblemonFixtures.placePasture(helper, SPOT);
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);

        List<class_1799> stored = new ArrayList<>();
        // Five identical plaintext legacy eggs are stored in the legacy Items list.
        for (int i = 0; i < 5; i++) {
            stored.add(plainLegacy("eevee"));
        }
        pasture.method_58690(legacyPastureTag(helper, pasture, stored),
                helper.method_35943().method_30349());

        // A capacity of 1 is set, four below the number of stored eggs.
        BreedingConfig.Snapshot config = TestRuntimes.config().with("pasture_egg_capacity", 1);
        PastureTicker.onCheck(pasture, runtime, config, 100L, new Random(1));

        PastureBreedingState state = PastureStateHolder.stateOf(pasture);
        // All five eggs must remain after the check, so over-capacity legacy eggs are never
        // dropped.
        if (state.storedCount() != 5) {
            helper.method_35995("kept " + state.storedCount() + " of 5 eggs with capacity 1");
        }
        for (class_1799 egg : state.eggs) {
            if (!egg.method_7960() && !isNewEgg(egg)) {
                helper.method_35995("a stored egg was not converted");
            }
        }
        // A full pasture reports no free slot, but loses no egg.
        if (new PastureBreedingHost(pasture, 1).freeEggSlots() != 0) {
            helper.method_35995("an over-full pasture reports free slots");
        }
        helper.method_36036();
    }

    /**
     * The locked legacy egg remains stored and collectable, so the pasture is
     * not left in an unrecoverable state.
     */
    public static void legacyPastureQuarantinedEggStillCollectable(class_4516 helper) {
        class_3222 player = TestRuntimes.player(helper);
        class_2338 base = CobblemonFixtures.placePasture(helper, SPOT);
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);

        pasture.method_58690(legacyPastureTag(helper, pasture, List.of(lockedLegacy())),
                helper.method_35943().method_30349());
        // The check runs on an isolated runtime without legacy keys, so the locked egg cannot be
        // converted.
        PastureTicker.onCheck(pasture, TestRuntimes.isolated(helper),
                TestRuntimes.config(), 100L, new Random(1));

        PastureBreedingState state = PastureStateHolder.stateOf(pasture);
        // The egg must still be stored at index 0 and still be a legacy egg.
        if (state.storedCount() != 1 || !LegacyEggMigrator.isLegacy(state.eggs.get(0))) {
            helper.method_35995("the locked egg must stay as it is");
        }

        // Using the pasture hands the locked egg to the player unchanged.
        if (PastureInteractions.onUseBlock(player, helper.method_35943(), base, class_1268.field_5808)
                != class_1269.field_5812) {
            helper.method_35995("a locked egg could not be collected");
        }
        boolean held = false;
        // Every player inventory slot is searched for a stack equal to a fresh lockedLegacy(), and
        // the pasture must then store nothing.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (LegacyEggMigrator.isLegacy(stack) && class_1799.method_7973(stack, lockedLegacy())) {
                held = true;
            }
        }
        if (!held || state.storedCount() != 0) {
            helper.method_35995("the locked egg did not reach the player intact");
        }
        helper.method_36036();
    }

    // ----------------------------------------------------- insertion hooks

    /** The incubator converts on insertion and never touches a locked egg. */
    public static void incubatorConvertsLegacyOnInsert(class_4516 helper) {
        helper.method_35984(SPOT, ModRegistries.INCUBATOR_BLOCK.get());
        // The block entity is fetched at the absolute position that helper.method_36052 derives
        // from SPOT.
        IncubatorBlockEntity incubator =
                (IncubatorBlockEntity) helper.method_35943().method_8321(helper.method_36052(SPOT));
        // The slot limit is supplied as 6, so slots 0 to 2 used below are all available.
        incubator.setSlotLimitSupplier(() -> 6);

        // Setting a slot directly must convert the legacy egg at once, with no tick needed.
        incubator.method_5447(0, plainLegacy("eevee"));     // placed by hand
        if (!isNewEgg(incubator.method_5438(0))) {
            helper.method_35995("a legacy egg placed by hand was not converted");
        }
        // The insertion goes through class_2614.method_11260 with a null source and direction
        // class_2350.field_11036; the returned remainder must be empty, so the whole stack was
        // taken.
        class_1799 hopped = class_2614.method_11260(null, incubator, plainLegacy("charmander"), class_2350.field_11036);
        if (!hopped.method_7960()) {
            helper.method_35995("a hopper could not insert a legacy egg");
        }
        // Slot 0 is already filled, so the inserted egg is expected in slot 1.
        if (!isNewEgg(incubator.method_5438(1))) {
            helper.method_35995("a legacy egg inserted by a hopper was not converted");
        }

        // A locked egg is left exactly as it is.
        incubator.method_5447(2, lockedLegacy());
        // A step with the shared runtime at time 0 must leave the locked egg in slot 2 equal to a
        // fresh lockedLegacy().
        incubator.step(TestRuntimes.shared(helper), TestRuntimes.config(), 0L);
        if (!class_1799.method_7973(incubator.method_5438(2), lockedLegacy())) {
            helper.method_35995("a locked egg was changed by the incubator");
        }
        helper.method_36036();
    }

    /** The interval scan finishes a single carrier holding nested containers over several passes. */
    public static void scanSingleDeepContainerCompletes(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_3222 player = TestRuntimes.player(helper);

        // One shulker box holding 27 shulker boxes of 27 legacy eggs each.
        class_2371<class_1799> outer = class_2371.method_10213(27, class_1799.field_8037);
        for (int box = 0; box < 27; box++) {
            class_2371<class_1799> inner = class_2371.method_10213(27, class_1799.field_8037);
            for (int i = 0; i < 27; i++) {
                inner.set(i, plainLegacy("eevee"));
            }
            class_1799 nested = new class_1799(class_1802.field_8545);
            nested.method_57379(class_9334.field_49622, class_9288.method_57493(inner));
            outer.set(box, nested);
        }

        class_1799 crate = new class_1799(class_1802.field_8545);
        crate.method_57379(class_9334.field_49622, class_9288.method_57493(outer));
        player.method_31548().method_5447(0, crate);

        int total = 729;
        LegacyMigration.ScanResult first = LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config());
        // The first pass must convert exactly 512 and report its budget exhausted, which leaves
        // 217 eggs for the following passes.
        if (first.converted() != 512 || !first.budgetExhausted()) {
            helper.method_35995("first scan " + first);
        }
        int converted = first.converted();
        // Up to four more passes run, stopping once all 729 are done.
        for (int i = 0; i < 4 && converted < total; i++) {
            converted += LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config()).converted();
        }
        if (converted != total) {
            helper.method_35995("only " + converted + " of " + total + " eggs converted");
        }
        // Both nesting levels are walked, so a single unconverted egg in any inner box is
        // reported.
        for (class_1799 box : player.method_31548().method_5438(0)
                .method_57824(class_9334.field_49622).method_59714()) {
            for (class_1799 stack : box.method_57824(class_9334.field_49622).method_59714()) {
                if (!isNewEgg(stack)) {
                    helper.method_35995("a nested egg was left unconverted");
                }
            }
        }
        helper.method_36036();
    }

    /**
     * Encodes a legacy payload holding the given properties (second argument false) through
     * EggCodecs and asks EggKeyring how long its ciphertext would be; the string fits when that
     * length is at most 8192. This mirrors the limit that the migrator enforces.
     */
    private static boolean fitsSealed(String properties) {
        int plaintext = EggCodecs
                .toBytes(EggPayload.legacy(properties, false)).length;
        return EggKeyring.ciphertextLength(plaintext) <= 8192;
    }

    /**
     * An egg too large to seal is quarantined without changing the stack;
     * eggs up to the sealing limit convert, survive a save and open again.
     */
    public static void migrateOversizeLeavesStackIdentical(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper);

        // Far past the limit: quarantined, stack unchanged.
        class_1799 huge = plainLegacy("eevee nickname=" + "a".repeat(9000));
        class_1799 before = huge.method_7972();
        LegacyEggMigrator.MigrationOutcome outcome = LegacyEggMigrator.convert(huge, runtime, TestRuntimes.config());
        // The reason must be exactly "payload too large", and the stack must stay unchanged.
        if (!(outcome instanceof LegacyEggMigrator.MigrationOutcome.Quarantined waiting)
                || !waiting.reason().equals("payload too large")) {
            helper.method_35995("expected an oversize quarantine, got " + outcome);
        }
        if (!class_1799.method_7973(before, huge)) {
            helper.method_35995("the oversize legacy stack was changed");
        }

        // A large but sealable egg converts and survives a save.
        class_1799 large = plainLegacy("eevee nickname=" + "a".repeat(3000));
        // 3000 characters must convert; the egg is then encoded with method_57358 and decoded with
        // method_57360, and a failed decode falls back to the empty stack, which cannot equal the
        // egg.
        class_1799 egg = converted(helper, large, runtime);
        class_5455 registries = helper.method_35943().method_30349();
        if (!class_1799.method_7973(egg,
                class_1799.method_57360(registries, egg.method_57358(registries)).orElse(class_1799.field_8037))) {
            helper.method_35995("a large but acceptable egg does not survive a save");
        }

        // The largest accepted property string is found directly, then checked
        // by a save-and-open at exactly that length. One character further is
        // refused below.
        String prefix = "eevee nickname=";
        // Linear search: longest grows by one for as long as the next length still fits, so it
        // ends at the largest length that fits with the following one refused.
        int longest = 0;
        while (fitsSealed(prefix + "a".repeat(longest + 1))) {
            longest++;
        }
        // The found boundary must be at least 1000 and the next length must really fail, guarding
        // against a search that stopped early.
        if (longest < 1000 || fitsSealed(prefix + "a".repeat(longest + 1))) {
            helper.method_35995("the sealing boundary was not found: " + longest);
        }
        // An egg at exactly the boundary must convert, survive the same encode and decode round
        // trip, and read back its full properties string.
        class_1799 atLimit = plainLegacy(prefix + "a".repeat(longest));
        class_1799 boundaryEgg = converted(helper, atLimit, runtime);
        if (!class_1799.method_7973(boundaryEgg, class_1799.method_57360(registries,
                boundaryEgg.method_57358(registries)).orElse(class_1799.field_8037))) {
            helper.method_35995("an egg at the sealing limit does not survive a save");
        }
        Optional<EggPayload> boundaryPayload = EggFactory.readPayload(boundaryEgg, runtime);
        if (boundaryPayload.isEmpty()
                || !boundaryPayload.get().legacyProperties().equals(Optional.of(prefix + "a".repeat(longest)))) {
            helper.method_35995("an egg at the sealing limit cannot be opened or reads back differently");
        }

        // A 5,000-character entry converts, opens and hatches.
        String windowText = "eevee nickname=" + "a".repeat(5000);
        // 5000 characters must convert, read back unchanged and hatch; hatch() reports any result
        // other than Hatched.
        class_1799 windowEgg = converted(helper, plainLegacy(windowText), runtime);
        Optional<EggPayload> windowPayload = EggFactory.readPayload(windowEgg, runtime);
        if (windowPayload.isEmpty() || !windowPayload.get().legacyProperties().equals(Optional.of(windowText))) {
            helper.method_35995("a 5,000-character legacy egg was converted but cannot be opened");
        }
        hatch(helper, runtime, windowEgg);

        // One character past the boundary is refused and the source stays.
        class_1799 pastLimit = plainLegacy(prefix + "a".repeat(longest + 1));
        class_1799 pastBefore = pastLimit.method_7972();
        LegacyEggMigrator.MigrationOutcome pastOutcome = LegacyEggMigrator.convert(pastLimit, runtime,
                TestRuntimes.config());
        if (!(pastOutcome instanceof LegacyEggMigrator.MigrationOutcome.Quarantined pastWaiting)
                || !pastWaiting.reason().equals("payload too large")) {
            helper.method_35995("expected a too-large quarantine one character past the limit, got " + pastOutcome);
        }
        if (!class_1799.method_7973(pastBefore, pastLimit)) {
            helper.method_35995("the legacy stack one character past the limit was changed");
        }
        helper.method_36036();
    }

    /**
     * More waiting eggs than one pass's budget must not keep the convertible
     * egg behind them from being reached.
     */
    public static void scanWaitingEggsDoNotStarveLaterOnes(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_3222 player = TestRuntimes.player(helper);

        // Locked eggs with distinct contents fill every slot except the last
        // slot of the last box, which holds the single convertible egg.
        class_2371<class_1799> outer = class_2371.method_10213(27, class_1799.field_8037);
        // locked counts the waiting eggs; with every slot of 27 boxes of 27 filled except one it
        // ends at 728.
        int locked = 0;
        for (int box = 0; box < 27; box++) {
            class_2371<class_1799> inner = class_2371.method_10213(27, class_1799.field_8037);
            for (int i = 0; i < 27; i++) {
                if (box == 26 && i == 26) {
                    inner.set(i, plainLegacy("eevee"));
                } else {
                    // Each egg-info value is 16 bytes: a fixed long followed by the running
                    // counter, Base64-encoded, so no two locked eggs carry the same contents.
                    ByteBuffer buffer = ByteBuffer.allocate(16)
                            .putLong(104373592874733L).putLong(++locked);
                    inner.set(i, legacy("normal_pokemon_egg", "eevee", 9000,
                            Base64.getEncoder().encodeToString(buffer.array()), null, "2.0.3"));
                }
            }
            class_1799 nested = new class_1799(class_1802.field_8545);
            nested.method_57379(class_9334.field_49622, class_9288.method_57493(inner));
            outer.set(box, nested);
        }
        class_1799 crate = new class_1799(class_1802.field_8545);
        crate.method_57379(class_9334.field_49622, class_9288.method_57493(outer));
        // The whole structure sits in one outer box in main slot 0, and the convertible egg is the
        // very last stack reached.
        player.method_31548().method_5447(0, crate);

        int converted = 0;
        // Up to four passes run, stopping after the first pass that converts anything; exactly one
        // egg must convert, so waiting eggs do not use up every pass before the last slot.
        for (int pass = 0; pass < 4 && converted == 0; pass++) {
            converted += LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config()).converted();
        }
        if (converted != 1) {
            helper.method_35995("the convertible egg behind " + locked + " waiting eggs was not reached");
        }
        helper.method_36036();
    }

    /** A legacy save entry that cannot be read is kept, not deleted. */
    public static void legacyPastureUnreadableEntryKept(class_4516 helper) {
        class_2338 base = CobblemonFixtures.placePasture(helper, SPOT);
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        class_5455 registries = helper.method_35943().method_30349();

        // The tag starts with one readable legacy egg in slot 0.
        class_2487 tag = legacyPastureTag(helper, pasture, List.of(plainLegacy("eevee")));
        // An entry whose item id this installation does not have.
        class_2487 broken = new class_2487();
        // The extra entry occupies slot 1 with an item id this installation does not have and a
        // count of 1, and it is appended to the Items list of compound entries (NBT type 10).
        broken.method_10567("Slot", (byte) 1);
        broken.method_10582("id", "cobbreeding:item_this_installation_does_not_have");
        broken.method_10569("count", 1);
        tag.method_10554("Items", 10).add(broken);

        pasture.method_58690(tag, registries);
        PastureBreedingState state = PastureStateHolder.stateOf(pasture);
        // One readable egg is stored and the unknown entry is held apart in unreadableLegacy
        // rather than dropped.
        if (state.storedCount() != 1 || state.unreadableLegacy.size() != 1) {
            helper.method_35995("stored " + state.storedCount() + ", unreadable " + state.unreadableLegacy.size());
        }
        // The entry survives a save round trip unchanged.
        class_2487 saved = pasture.method_38244(registries);
        pasture.method_58690(saved, registries);
        class_2499 kept = PastureStateHolder.stateOf(pasture).unreadableLegacy;
        if (kept.size() != 1 || !kept.method_10602(0).equals(broken)) {
            helper.method_35995("the unreadable entry did not survive a save: " + kept);
        }
        helper.method_36036();
    }

    // ----------------------------------- coexistence: nested inventories

    /**
     * The container adapter: a replacement with more than one item or for a
     * stack no longer in the slot is refused, and a refusal leaves the slot
     * untouched.
     */
    public static void containerReplaceRefusesOversize(class_4516 helper) {
        // A two-slot container is wrapped by the adapter, with the legacy egg in slot 0.
        class_1277 container =
                new class_1277(2);
        class_1799 legacy = plainLegacy("eevee");
        container.method_5447(0, legacy);
        WornInventories.ContainerInventory view =
                new WornInventories.ContainerInventory(container);

        // A replacement of five eggs for one stack must be refused.
        class_1799 tooMany = new class_1799(ModRegistries.POKEMON_EGG.get());
        // A count of 5 is set on the replacement, so the one-stack slot would receive five eggs.
        tooMany.method_7939(5);
        if (view.replace(0, legacy, tooMany)) {
            helper.method_35995("an oversized replacement was accepted");
        }
        // Reference comparison: the very same stack object must remain in the slot after a
        // refusal.
        if (container.method_5438(0) != legacy) {
            helper.method_35995("the slot was touched by a refused replacement");
        }
        // A replacement expecting a stack that is not in the slot is refused.
        if (view.replace(0, new class_1799(class_1802.field_20391), new class_1799(class_1802.field_8831))) {
            helper.method_35995("replace ignored a changed slot");
        }

        // A valid replacement lands in the container.
        class_1799 single = new class_1799(ModRegistries.POKEMON_EGG.get());
        // A single egg with the correct expected stack is accepted and the slot then holds an
        // equal stack.
        if (!view.replace(0, legacy, single) || !class_1799.method_7973(container.method_5438(0), single)) {
            helper.method_35995("a valid replacement failed");
        }
        helper.method_36036();
    }

    /** Eggs inside a Sophisticated Backpacks backpack are converted in place. */
    public static void backpackEggsConvert(class_4516 helper) {
        // Without the optional mod the method passes at once, so the other checks run in either
        // setup.
        if (!Services.platform().isModLoaded("sophisticatedbackpacks")) {
            helper.method_36036();
            return;
        }
        BreedingRuntime runtime = TestRuntimes.isolated(helper);
        class_3222 player = TestRuntimes.player(helper);

        // Give the backpack a contents identity through the mod's wrapper,
        // looked up by name since the mod is optional.
        class_1799 backpack = new class_1799((class_1935) class_7923.field_41178
                .method_10223(class_2960.method_60654("sophisticatedbackpacks:backpack")));
        try {
            // Reflection calls the static fromStack on the wrapper class and then setContentsUuid
            // with a random id, giving the stack a contents identity before its inventory is
            // opened.
            Object wrapper = Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper")
                    .getMethod("fromStack", class_1799.class).invoke(null, backpack);
            Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper")
                    .getMethod("setContentsUuid", UUID.class).invoke(wrapper, UUID.randomUUID());
        } catch (ReflectiveOperationException e) {
            helper.method_35995("could not initialise the backpack: " + e);
            return;
        }
        // At least six slots are required because slot 5 is filled below.
        NestedInventory inventory = Services.automation().nestedInventory(backpack).orElse(null);
        if (inventory == null || inventory.slots() < 6) {
            helper.method_35995("the backpack does not expose an item inventory");
            return;
        }
        // A copy of the locked egg is placed in the backpack, so the local variable stays a
        // reference for the comparison after the scan.
        class_1799 locked = lockedLegacy();
        // Each replace expects an empty slot; slots 3 and 4 stay empty, and a failed fill is
        // reported while the scan still runs.
        if (!inventory.replace(0, class_1799.field_8037, plainLegacy("eevee"))
                || !inventory.replace(1, class_1799.field_8037, new class_1799(class_1802.field_20412, 12))
                || !inventory.replace(2, class_1799.field_8037, locked.method_7972())
                || !inventory.replace(5, class_1799.field_8037, plainLegacy("charmander"))) {
            helper.method_35995("could not fill the backpack");
        }
        player.method_31548().method_5447(4, backpack);

        LegacyMigration.ScanResult result = LegacyMigration.scanPlayer(player, runtime, TestRuntimes.config());
        // Two eggs convert and the locked one is counted as quarantined.
        if (result.converted() != 2 || result.quarantined() != 1) {
            helper.method_35995("scan " + result);
        }

        // Re-open after the mutation.
        NestedInventory after = Services.automation().nestedInventory(player.method_31548().method_5438(4)).orElseThrow();
        if (!isNewEgg(after.get(0)) || !isNewEgg(after.get(5))) {
            helper.method_35995("eggs inside the backpack were not converted");
        }
        if (!after.get(1).method_31574(class_1802.field_20412) || after.get(1).method_7947() != 12) {
            helper.method_35995("other contents changed");
        }
        if (!class_1799.method_7973(after.get(2), locked)) {
            helper.method_35995("the waiting egg inside the backpack was changed");
        }
        // And the converted contents belong to the right slots.
        if (!"charmander".equals(after.get(5).method_57824(ModRegistries.EGG_DATA.get())
                .presentation().species().orElse(""))) {
            helper.method_35995("slot 5 holds the wrong egg");
        }
        // Logs the slot count so a run shows that the optional integration was exercised.
        Constants.LOG.info(
                "[coexistence] Sophisticated Backpacks: {} slots, 2 legacy eggs converted in place", after.slots());
        helper.method_36036();
    }
}
