/*
 * Game-test bodies that check who owns a bred egg, how that owner is shown, and what each actor
 * may do with an egg that is not theirs. Fixtures build either a real pasture whose tethers carry
 * chosen player names, or a StubBreedingHost whose trainers are set by hand. breedOne asks the
 * runtime's breeding implementation to evaluate and then breed, and expectOwned compares the
 * sealed standing from EggPolicy with the display copy kept in EggData. Global state is always
 * restored in a finally block: EGG_CREATED listeners, PlayerSyncGate readiness predicates and
 * testPlayerNames entries on the shared runtime. The public tests finish through method_36036;
 * ownedEggKeepsOwnerWhenMoved leaves that to a delayed hopper check.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2614;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3919;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_5455;
import net.minecraft.class_5536;
import net.minecraft.class_8828;
import net.minecraft.class_8839;
import net.minecraft.class_8935;
import net.galvalor.brecher_breeding.api.BreedingHost;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.api.event.BreedingEvents;
import net.galvalor.brecher_breeding.breeding.BreedingPlan;
import net.galvalor.brecher_breeding.breeding.EggDraft;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggHatchActions;
import net.galvalor.brecher_breeding.egg.EggMarks;
import net.galvalor.brecher_breeding.egg.EggOwnerDisplay;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPolicy;
import net.galvalor.brecher_breeding.egg.EggProvenance;
import net.galvalor.brecher_breeding.egg.EggStanding;
import net.galvalor.brecher_breeding.egg.InventoryIncubation;
import net.galvalor.brecher_breeding.item.EggCrackerItem;
import net.galvalor.brecher_breeding.item.EggSterilizerItem;
import net.galvalor.brecher_breeding.item.EggTool;
import net.galvalor.brecher_breeding.item.EggToolClicks;
import net.galvalor.brecher_breeding.item.PokemonEggItem;
import net.galvalor.brecher_breeding.menu.IncubatorMenu;
import net.galvalor.brecher_breeding.pasture.PastureBreedingHost;
import net.galvalor.brecher_breeding.pasture.PastureBreedingState;
import net.galvalor.brecher_breeding.pasture.PastureEggExtraction;
import net.galvalor.brecher_breeding.pasture.PastureInteractions;
import net.galvalor.brecher_breeding.pasture.PastureStateHolder;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/**
 * Game-test bodies for the ownership cluster.
 */
public final class EggOwnershipGameTestLogic {
    private static final int OWN_SLOT = 10;

    /**
     * Only static test bodies live here, so no instance is ever made.
     */
    private EggOwnershipGameTestLogic() {
    }

    /**
     * Bundles what a pasture case needs: the absolute base position, the pasture block entity, the
     * breeding state that PastureStateHolder keeps for it, and the two tethered parents. site()
     * builds it and hopperKeepsOwner builds one by hand.
     */
    private record Site(class_2338 base, PokemonPastureBlockEntity pasture,
                        PastureBreedingState state, Pokemon sire, Pokemon dam) {
        /**
         * Each call makes a new PastureBreedingHost over the same pasture, with its egg capacity
         * taken from the config snapshot. ownerFromTether sets the activator on the state first
         * and then sees it through host().owner(), so the host reads the pasture's shared state
         * rather than a copy made here.
         */
        PastureBreedingHost host(BreedingConfig.Snapshot config) {
            return new PastureBreedingHost(pasture, config.pastureEggCapacity());
        }
    }

    /** Replaces the tether with a copy that carries another player name. */
    private static PokemonPastureBlockEntity.Tethering renamed(PokemonPastureBlockEntity pasture,
                                                               PokemonPastureBlockEntity.Tethering tether,
                                                               String playerName) {
        // The copy keeps every tether field as it was (roam bounds, player id, tethering id,
        // Pokémon id, PC id, entity id and pasture position) and swaps only the player name. This
        // lets a test record a name that differs from the real player's name while the player id
        // stays correct.
        PokemonPastureBlockEntity.Tethering copy = new PokemonPastureBlockEntity.Tethering(
                tether.getMinRoamPos(), tether.getMaxRoamPos(),
                tether.getPlayerId(), playerName, tether.getTetheringId(),
                tether.getPokemonId(), tether.getPcId(), tether.getEntityId(),
                tether.getPasturePos());
        // The replacement is written into the list that getTetheredPokemon returns, at the
        // original tether's index. indexOf goes by equals. A tether that is not in the list fails
        // loudly here instead of being appended as a second entry.
        List<PokemonPastureBlockEntity.Tethering> tethers = pasture.getTetheredPokemon();
        int index = tethers.indexOf(tether);
        if (index < 0) {
            throw new IllegalStateException("tether not found");
        }
        tethers.set(index, copy);
        pasture.method_5431();
        return copy;
    }

    /**
     * Puts a Pokémon built from the property string into the player's PC, tethers it straight to
     * the pasture, and then renames that tether to playerName. The Pokémon is returned, not the
     * tether. Later lookups go through the Pokémon's tethering id.
     */
    private static Pokemon tethered(PokemonPastureBlockEntity pasture, class_3222 player,
                                    String playerName, String properties) {
        Pokemon pokemon = CobblemonFixtures.addToPc(player, properties);
        renamed(pasture, CobblemonFixtures.tetherDirect(pasture, player, pokemon), playerName);
        return pokemon;
    }

    /**
     * The sire is tethered before the dam, each by its own trainer and under its own recorded
     * name, so a case can make the dam's trainer, the sire's trainer and the activator three
     * different players. The Site keeps the absolute base returned by placePasture. Callers pass
     * distinct relative positions, such as (1,1,1) and (4,1,1), so pastures in one test do not
     * overlap.
     */
    private static Site site(class_4516 helper, class_2338 relative,
                             class_3222 damTrainer, String damName, String damProperties,
                             class_3222 sireTrainer, String sireName, String sireProperties) {
        class_2338 base = CobblemonFixtures.placePasture(helper, relative);
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        Pokemon sire = tethered(pasture, sireTrainer, sireName, sireProperties);
        Pokemon dam = tethered(pasture, damTrainer, damName, damProperties);
        return new Site(base, pasture, PastureStateHolder.stateOf(pasture), sire, dam);
    }

    /** Male Eevee plus female Eevee, the dam tethered by {@code damTrainer}. */
    private static Site eeveeSite(class_4516 helper, class_2338 relative,
                                  class_3222 damTrainer, String damName,
                                  class_3222 sireTrainer, String sireName) {
        return site(helper, relative, damTrainer, damName, "eevee gender=female",
                sireTrainer, sireName, "eevee gender=male");
    }

    /**
     * Parents are added sire first and dam second, and damOf depends on that order. Only the dam
     * gets an entry in the trainers map. With a null trainer the map stays empty, so any owner
     * would have to come from trainerOf's default lookup. Both Pokémon are created without a
     * store, and the no-trainer cases expect that lookup to give nothing.
     */
    private static StubBreedingHost stubPair(BreedingHost.Trainer damTrainer) {
        StubBreedingHost host = new StubBreedingHost();
        Pokemon sire = CobblemonFixtures.create("eevee gender=male");
        Pokemon dam = CobblemonFixtures.create("eevee gender=female");
        host.parents.add(sire);
        host.parents.add(dam);
        if (damTrainer != null) {
            host.trainers.put(dam.getUuid(), damTrainer);
        }
        return host;
    }

    /**
     * Index 1 is the dam because stubPair adds the sire first. The index would point at the wrong
     * parent if that order changed.
     */
    private static Pokemon damOf(StubBreedingHost host) {
        return host.parents.get(1);
    }

    /**
     * evaluate runs first only to report a clearer message when no compatible pair exists;
     * breeding is still attempted after that. breed then gets a Random seeded with 1, so each call
     * with the same host and config rolls the same way. An empty result is reported and then
     * thrown, so callers never go on with a missing stack and always receive a real egg.
     */
    private static class_1799 breedOne(class_4516 helper, BreedingRuntime runtime,
                                       BreedingHost host, BreedingConfig.Snapshot config,
                                       String what) {
        if (runtime.breedingImpl().evaluate(host, config).isEmpty()) {
            helper.method_35995(what + ": the host has no compatible pair");
        }
        Optional<class_1799> egg = runtime.breedingImpl().breed(host, new Random(1L), config);
        if (egg.isEmpty()) {
            helper.method_35995(what + ": no egg was laid");
            throw new IllegalStateException(what);
        }
        return egg.get();
    }

    /**
     * A stack without the EGG_DATA component gives empty. Otherwise the result is the component's
     * owner display copy, which can itself be empty for an ownerless egg.
     */
    private static Optional<EggOwnerDisplay> display(class_1799 egg) {
        EggData data = egg.method_57824(ModRegistries.EGG_DATA.get());
        return data == null ? Optional.empty() : data.owner();
    }

    /**
     * Two independent checks that must agree. The sealed standing must be OWNED with exactly this
     * owner id, and the display copy in EggData must carry the same id and exactly the given name.
     * Because name is compared as an Optional, passing Optional.empty() demands that no name is
     * stored, not merely any name.
     */
    private static void expectOwned(class_4516 helper, BreedingRuntime runtime,
                                    class_1799 egg, UUID owner, Optional<String> name,
                                    String what) {
        EggStanding standing = EggPolicy.standing(egg, runtime);
        if (standing.kind() != EggStanding.Kind.OWNED || !standing.owner().equals(Optional.of(owner))) {
            helper.method_35995(what + ": sealed standing is " + standing
                    + ", expected owner " + owner);
        }
        Optional<EggOwnerDisplay> shown = display(egg);
        if (shown.isEmpty() || !shown.get().id().equals(owner) || !shown.get().name().equals(name)) {
            helper.method_35995(what + ": display copy is " + shown
                    + ", expected " + owner + " / " + name);
        }
    }

    /**
     * Compares by identity (==), so it finds the very stack object placed in the inventory, not an
     * equal copy. It scans every slot up to the inventory size and returns -1 when the object is
     * not held at all.
     */
    private static int inventorySlotOf(class_3222 player, class_1799 stack) {
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            if (player.method_31548().method_5438(slot) == stack) {
                return slot;
            }
        }
        return -1;
    }

    // ========== the BredEggBelongsToDamsTrainer test ==========

    public static void bredEggBelongsToDamsTrainer(class_4516 helper) {
        // One shared runtime and one config snapshot serve every sub-case below. The sub-cases run
        // in order on the same test level, and the pasture cases use different relative positions.
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        BreedingConfig.Snapshot config = TestRuntimes.config();

        ownerFromTether(helper, runtime, config);
        ownerWhoIsOffline(helper, runtime, config);
        dittoWithOtherParent(helper, runtime, config);
        stubHostOwners(helper, runtime, config);
        interfaceDefaultOwners(helper, runtime, config);
        pastureTrainerLookup(helper, runtime);
        trainerLookupCalledOnceAfterListeners(helper, runtime, config);
        helper.method_36036();
    }

    /** Activator and sire trainer are separate accounts; neither owns the egg. */
    private static void ownerFromTether(class_4516 helper, BreedingRuntime runtime,
                                        BreedingConfig.Snapshot config) {
        // Three separate players: Alice tethers the dam, Bob tethers the sire, and a third player
        // is only the activator. The activator is written straight into the pasture state as its
        // UUID.
        class_3222 alice = TestRuntimes.player(helper);
        class_3222 bob = TestRuntimes.player(helper);
        class_3222 activator = TestRuntimes.player(helper);
        Site site = eeveeSite(helper, new class_2338(1, 1, 1), alice, "Alice", bob, "Bob");
        site.state().activator = Optional.of(activator.method_5667());

        PastureBreedingHost host = site.host(config);
        // The pasture reports the activator as its owner(). The egg check below then shows that
        // owner() does not decide who owns the egg.
        if (!host.owner().equals(Optional.of(activator.method_5667()))) {
            helper.method_35995("(a) the pasture's owner() is not the activator");
        }
        // The egg must be sealed for Alice under the tether name "Alice", and it must not belong
        // to the activator or to Bob.
        class_1799 egg = breedOne(helper, runtime, host, config, "(a)");
        expectOwned(helper, runtime, egg, alice.method_5667(), Optional.of("Alice"), "(a)");
        if (EggPolicy.standing(egg, runtime).owner().equals(Optional.of(activator.method_5667()))
                || EggPolicy.standing(egg, runtime).owner().equals(Optional.of(bob.method_5667()))) {
            helper.method_35995("(a) the egg belongs to the activator or the sire's trainer");
        }
        // A stored count of exactly 1 shows that breed put the egg into the pasture's own storage
        // as well as returning it.
        if (site.state().storedCount() != 1) {
            helper.method_35995("(a) the egg was not stored in the pasture");
        }
    }

    /** The dam's trainer owns the egg even while not connected. */
    private static void ownerWhoIsOffline(class_4516 helper, BreedingRuntime runtime,
                                          BreedingConfig.Snapshot config) {
        // createUnlisted makes a player the runtime does not count as connected. The check guards
        // the fixture itself, so a later pass cannot come from a player who was online after all.
        class_3222 offline = GameTestPlayers.createUnlisted(helper);
        if (runtime.isConnectedPlayer(offline)) {
            helper.method_35995("(b) the fixture player is registered as connected");
        }
        class_3222 bob = TestRuntimes.player(helper);
        // The offline player tethers the dam. Ownership must still go to that player and the
        // recorded name "Offline", so being connected is not a condition for owning an egg.
        Site site = eeveeSite(helper, new class_2338(4, 1, 1), offline, "Offline", bob, "Bob");
        class_1799 egg = breedOne(helper, runtime, site.host(config), config, "(b)");
        expectOwned(helper, runtime, egg, offline.method_5667(), Optional.of("Offline"), "(b)");
    }

    /** With a Ditto, the other parent's trainer owns the egg. */
    private static void dittoWithOtherParent(class_4516 helper, BreedingRuntime runtime,
                                             BreedingConfig.Snapshot config) {
        class_3222 alice = TestRuntimes.player(helper);
        class_3222 bob = TestRuntimes.player(helper);
        // The dam position gets a Ditto tethered by Alice, and the sire is a male Eevee tethered
        // by Bob. The test expects Bob to own the egg, so with a Ditto the ownership follows the
        // non-Ditto parent rather than the dam slot.
        Site site = site(helper, new class_2338(1, 1, 4), alice, "Alice", "ditto", bob, "Bob",
                "eevee gender=male");
        class_1799 egg = breedOne(helper, runtime, site.host(config), config, "(c)");
        expectOwned(helper, runtime, egg, bob.method_5667(), Optional.of("Bob"), "(c) ditto + eevee");
    }

    private static void stubHostOwners(class_4516 helper, BreedingRuntime runtime,
                                       BreedingConfig.Snapshot config) {
        // (d) no trainer on record -> no owner -> no display copy.
        StubBreedingHost bare = stubPair(null);
        // Neither parent has a trainer. The egg must pass assertPlainNewEgg and its standing must
        // be UNOWNED.
        class_1799 ownerless = breedOne(helper, runtime, bare, config, "(d) no trainer");
        EggFixtures.assertPlainNewEgg(helper, runtime, ownerless);
        if (EggPolicy.standing(ownerless, runtime).kind() != EggStanding.Kind.UNOWNED) {
            helper.method_35995("(d) not UNOWNED");
        }

        // (d) an explicit trainer owns the egg.
        UUID trainer = UUID.randomUUID();
        // An explicit trainer in the stub's map is used as given, with its id and the name
        // "Stubby" both on the egg.
        StubBreedingHost named = stubPair(new BreedingHost.Trainer(trainer, Optional.of("Stubby")));
        class_1799 owned = breedOne(helper, runtime, named, config, "(d) with trainer");
        expectOwned(helper, runtime, owned, trainer, Optional.of("Stubby"), "(d)");

        // (d) the name stays optional.
        UUID nameless = UUID.randomUUID();
        // A trainer without a name still owns the egg, and the display copy must carry no name
        // rather than some placeholder.
        StubBreedingHost unnamed = stubPair(new BreedingHost.Trainer(nameless, Optional.empty()));
        expectOwned(helper, runtime, breedOne(helper, runtime, unnamed, config, "(d) no name"),
                nameless, Optional.empty(), "(d) no name");
    }

    /**
     * The default trainerOf answers from the parent's own store: a player's
     * party or PC names that player. A Pokémon with no store, or in an NPC's
     * party, has no trainer.
     */
    private static void interfaceDefaultOwners(class_4516 helper, BreedingRuntime runtime,
                                               BreedingConfig.Snapshot config) {
        // One player is reused for both rounds. Each round builds a fresh host, so the party round
        // and the PC round cannot see each other's parents.
        class_3222 player = TestRuntimes.player(helper);

        for (boolean party : new boolean[] {true, false}) {
            String what = party ? "(e) party" : "(e) pc";
            StubBreedingHost host = new StubBreedingHost();
            host.parents.add(CobblemonFixtures.create("eevee gender=male"));
            // Only the dam is placed in a store, either the player's party or the player's PC. The
            // sire is created loose, so the owner can only come from the dam's store.
            Pokemon dam = party ? CobblemonFixtures.addToParty(player, "eevee gender=female")
                    : CobblemonFixtures.addToPc(player, "eevee gender=female");
            host.parents.add(dam);

            // The map must be empty so that whatever trainerOf returns comes from the default
            // lookup over the Pokémon's store, not from an entry put there by hand.
            if (!host.trainers.isEmpty()) {
                helper.method_35995(what + ": the trainers map is not empty");
            }
            // Asserted before breeding: breedOne calls trainerOf too.
            Optional<BreedingHost.Trainer> trainer = host.trainerOf(dam);
            // The default lookup names the player's UUID but gives no name, so the egg below is
            // expected to carry an empty name.
            if (!trainer.equals(Optional.of(
                    new BreedingHost.Trainer(player.method_5667(), Optional.empty())))) {
                helper.method_35995(what + ": trainerOf gave " + trainer);
            }
            class_1799 egg = breedOne(helper, runtime, host, config, what);
            expectOwned(helper, runtime, egg, player.method_5667(), Optional.empty(), what);
        }

        // Neither parent is stored anywhere, so the default lookup has no store to read and both
        // the trainer and the owner must be absent.
        StubBreedingHost loose = new StubBreedingHost();
        loose.parents.add(CobblemonFixtures.create("eevee gender=male"));
        Pokemon looseDam = CobblemonFixtures.create("eevee gender=female"); // never stored anywhere
        loose.parents.add(looseDam);
        if (loose.trainerOf(looseDam).isPresent()) {
            helper.method_35995("(e) a Pok\u00e9mon with no store has a trainer");
        }
        EggFixtures.assertPlainNewEgg(helper, runtime, breedOne(helper, runtime, loose, config, "(e) no store"));

        // An NPC trainer's party does not name its account; the egg is ownerless.
        npcPartyParent(helper, runtime, config);
    }

    private static void npcPartyParent(class_4516 helper, BreedingRuntime runtime,
                                       BreedingConfig.Snapshot config) {
        // The NPC is built in the test's own level, and its party store is created directly around
        // it.
        NPCEntity npc = new NPCEntity(helper.method_35943());
        NPCPartyStore store = new NPCPartyStore(npc);
        Pokemon dam = CobblemonFixtures.create("eevee gender=female");
        // add reports whether the store took the Pokémon. If it refused, the checks below would
        // test a loose Pokémon instead, so the case stops after reporting.
        if (!store.add(dam)) {
            helper.method_35995("(e) npc: the NPC party refused the Pok\u00e9mon");
            return;
        }
        // The Pokémon must now be held by the NPC store.
        if (dam.getStoreCoordinates().get() == null
                || dam.getStoreCoordinates().get().getStore() != store) {
            // The store held by the Pokémon's coordinates is compared by identity with this NPC
            // store, which confirms the fixture before the trainer lookup is judged.
            helper.method_35995("(e) npc: the Pok\u00e9mon is not held by the NPC store");
        }

        StubBreedingHost host = new StubBreedingHost();
        host.parents.add(CobblemonFixtures.create("eevee gender=male"));
        host.parents.add(dam);
        // With the map empty, trainerOf can only answer from the NPC store. The test expects no
        // trainer and a plain, ownerless egg.
        if (!host.trainers.isEmpty()) {
            helper.method_35995("(e) npc: the trainers map is not empty");
        }
        if (host.trainerOf(dam).isPresent()) {
            helper.method_35995("(e) npc: an NPC-held Pok\u00e9mon has trainer " + host.trainerOf(dam));
        }
        EggFixtures.assertPlainNewEgg(helper, runtime, breedOne(helper, runtime, host, config, "(e) npc"));
    }

    /** The pasture answers trainerOf from its own, current tethers only. */
    private static void pastureTrainerLookup(class_4516 helper, BreedingRuntime runtime) {
        // No egg is bred in this case, so the config is fetched only to size the pasture host.
        class_3222 alice = TestRuntimes.player(helper);
        class_3222 bob = TestRuntimes.player(helper);
        Site site = eeveeSite(helper, new class_2338(4, 1, 4), alice, "Alice", bob, "Bob");
        PastureBreedingHost host = site.host(TestRuntimes.config());

        // (f) the API returns what is recorded; whether Alice still exists is not its concern.
        if (!host.trainerOf(site.dam())
                .equals(Optional.of(new BreedingHost.Trainer(alice.method_5667(), Optional.of("Alice"))))) {
            // The dam's trainer must be Alice with the recorded tether name, and the sire's
            // trainer Bob with his. Whether Alice is still online is not looked at.
            helper.method_35995("(f) the dam's trainer is " + host.trainerOf(site.dam()));
        }
        if (!host.trainerOf(site.sire())
                .equals(Optional.of(new BreedingHost.Trainer(bob.method_5667(), Optional.of("Bob"))))) {
            helper.method_35995("(f) the sire's trainer is " + host.trainerOf(site.sire()));
        }
        // This Eevee is in Alice's PC but has no tether on this pasture. Getting no trainer shows
        // that the pasture host answers only from its own tethers and never from the Pokémon's
        // store.
        Pokemon elsewhere = CobblemonFixtures.addToPc(alice, "eevee gender=female");
        if (host.trainerOf(elsewhere).isPresent()) {
            helper.method_35995("(f) a Pok\u00e9mon that is not tethered here has a trainer");
        }
        // A Pokémon created with no store and no tether has no trainer here either.
        if (host.trainerOf(CobblemonFixtures.create("eevee")).isPresent()) {
            helper.method_35995("(f) a stray Pok\u00e9mon has a trainer");
        }

        // Giving the dam a random tethering id makes it no longer match any of the pasture's
        // tethers, so a lookup that matches by that id must return empty. The real id is put back
        // in finally, so the dam stays matched even when the check fails.
        Pokemon staleDam = site.dam();
        UUID current = staleDam.getTetheringId();
        staleDam.setTetheringId(UUID.randomUUID());
        try {
            if (host.trainerOf(staleDam).isPresent()) {
                helper.method_35995("(f) a stale tether gave a trainer");
            }
        } finally {
            staleDam.setTetheringId(current);
        }

        // An empty name and a name of three spaces are each tried on a fresh Bob Pokémon tethered
        // to the same pasture. Both must give Bob's id with no name, so a blank tether name is
        // treated the same as a missing one.
        for (String blank : new String[] {"", "   "}) {
            Pokemon extra = CobblemonFixtures.addToPc(bob, "eevee gender=male");
            PokemonPastureBlockEntity.Tethering tether = CobblemonFixtures.tetherDirect(site.pasture(), bob, extra);
            renamed(site.pasture(), tether, blank);
            Optional<BreedingHost.Trainer> trainer = host.trainerOf(extra);
            if (!trainer.equals(Optional.of(new BreedingHost.Trainer(bob.method_5667(), Optional.empty())))) {
                helper.method_35995("(f) a blank tether name '" + blank + "' gave " + trainer);
            }
        }

        // The Trainer constructor must reject a null id and a null name Optional with a
        // NullPointerException. The empty catch blocks are the passing path, and reaching the
        // failure call means the null was accepted.
        try {
            new BreedingHost.Trainer(null, Optional.empty());
            helper.method_35995("(f) a Trainer with a null id was accepted");
        } catch (NullPointerException expected) {
        }
        try {
            new BreedingHost.Trainer(UUID.randomUUID(), null);
            helper.method_35995("(f) a Trainer with a null name was accepted");
        } catch (NullPointerException expected) {
        }
    }

    /**
     * A BreedingHost that forwards every call to a StubBreedingHost and counts only the trainerOf
     * calls. Breeding is given this wrapper, so the runtime's calls go through it, and the
     * listener's host check compares against the wrapper, not the stub.
     */
    private static final class CountingHost implements BreedingHost {
        private final StubBreedingHost delegate;
        /**
         * An AtomicInteger lets the listener lambda and the test body read and change the same
         * count.
         */
        final AtomicInteger trainerCalls = new AtomicInteger();

        CountingHost(StubBreedingHost delegate) {
            this.delegate = delegate;
        }

        @Override
        public class_2960 hostType() {
            return delegate.hostType();
        }

        @Override
        public Optional<class_4208> site() {
            return delegate.site();
        }

        @Override
        public Optional<UUID> owner() {
            return delegate.owner();
        }

        @Override
        public List<Pokemon> parents() {
            return delegate.parents();
        }

        @Override
        public int freeEggSlots() {
            return delegate.freeEggSlots();
        }

        @Override
        public boolean offerEgg(class_1799 egg) {
            return delegate.offerEgg(egg);
        }

        @Override
        public Optional<Trainer> trainerOf(Pokemon parent) {
            // The count goes up before delegating, so a lookup that throws is still counted.
            trainerCalls.incrementAndGet();
            return delegate.trainerOf(parent);
        }
    }

    /** trainerOf is called once, and only after the listeners ran. */
    private static void trainerLookupCalledOnceAfterListeners(class_4516 helper,
                                                              BreedingRuntime runtime,
                                                              BreedingConfig.Snapshot config) {
        UUID trainer = UUID.randomUUID();
        StubBreedingHost stub = stubPair(new BreedingHost.Trainer(trainer, Optional.of("Counted")));
        CountingHost host = new CountingHost(stub);
        AtomicInteger listenerRuns = new AtomicInteger();
        // Starts at -1, not 0, so a listener that never ran can be told apart from one that saw
        // zero trainerOf calls.
        AtomicInteger callsSeenByListener = new AtomicInteger(-1);

        // register hands back a Runnable that removes the listener. EGG_CREATED is global, so the
        // identity filter keeps eggs from any other host out of the counts.
        Runnable unregister = BreedingEvents.EGG_CREATED.register(event -> {
            if (event.host() != host) {
                return; // eggs of other hosts are ignored
            }
            listenerRuns.incrementAndGet();
            // Records how many trainerOf calls had already happened at the moment the listener
            // ran. Zero proves the lookup comes after the listeners.
            callsSeenByListener.set(host.trainerCalls.get());
        });
        // The listener is removed in finally, before the counts are checked, so a failing breed
        // cannot leave it registered for later tests.
        try {
            class_1799 egg = breedOne(helper, runtime, host, config, "(g)");
            expectOwned(helper, runtime, egg, trainer, Optional.of("Counted"), "(g)");
        } finally {
            unregister.run();
        }
        // Expected: the listener ran exactly once, it saw zero trainerOf calls, and one call in
        // total happened during the breed.
        if (listenerRuns.get() != 1) {
            helper.method_35995("(g) the listener ran " + listenerRuns.get() + " times");
        }
        if (callsSeenByListener.get() != 0) {
            helper.method_35995("(g) trainerOf had already been called when the listener ran: "
                    + callsSeenByListener.get());
        }
        if (host.trainerCalls.get() != 1) {
            helper.method_35995("(g) trainerOf was called "
                    + host.trainerCalls.get() + " times");
        }
    }

    // ========== bred egg: owner survives listeners ==========

    public static void bredEggOwnerSurvivesListeners(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        BreedingConfig.Snapshot config = TestRuntimes.config();
        // Every listener case below uses this one trainer id. Each case builds its own stub host
        // through expectOwnerSurvives, so the listeners never share a host.
        UUID trainer = UUID.randomUUID();

        // A listener may not write another owner.
        UUID someoneElse = UUID.randomUUID();
        // Each case passes a payload rewrite and whether the sealed egg should end up sterile. For
        // example, "laid sterile" keeps no owner in its provenance but marks it sterile, and the
        // egg must still be owned by the trainer while sterile comes out true.
        expectOwnerSurvives(helper, runtime, config, trainer, "another owner",
                payload -> payload.withProvenance(EggProvenance.ownedBy(someoneElse)), false);

        // Nor clear the owner.
        expectOwnerSurvives(helper, runtime, config, trainer, "no owner",
                payload -> payload.withProvenance(EggProvenance.NONE), false);

        // Sterile is kept independently of the owner.
        expectOwnerSurvives(helper, runtime, config, trainer, "laid sterile",
                payload -> payload.withProvenance(new EggProvenance(Optional.empty(), true)), true);

        // A schema 1 draft does not drop the owner either.
        expectOwnerSurvives(helper, runtime, config, trainer, "schema 1 draft",
                payload -> schemaOne(payload), false);

        trainerlessHostIgnoresListenerOwner(helper, runtime, config);

        owningParentVanishesFromStub(helper, runtime, config);
        owningParentVanishesFromPasture(helper, runtime, config);

        helper.method_36036();
    }

    /** No trainer means no owner, and no listener can supply one. */
    private static void trainerlessHostIgnoresListenerOwner(class_4516 helper,
                                                            BreedingRuntime runtime,
                                                            BreedingConfig.Snapshot config) {
        // stubPair(null) leaves the trainers map empty, and the check below makes sure of that
        // before the forged owner is offered.
        StubBreedingHost host = stubPair(null);
        if (!host.trainers.isEmpty()) {
            helper.method_35995("(no trainer) the trainers map is not empty");
        }
        UUID forged = UUID.randomUUID();
        AtomicInteger ran = new AtomicInteger();
        // The listener rewrites the draft with an owner made up on the spot, keeping the draft's
        // form. The egg must still come out UNOWNED with no display copy, so an owner cannot come
        // from a listener.
        Runnable unregister = BreedingEvents.EGG_CREATED.register(event -> {
            if (event.host() != host) {
                return;
            }
            ran.incrementAndGet();
            event.setDraft(new EggDraft(
                    event.draft().payload().withProvenance(EggProvenance.ownedBy(forged)),
                    event.draft().form()));
        });
        // The egg is declared outside the try so the listener is removed before any assertion. If
        // breedOne throws, egg is never read.
        class_1799 egg;
        try {
            egg = breedOne(helper, runtime, host, config, "(no trainer)");
        } finally {
            unregister.run();
        }
        if (ran.get() != 1) {
            helper.method_35995("(no trainer) the listener ran " + ran.get() + " times");
        }
        EggStanding standing = EggPolicy.standing(egg, runtime);
        if (standing.kind() != EggStanding.Kind.UNOWNED || standing.owner().isPresent()) {
            helper.method_35995("(no trainer) the egg is owned after a listener supplied an owner: " + standing);
        }
        if (display(egg).isPresent()) {
            helper.method_35995("(no trainer) the egg carries an owner display");
        }
    }

    /** Rebuilds the payload as schema 1. */
    private static EggPayload schemaOne(EggPayload payload) {
        // Copies every payload field unchanged except the schema number, which is set to 1.
        // expectOwnerSurvives then checks that the sealed egg is schema 2 and still owned.
        return new EggPayload(1, payload.species(), payload.form(), payload.ivs(),
                payload.nature(), payload.ability(), payload.moves(), payload.ball(),
                payload.shiny(), payload.alpha(), payload.features(),
                payload.randomSpecies(), payload.legacyProperties());
    }

    /** A listener replaces the payload; the trainer still owns the sealed egg. */
    private static void expectOwnerSurvives(class_4516 helper, BreedingRuntime runtime,
                                            BreedingConfig.Snapshot config,
                                            UUID trainer, String what,
                                            UnaryOperator<EggPayload> replace,
                                            boolean sterile) {
        // The listener keeps the draft's form and passes its payload through replace. Whatever
        // replace does, the sealed egg must be owned by trainer with the name "Stubby", be sealed
        // as schema 2, and be sterile exactly when sterile is true.
        StubBreedingHost host = stubPair(new BreedingHost.Trainer(trainer, Optional.of("Stubby")));
        AtomicInteger ran = new AtomicInteger();
        Runnable unregister = BreedingEvents.EGG_CREATED.register(event -> {
            if (event.host() != host) {
                return;
            }
            ran.incrementAndGet();
            event.setDraft(new EggDraft(replace.apply(event.draft().payload()),
                    event.draft().form()));
        });
        class_1799 egg;
        try {
            egg = breedOne(helper, runtime, host, config, what);
        } finally {
            unregister.run();
        }
        if (ran.get() != 1) {
            helper.method_35995(what + ": the listener ran " + ran.get() + " times");
        }
        expectOwned(helper, runtime, egg, trainer, Optional.of("Stubby"), what);
        EggPayload sealed = EggFactory.readPayload(egg, runtime).orElseThrow();
        if (sealed.schema() != 2) {
            helper.method_35995(what + ": sealed schema " + sealed.schema());
        }
        if (EggPolicy.standing(egg, runtime).sterile() != sterile) {
            helper.method_35995(what + ": sterile is " + EggPolicy.standing(egg, runtime).sterile()
                    + ", expected " + sterile);
        }
    }

    /**
     * breed is called directly instead of through breedOne, because an empty result is the
     * expected outcome here and breedOne would report it as a failure.
     */
    private static void owningParentVanishesFromStub(class_4516 helper, BreedingRuntime runtime,
                                                     BreedingConfig.Snapshot config) {
        StubBreedingHost host = stubPair(new BreedingHost.Trainer(UUID.randomUUID(), Optional.of("Stubby")));
        Pokemon dam = damOf(host);
        AtomicInteger ran = new AtomicInteger();
        Runnable unregister = BreedingEvents.EGG_CREATED.register(event -> {
            if (event.host() != host) {
                return;
            }
            ran.incrementAndGet();
            // The listener takes the dam out of the host's parents while the egg is being created.
            // No egg may be returned and the stub's egg list must stay empty, so losing the owning
            // parent after the listeners cancels the egg.
            host.parents.remove(dam);
        });
        Optional<class_1799> egg;
        try {
            egg = runtime.breedingImpl().breed(host, new Random(1L), config);
        } finally {
            unregister.run();
        }
        if (ran.get() != 1) {
            helper.method_35995("(stub vanish) the listener ran " + ran.get() + " times");
        }
        if (host.parents().contains(dam)) {
            helper.method_35995("(stub vanish) the dam is still among the parents");
        }
        if (egg.isPresent()) {
            helper.method_35995("(stub vanish) an egg was laid without its owning parent");
        }
        if (!host.eggs.isEmpty()) {
            helper.method_35995("(stub vanish) the host holds an egg");
        }
    }

    /**
     * Pasture version of the same case. Clearing the dam's tethering id inside the listener makes
     * the pasture stop listing it among its parents, as the check at the end confirms.
     */
    private static void owningParentVanishesFromPasture(class_4516 helper, BreedingRuntime runtime,
                                                        BreedingConfig.Snapshot config) {
        class_3222 alice = TestRuntimes.player(helper);
        class_3222 bob = TestRuntimes.player(helper);
        Site site = eeveeSite(helper, new class_2338(1, 1, 1), alice, "Alice", bob, "Bob");
        PastureBreedingHost host = site.host(config);
        AtomicInteger ran = new AtomicInteger();
        Runnable unregister = BreedingEvents.EGG_CREATED.register(event -> {
            if (event.host() != host) {
                return;
            }
            ran.incrementAndGet();
            site.dam().setTetheringId(null);
        });
        Optional<class_1799> egg;
        try {
            egg = runtime.breedingImpl().breed(host, new Random(1L), config);
        } finally {
            unregister.run();
        }
        if (ran.get() != 1) {
            helper.method_35995("(pasture vanish) the listener ran " + ran.get() + " times");
        }
        if (host.parents().contains(site.dam())) {
            helper.method_35995("(pasture vanish) the dam is still among the parents");
        }
        if (egg.isPresent()) {
            helper.method_35995("(pasture vanish) an egg was laid without its owning parent");
        }
        // A stored count of 0 shows the cancelled egg did not end up in the pasture either.
        if (site.state().storedCount() != 0) {
            helper.method_35995("(pasture vanish) the pasture holds an egg");
        }
    }

    // ========== two-Ditto plan, reversed ==========

    public static void twoDittoEggOwnerIsOrderIndependent(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        // The config turns on ditto_ditto_random_egg, so two Dittos form a random-species plan.
        BreedingConfig.Snapshot config = TestRuntimes.config().with("ditto_ditto_random_egg", true);
        Pokemon first = CobblemonFixtures.create("ditto");
        Pokemon second = CobblemonFixtures.create("ditto");
        BreedingHost.Trainer firstTrainer = new BreedingHost.Trainer(UUID.randomUUID(), Optional.of("One"));
        BreedingHost.Trainer secondTrainer = new BreedingHost.Trainer(UUID.randomUUID(), Optional.of("Two"));

        // The trainer of the parent with the lower UUID owns the egg.
        boolean firstIsLower = first.getUuid().compareTo(second.getUuid()) < 0;
        BreedingHost.Trainer expected = firstIsLower ? firstTrainer : secondTrainer;
        BreedingHost.Trainer other = firstIsLower ? secondTrainer : firstTrainer;

        for (boolean reversed : new boolean[] {false, true}) {
            String what = reversed ? "reversed" : "listed first to second";
            // Each round gets a fresh host with both trainers registered. Only the order of the
            // parents list changes between rounds.
            StubBreedingHost host = new StubBreedingHost();
            host.trainers.put(first.getUuid(), firstTrainer);
            host.trainers.put(second.getUuid(), secondTrainer);
            if (reversed) {
                host.parents.add(second);
                host.parents.add(first);
            } else {
                host.parents.add(first);
                host.parents.add(second);
            }

            // Exactly one plan, marked randomSpecies, is required before breeding, so the
            // ownership check runs on the two-Ditto path.
            List<BreedingPlan> plans = runtime.breedingImpl().evaluate(host, config);
            if (plans.size() != 1 || !plans.get(0).randomSpecies()) {
                helper.method_35995(what + ": not a random-species plan");
            }
            class_1799 egg = breedOne(helper, runtime, host, config, what);
            expectOwned(helper, runtime, egg, expected.id(), expected.name(), what);
            if (EggPolicy.standing(egg, runtime).owner().equals(Optional.of(other.id()))) {
                helper.method_35995(what + ": the higher id's trainer owns the egg");
            }
        }
        helper.method_36036();
    }

    // ========== the Owned keeps owner when moved test ==========

    public static void ownedEggKeepsOwnerWhenMoved(class_4516 helper) {
        // The egg is bred in a pasture at relative (4,1,1), where Alice tethers the dam and Bob
        // the sire.
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        BreedingConfig.Snapshot config = TestRuntimes.config();
        class_3222 alice = TestRuntimes.player(helper);
        class_3222 bob = TestRuntimes.player(helper);
        Site site = eeveeSite(helper, new class_2338(4, 1, 1), alice, "Alice", bob, "Bob");
        PastureBreedingHost host = site.host(config);

        class_1799 bred = breedOne(helper, runtime, host, config, "bred");
        expectOwned(helper, runtime, bred, alice.method_5667(), Optional.of("Alice"), "bred");
        // A copy is taken right after breeding. Every later comparison is against this snapshot,
        // not against the stack that keeps moving.
        class_1799 reference = bred.method_7972();

        // B collects the egg from A's pasture.
        class_1269 collected = PastureInteractions.onUseBlock(bob, helper.method_35943(),
                site.base(), class_1268.field_5808);
        // Bob uses Alice's pasture block with the main-hand value; anything but field_5812 counts
        // as failing to collect.
        if (collected != class_1269.field_5812) {
            helper.method_35995("B could not collect the egg: " + collected);
        }
        class_1799 held = null;
        // Scans all of Bob's slots and keeps the last egg found, since the slot the collected egg
        // lands in is not fixed.
        for (int slot = 0; slot < bob.method_31548().method_5439(); slot++) {
            if (EggFactory.isEgg(bob.method_31548().method_5438(slot))) {
                held = bob.method_31548().method_5438(slot);
            }
        }
        if (held == null) {
            helper.method_35995("B's inventory holds no egg after collecting");
            return;
        }
        // method_7973 compares the whole stack, so collecting must leave count and components
        // exactly as bred.
        if (!class_1799.method_7973(reference, held)) {
            helper.method_35995("collecting changed the egg");
        }
        expectOwned(helper, runtime, held, alice.method_5667(), Optional.of("Alice"), "collected by B");

        // Nor may B hatch A's egg.
        EggFactory.setRemaining(held, 0);
        // The egg's remaining ticks are set to 0 just before, so it is ready to hatch and
        // ownership is the only reason left to refuse. The refusal must be a Failed result whose
        // reason is exactly "not the owner".
        int slot = inventorySlotOf(bob, held);
        HatchingService.HatchResult refusal = EggHatchActions.hatchSlot(bob, slot, runtime);
        if (!(refusal instanceof HatchingService.HatchResult.Failed failed)
                || !"not the owner".equals(failed.reason())) {
            helper.method_35995("B hatching A's egg gave " + refusal);
        }
        expectOwned(helper, runtime, held, alice.method_5667(), Optional.of("Alice"),
                "after B's refused hatch");

        // A copy taken after the refused hatch is used for the drop and reload steps, so those
        // steps start from a known egg state.
        class_1799 finished = held.method_7972();

        // A second egg, taken straight out of the pasture.
        class_1799 second = breedOne(helper, runtime, host, config, "second egg");
        // A second egg is bred into the same pasture and taken out of its first filled slot with
        // PastureEggExtraction.take. The taken stack must equal the copy made before extraction.
        class_1799 secondCopy = second.method_7972();
        int stored = site.state().firstFilledSlot();
        class_1799 taken = PastureEggExtraction.take(site.pasture(), stored);
        if (!class_1799.method_7973(secondCopy, taken)) {
            helper.method_35995("PastureEggExtraction.take changed the egg");
        }
        expectOwned(helper, runtime, taken, alice.method_5667(), Optional.of("Alice"),
                "taken directly");

        // B drops the egg for A; the drop entity keeps the egg and the owner.
        bob.method_33574(helper.method_36052(new class_2338(2, 1, 6)).method_46558());
        // Bob is moved to a fixed spot in the test area first, then drops a fresh copy of the
        // finished egg. A null drop stops the test after reporting.
        class_1542 entity = bob.method_7328(finished.method_7972(), false);
        if (entity == null) {
            helper.method_35995("B could not drop the egg");
            return;
        }
        class_1799 dropped = entity.method_6983();
        if (!class_1799.method_7973(finished, dropped)) {
            helper.method_35995("dropping changed the egg");
        }
        expectOwned(helper, runtime, dropped, alice.method_5667(), Optional.of("Alice"), "dropped");
        entity.method_31472();

        // Saving and reloading changes nothing either.
        class_5455 registries = helper.method_35943().method_30349();
        // Saves the stack with the level's registries and parses it back. orElseThrow makes a
        // failed parse stop the test.
        class_1799 reloaded = class_1799.method_57360(registries, finished.method_57358(registries))
                .orElseThrow();
        if (!class_1799.method_7973(finished, reloaded)) {
            helper.method_35995("a save and reload changed the egg");
        }
        expectOwned(helper, runtime, reloaded, alice.method_5667(), Optional.of("Alice"), "reloaded");

        // A hatches it in the end.
        alice.method_31548().method_5447(0, reloaded);
        // The reloaded egg is put into Alice's slot 0 and hatched from there. Alice, as the owner,
        // must get a Hatched result.
        HatchingService.HatchResult hatched = EggHatchActions.hatchSlot(alice, 0, runtime);
        if (!(hatched instanceof HatchingService.HatchResult.Hatched)) {
            helper.method_35995("A could not hatch: " + hatched);
        }

        // A hopper under a second pasture pulls an egg without changing its owner.
        hopperKeepsOwner(helper, runtime, config, alice, bob);
    }

    // ========== hoppers keep owner test ==========

    /** A vanilla hopper below the pasture pulls the egg; the owner stays. Finishes the test. */
    private static void hopperKeepsOwner(class_4516 helper, BreedingRuntime runtime,
                                         BreedingConfig.Snapshot config,
                                         class_3222 alice, class_3222 bob) {
        // The block goes at relative (1,2,1) and the pasture at (1,3,1), one block above it. The
        // check later reads the block entity directly below the pasture's base.
        helper.method_35984(new class_2338(1, 2, 1), class_2246.field_10312);
        class_2338 base = CobblemonFixtures.placePasture(helper, new class_2338(1, 3, 1));
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        Pokemon sire = tethered(pasture, bob, "Bob", "eevee gender=male");
        Pokemon dam = tethered(pasture, alice, "Alice", "eevee gender=female");
        // The Site is built by hand because site() places the pasture itself and could not put it
        // above the hopper.
        Site site = new Site(base, pasture, PastureStateHolder.stateOf(pasture), sire, dam);

        class_1799 egg = breedOne(helper, runtime, site.host(config), config, "hopper egg");
        // Reference copy taken right after breeding, before the hopper has had a chance to act.
        class_1799 reference = egg.method_7972();

        // Give the hopper time to pull the egg.
        helper.method_36003(40L, () -> {
            // Runs after a delay of 40, scans every hopper slot and keeps the last egg found. Only
            // when the pasture is empty, the pulled stack equals the reference and Alice still
            // owns it does the test end as passed. A missing egg returns after reporting without
            // passing.
            class_2614 hopper = (class_2614) helper.method_35943().method_8321(base.method_10074());
            class_1799 pulled = class_1799.field_8037;
            for (int i = 0; i < hopper.method_5439(); i++) {
                if (EggFactory.isEgg(hopper.method_5438(i))) {
                    pulled = hopper.method_5438(i);
                }
            }
            if (pulled.method_7960()) {
                helper.method_35995("the hopper did not pull the egg from the pasture");
                return;
            }
            if (site.state().storedCount() != 0) {
                helper.method_35995("the pasture still holds the egg");
            }
            if (!class_1799.method_7973(reference, pulled)) {
                helper.method_35995("the hopper changed the egg");
            }
            expectOwned(helper, runtime, pulled, alice.method_5667(), Optional.of("Alice"), "pulled by the hopper");
            helper.method_36036();
        });
    }

    // ========== crack policy test ==========

    private static void expectResult(class_4516 helper, String what,
                                     EggPolicy.ReleaseResult expected,
                                     EggPolicy.ReleaseResult actual,
                                     class_1799 stack, class_1799 before) {
        // On any refusal the stack must still equal its pre-call copy. On CRACKED the stack is
        // allowed to change, and callers check the exact change themselves.
        if (actual != expected) {
            helper.method_35995(what + ": got " + actual + ", expected " + expected);
        }
        if (expected != EggPolicy.ReleaseResult.CRACKED && !class_1799.method_7973(before, stack)) {
            helper.method_35995(what + ": the stack changed on a refusal");
        }
    }

    public static void crackPolicy(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 owner = TestRuntimes.player(helper);
        class_3222 other = TestRuntimes.player(helper);

        // Not an egg at all.
        class_1799 stick = new class_1799(class_1802.field_8600);
        // A stick is not an egg at all, so crack must answer NOT_AN_EGG and leave the stick as it
        // was.
        class_1799 stickBefore = stick.method_7972();
        expectResult(helper, "not an egg", EggPolicy.ReleaseResult.NOT_AN_EGG,
                EggPolicy.crack(stick, owner, runtime), stick, stickBefore);

        // The owned fixture is an Eevee egg with 500 remaining ticks and an owner. It is reused by
        // several refusal checks before it is finally cracked.
        class_1799 owned = EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Owner");
        class_1799 before = owned.method_7972();

        // An unlisted player with the owner's id is not connected.
        class_3222 impostor = GameTestPlayers.createUnlisted(helper, owner.method_5667());
        // The impostor carries the owner's UUID but is not registered as connected. NOT_CONNECTED
        // shows that a matching id alone is not enough.
        expectResult(helper, "impostor", EggPolicy.ReleaseResult.NOT_CONNECTED,
                EggPolicy.crack(owned, impostor, runtime), owned, before);

        // setReadiness returns the previous predicate, which finally puts back. In between every
        // player counts as not ready, and both crack by the owner and release by another player
        // must answer PLAYER_NOT_READY.
        Predicate<class_3222> previous = PlayerSyncGate.setReadiness(player -> false);
        try {
            expectResult(helper, "not ready", EggPolicy.ReleaseResult.PLAYER_NOT_READY,
                    EggPolicy.crack(owned, owner, runtime), owned, before);
            // Release from the inventory is not easier than cracking in place.
            expectResult(helper, "release, holder not ready",
                    EggPolicy.ReleaseResult.PLAYER_NOT_READY,
                    EggPolicy.release(owned, other, runtime), owned, before);
        } finally {
            PlayerSyncGate.setReadiness(previous);
        }

        // An egg sealed by another runtime cannot be read.
        class_1799 foreign = EggFixtures.owned(TestRuntimes.isolated(helper), "eevee", 500,
                owner.method_5667(), "Owner");
        // The foreign egg was sealed by an isolated runtime, so the shared runtime cannot read it.
        // crack must answer UNREADABLE and must not mark the egg as quarantined.
        class_1799 foreignBefore = foreign.method_7972();
        expectResult(helper, "unreadable", EggPolicy.ReleaseResult.UNREADABLE,
                EggPolicy.crack(foreign, owner, runtime), foreign, foreignBefore);
        if (foreign.method_57824(ModRegistries.EGG_DATA.get()).quarantined()) {
            helper.method_35995("unreadable: crack quarantined the egg");
        }

        // No owner.
        class_1799 unowned = EggFixtures.unowned(runtime, "eevee", 500);
        // An egg with no owner is refused as NOT_OWNED by both crack and release, and neither
        // changes it.
        class_1799 unownedBefore = unowned.method_7972();
        expectResult(helper, "unowned", EggPolicy.ReleaseResult.NOT_OWNED,
                EggPolicy.crack(unowned, owner, runtime), unowned, unownedBefore);
        expectResult(helper, "release unowned", EggPolicy.ReleaseResult.NOT_OWNED,
                EggPolicy.release(unowned, other, runtime), unowned, unownedBefore);

        // Already cracked.
        class_1799 alreadyCracked = EggFixtures.cracked(
                EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Owner"));
        // An egg that is already cracked is refused as ALREADY_CRACKED by both crack and release.
        class_1799 crackedBefore = alreadyCracked.method_7972();
        expectResult(helper, "already cracked", EggPolicy.ReleaseResult.ALREADY_CRACKED,
                EggPolicy.crack(alreadyCracked, owner, runtime), alreadyCracked, crackedBefore);
        expectResult(helper, "release already cracked", EggPolicy.ReleaseResult.ALREADY_CRACKED,
                EggPolicy.release(alreadyCracked, other, runtime), alreadyCracked, crackedBefore);

        // Another player than the owner.
        expectResult(helper, "not the owner", EggPolicy.ReleaseResult.NOT_OWNER,
                EggPolicy.crack(owned, other, runtime), owned, before);

        // The owner cracks a sterile egg that still has ticks left.
        EggFixtures.sterile(owned);
        // The sterile call on the line above ignores its return value; the checks that follow rely
        // on it having marked owned itself. This copy and the marks, data and standing read here
        // are the "before" side of the owner's crack.
        class_1799 sterileBefore = owned.method_7972();
        EggMarks marksBefore = EggMarks.of(owned);
        EggData dataBefore = owned.method_57824(ModRegistries.EGG_DATA.get());
        EggStanding standingBefore = EggPolicy.standing(owned, runtime);
        expectResult(helper, "owner", EggPolicy.ReleaseResult.CRACKED,
                EggPolicy.crack(owned, owner, runtime), owned, sterileBefore);
        // After the owner cracks, the egg must have both the cracked and the sterile mark. Its
        // EggData must be unchanged and its remaining ticks still 500.
        if (!EggMarks.of(owned).cracked() || !EggMarks.of(owned).sterile()) {
            helper.method_35995("owner: marks are " + EggMarks.of(owned));
        }
        if (!dataBefore.equals(owned.method_57824(ModRegistries.EGG_DATA.get()))) {
            helper.method_35995("owner: the egg data changed");
        }
        if (EggFactory.remaining(owned) != 500) {
            helper.method_35995("owner: remaining ticks are " + EggFactory.remaining(owned));
        }
        // Only the cracked mark may differ.
        class_1799 expected = sterileBefore.method_7972();
        // The expected stack is the sterile copy with only the marks component replaced by cracked
        // and the old sterile value. A full stack comparison then proves nothing else changed.
        expected.method_57379(ModRegistries.EGG_MARKS.get(), new EggMarks(true, marksBefore.sterile()));
        if (!class_1799.method_7973(expected, owned)) {
            helper.method_35995("owner: more than the cracked mark changed");
        }
        // Standing after cracking must keep the same owner, show cracked, and still be OWNED.
        // Cracking does not hand the egg to anyone.
        EggStanding standingAfter = EggPolicy.standing(owned, runtime);
        if (!standingAfter.owner().equals(standingBefore.owner())
                || !standingAfter.cracked()
                || standingAfter.kind() != EggStanding.Kind.OWNED) {
            helper.method_35995("owner: standing went from " + standingBefore + " to " + standingAfter);
        }

        // Nor the second time.
        class_1799 crackedOnce = owned.method_7972();
        // A second crack by the owner answers ALREADY_CRACKED and leaves the egg exactly as after
        // the first crack.
        expectResult(helper, "cracked twice", EggPolicy.ReleaseResult.ALREADY_CRACKED,
                EggPolicy.crack(owned, owner, runtime), owned, crackedOnce);

        // Sterile and uncracked: the other player may release; the sterile mark stays.
        class_1799 heldSterile = EggFixtures.sterile(
                EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Owner"));
        // A fresh owned egg that is sterile and not yet cracked. The fixture check below makes
        // sure it starts that way before release is judged.
        class_1799 heldSterileBefore = heldSterile.method_7972();
        EggMarks sterileMarksBefore = EggMarks.of(heldSterile);
        EggMarks expectedSterileMarks = new EggMarks(true, sterileMarksBefore.sterile());
        if (!sterileMarksBefore.sterile() || sterileMarksBefore.cracked()) {
            helper.method_35995("release sterile: bad fixture " + sterileMarksBefore);
        }
        // Another player's release cracks it. The marks must become cracked with the sterile mark
        // kept, and the full stack may differ only in the marks.
        expectResult(helper, "release sterile", EggPolicy.ReleaseResult.CRACKED,
                EggPolicy.release(heldSterile, other, runtime), heldSterile, heldSterileBefore);
        if (!EggMarks.of(heldSterile).equals(expectedSterileMarks) || !EggMarks.of(heldSterile).sterile()) {
            helper.method_35995("release sterile: marks are " + EggMarks.of(heldSterile)
                    + ", expected " + expectedSterileMarks);
        }
        class_1799 expectedSterile = heldSterileBefore.method_7972();
        expectedSterile.method_57379(ModRegistries.EGG_MARKS.get(), expectedSterileMarks);
        if (!class_1799.method_7973(expectedSterile, heldSterile)) {
            helper.method_35995("release sterile: more than the cracked mark changed");
        }

        // Owner absent, every precondition satisfied: release() cracks.
        class_1799 held = EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Owner");
        // An owned, non-sterile egg released by a player other than the owner must come back
        // CRACKED, with only the cracked mark changed.
        class_1799 heldBefore = held.method_7972();
        EggMarks heldMarksBefore = EggMarks.of(held);
        EggMarks expectedHeldMarks = new EggMarks(true, heldMarksBefore.sterile());
        expectResult(helper, "release", EggPolicy.ReleaseResult.CRACKED,
                EggPolicy.release(held, other, runtime), held, heldBefore);
        if (!EggMarks.of(held).cracked()) {
            helper.method_35995("release: not cracked");
        }
        if (!EggMarks.of(held).equals(expectedHeldMarks)) {
            helper.method_35995("release: marks are " + EggMarks.of(held)
                    + ", expected " + expectedHeldMarks);
        }
        // The data and remaining-tick comparison skips the marks on purpose, since the release is
        // expected to change them.
        if (!dataEqualsExceptNothing(heldBefore, held)) {
            helper.method_35995("release: the egg data changed");
        }

        // reasonKey maps NOT_OWNER to a fixed translation key.
        if (!"message.brecher_breeding.crack.not_owner".equals(
                EggPolicy.reasonKey(EggPolicy.ReleaseResult.NOT_OWNER))) {
            helper.method_35995("reasonKey(NOT_OWNER) is "
                    + EggPolicy.reasonKey(EggPolicy.ReleaseResult.NOT_OWNER));
        }
        helper.method_36036();
    }

    /**
     * Compares only the EggData component and the remaining ticks. Marks are left out, so a change
     * to the cracked mark alone still counts as equal.
     */
    private static boolean dataEqualsExceptNothing(class_1799 first, class_1799 second) {
        return first.method_57824(ModRegistries.EGG_DATA.get())
                .equals(second.method_57824(ModRegistries.EGG_DATA.get()))
                && EggFactory.remaining(first) == EggFactory.remaining(second);
    }

    // ========== cracked egg hatches for anyone test ==========

    public static void crackedEggHatchesForAnyone(class_4516 helper) {
        // The eggs here come from stub hosts whose dam trainer is Alice, so every such egg belongs
        // to her.
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        BreedingConfig.Snapshot config = TestRuntimes.config();
        class_3222 alice = TestRuntimes.player(helper);
        class_3222 bob = TestRuntimes.player(helper);
        BreedingHost.Trainer aliceTrainer = new BreedingHost.Trainer(alice.method_5667(), Optional.of("Alice"));

        // Bred for Alice; B cannot hatch it while it is uncracked.
        class_1799 egg = breedOne(helper, runtime, stubPair(aliceTrainer), config, "lay");
        // The egg is made ready and then placed in Bob's slot 0, so ownership is the only thing in
        // the way of Bob's hatch.
        EggFactory.setRemaining(egg, 0);
        bob.method_31548().method_5447(0, egg);
        HatchingService.HatchResult refused = EggHatchActions.hatchSlot(bob, 0, runtime);
        if (!(refused instanceof HatchingService.HatchResult.Failed failed)
                || !"not the owner".equals(failed.reason())) {
            helper.method_35995("B hatching A's uncracked egg gave " + refused);
        }

        // A cracks it once.
        if (EggPolicy.crack(egg, alice, runtime) != EggPolicy.ReleaseResult.CRACKED) {
            // Alice cracks the very stack that sits in Bob's inventory. Bob's next hatch of slot 0
            // then sees the cracked egg.
            helper.method_35995("A could not crack the egg");
        }

        // Now B hatches it.
        HatchingService.HatchResult hatched = EggHatchActions.hatchSlot(bob, 0, runtime);
        if (!(hatched instanceof HatchingService.HatchResult.Hatched)) {
            helper.method_35995("B could not hatch the cracked egg: " + hatched);
        }

        // The ready notice does not point at eggs nobody may hatch yet.
        class_1799 second = breedOne(helper, runtime, stubPair(aliceTrainer), config, "lay again");
        // The second ready egg goes into Bob's slot 1. Clearing the ready prompts first makes the
        // count reflect only this call.
        EggFactory.setRemaining(second, 0);
        bob.method_31548().method_5447(1, second);
        InventoryIncubation.forgetReadyPrompts(bob);
        // announceReady returns how many eggs it announced: 0 while the foreign egg is uncracked,
        // and 1 once Alice has cracked it.
        int before = InventoryIncubation.announceReady(bob, runtime);
        if (before != 0) {
            helper.method_35995("an uncracked foreign egg was announced: " + before);
        }
        if (EggPolicy.crack(second, alice, runtime) != EggPolicy.ReleaseResult.CRACKED) {
            helper.method_35995("A could not crack the second egg");
        }
        int after = InventoryIncubation.announceReady(bob, runtime);
        if (after != 1) {
            helper.method_35995("the cracked egg was announced " + after + " times");
        }

        // A pasture egg that B collects stays A's.
        Site site = eeveeSite(helper, new class_2338(4, 1, 1), alice, "Alice", bob, "Bob");
        // A pasture egg for Alice, which Bob then collects by using the block.
        breedOne(helper, runtime, site.host(config), config, "pasture lay");
        if (PastureInteractions.onUseBlock(bob, helper.method_35943(), site.base(),
                class_1268.field_5808) != class_1269.field_5812) {
            helper.method_35995("B could not collect the pasture egg");
            return;
        }
        class_1799 collected = null;
        // Scans all slots and skips the second egg by identity. The last other egg found is taken
        // as the one Bob collected.
        for (int slot = 0; slot < bob.method_31548().method_5439(); slot++) {
            class_1799 candidate = bob.method_31548().method_5438(slot);
            if (EggFactory.isEgg(candidate) && candidate != second) {
                collected = candidate;
            }
        }
        if (collected == null) {
            helper.method_35995("B holds no collected egg");
            return;
        }
        // Holding the egg does not make Bob its owner; his crack must answer NOT_OWNER and leave
        // the stack unchanged.
        class_1799 collectedBefore = collected.method_7972();
        // Collecting does not make it B's property.
        expectResult(helper, "collector cracking", EggPolicy.ReleaseResult.NOT_OWNER,
                EggPolicy.crack(collected, bob, runtime), collected, collectedBefore);

        helper.method_36036();
    }

    // ========== release command test ==========

    private static int runCommand(class_4516 helper, class_2168 source, String command) {
        // Runs the command text through the server's command dispatcher with the given source. A
        // syntax exception becomes -1, so results read as 1 for a release, 0 for a refusal and -1
        // for a thrown error.
        try {
            return helper.method_35943().method_8503().method_3734().method_9235()
                    .execute(command, source);
        } catch (CommandSyntaxException expected) {
            return -1;
        }
    }

    public static void releaseCommand(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 operator = TestRuntimes.operator(helper);
        List<class_2561> failures = new ArrayList<>();
        // The source is built for the operator with the level 2 passed in the constructor.
        // Messages given to method_9213 are collected in failures, which the test reads as the
        // failure reports, while the other override drops its message.
        class_2168 source = new class_2168(operator, operator.method_19538(), operator.method_5802(),
                operator.method_51469(), 2, operator.method_5477().getString(),
                operator.method_5476(), helper.method_35943().method_8503(), operator) {
            @Override
            public void method_45068(class_2561 message) {
            }

            @Override
            public void method_9213(class_2561 message) {
                failures.add(message);
            }

            public class_8839 method_54307(class_8935 callback) {
                return super.method_9231(callback);
            }
        };
        // Every egg in this test is written into this slot of the operator's inventory before the
        // command runs.
        int slot = operator.method_31548().field_7545;
        String command = "brecherbreeding egg release @s";

        // Another player's egg.
        class_1799 owned = EggFixtures.owned(runtime, "eevee", 500, UUID.randomUUID(), "Other");
        // The egg belongs to a random UUID, not to the operator. Release must return 1, crack the
        // egg, change only the marks component and report no failure.
        operator.method_31548().method_5447(slot, owned);
        class_1799 ownedBefore = owned.method_7972();
        EggMarks ownedMarksBefore = EggMarks.of(owned);
        if (runCommand(helper, source, command) != 1) {
            helper.method_35995("releasing another player's egg did not return 1");
        }
        if (!EggMarks.of(owned).cracked()) {
            helper.method_35995("the released egg is not cracked");
        }
        class_1799 expected = ownedBefore.method_7972();
        expected.method_57379(ModRegistries.EGG_MARKS.get(),
                new EggMarks(true, ownedMarksBefore.sterile()));
        if (!class_1799.method_7973(expected, owned)) {
            helper.method_35995("releasing changed more than the cracked mark");
        }
        if (!failures.isEmpty()) {
            helper.method_35995("a successful release reported a failure: " + failures);
        }

        // A sterile egg is releasable exactly like any other.
        class_1799 sterileOwned = EggFixtures.sterile(
                EggFixtures.owned(runtime, "eevee", 500, UUID.randomUUID(), "Other"));
        // A sterile fixture goes through the same path. failures is cleared first, so only
        // messages from this run count.
        operator.method_31548().method_5447(slot, sterileOwned);
        class_1799 sterileOwnedBefore = sterileOwned.method_7972();
        EggMarks sterileMarksBefore = EggMarks.of(sterileOwned);
        if (!sterileMarksBefore.sterile()) {
            helper.method_35995("the sterile fixture is not sterile");
        }
        failures.clear();
        if (runCommand(helper, source, command) != 1) {
            helper.method_35995("releasing a sterile egg did not return 1");
        }
        if (!EggMarks.of(sterileOwned).sterile() || !EggMarks.of(sterileOwned).cracked()) {
            helper.method_35995("a released sterile egg has marks " + EggMarks.of(sterileOwned));
        }
        class_1799 expectedSterile = sterileOwnedBefore.method_7972();
        expectedSterile.method_57379(ModRegistries.EGG_MARKS.get(),
                new EggMarks(true, sterileMarksBefore.sterile()));
        if (!class_1799.method_7973(expectedSterile, sterileOwned)) {
            helper.method_35995("releasing a sterile egg changed more than the cracked mark");
        }
        if (!failures.isEmpty()) {
            helper.method_35995("releasing a sterile egg reported a failure: " + failures);
        }

        // Two things release refuses: no owner, already cracked.
        class_1799 unowned = EggFixtures.unowned(runtime, "eevee", 500);
        // Neither refused egg may change. Each run must return 0 and report exactly one failure,
        // and failures is cleared before every run so the count is per run.
        class_1799 alreadyCracked = EggFixtures.cracked(
                EggFixtures.owned(runtime, "eevee", 500, UUID.randomUUID(), "Other"));
        for (class_1799 refused : List.of(unowned, alreadyCracked)) {
            operator.method_31548().method_5447(slot, refused);
            class_1799 before = refused.method_7972();
            failures.clear();
            if (runCommand(helper, source, command) != 0) {
                helper.method_35995("a refused release did not return 0");
            }
            if (!class_1799.method_7973(before, refused)) {
                helper.method_35995("a refused release changed the egg");
            }
            if (failures.size() != 1) {
                helper.method_35995("a refused release reported " + failures);
            }
        }

        // An egg sealed by another runtime cannot be read and is left untouched.
        class_1799 foreign = EggFixtures.unowned(TestRuntimes.isolated(helper), "eevee", 500);
        // The foreign egg must be left unchanged and not quarantined. The single failure must use
        // the release.failed key with two arguments, the second being the crack.unreadable
        // translation.
        operator.method_31548().method_5447(slot, foreign);
        class_1799 foreignBefore = foreign.method_7972();
        failures.clear();
        if (runCommand(helper, source, command) != 0) {
            helper.method_35995("an unreadable egg: the command did not return 0");
        }
        if (!class_1799.method_7973(foreignBefore, foreign)
                || foreign.method_57824(ModRegistries.EGG_DATA.get()).quarantined()) {
            helper.method_35995("an unreadable egg changed or was quarantined");
        }
        if (failures.size() != 1 || !(failures.get(0).method_10851() instanceof class_2588 contents)
                || !"command.brecher_breeding.egg.release.failed".equals(contents.method_11022())
                || contents.method_11023().length != 2
                || !(contents.method_11023()[1] instanceof class_2561 reason)
                || !(reason.method_10851() instanceof class_2588 reasonContents)
                || !"message.brecher_breeding.crack.unreadable".equals(reasonContents.method_11022())) {
            helper.method_35995("the unreadable failure message is " + failures);
        }

        // An empty hand and an unready player are exceptions, not a boolean.
        operator.method_31548().method_5447(slot, class_1799.field_8037);
        // With an empty hand the command throws, which runCommand turns into -1.
        if (runCommand(helper, source, command) != -1) {
            helper.method_35995("an empty hand did not throw");
        }

        class_1799 waiting = EggFixtures.owned(runtime, "eevee", 500, UUID.randomUUID(), "Other");
        operator.method_31548().method_5447(slot, waiting);
        class_1799 waitingBefore = waiting.method_7972();
        // Only the operator is made not ready; every other player still counts as ready. The
        // command must throw and leave the egg untouched, and the previous predicate comes back in
        // finally.
        UUID restoring = operator.method_5667();
        Predicate<class_3222> previous = PlayerSyncGate.setReadiness(
                player -> !player.method_5667().equals(restoring));
        try {
            if (runCommand(helper, source, command) != -1) {
                helper.method_35995("an unready player did not throw");
            }
        } finally {
            PlayerSyncGate.setReadiness(previous);
        }
        if (!class_1799.method_7973(waitingBefore, waiting)) {
            helper.method_35995("an unready player's egg was released");
        }

        // The operator level is required.
        class_3222 plain = TestRuntimes.player(helper);
        // The command is parsed for a plain player's own source. A null command in the parse
        // context means the parse could not reach an executable node for that source, which the
        // test reads as the operator level being enforced.
        ParseResults<class_2168> parsed = helper.method_35943().method_8503().method_3734()
                .method_9235().parse(command, plain.method_5671().method_9217());
        if (parsed.getContext().getCommand() != null) {
            helper.method_35995("a non-operator can run egg release");
        }
        helper.method_36036();
    }

    // ========== the EggToolClickTest ==========

    private static int slotId(class_1703 menu, class_1263 container, int containerSlot) {
        // Finds the menu slot whose container is the very same object and whose container index
        // matches, and returns that slot's id. It throws when the menu has no such slot.
        for (class_1735 slot : menu.field_7761) {
            if (slot.field_7871 == container && slot.method_34266() == containerSlot) {
                return slot.field_7874;
            }
        }
        throw new IllegalStateException("no slot for container slot " + containerSlot);
    }

    /**
     * A fresh one-item Egg Cracker, so no wear carries over between cases.
     */
    private static class_1799 cracker() {
        return new class_1799(ModRegistries.EGG_CRACKER.get());
    }

    /** Puts {@code carried} on the cursor and clicks the slot with the given button. */
    private static void clickWith(class_1703 menu, class_3222 player, int slotId, int button,
                                  class_1799 carried) {
        // The stack is put on the cursor before the click. Button 1 is the one the cases expect to
        // trigger the tool, and button 0 keeps the ordinary swap.
        menu.method_34254(carried);
        menu.method_7593(slotId, button, class_1713.field_7790, player);
    }

    /**
     * Cursor and slot contents are compared by identity, so moving an equal copy instead of the
     * same stack also fails.
     */
    private static void expectAll(class_4516 helper, String what, class_1799 egg, boolean cracked,
                                  class_1799 tool, int damage, class_1703 menu, class_1799 cursor,
                                  class_1263 container, int containerSlot, class_1799 slotStack) {
        if (EggMarks.of(egg).cracked() != cracked) {
            helper.method_35995(what + ": cracked is " + EggMarks.of(egg).cracked()
                    + ", expected " + cracked);
        }
        if (tool.method_7919() != damage) {
            helper.method_35995(what + ": the tool's damage is " + tool.method_7919()
                    + ", expected " + damage);
        }
        if (menu.method_34255() != cursor) {
            helper.method_35995(what + ": the cursor holds " + menu.method_34255());
        }
        if (container.method_5438(containerSlot) != slotStack) {
            helper.method_35995(what + ": the slot holds " + container.method_5438(containerSlot));
        }
    }

    /** Checks the applied flag and the feedback key; returns the translatable feedback. */
    private static class_2588 feedbackKey(class_4516 helper, String what, EggTool.Outcome outcome,
                                          boolean applied, String key) {
        // When feedback is missing or not translatable, this throws after reporting, so callers
        // never read arguments from a null value.
        if (outcome.applied() != applied) {
            helper.method_35995(what + ": applied is " + outcome.applied());
        }
        if (outcome.feedback().isEmpty()
                || !(outcome.feedback().get().method_10851() instanceof class_2588 contents)) {
            helper.method_35995(what + ": no translatable feedback");
            throw new IllegalStateException();
        }
        if (!key.equals(contents.method_11022())) {
            helper.method_35995(what + ": the feedback key is " + contents.method_11022()
                    + ", expected " + key);
        }
        return contents;
    }

    /** Nothing may change and no swap may happen. */
    private static void expectUnchangedRefusal(class_4516 helper, String what, class_1703 menu,
                                               class_1263 container, int containerSlot,
                                               class_1799 carried, class_1799 egg,
                                               class_1799 eggBefore) {
        // The cursor must hold the same tool object with damage 0 and count 1. The slot must hold
        // the same egg object, with content equal to its earlier copy.
        if (menu.method_34255() != carried || carried.method_7919() != 0 || carried.method_7947() != 1) {
            helper.method_35995(what + ": the cursor changed, damage " + carried.method_7919());
        }
        if (container.method_5438(containerSlot) != egg || !class_1799.method_7973(eggBefore, egg)) {
            helper.method_35995(what + ": the slot's egg changed");
        }
    }

    public static void eggToolClick(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_3222 other = TestRuntimes.player(helper);
        class_1661 inventory = player.method_31548();

        // (a) the owner's egg in a player-inventory slot cracks and the tool loses one use.
        class_1799 egg = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        // Case (a) uses slot 10 of the player's own inventory menu. The egg data read here is
        // compared after the crack.
        EggData dataBefore = egg.method_57824(ModRegistries.EGG_DATA.get());
        inventory.method_5447(10, egg);
        class_1703 menu = player.field_7498; // the player's own inventory menu
        class_1799 tool = cracker();
        clickWith(menu, player, slotId(menu, inventory, 10), 1, tool);
        if (!EggMarks.of(egg).cracked()) {
            helper.method_35995("(a) the egg was not cracked");
        }
        // One use costs one point of damage, and the tool must stay on the cursor rather than
        // being swapped into the slot.
        if (tool.method_7919() != 1 || menu.method_34255() != tool) {
            helper.method_35995("(a) the cracker has damage " + tool.method_7919());
        }
        if (inventory.method_5438(10) != egg) {
            helper.method_35995("(a) the egg left its slot");
        }
        if (!dataBefore.equals(egg.method_57824(ModRegistries.EGG_DATA.get()))) {
            helper.method_35995("(a) the egg data changed");
        }
        if (EggPolicy.standing(egg, runtime).owner().isEmpty()) {
            helper.method_35995("(a) the owner is gone");
        }
        // Slot and cursor are cleared so the next case starts empty.
        inventory.method_5447(10, class_1799.field_8037);
        menu.method_34254(class_1799.field_8037);

        // (b) a chest menu: player stacks are handled,
        // chest stacks swap exactly as vanilla would.
        class_1277 chest = new class_1277(27);
        // A 27-slot chest menu. The tool is handled on the player's slots, while on chest slots
        // the click must fall through to the normal swap.
        class_1707 menu1 = class_1707.method_19245(1, inventory, chest);
        class_1799 egg1 = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        inventory.method_5447(10, egg1);
        class_1799 tool1 = cracker();
        clickWith(menu1, player, slotId(menu1, inventory, 10), 1, tool1);
        expectAll(helper, "(b) player slot", egg1, true, tool1, 1, menu1, tool1, inventory, 10, egg1);
        inventory.method_5447(10, class_1799.field_8037);

        class_1799 chestEgg = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        chest.method_5447(3, chestEgg);
        // After the click the chest slot must hold the tool and the cursor the egg, with the egg
        // uncracked and unchanged and the tool undamaged.
        class_1799 chestBefore = chestEgg.method_7972();
        class_1799 tool2 = cracker();
        clickWith(menu1, player, slotId(menu1, chest, 3), 1, tool2);
        if (EggMarks.of(chestEgg).cracked() || tool2.method_7919() != 0) {
            helper.method_35995("(b) chest slot: cracked " + EggMarks.of(chestEgg).cracked()
                    + ", damage " + tool2.method_7919());
        }
        // Vanilla swaps the stacks.
        if (chest.method_5438(3) != tool2 || menu1.method_34255() != chestEgg
                || !class_1799.method_7973(chestBefore, chestEgg)) {
            helper.method_35995("(b) chest slot: vanilla did not swap; the slot holds "
                    + chest.method_5438(3) + ", the cursor " + menu1.method_34255());
        }
        menu1.method_34254(class_1799.field_8037);

        // (c) the incubator: its player slots behave like (a); its egg slots are left alone.
        class_1277 eggs = new class_1277(6);
        // The incubator menu is built on a six-slot egg container and a data holder whose index 0
        // is set to 6.
        class_3919 data = new class_3919(6);
        data.method_17391(0, 6);
        IncubatorMenu menu2 = new IncubatorMenu(0, inventory, eggs, data);
        try {
            class_1799 egg2 = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
            inventory.method_5447(10, egg2);
            class_1799 tool3 = cracker();
            clickWith(menu2, player, slotId(menu2, inventory, 10), 1, tool3);
            // A player slot inside the incubator menu cracks just like case (a).
            expectAll(helper, "(c) player slot", egg2, true, tool3, 1, menu2, tool3, inventory, 10, egg2);
            inventory.method_5447(10, class_1799.field_8037);

            class_1799 inside = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
            eggs.method_5447(0, inside);
            class_1799 insideBefore = inside.method_7972();
            class_1799 tool21 = cracker();
            clickWith(menu2, player, slotId(menu2, eggs, 0), 1, tool21);
            if (EggMarks.of(inside).cracked() || tool21.method_7919() != 0) {
                helper.method_35995("(c) incubator slot: cracked " + EggMarks.of(inside).cracked()
                        + ", damage " + tool21.method_7919());
            }
            // A click on the incubator's own egg slot neither cracks nor moves anything: the egg
            // stays in place and the tool stays on the cursor.
            if (eggs.method_5438(0) != inside || !class_1799.method_7973(insideBefore, inside)
                    || menu2.method_34255() != tool21) {
                helper.method_35995("(c) incubator slot: something moved; the slot holds "
                        + eggs.method_5438(0) + ", the cursor " + menu2.method_34255());
            }
            menu2.method_34254(class_1799.field_8037);
        } finally {
            // The menu is handed back in finally whether or not the checks above pass.
            menu2.method_7595(player);
        }

        // (d) the primary button keeps vanilla's swap, even on a player slot.
        class_1799 egg2 = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        class_1799 eggBefore = egg2.method_7972();
        inventory.method_5447(10, egg2);
        class_1703 menu3 = player.field_7498;
        class_1799 tool3 = cracker();
        // Button 0 on the same player slot must swap the tool and the egg, leaving the egg
        // uncracked and unchanged.
        clickWith(menu3, player, slotId(menu3, inventory, 10), 0, tool3);
        if (EggMarks.of(egg2).cracked() || tool3.method_7919() != 0) {
            helper.method_35995("(d) a primary click cracked the egg");
        }
        if (inventory.method_5438(10) != tool3 || menu3.method_34255() != egg2
                || !class_1799.method_7973(eggBefore, egg2)) {
            helper.method_35995("(d) the stacks did not swap; the slot holds "
                    + inventory.method_5438(10));
        }
        inventory.method_5447(10, class_1799.field_8037);
        menu3.method_34254(class_1799.field_8037);

        // (e) refusals: no swap and no wear. The tool and the egg
        // must both be untouched.
        class_1703 menu4 = player.field_7498;
        // One slot id serves every refusal, since the same menu and slot are reused.
        int id = slotId(menu4, inventory, 10);
        // Each refusal gets its own fixture: another player's egg, an ownerless egg and an already
        // cracked egg. Each must leave the tool, the cursor and the egg exactly as before.
        class_1799[] refused = {
                EggFixtures.owned(runtime, "eevee", 500, other.method_5667(), "Bob"),
                EggFixtures.unowned(runtime, "eevee", 500),
                EggFixtures.cracked(
                        EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice")),
        };
        String[] names = {"another player's egg", "an ownerless egg", "an already cracked egg"};
        for (int i = 0; i < refused.length; i++) {
            class_1799 egg3 = refused[i];
            class_1799 before = egg3.method_7972();
            inventory.method_5447(10, egg3);
            class_1799 tool4 = cracker();
            clickWith(menu4, player, id, 1, tool4);
            expectUnchangedRefusal(helper, "(e) " + names[i], menu4, inventory, 10, tool4, egg3, before);
            if (EggMarks.of(egg3).cracked() != EggMarks.of(before).cracked()) {
                helper.method_35995("(e) " + names[i] + ": marks changed");
            }
        }

        // A player whose readiness is not confirmed may not use a tool either.
        class_1799 egg3 = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        class_1799 before = egg3.method_7972();
        inventory.method_5447(10, egg3);
        class_1799 tool4 = cracker();
        // Readiness is forced false only around the click. The previous predicate is restored
        // before the unchanged-refusal check runs.
        Predicate<class_3222> previous = PlayerSyncGate.setReadiness(p -> false);
        try {
            clickWith(menu4, player, id, 1, tool4);
        } finally {
            PlayerSyncGate.setReadiness(previous);
        }
        expectUnchangedRefusal(helper, "(e) PlayerSync not ready", menu4, inventory, 10, tool4, egg3, before);
        inventory.method_5447(10, class_1799.field_8037);
        menu4.method_34254(class_1799.field_8037);

        // (f) the last use cracks the egg and uses up the tool.
        class_1799 egg4 = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        inventory.method_5447(10, egg4);
        class_1703 menu5 = player.field_7498;
        class_1799 tool5 = cracker();
        // Damage is preset to 63 so that, by the test's expectation, one more use exhausts the
        // cracker. The egg must crack, the cursor must end empty, and the tool stack itself must
        // be empty.
        tool5.method_7974(63);
        clickWith(menu5, player, slotId(menu5, inventory, 10), 1, tool5);
        if (!EggMarks.of(egg4).cracked()) {
            helper.method_35995("(f) the last use did not crack the egg");
        }
        if (!menu5.method_34255().method_7960()) {
            helper.method_35995("(f) the cursor holds " + menu5.method_34255() + " after the last use");
        }
        if (!tool5.method_7960()) {
            helper.method_35995("(f) the used-up cracker survives: count " + tool5.method_7947()
                    + ", damage " + tool5.method_7919());
        }
        if (inventory.method_5438(10) != egg4) {
            helper.method_35995("(f) the egg left its inventory slot");
        }
        inventory.method_5447(10, class_1799.field_8037);

        // (g) in creative mode the tool cracks without wearing.
        boolean before1 = player.method_31549().field_7477;
        // The flag is saved and restored in finally. While it is set, a crack must cost no damage
        // (expected 0).
        player.method_31549().field_7477 = true;
        try {
            class_1799 egg5 = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
            inventory.method_5447(10, egg5);
            class_1703 menu6 = player.field_7498;
            class_1799 tool6 = cracker();
            clickWith(menu6, player, slotId(menu6, inventory, 10), 1, tool6);
            expectAll(helper, "(g) creative", egg5, true, tool6, 0, menu6, tool6, inventory, 10, egg5);
            inventory.method_5447(10, class_1799.field_8037);
            menu6.method_34254(class_1799.field_8037);
        } finally {
            player.method_31549().field_7477 = before1;
        }

        // (h) a click on a locked slot is consumed but changes nothing,
        // neither the egg nor the tool.
        class_1799 egg5 = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        inventory.method_5447(10, egg5);
        // The anonymous slot answers false to method_7674. EggToolClicks.click must still return
        // true, so the click is consumed, while neither the egg nor the tool changes.
        class_1735 locked = new class_1735(inventory, 10, 0, 0) {
            @Override
            public boolean method_7674(class_1657 p) {
                return false;
            }
        };
        class_1799 tool6 = cracker();
        class_1799 eggBefore1 = egg5.method_7972();
        class_1799 toolBefore = tool6.method_7972();
        if (!EggToolClicks.click(tool6, locked, class_5536.field_27014, player)) {
            helper.method_35995("(h) the locked click was not consumed");
        }
        if (EggMarks.of(egg5).cracked() || tool6.method_7919() != 0) {
            helper.method_35995("(h) a locked slot was changed");
        }
        if (!class_1799.method_7973(eggBefore1, egg5) || !class_1799.method_7973(toolBefore, tool6)) {
            helper.method_35995("(h) the egg or the tool changed");
        }
        if (inventory.method_5438(10) != egg5 || tool6.method_7947() != 1) {
            helper.method_35995("(h) the slot or the tool's count changed");
        }
        inventory.method_5447(10, class_1799.field_8037);

        // (i) an unlisted player with the owner's id is refused.
        class_3222 impostor = GameTestPlayers.createUnlisted(helper, player.method_5667());
        // The impostor shares the player's UUID but is not registered as connected. The fixture
        // check below confirms this before the impostor's click is judged.
        if (runtime.isConnectedPlayer(impostor)) {
            helper.method_35995("(i) the impostor is registered as connected");
        }
        class_1799 egg6 = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        class_1799 before2 = egg6.method_7972();
        impostor.method_31548().method_5447(10, egg6);
        // The impostor clicks in its own inventory menu. The refusal must leave its tool and egg
        // unchanged.
        class_1703 menu6 = impostor.field_7498;
        class_1799 tool7 = cracker();
        clickWith(menu6, impostor, slotId(menu6, impostor.method_31548(), 10), 1, tool7);
        expectUnchangedRefusal(helper, "(i) impostor", menu6, impostor.method_31548(), 10,
                tool7, egg6, before2);

        // (j) a plain stick is not a tool.
        class_1799 egg7 = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        inventory.method_5447(10, egg7);
        class_1799 eggBefore2 = egg7.method_7972();
        // A plain slot over inventory slot 10, used to call EggToolClicks.click directly.
        class_1735 eggSlot = new class_1735(inventory, 10, 0, 0);
        if (EggToolClicks.click(new class_1799(class_1802.field_8600), eggSlot,
                class_5536.field_27014, player)) {
            helper.method_35995("(j) a stick was handled as a tool");
        }
        if (EggMarks.of(egg7).cracked()) {
            helper.method_35995("(j) a stick cracked the egg");
        }
        if (!class_1799.method_7973(eggBefore2, egg7) || inventory.method_5438(10) != egg7) {
            helper.method_35995("(j) the egg changed under a stick");
        }

        // And a stone in an egg slot does not damage the cracker: the tool's
        // precondition is checked before anything is consumed.
        class_1799 stone = new class_1799(class_1802.field_20391, 4);
        // Four stones sit in the slot. click must return false and leave the cracker at damage 0,
        // so the target is checked before any use is charged.
        class_1799 stoneBefore = stone.method_7972();
        inventory.method_5447(10, stone);
        class_1799 tool8 = cracker();
        class_1799 toolBefore1 = tool8.method_7972();
        if (EggToolClicks.click(tool8, eggSlot, class_5536.field_27014, player)) {
            helper.method_35995("(j) a stone was handled as an egg");
        }
        if (tool8.method_7919() != 0) {
            helper.method_35995("(j) the cracker was damaged by a stone");
        }
        if (!class_1799.method_7973(toolBefore1, tool8) || !class_1799.method_7973(stoneBefore, stone)
                || inventory.method_5438(10) != stone) {
            helper.method_35995("(j) the stone or the cracker changed");
        }
        inventory.method_5447(10, class_1799.field_8037);

        // Feedback: the success key without arguments, the refusals with the right argument.
        EggCrackerItem item = (EggCrackerItem) cracker().method_7909();
        // item.apply is called directly with no menu involved, so only the outcome and its
        // feedback are checked.
        class_1799 own = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        class_2588 success = feedbackKey(helper, "feedback success",
                item.apply(own, player, runtime), true, "message.brecher_breeding.crack.cracked");
        if (success.method_11023().length != 0) {
            helper.method_35995("feedback success: unexpected arguments");
        }

        // The owner's name is a literal argument.
        class_1799 named = EggFixtures.owned(runtime, "eevee", 500, other.method_5667(), "Bob");
        // The owner's name is known to the server only for this call, so the refusal argument is
        // the literal name. It is removed right after, in finally, so a failed check does not leave
        // it on the shared runtime.
        runtime.testPlayerNames().put(other.method_5667(), "Bob");
        // A one-argument not_owner refusal is expected, whose single argument is a literal text
        // holding "Bob" while the server knows that name.
        class_2588 notOwner;
        try {
            notOwner = feedbackKey(helper, "feedback not_owner",
                    item.apply(named, player, runtime), false, "message.brecher_breeding.crack.not_owner");
        } finally {
            runtime.testPlayerNames().remove(other.method_5667());
        }
        if (notOwner.method_11023().length != 1
                || !(notOwner.method_11023()[0] instanceof class_2561 name)
                || !(name.method_10851() instanceof class_8828)
                || !"Bob".equals(name.getString())) {
            helper.method_35995("feedback not_owner: the argument is not the literal name Bob");
        }

        class_1799 nameless = EggFixtures.owned(runtime, "eevee", 500, other.method_5667(), "Bob");
        EggData namelessData = nameless.method_57824(ModRegistries.EGG_DATA.get());
        // The egg data is rebuilt with every field kept except the owner display, which keeps the
        // id and drops the name. The refusal's argument must then be the owner_fallback
        // translation instead of a literal.
        nameless.method_57379(ModRegistries.EGG_DATA.get(), new EggData(namelessData.eggId(),
                namelessData.presentation(), namelessData.totalTicks(), namelessData.sealed(),
                namelessData.revealed(), namelessData.quarantined(),
                Optional.of(EggOwnerDisplay.of(other.method_5667(), Optional.empty()))));
        class_2588 fallback = feedbackKey(helper, "feedback nameless",
                item.apply(nameless, player, runtime), false, "message.brecher_breeding.crack.not_owner");
        if (fallback.method_11023().length != 1
                || !(fallback.method_11023()[0] instanceof class_2561 fallbackName)
                || !(fallbackName.method_10851() instanceof class_2588 fallbackKey)
                || !"message.brecher_breeding.hatch.owner_fallback".equals(fallbackKey.method_11022())) {
            helper.method_35995("feedback nameless: the argument is not the owner_fallback translation");
        }

        // An egg from an isolated runtime gives the unreadable key. With readiness forced false
        // the key is player_not_ready, and the previous predicate is restored in finally.
        class_1799 foreign = EggFixtures.owned(TestRuntimes.isolated(helper), "eevee", 500,
                player.method_5667(), "Alice");
        feedbackKey(helper, "feedback unreadable", item.apply(foreign, player, runtime), false,
                "message.brecher_breeding.crack.unreadable");

        class_1799 waiting = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        Predicate<class_3222> previous1 = PlayerSyncGate.setReadiness(p -> false);
        try {
            feedbackKey(helper, "feedback not ready", item.apply(waiting, player, runtime), false,
                    "message.brecher_breeding.crack.player_not_ready");
        } finally {
            PlayerSyncGate.setReadiness(previous1);
        }

        // The recipe loads, makes the Egg Cracker, needs its shape,
        // and has an unlock advancement.
        net.minecraft.class_3218 level = helper.method_35943();
        // The recipe is looked up by its id. Its result must be the Egg Cracker item.
        net.minecraft.server.MinecraftServer server = level.method_8503();
        net.minecraft.class_2960 recipeId = net.minecraft.class_2960.method_60654(
                "brecher_breeding:egg_cracker");
        java.util.Optional<net.minecraft.class_8786<?>> recipe = server.method_3772().method_8130(recipeId);
        if (recipe.isEmpty()) {
            helper.method_35995("the egg_cracker recipe did not load");
        } else if (!recipe.get().comp_1933().method_8110(level.method_30349())
                .method_31574(ModRegistries.EGG_CRACKER.get())) {
            helper.method_35995("the egg_cracker recipe does not make the Egg Cracker");
        }

        net.minecraft.class_1799 ingot = new net.minecraft.class_1799(
                net.minecraft.class_1802.field_8620);
        net.minecraft.class_1799 stick = new net.minecraft.class_1799(
                net.minecraft.class_1802.field_8600);
        net.minecraft.class_1863 recipes = server.method_3772();
        // Grids are given row by row as 2 by 2. Ingot, ingot over empty, stick must match this
        // recipe, and so must the mirrored grid with the stick on the left. Two ingots alone must
        // not resolve to this recipe id; a match on another recipe is allowed.
        java.util.Optional<net.minecraft.class_8786<net.minecraft.class_3955>> normal =
                recipes.method_8132(net.minecraft.class_3956.field_17545,
                        net.minecraft.class_9694.method_59986(2, 2, java.util.List.of(
                                ingot, ingot, net.minecraft.class_1799.field_8037, stick)), level);
        if (normal.isEmpty() || !normal.get().comp_1932().equals(recipeId)) {
            helper.method_35995("the 2x2 ingot, ingot / empty, stick grid does not craft the Egg Cracker");
        }
        java.util.Optional<net.minecraft.class_8786<net.minecraft.class_3955>> mirrored =
                recipes.method_8132(net.minecraft.class_3956.field_17545,
                        net.minecraft.class_9694.method_59986(2, 2, java.util.List.of(
                                ingot, ingot, stick, net.minecraft.class_1799.field_8037)), level);
        if (mirrored.isEmpty() || !mirrored.get().comp_1932().equals(recipeId)) {
            helper.method_35995("the mirrored grid does not craft the Egg Cracker");
        }
        java.util.Optional<net.minecraft.class_8786<net.minecraft.class_3955>> noStick =
                recipes.method_8132(net.minecraft.class_3956.field_17545,
                        net.minecraft.class_9694.method_59986(2, 2, java.util.List.of(
                                ingot, ingot, net.minecraft.class_1799.field_8037,
                                net.minecraft.class_1799.field_8037)), level);
        if (noStick.isPresent() && noStick.get().comp_1932().equals(recipeId)) {
            helper.method_35995("two ingots without the stick craft the Egg Cracker");
        }

        // The unlock advancement must exist under its id; a null lookup counts as not loaded.
        if (server.method_3851().method_12896(net.minecraft.class_2960.method_60654(
                "brecher_breeding:recipes/tools/egg_cracker")) == null) {
            helper.method_35995("the egg_cracker unlock advancement did not load");
        }
        helper.method_36036();
    }

    // ========== the PastureReloadTest ==========

    /**
     * Saves the block entity and loads a new one from that save, the way a
     * chunk reloads.
     */
    private static PokemonPastureBlockEntity reloaded(class_4516 helper, class_2338 base,
                                                      PokemonPastureBlockEntity pasture) {
        // The pasture is saved with the level's registries, and a new block entity is built from
        // that save and the current block state at base, then put into the level. The loaded
        // entity must be a different object than the old one, or the test would not have reloaded
        // anything.
        net.minecraft.class_3218 level = helper.method_35943();
        net.minecraft.class_5455 registries = level.method_30349();
        net.minecraft.class_2487 saved = pasture.method_38242(registries);
        net.minecraft.class_2586 fresh = net.minecraft.class_2586.method_11005(base,
                level.method_8320(base), saved, registries);
        if (fresh == null) {
            helper.method_35995("the saved pasture did not load");
            throw new IllegalStateException();
        }
        level.method_8438(fresh);
        PokemonPastureBlockEntity loaded = CobblemonFixtures.pastureAt(helper, base);
        if (loaded == pasture) {
            helper.method_35995("the pasture's block entity was not replaced");
        }
        return loaded;
    }

    private static void expectTrainer(class_4516 helper, String what,
                                      Optional<BreedingHost.Trainer> trainer, UUID id,
                                      Optional<String> name) {
        // The whole Trainer record is compared, so both the id and the Optional name must match.
        if (!trainer.equals(Optional.of(new BreedingHost.Trainer(id, name)))) {
            helper.method_35995(what + ": trainerOf gave " + trainer + ", expected "
                    + id + " / " + name);
        }
    }

    /** Checks the key and the arguments of the tooltip's hatch permission line. */
    private static void expectPermissionLine(class_4516 helper, String what, class_1799 egg,
                                             String key, Object... args) {
        // Arrays.equals compares each argument with equals, so a String argument must match a
        // String. For example, args of "Friend" pass only when the line stores the plain string
        // "Friend", and no args require an empty argument array.
        class_2561 line = PokemonEggItem.hatchPermissionLine(egg);
        if (!(line.method_10851() instanceof class_2588 contents)
                || !key.equals(contents.method_11022())
                || !Arrays.equals(contents.method_11023(), args)) {
            helper.method_35995(what + ": the tooltip's permission line is " + line);
        }
    }

    /** The refusal names the owner as a literal, or by the fallback translation when no name is given. */
    private static void expectRefusalNames(class_4516 helper, String what, class_2561 message,
                                           String key, Optional<String> name) {
        // The message must use the given key and have exactly one text argument. With a name that
        // argument must be a literal equal to it; without one it must be the owner_fallback
        // translation.
        if (!(message.method_10851() instanceof class_2588 contents)
                || !key.equals(contents.method_11022())
                || contents.method_11023().length != 1
                || !(contents.method_11023()[0] instanceof class_2561 owner)) {
            helper.method_35995(what + ": the refusal was " + message);
            return;
        }
        if (name.isPresent()) {
            if (!(owner.method_10851() instanceof class_8828) || !name.get().equals(owner.getString())) {
                helper.method_35995(what + ": the refusal names " + owner + ", expected the literal "
                        + name.get());
            }
        } else if (!(owner.method_10851() instanceof class_2588 fallback)
                || !"message.brecher_breeding.hatch.owner_fallback".equals(fallback.method_11022())) {
            helper.method_35995(what + ": the refusal names " + owner
                    + ", expected the owner fallback");
        }
    }

    public static void pastureReloadNamesTheRightTrainer(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        BreedingConfig.Snapshot config = TestRuntimes.config();
        // The reporter owns the pasture and tethers a Ditto; the friend tethers a male Eevee under
        // the name "Friend".
        class_3222 reporter = TestRuntimes.player(helper); // the pasture's owner
        class_3222 friend = TestRuntimes.player(helper);   // the Eevee's trainer
        class_2338 base = CobblemonFixtures.placePasture(helper, new class_2338(1, 1, 1));
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        pasture.setOwnerId(reporter.method_5667());
        pasture.setOwnerName("Reporter");
        Pokemon ditto = tethered(pasture, reporter, "Reporter", "ditto");
        Pokemon eevee = tethered(pasture, friend, "Friend", "eevee gender=male");

        // Before the reload the friend's tether carries the friend's name.
        PastureBreedingHost before = new PastureBreedingHost(pasture, config.pastureEggCapacity());
        // Before the reload, the friend's tether still carries the friend's own name.
        expectTrainer(helper, "before the reload, the friend's Eevee", before.trainerOf(eevee),
                friend.method_5667(), Optional.of("Friend"));

        // After a reload Cobblemon names every tether after the pasture's owner.
        PokemonPastureBlockEntity loaded = reloaded(helper, base, pasture);
        // The reloaded pasture must still have 2 tethers. Each keeps its player id, and every name
        // reads "Reporter"; a different name fails the case.
        java.util.List<PokemonPastureBlockEntity.Tethering> tethers = loaded.getTetheredPokemon();
        if (tethers.size() != 2) {
            helper.method_35995("the reloaded pasture has " + tethers.size() + " tethers, expected 2");
        }
        for (PokemonPastureBlockEntity.Tethering tether : tethers) {
            // The player id survives the save; only the name is lost.
            java.util.UUID expected = tether.getPokemonId().equals(eevee.getUuid())
                    ? friend.method_5667() : reporter.method_5667();
            if (!tether.getPlayerId().equals(expected)) {
                helper.method_35995("a reloaded tether has player " + tether.getPlayerId()
                        + ", expected " + expected);
            }
            if (!"Reporter".equals(tether.getPlayerName())) {
                helper.method_35995("a reloaded tether is named '" + tether.getPlayerName()
                        + "': Cobblemon no longer names every reloaded tether after the pasture's owner");
            }
        }

        // Through the API the wrong name never surfaces for the friend.
        PastureBreedingHost host = new PastureBreedingHost(loaded, config.pastureEggCapacity());
        // After the reload the friend's Eevee must give the friend's id with no name, while the
        // reporter's Ditto keeps "Reporter". The friend's tether now carries the owner's name, and
        // that name is not passed through as the friend's.
        expectTrainer(helper, "after the reload, the friend's Eevee", host.trainerOf(eevee),
                friend.method_5667(), Optional.empty());
        expectTrainer(helper, "after the reload, the owner's Ditto", host.trainerOf(ditto),
                reporter.method_5667(), Optional.of("Reporter"));

        // (a) the egg belongs to the friend without a name, and the tooltip says so.
        class_1799 unnamed = breedOne(helper, runtime, host, config, "(a)");
        // With no name available, the egg is sealed for the friend without a name, and the tooltip
        // line uses owner_unknown with no arguments.
        expectOwned(helper, runtime, unnamed, friend.method_5667(), Optional.empty(), "(a)");
        expectPermissionLine(helper, "(a)", unnamed, "tooltip.brecher_breeding.egg.hatch.owner_unknown");

        // (b) a name the server knows goes onto the egg; the refusal and the
        // tooltip name the friend to the reporter, who must not hatch it.
        runtime.testPlayerNames().put(friend.method_5667(), "Friend");
        // While the server knows the friend as "Friend", a new egg takes that name. The reporter's
        // hatch attempt, with the party-then-PC placement and a seed of 1, must fail as "not the
        // owner". The refusal must name the friend, the friend must still be allowed to hatch, and
        // the owner must be unchanged. The name is removed in finally.
        try {
            class_1799 named = breedOne(helper, runtime, host, config, "(b)");
            expectOwned(helper, runtime, named, friend.method_5667(), Optional.of("Friend"), "(b)");
            expectPermissionLine(helper, "(b)", named, "tooltip.brecher_breeding.egg.hatch.owner", "Friend");
            HatchingService.HatchResult attempt = runtime.hatchingImpl().hatch(named, reporter, config,
                    net.galvalor.brecher_breeding.runtime.HatchingServiceImpl.PARTY_THEN_PC, new java.util.Random(1L));
            if (attempt instanceof HatchingService.HatchResult.Failed failed
                    && "not the owner".equals(failed.reason())) {
                expectRefusalNames(helper, "(b)", PokemonEggItem.refusalMessage(failed.reason(), named, reporter,
                                runtime).orElseThrow(),
                        "message.brecher_breeding.hatch.failed.not_the_owner", Optional.of("Friend"));
            } else {
                helper.method_35995("(b) the pasture's owner hatching the friend's egg gave " + attempt);
            }
            // The sealed owner did not move.
            if (!EggPolicy.standing(named, runtime).mayHatch(friend.method_5667())) {
                helper.method_35995("(b) the friend may not hatch");
            }
            expectOwned(helper, runtime, named, friend.method_5667(), Optional.of("Friend"), "(b) after the refusal");
        } finally {
            runtime.testPlayerNames().remove(friend.method_5667());
        }

        // (c) a trainer the server does not know keeps the recorded name;
        // a known one is shown with the server's name.
        java.util.UUID daycareTrainer = java.util.UUID.randomUUID();
        // A recorded name stays on the egg when the server does not know the trainer. Once the
        // server knows the same id as "Current", that name replaces "Recorded" on the next egg.
        StubBreedingHost stub = stubPair(new BreedingHost.Trainer(daycareTrainer, Optional.of("Recorded")));
        expectOwned(helper, runtime, breedOne(helper, runtime, stub, config, "(c) unknown"),
                daycareTrainer, Optional.of("Recorded"), "(c) unknown to the server");
        runtime.testPlayerNames().put(daycareTrainer, "Current");
        try {
            StubBreedingHost again = stubPair(new BreedingHost.Trainer(daycareTrainer, Optional.of("Recorded")));
            expectOwned(helper, runtime, breedOne(helper, runtime, again, config, "(c) known"),
                    daycareTrainer, Optional.of("Current"), "(c) known to the server");
        } finally {
            runtime.testPlayerNames().remove(daycareTrainer);
        }
        helper.method_36036();
    }

    // ========== the EggOwnerNameTest ==========

    /** The egg data component of the stack. */
    private static EggData dataOf(class_1799 egg) {
        // Returns the component as stored. Several checks below compare it by identity to tell a
        // rewritten component from an untouched one.
        return egg.method_57824(ModRegistries.EGG_DATA.get());
    }

    private static void expectLabel(class_4516 helper, String what, class_1799 egg,
                                    java.util.UUID id, Optional<String> name) {
        // The display copy must equal an EggOwnerDisplay built from exactly this id and name.
        if (!display(egg).equals(Optional.of(new EggOwnerDisplay(id, name)))) {
            helper.method_35995(what + ": the label is " + display(egg) + ", expected "
                    + id + " / " + name);
        }
    }

    public static void refusalNamesTheSealedOwner(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 reporter = TestRuntimes.player(helper); // connected, and about to be refused
        // The reporter's real profile name is the wrong label used on the friend's eggs. The
        // friend is a random id with no player behind it.
        String reporterName = reporter.method_7334().getName();
        java.util.UUID friend = java.util.UUID.randomUUID();
        String hatchKey = "message.brecher_breeding.hatch.failed.not_the_owner";

        // (a) A label the server knows to be wrong: it names the reporter,
        // who is not the sealed owner.
        class_1799 mislabelled = EggFixtures.owned(runtime, "eevee", 0, friend, reporterName);
        // The egg is ready (0 remaining ticks) and sealed for the friend, but labelled with the
        // reporter's name. The refusal must show no name, the label must be cut down to the
        // friend's id with no name, and the tooltip must switch to owner_unknown.
        EggData sealedBefore = dataOf(mislabelled);
        expectRefusalNames(helper, "(a)", PokemonEggItem.refusalMessage(
                        "not the owner", mislabelled, reporter, runtime).orElseThrow(),
                hatchKey, Optional.empty());
        expectLabel(helper, "(a)", mislabelled, friend, Optional.empty());
        expectPermissionLine(helper, "(a)", mislabelled, "tooltip.brecher_breeding.egg.hatch.owner_unknown");
        // The label corrected, and that is all that moved.
        if (dataOf(mislabelled).sealed().orElseThrow() != sealedBefore.sealed().orElseThrow()
                || !EggPolicy.standing(mislabelled, runtime).owner().equals(Optional.of(friend))
                || !dataOf(mislabelled).eggId().equals(sealedBefore.eggId())) {
            // The sealed payload is compared by identity and the owner and egg id by equals, so
            // correcting the label may change nothing but the display copy.
            helper.method_35995("(a) correcting the label changed the sealed payload, the owner or the egg id");
        }

        // (h) A label the server cannot check is left as it is.
        class_1799 unverifiable = EggFixtures.owned(runtime, "eevee", 0, friend, "Somebody");
        // "Somebody" is not a name the server can check against the friend's id. The refusal still
        // shows no name, and the data component must be the very same object afterwards.
        EggData unverifiableBefore = dataOf(unverifiable);
        expectRefusalNames(helper, "(h)", PokemonEggItem.refusalMessage(
                        "not the owner", unverifiable, reporter, runtime).orElseThrow(),
                hatchKey, Optional.empty());
        if (dataOf(unverifiable) != unverifiableBefore) {
            helper.method_35995("(h) a label the server cannot check was rewritten");
        }

        // (b) An owner the server knows, and a wrong label: the label is
        // corrected and the refusal names the friend.
        runtime.testPlayerNames().put(friend, "Friend");
        // From here until finally the server knows the friend as "Friend", so wrong labels are
        // corrected to that name and refusals name it.
        try {
            class_1799 known = EggFixtures.owned(runtime, "eevee", 0, friend, reporterName);
            expectRefusalNames(helper, "(b)", PokemonEggItem.refusalMessage(
                            "not the owner", known, reporter, runtime).orElseThrow(),
                    hatchKey, Optional.of("Friend"));
            expectLabel(helper, "(b)", known, friend, Optional.of("Friend"));
            expectPermissionLine(helper, "(b)", known, "tooltip.brecher_breeding.egg.hatch.owner", "Friend");

            // (i) The label already names the owner and is left alone.
            class_1799 right = EggFixtures.owned(runtime, "eevee", 0, friend, "Friend");
            // A label that already says "Friend" must leave the component object untouched.
            EggData rightBefore = dataOf(right);
            expectRefusalNames(helper, "(i)", PokemonEggItem.refusalMessage(
                            "not the owner", right, reporter, runtime).orElseThrow(),
                    hatchKey, Optional.of("Friend"));
            if (dataOf(right) != rightBefore) {
                helper.method_35995("(i) a correct label was rewritten");
            }

            // (c) A refused use leaves the egg in hand, named correctly.
            class_1799 used = EggFixtures.owned(runtime, "eevee", 0, friend, reporterName);
            // The egg goes into the selected slot and is used with the main hand. The refused use
            // must keep the same stack in that slot, not emptied, with its label corrected.
            int hand = reporter.method_31548().field_7545;
            reporter.method_31548().method_5447(hand, used);
            PokemonEggItem.useOnServer(reporter, class_1268.field_5808, runtime);
            if (reporter.method_31548().method_5438(hand) != used || used.method_7960()) {
                helper.method_35995("(c) the refused egg left the hand");
            }
            expectLabel(helper, "(c)", used, friend, Optional.of("Friend"));
            reporter.method_31548().method_5448();

            // (j) An egg that is not ready is refused unchanged, its label corrected.
            class_1799 unready = EggFixtures.owned(runtime, "eevee", 500, friend, reporterName);
            // With 500 ticks left the use is refused too. Only the label may change; the remaining
            // ticks and the slot's stack stay as they were.
            reporter.method_31548().method_5447(hand, unready);
            PokemonEggItem.useOnServer(reporter, class_1268.field_5808, runtime);
            expectLabel(helper, "(j)", unready, friend, Optional.of("Friend"));
            if (EggFactory.remaining(unready) != 500
                    || reporter.method_31548().method_5438(hand) != unready) {
                helper.method_35995("(j) using an unready egg changed more than its label");
            }
            reporter.method_31548().method_5448();

            // (k) With egg secrecy off, the use reveals the egg and corrects its label.
            BreedingRuntime open = TestRuntimes.isolated(helper,
                    TestRuntimes.config().with("egg_secrecy_enabled", false));
            // The isolated runtime has egg secrecy off and knows the friend by name. The fixture
            // starts unrevealed, and the use must both reveal it and correct the label.
            open.testPlayerNames().put(friend, "Friend");
            class_1799 sealedShut = EggFixtures.owned(open, "eevee", 500, friend, reporterName);
            if (dataOf(sealedShut).revealed().isPresent()) {
                helper.method_35995("(k) the fixture egg is already revealed");
            }
            reporter.method_31548().method_5447(hand, sealedShut);
            PokemonEggItem.useOnServer(reporter, class_1268.field_5808, open);
            expectLabel(helper, "(k)", sealedShut, friend, Optional.of("Friend"));
            if (dataOf(sealedShut).revealed().isEmpty()) {
                helper.method_35995("(k) the use did not reveal the egg");
            }
            reporter.method_31548().method_5448();

            // (d) The bulk hatch corrects the label just the same.
            class_1799 bulk = EggFixtures.owned(runtime, "eevee", 0, friend, reporterName);
            // hatchAll must count the egg in slot 3 as not the reporter's, hatch nothing, and
            // still correct its label.
            reporter.method_31548().method_5447(3, bulk);
            EggHatchActions.BulkResult result = EggHatchActions.hatchAll(reporter, runtime);
            if (result.notYours() != 1 || result.hatched() != 0) {
                helper.method_35995("(d) the bulk hatch gave " + result);
            }
            expectLabel(helper, "(d)", bulk, friend, Optional.of("Friend"));
            reporter.method_31548().method_5448();

            // (e) So do the cracker and the sterilizer: each corrects the
            // label and refuses.
            class_1799 toCrack = EggFixtures.owned(runtime, "eevee", 500, friend, reporterName);
            // The cracker refuses with not_owner naming the friend, corrects the label and leaves
            // the egg uncracked.
            EggTool.Outcome crack = ((EggCrackerItem) cracker().method_7909())
                    .apply(toCrack, reporter, runtime);
            if (crack.applied() || crack.feedback().isEmpty()) {
                helper.method_35995("(e) the cracker gave " + crack);
            }
            expectRefusalNames(helper, "(e) cracker", crack.feedback().orElseThrow(),
                    "message.brecher_breeding.crack.not_owner", Optional.of("Friend"));
            expectLabel(helper, "(e) cracker", toCrack, friend, Optional.of("Friend"));
            if (EggMarks.of(toCrack).cracked()) {
                helper.method_35995("(e) a refused cracker cracked the egg");
            }

            class_1799 toSterilise = EggFixtures.owned(runtime, "eevee", 500, friend, reporterName);
            // The sterilizer refuses with sterilize.not_allowed naming the friend, corrects the
            // label and leaves the egg not sterile.
            EggTool.Outcome sterilise = ((EggSterilizerItem) new class_1799(
                    ModRegistries.EGG_STERILIZER.get()).method_7909()).apply(toSterilise, reporter, runtime);
            if (sterilise.applied() || sterilise.feedback().isEmpty()) {
                helper.method_35995("(e) the sterilizer gave " + sterilise);
            }
            expectRefusalNames(helper, "(e) sterilizer", sterilise.feedback().orElseThrow(),
                    "message.brecher_breeding.sterilize.not_allowed", Optional.of("Friend"));
            expectLabel(helper, "(e) sterilizer", toSterilise, friend, Optional.of("Friend"));
            if (EggMarks.of(toSterilise).sterile()) {
                helper.method_35995("(e) a refused sterilizer sterilised the egg");
            }

            // (g) A label about another id than the sealed owner is left alone;
            // the refusal still names the sealed owner.
            java.util.UUID impostor = java.util.UUID.randomUUID();
            // The display is moved to a different id while still carrying the reporter's name. A
            // label about another id is left as the very same component, and the refusal still
            // names the sealed owner.
            class_1799 forged = EggFixtures.owned(runtime, "eevee", 0, friend, "Friend");
            forged.method_57379(ModRegistries.EGG_DATA.get(), dataOf(forged)
                    .withOwner(Optional.of(new EggOwnerDisplay(impostor, Optional.of(reporterName)))));
            EggData forgedBefore = dataOf(forged);
            expectRefusalNames(helper, "(g)", PokemonEggItem.refusalMessage(
                            "not the owner", forged, reporter, runtime).orElseThrow(),
                    hatchKey, Optional.of("Friend"));
            if (dataOf(forged) != forgedBefore) {
                helper.method_35995("(g) a label about another account was rewritten");
            }

            // (f) Once the server knows the friend by a name that only matches
            // the reporter's ignoring case, no name is shown.
            runtime.testPlayerNames().put(friend, reporterName.toUpperCase(java.util.Locale.ROOT));
            // The server now knows the friend by the reporter's name in upper case; for example, a
            // reporter named "ab" would make the server know the friend as "AB". Because the names
            // match ignoring case, no name is shown in the refusal or on the label.
            class_1799 stale = EggFixtures.owned(runtime, "eevee", 0, friend, reporterName);
            expectRefusalNames(helper, "(f)", PokemonEggItem.refusalMessage(
                            "not the owner", stale, reporter, runtime).orElseThrow(),
                    hatchKey, Optional.empty());
            expectLabel(helper, "(f)", stale, friend, Optional.empty());
        } finally {
            runtime.testPlayerNames().remove(friend);
            reporter.method_31548().method_5448();
        }

        // And an owner's own egg is never touched by it.
        class_3222 owner = TestRuntimes.player(helper);
        // The owner looking at an own egg must not trigger a correction: correctLabel returns
        // false and the component stays the same object.
        class_1799 own = EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Whatever");
        EggData ownBefore = dataOf(own);
        if (net.galvalor.brecher_breeding.egg.EggOwnerNames.correctLabel(own, owner, runtime)
                || dataOf(own) != ownBefore) {
            helper.method_35995("an owner's own egg had its label rewritten");
        }
        helper.method_36036();
    }
}
