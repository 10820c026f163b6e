/*
 * Game-test checks for the breeding rules, run against real Cobblemon Pokémon. Each public static
 * method takes a helper and builds fixtures from property strings through
 * CobblemonFixtures.create. It runs the rule under test: species facts, parent snapshots, the
 * neutered and sterile properties, data loading, or player identity. Each mismatch is reported by
 * passing a message to helper.method_35995, and helper.method_36036 is called once the checks are
 * done. The class holds no fields. Tests that touch parties take players from TestRuntimes, so
 * they change the stores those fixtures own.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import net.minecraft.class_4516;
import net.minecraft.class_5455;
import net.galvalor.brecher_breeding.breeding.OffspringForm;
import net.galvalor.brecher_breeding.breeding.ParentSnapshot;
import net.galvalor.brecher_breeding.breeding.cobblemon.CobblemonSpeciesFacts;
import net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty;
import net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;

public final class RulesGameTestLogic {
    private RulesGameTestLogic() {
    }

    /**
     * Wraps the fixture in a ParentSnapshot and asks a fresh CobblemonSpeciesFacts for babyOf.
     * When the Optional is empty, it reports the property string and hands null back to the
     * caller.
     */
    private static OffspringForm baby(class_4516 helper, String properties) {
        ParentSnapshot parent = ParentSnapshots.of(CobblemonFixtures.create(properties));
        return new CobblemonSpeciesFacts().babyOf(parent).orElseGet(() -> {
            helper.method_35995("no baby resolved for " + properties);
            return null;
        });
    }

    /**
     * The species must match exactly, but formToken only has to occur somewhere in formId. Because
     * every string contains "", passing an empty token checks the species alone; for example,
     * "charmander" with "" accepts any Charmander form.
     */
    private static void expect(class_4516 helper, OffspringForm form, String species, String formToken) {
        if (!form.species().equals(species) || !form.formId().contains(formToken)) {
            helper.method_35995("expected " + species + '/' + formToken + " but got "
                    + form.species() + '/' + form.formId());
        }
    }

    public static void speciesFactsBabies(class_4516 helper) {
        expect(helper, baby(helper, "charizard"), "charmander", "");
        // Setting alolan=true on the parent must carry the regional form through, so the Vulpix
        // form id has to contain "alola".
        expect(helper, baby(helper, "ninetales alolan=true"), "vulpix", "alola");
        // A plain Ninetales breeds a vanilla Vulpix.
        expect(helper, baby(helper, "ninetales"), "vulpix", "");
        // The expect call above uses an empty token and so cannot tell forms apart. This separate
        // check rejects an Alolan form coming from a plain parent.
        if (baby(helper, "ninetales").formId().contains("alola")) {
            helper.method_35995("plain Ninetales bred an Alolan Vulpix");
        }
        // An evolved-only regional line must still resolve to the regional baby form, here a
        // Galarian Zigzagoon.
        expect(helper, baby(helper, "obstagoon"), "zigzagoon", "galar");
        // Manaphy must resolve to Phione rather than to itself.
        expect(helper, baby(helper, "manaphy"), "phione", "");

        CobblemonSpeciesFacts facts = new CobblemonSpeciesFacts();
        // The Nidoqueen baby must offer both Nidoran species as choices. List.equals compares
        // order, so the choices must come back female first, then male.
        List<String> nidoran = facts.offspringChoices(baby(helper, "nidoqueen")).stream()
                .map(OffspringForm::species).toList();
        if (!nidoran.equals(List.of("nidoranf", "nidoranm"))) {
            helper.method_35995("nidoran choices were " + nidoran);
        }

        OffspringForm charmander = baby(helper, "charizard");
        // The baby form has to carry hatch data: a positive egg-cycle count and "fire" as its
        // primary type.
        if (charmander.eggCycles() <= 0 || !charmander.primaryType().equals("fire")) {
            helper.method_35995("charmander described as " + charmander);
        }
        if (facts.eggMoves(charmander).isEmpty()) {
            helper.method_35995("charmander has no egg moves");
        }
        // The ability pool is keyed by priority: LOWEST for common abilities,
        // LOW for hidden ones.
        if (!facts.abilitiesByPriority(charmander).containsKey("LOWEST")) {
            helper.method_35995("charmander ability pool lacks the common priority: "
                    + facts.abilitiesByPriority(charmander));
        }
        if (!facts.abilitiesByPriority(charmander).containsKey("LOW")) {
            helper.method_35995("charmander ability pool lacks the hidden priority: "
                    + facts.abilitiesByPriority(charmander));
        }
        // Reached after every check above has run, including any that reported a failure.
        helper.method_36036();
    }

    public static void parentSnapshotOf(class_4516 helper) {
        // A single fixture sets many properties at once, so each snapshot field below can be
        // traced back to one token of this string.
        Pokemon pokemon = CobblemonFixtures.create(
                "eevee gender=female shiny=true hp_iv=31 attack_iv=0 nature=modest"
                        + " pokeball=luxury_ball held_item=cobblemon:everstone");
        ParentSnapshot snapshot = ParentSnapshots.of(pokemon);
        if (!snapshot.species().equals("eevee")) { helper.method_35995("species " + snapshot.species()); }
        if (snapshot.gender() != ParentSnapshot.ParentGender.FEMALE) {
            helper.method_35995("gender " + snapshot.gender());
        }
        if (!snapshot.shiny()) { helper.method_35995("shiny lost"); }
        // The HP and attack IVs are given different values, so swapped or defaulted stats show up
        // as a mismatch.
        if (snapshot.ivs().hp() != 31 || snapshot.ivs().atk() != 0) {
            helper.method_35995("ivs " + snapshot.ivs());
        }
        // The fixture says "modest", but the snapshot has to report the namespaced id
        // "cobblemon:modest". The ball check below expects the same namespacing.
        if (!snapshot.nature().equals("cobblemon:modest")) {
            helper.method_35995("nature " + snapshot.nature());
        }
        if (!snapshot.ball().equals("cobblemon:luxury_ball")) {
            helper.method_35995("ball " + snapshot.ball());
        }
        // Egg groups are not set in the fixture string, so they must come from the species; an
        // Eevee has to include "field".
        if (!snapshot.eggGroups().contains("field")) {
            helper.method_35995("egg groups " + snapshot.eggGroups());
        }
        // The held item is compared as its full namespaced id string.
        if (!snapshot.heldItem().equals("cobblemon:everstone")) {
            helper.method_35995("held item '" + snapshot.heldItem() + '\'');
        }
        if (snapshot.knownMoves().isEmpty()) {
            helper.method_35995("no known moves");
        }
        // A real ability needs a non-empty name and a non-negative index.
        if (snapshot.ability().name().isEmpty() || snapshot.ability().index() < 0) {
            helper.method_35995("ability " + snapshot.ability());
        }
        // Ditto detection is checked in both directions: the Eevee must not count as Ditto, and a
        // Ditto fixture must.
        if (snapshot.isDitto()
                || !ParentSnapshots.of(CobblemonFixtures.create("ditto")).isDitto()) {
            helper.method_35995("ditto detection");
        }
        // A Mewtwo fixture must be flagged as undiscovered.
        if (!ParentSnapshots.of(CobblemonFixtures.create("mewtwo")).isUndiscovered()) {
            helper.method_35995("undiscovered detection");
        }
        helper.method_36036();
    }

    /**
     * A neutered value outside the accepted forms is refused rather than
     * silently read as breedable.
     */
    public static void neuteredPropertyForms(class_4516 helper) {
        // Both "true" and "yes" must read as neutered.
        if (!NeuteredProperty.isNeutered(CobblemonFixtures.create("eevee neutered=true"))) {
            helper.method_35995("neutered=true");
        }
        if (!NeuteredProperty.isNeutered(CobblemonFixtures.create("eevee neutered=yes"))) {
            helper.method_35995("neutered=yes");
        }
        // An explicit false and an absent property must both leave the Pokémon breedable.
        if (NeuteredProperty.isNeutered(CobblemonFixtures.create("eevee neutered=false"))) {
            helper.method_35995("neutered=false");
        }
        if (NeuteredProperty.isNeutered(CobblemonFixtures.create("eevee"))) {
            helper.method_35995("default must be breedable");
        }
        // Parsing an unknown value must yield no property (null) instead of a non-neutered one.
        if (new NeuteredProperty.Type().fromString("invalid") != null) {
            helper.method_35995("invalid value was accepted");
        }
        // The neutered flag must also reach the ParentSnapshot that the breeding rules read.
        if (!ParentSnapshots.of(CobblemonFixtures.create("eevee neutered=true")).neutered()) {
            helper.method_35995("snapshot flag");
        }
        helper.method_36036();
    }

    /**
     * Checks that the breeding data reload listener ran, that the shipped data
     * files are present, and that the default hatch-speed abilities were loaded.
     */
    public static void breedingDataLoaded(class_4516 helper) {
        // The data class counts its data-pack loads; a count of zero means the reload listener was
        // never registered or never fired.
        if (net.galvalor.brecher_breeding.data.BreedingData.datapackLoads() < 1) {
            helper.method_35995("the breeding data reload listener never ran");
        }
        // The resource manager is reached through the helper's world and its server.
        net.minecraft.class_3300 manager = helper.method_35943().method_8503()
                .method_34864();
        // Each shipped file is looked up as brecher_breeding/<name>.json under the id namespace
        // that Constants.id uses. An empty lookup result means the file is absent from the loaded
        // resources.
        for (String file : java.util.List.of(
                "unbreedable_species", "hatch_speed_abilities")) {
            net.minecraft.class_2960 id = net.galvalor.brecher_breeding.Constants
                    .id("brecher_breeding/" + file + ".json");
            if (manager.method_14486(id).isEmpty()) {
                helper.method_35995("shipped data file missing: " + id);
            }
        }
        // containsAll permits extra abilities beyond the defaults but fails if any default is
        // missing from the current data.
        if (!net.galvalor.brecher_breeding.data.BreedingData.current()
                .hatchSpeedAbilities()
                .containsAll(net.galvalor.brecher_breeding.data.BreedingData
                        .DEFAULT_HATCH_SPEED_ABILITIES)) {
            helper.method_35995("default hatch-speed abilities were not loaded: "
                    + net.galvalor.brecher_breeding.data.BreedingData.current());
        }
        helper.method_36036();
    }

    /**
     * Connected-player membership must match the registered object, not only
     * the UUID behind it: an unlisted player sharing a fixture's UUID is refused.
     * A runtime built with the production resolver must also refuse a tracked
     * entry that is not a player the server knows.
     */
    public static void connectedPlayerIdentity(class_4516 helper) {
        // Both the shared runtime and the player come from TestRuntimes, so the player should
        // already be registered as connected there.
        net.galvalor.brecher_breeding.runtime.BreedingRuntime runtime =
                net.galvalor.brecher_breeding.gametest.TestRuntimes.shared(helper);
        net.minecraft.class_3222 real =
                net.galvalor.brecher_breeding.gametest.TestRuntimes.player(helper);
        if (!runtime.isConnectedPlayer(real)) {
            helper.method_35995("a registered fixture is not a connected player");
        }

        // The impostor is built as a separate player object that reuses the real player's UUID.
        net.minecraft.class_3222 impostor =
                net.galvalor.brecher_breeding.gametest.GameTestPlayers
                        .createUnlisted(helper, real.method_5667());
        // This check and the next are preconditions: the impostor must share the UUID but be a
        // different object. Otherwise the refusal below would prove nothing.
        if (!impostor.method_5667().equals(real.method_5667())) {
            helper.method_35995("the impostor does not share the UUID");
        }
        if (impostor == real) {
            helper.method_35995("the impostor is the same object");
        }
        // Membership must be decided by object identity, so a matching UUID alone is not enough.
        if (runtime.isConnectedPlayer(impostor)) {
            helper.method_35995("an object with a connected player's UUID passed");
        }
        // A null player must be reported as not connected.
        if (runtime.isConnectedPlayer(null)) {
            helper.method_35995("null passed");
        }

        net.galvalor.brecher_breeding.runtime.BreedingRuntime production =
                net.galvalor.brecher_breeding.gametest.TestRuntimes.isolatedProductionResolver(helper);
        // The real fixture is placed in this runtime's own testPlayers map under its UUID. The
        // production resolver must still refuse it.
        production.testPlayers().put(real.method_5667(), real);
        if (production.isConnectedPlayer(real)) {
            helper.method_35995("a runtime with the production resolver accepted"
                    + " an unlisted fixture from its own map");
        }
        // An isolated runtime built with the test resolver accepts the same fixture.
        if (!net.galvalor.brecher_breeding.gametest.TestRuntimes.isolated(helper)
                .isConnectedPlayer(real)) {
            helper.method_35995("an isolated runtime with the test resolver"
                    + " rejected a registered fixture");
        }
        helper.method_36036();
    }

    /**
     * Marking a Pokémon sterile must notify the store it lives in.
     */
    public static void sterileMarkNotifiesStore(class_4516 helper) {
        net.minecraft.class_3222 player = net.galvalor.brecher_breeding.gametest.TestRuntimes.player(helper);
        com.cobblemon.mod.common.api.storage.party.PartyStore party =
                Cobblemon.INSTANCE.getStorage().getParty(player);
        com.cobblemon.mod.common.pokemon.Pokemon pokemon = CobblemonFixtures.create("eevee");
        // The Pokémon must sit in a store for the notification check to mean anything.
        if (!party.add(pokemon)) {
            helper.method_35995("the test party refused a Pokémon");
        }
        // The party is cast to the general PokemonStore type to reach getAnyChangeObservable.
        com.cobblemon.mod.common.api.storage.PokemonStore<?> store =
                (com.cobblemon.mod.common.api.storage.PokemonStore<?>) party;
        // An AtomicInteger gives the lambda a mutable counter it can capture, since a plain local
        // would have to be effectively final.
        java.util.concurrent.atomic.AtomicInteger changes =
                new java.util.concurrent.atomic.AtomicInteger();
        // Each change event bumps the counter. Kotlin.Unit is returned because the subscriber is a
        // Kotlin function type.
        com.cobblemon.mod.common.api.reactive.ObservableSubscription<kotlin.Unit> subscription =
                store.getAnyChangeObservable().subscribe(
                        com.cobblemon.mod.common.api.Priority.NORMAL, v -> {
                            changes.incrementAndGet();
                            return kotlin.Unit.INSTANCE;
                        });
        // The finally block unsubscribes even if a check throws, so the counter does not stay
        // attached to the shared player's party.
        try {
            SterileProperty.markSterile(pokemon);
            // Any number of notifications from one onward is accepted; only silence fails.
            if (changes.get() < 1) {
                helper.method_35995("markSterile did not notify the store it lives in");
            }
            if (!SterileProperty.isSterile(pokemon)) {
                helper.method_35995("the Pokémon is not sterile");
            }
        } finally {
            subscription.unsubscribe();
        }
        helper.method_36036();
    }

    /**
     * Sterility is kept independent of the neutered flag: clearing one never
     * clears the other, and only affirmative values set it.
     */
    public static void sterilePropertyForms(class_4516 helper) {
        if (!SterileProperty.isSterile(CobblemonFixtures.create("eevee sterile=true"))) {
            helper.method_35995("sterile=true");
        }
        if (!SterileProperty.isSterile(CobblemonFixtures.create("eevee sterile=yes"))) {
            helper.method_35995("sterile=yes");
        }
        if (SterileProperty.isSterile(CobblemonFixtures.create("eevee sterile=false"))) {
            helper.method_35995("sterile=false");
        }
        // Like "false", "no" must read as not sterile.
        if (SterileProperty.isSterile(CobblemonFixtures.create("eevee sterile=no"))) {
            helper.method_35995("sterile=no");
        }
        if (SterileProperty.isSterile(CobblemonFixtures.create("eevee"))) {
            helper.method_35995("default must not be sterile");
        }
        SterileProperty.Type type = new SterileProperty.Type();
        // Negative and unknown values produce no property at all.
        for (String refused : new String[] { "false", "no", "invalid" }) {
            if (type.fromString(refused) != null) {
                helper.method_35995("sterile=" + refused + " produced a property");
            }
        }
        if (type.fromString(null) != null) {
            helper.method_35995("a null value produced a property");
        }

        // Clearing the neutered flag leaves sterility alone.
        com.cobblemon.mod.common.pokemon.Pokemon pokemon =
                CobblemonFixtures.create("eevee sterile=true");
        // The Pokémon is sterile but was never neutered. Clearing neutered on it must not touch
        // the separate sterile state.
        NeuteredProperty.setNeutered(pokemon, false);
        if (!SterileProperty.isSterile(pokemon)) {
            helper.method_35995("setNeutered(false) cleared sterility");
        }

        // Applying sterile=false must not drop the state either.
        PokemonProperties.Companion.parse("sterile=false").apply(pokemon);
        if (!SterileProperty.isSterile(pokemon)) {
            helper.method_35995("applying sterile=false cleared sterility");
        }

        // Marking twice still leaves the Pokémon sterile, and the neutered key
        // is left alone.
        com.cobblemon.mod.common.pokemon.Pokemon fresh = CobblemonFixtures.create("eevee");
        // Marking twice checks that a repeated call keeps the state instead of toggling it.
        SterileProperty.markSterile(fresh);
        SterileProperty.markSterile(fresh);
        if (!SterileProperty.isSterile(fresh)) {
            helper.method_35995("markSterile did not set the state");
        }
        // Both the parsed flag and the raw "neutered" entry in the persistent data are checked, so
        // even a written false value counts as touching the key.
        if (NeuteredProperty.isNeutered(fresh)
                || fresh.getPersistentData().method_10545("neutered")) {
            helper.method_35995("markSterile touched the neutered key");
        }
        helper.method_36036();
    }

    /**
     * Returns the path part of the species resource identifier, which the callers compare with
     * bare names such as "charmander".
     */
    private static String speciesPath(com.cobblemon.mod.common.pokemon.Pokemon pokemon) {
        return pokemon.getSpecies().getResourceIdentifier().method_12832();
    }

    /**
     * Sterility must survive an NBT round trip, cloning, moving between parties
     * and evolution.
     */
    public static void sterilePersists(class_4516 helper) {
        // This registry access from the helper's world is needed by both saveToNBT/loadFromNBT and
        // clone.
        class_5455 access = helper.method_35943().method_30349();
        com.cobblemon.mod.common.pokemon.Pokemon pokemon = CobblemonFixtures.create("eevee");
        // The baseline has to be false for a clone or evolution to prove anything.
        if (SterileProperty.isSterile(pokemon)) {
            helper.method_35995("a fresh Pokémon is sterile");
        }
        SterileProperty.markSterile(pokemon);
        if (!SterileProperty.isSterile(pokemon)) {
            helper.method_35995("markSterile did not set the state");
        }

        // The Pokémon is saved into a new empty tag and loaded into a newly built Pokémon.
        net.minecraft.class_2487 tag = pokemon.saveToNBT(access, new net.minecraft.class_2487());
        com.cobblemon.mod.common.pokemon.Pokemon fresh = new com.cobblemon.mod.common.pokemon.Pokemon()
                .loadFromNBT(access, tag);
        // The check below would pass trivially if loadFromNBT returned the
        // instance that was saved.
        if (fresh == pokemon) {
            helper.method_35995("loadFromNBT did not produce a fresh instance");
        }
        if (!SterileProperty.isSterile(fresh)) {
            helper.method_35995("sterility was lost through NBT");
        }

        // The clone must be a distinct object with a different UUID before its sterility says
        // anything about copying.
        Pokemon clone = pokemon.clone(true, access);
        if (clone == pokemon || clone.getUuid().equals(pokemon.getUuid())) {
            helper.method_35995("clone is not a distinct Pokémon");
        }
        if (!SterileProperty.isSterile(clone)) {
            helper.method_35995("sterility was lost through clone");
        }

        // Moving between two parties must keep the flag.
        net.minecraft.class_3222 first = net.galvalor.brecher_breeding.gametest.TestRuntimes.player(helper);
        net.minecraft.class_3222 second = net.galvalor.brecher_breeding.gametest.TestRuntimes.player(helper);
        com.cobblemon.mod.common.api.storage.party.PartyStore firstParty =
                Cobblemon.INSTANCE.getStorage().getParty(first);
        com.cobblemon.mod.common.api.storage.party.PartyStore secondParty =
                Cobblemon.INSTANCE.getStorage().getParty(second);
        // A separate fixture is used, so this check does not depend on the NBT and clone steps
        // above.
        com.cobblemon.mod.common.pokemon.Pokemon moved = CobblemonFixtures.create("eevee");
        SterileProperty.markSterile(moved);
        if (!firstParty.add(moved)) {
            helper.method_35995("the first party refused the Pokémon");
        }
        // The Pokémon has to really be in the first party and owned by the first
        // player before the move means anything.
        if (!first.method_5667().equals(moved.getOwnerUUID())) {
            helper.method_35995("the first player does not own the Pokémon");
        }
        if (firstParty.get(moved.getUuid()) == null) {
            helper.method_35995("the Pokémon is not in the first party");
        }
        // The Pokémon is removed before it is added to the second party, and the owner is checked
        // again after the add.
        if (!firstParty.remove(moved)) {
            helper.method_35995("the first party did not release the Pokémon");
        }
        if (!secondParty.add(moved)) {
            helper.method_35995("the second party refused the Pokémon");
        }
        if (!second.method_5667().equals(moved.getOwnerUUID())) {
            helper.method_35995("ownership did not move to the second player");
        }
        if (!SterileProperty.isSterile(moved)) {
            helper.method_35995("sterility was lost moving between parties");
        }

        // Force a real evolution on a party member and check the flag survives it.
        com.cobblemon.mod.common.pokemon.Pokemon charmander =
                CobblemonFixtures.create("charmander level=20");
        SterileProperty.markSterile(charmander);
        if (!speciesPath(charmander).equals("charmander")) {
            helper.method_35995("not a charmander: " + speciesPath(charmander));
        }
        if (!secondParty.add(charmander)) {
            helper.method_35995("the party refused the charmander");
        }
        com.cobblemon.mod.common.api.pokemon.evolution.Evolution toCharmeleon = null;
        // The loop scans every evolution for a result whose species contains "charmeleon",
        // ignoring case and skipping null species. It does not break, so the last match wins.
        for (com.cobblemon.mod.common.api.pokemon.evolution.Evolution evolution : charmander.getEvolutions()) {
            if (evolution.getResult().getSpecies() != null
                    && evolution.getResult().getSpecies().toLowerCase(java.util.Locale.ROOT).contains("charmeleon")) {
                toCharmeleon = evolution;
            }
        }
        if (toCharmeleon == null) {
            helper.method_35995("no evolution to charmeleon was found");
            // The early return keeps forceEvolve from being called on a null evolution.
            return;
        }
        // forceEvolve changes the species of the same object, so the checks below read charmander
        // again rather than a new instance.
        toCharmeleon.forceEvolve(charmander);
        if (!speciesPath(charmander).equals("charmeleon")) {
            helper.method_35995("the evolution did not change the species: "
                    + speciesPath(charmander));
        }
        if (!SterileProperty.isSterile(charmander)) {
            helper.method_35995("sterility was lost through evolution");
        }
        helper.method_36036();
    }
}
