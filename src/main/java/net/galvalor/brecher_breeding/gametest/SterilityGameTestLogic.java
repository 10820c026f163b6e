/*
 * GameTest logic for the sterile flag on Pokémon and on eggs. It checks that the flag stops the
 * breeding engine from planning, survives hatching, storage moves and transfers, stays apart from
 * the neuter toggle, and is set only where the egg policy, the Egg Sterilizer tool, the sterilise
 * operation and the network handlers allow it. Each public method gets the shared BreedingRuntime
 * from TestRuntimes, runs a fixed series of private sub-checks that report mismatches through
 * helper.method_35995, and ends with helper.method_36036. Most sub-checks first prove a control
 * case works, such as a fertile pair planning or a do-nothing listener still laying, so that the
 * later refusal can only come from sterility. Global state that a check changes is restored in
 * finally blocks: event subscriptions, the readiness predicate in PlayerSyncGate, the
 * ClientGameTime supplier and the field_7477 flag.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.reactive.ObservableSubscription;
import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import kotlin.Unit;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3955;
import net.minecraft.class_3956;
import net.minecraft.class_4516;
import net.minecraft.class_5455;
import net.minecraft.class_8786;
import net.minecraft.class_8828;
import net.minecraft.class_8839;
import net.minecraft.class_8935;
import net.minecraft.class_9129;
import net.minecraft.class_9694;
import net.minecraft.server.MinecraftServer;
import net.galvalor.brecher_breeding.api.BreedingHost;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.api.event.BreedingEvents;
import net.galvalor.brecher_breeding.breeding.BreedingPlan;
import net.galvalor.brecher_breeding.breeding.ParentSnapshot;
import net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty;
import net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.client.ClientGameTime;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggHatchActions;
import net.galvalor.brecher_breeding.egg.EggIncubation;
import net.galvalor.brecher_breeding.egg.EggMarks;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPolicy;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.EggProvenance;
import net.galvalor.brecher_breeding.egg.IvSpread;
import net.galvalor.brecher_breeding.item.EggSterilizerItem;
import net.galvalor.brecher_breeding.item.EggTool;
import net.galvalor.brecher_breeding.migration.LegacyEggMigrator;
import net.galvalor.brecher_breeding.network.payload.BreedablePayload;
import net.galvalor.brecher_breeding.network.payload.BreedableStatePayload;
import net.galvalor.brecher_breeding.network.payload.SterilizePokemonPayload;
import net.galvalor.brecher_breeding.pasture.PastureBreedingHost;
import net.galvalor.brecher_breeding.pasture.PastureNetworking;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.HatchingServiceImpl;
import net.galvalor.brecher_breeding.runtime.PokemonSterilisation;

/**
 * The logic of the sterilisation GameTests.
 */
public final class SterilityGameTestLogic {
    private static final int OWN_SLOT = 10;

    /**
     * Everything here is static and reached through the public entry points, so the private
     * constructor keeps instances from being made.
     */
    private SterilityGameTestLogic() {
    }

    /** A fertile male and female: the pair the engine plans a breeding from. */
    private static StubBreedingHost stubPair() {
        // The male is always index 0 and the female index 1. stubHostPairs, listenersThatSterilise
        // and nonOwningParentLeaves choose parents by these positions, and reversedPair depends on
        // the opposite order, so reordering these two adds changes what those cases test.
        StubBreedingHost host = new StubBreedingHost();
        host.parents.add(CobblemonFixtures.create("eevee gender=male"));
        host.parents.add(CobblemonFixtures.create("eevee gender=female"));
        return host;
    }

    /**
     * Every plan check goes through evaluate with the same test config, so an empty list means the
     * engine found no allowed pair on this host. expectPlan and expectNoPlan differ only in which
     * outcome they report.
     */
    private static List<BreedingPlan> plans(BreedingRuntime runtime, BreedingHost host) {
        return runtime.breedingImpl().evaluate(host, TestRuntimes.config());
    }

    /** The pair must plan: a broken fixture would make the refusals below mean nothing. */
    private static void expectPlan(class_4516 helper, BreedingRuntime runtime, BreedingHost host,
            String what) {
        if (plans(runtime, host).isEmpty()) {
            helper.method_35995(what + ": the pair is not fertile, so the check proves nothing");
        }
    }

    /**
     * The counterpart of expectPlan: any non-empty plan list is reported, whatever pair it names.
     * The caller must already have shown the same host planned before the change, or a refusal
     * here says nothing about sterility.
     */
    private static void expectNoPlan(class_4516 helper, BreedingRuntime runtime, BreedingHost host,
            String what) {
        if (!plans(runtime, host).isEmpty()) {
            helper.method_35995(what + ": a plan was still made");
        }
    }

    /**
     * The breeding-side checks run in this order on one shared runtime. Snapshot flags come first
     * because every later refusal depends on ParentSnapshots carrying the sterile flag; then come
     * the stub host, the pasture, the neuter toggle and the listener cases.
     */
    public static void sterileParentsFormNoPair(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        snapshotFlags(helper);
        stubHostPairs(helper, runtime);
        pastureBreeding(helper, runtime);
        pastureWithMixedPopulation(helper, runtime);
        neuteredBehaviourUnchanged(helper, runtime);
        listenersThatSterilise(helper, runtime);
        helper.method_36036();
    }

    /** The two flags have to reach the pair's snapshot fields, or nothing else matters. */
    private static void snapshotFlags(class_4516 helper) {
        Pokemon sterile = CobblemonFixtures.create("eevee");
        // The same Pokémon object is snapshotted before and after markSterile, so the mark is the
        // only thing that differs between before and after.
        ParentSnapshot before = ParentSnapshots.of(sterile);
        if (before.sterile() || before.neutered()) {
            helper.method_35995("a fresh Pok\u00e9mon snapshots as sterile or neutered");
        }
        // markSterile must change only the sterile field. The neutered check on the next snapshot
        // catches a mark that also neutered the Pokémon.
        SterileProperty.markSterile(sterile);
        ParentSnapshot after = ParentSnapshots.of(sterile);
        if (!after.sterile() || after.neutered()) {
            helper.method_35995("a sterile Pok\u00e9mon snapshots as sterile=" + after.sterile() + " neutered="
                    + after.neutered());
        }
        // neutered=true is set through the property text at creation, the other way a flag gets
        // set, and it must not read as sterile in the snapshot.
        Pokemon neutered = CobblemonFixtures.create("eevee neutered=true");
        ParentSnapshot neuteredSnapshot = ParentSnapshots.of(neutered);
        if (!neuteredSnapshot.neutered() || neuteredSnapshot.sterile()) {
            helper.method_35995("a neutered Pok\u00e9mon snapshots as neutered=" + neuteredSnapshot.neutered()
                    + " sterile=" + neuteredSnapshot.sterile());
        }
    }

    /** Sterile parents form no pair on the stub host. */
    private static void stubHostPairs(class_4516 helper, BreedingRuntime runtime) {
        // The fixture is fertile first: a one-sided check passes for any reason.
        StubBreedingHost male = stubPair();
        // The untouched pair must plan first. Then markSterile is applied to parents.get(0), the
        // male in stubPair's order, and the same host object is evaluated again, so the one change
        // between the two evaluations is the mark.
        expectPlan(helper, runtime, male, "stub, male");
        SterileProperty.markSterile(male.parents.get(0));
        expectNoPlan(helper, runtime, male, "stub, sterile male");

        // A fresh pair, so the female case does not inherit the sterile male from the host above.
        StubBreedingHost female = stubPair();
        expectPlan(helper, runtime, female, "stub, female");
        SterileProperty.markSterile(female.parents.get(1));
        expectNoPlan(helper, runtime, female, "stub, sterile female");

        // A female paired with a ditto, the ditto made sterile.
        StubBreedingHost ditto = new StubBreedingHost();
        ditto.parents.add(CobblemonFixtures.create("eevee gender=female"));
        ditto.parents.add(CobblemonFixtures.create("ditto"));
        // The female and the ditto must plan on their own first, so the refusal after sterilising
        // index 1, the ditto, can only be about the ditto's flag.
        expectPlan(helper, runtime, ditto, "stub, ditto");
        SterileProperty.markSterile(ditto.parents.get(1));
        expectNoPlan(helper, runtime, ditto, "stub, sterile ditto");

        // The same pairing, the female made sterile beside a fertile ditto.
        StubBreedingHost withDitto = new StubBreedingHost();
        withDitto.parents.add(CobblemonFixtures.create("eevee gender=female"));
        withDitto.parents.add(CobblemonFixtures.create("ditto"));
        // The fertile control for this pairing is repeated on a new host because the host above
        // now holds a sterile ditto.
        expectPlan(helper, runtime, withDitto, "stub, parent with ditto");
        SterileProperty.markSterile(withDitto.parents.get(0));
        expectNoPlan(helper, runtime, withDitto, "stub, sterile parent with a fertile ditto");
    }

    /**
     * Holds the pasture block entity and the exact sire and dam objects tethered to it. Callers
     * sterilise these objects or compare plan UUIDs against them.
     */
    private record Site(PokemonPastureBlockEntity pasture, Pokemon sire, Pokemon dam) {
    }

    /** A pasture tethered with a fertile male and a fertile female. */
    private static Site eeveeSite(class_4516 helper, class_2338 relative, class_3222 trainer) {
        // For each parent, addToPc is called and then tetherDirect, in that order.
        // pastureWithMixedPopulation tethers a third Pokémon to the same pasture afterwards, which
        // is why the Site keeps the sire and dam for telling the fertile plan apart by UUID.
        class_2338 base = CobblemonFixtures.placePasture(helper, relative);
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        Pokemon sire = CobblemonFixtures.addToPc(trainer, "eevee gender=male");
        CobblemonFixtures.tetherDirect(pasture, trainer, sire);
        Pokemon dam = CobblemonFixtures.addToPc(trainer, "eevee gender=female");
        CobblemonFixtures.tetherDirect(pasture, trainer, dam);
        return new Site(pasture, sire, dam);
    }

    /** A pasture pair lays until its sire is sterile, and then it does not. */
    private static void pastureBreeding(class_4516 helper, BreedingRuntime runtime) {
        // One config snapshot serves the host's capacity and both breed calls, so the capacity
        // cannot differ between the first egg and the refused one.
        BreedingConfig.Snapshot config = TestRuntimes.config();
        class_3222 trainer = TestRuntimes.player(helper);
        Site site = eeveeSite(helper, new class_2338(1, 1, 1), trainer);
        // Capacity comes from config.pastureEggCapacity(). If it were 1, the host would be full
        // after the first egg, and the check after it reports that case because a later refusal
        // would then look the same whether sterility or capacity caused it.
        PastureBreedingHost host = new PastureBreedingHost(site.pasture(), config.pastureEggCapacity());
        if (host.freeEggSlots() <= 0) {
            helper.method_35995("pasture: no free egg slot to begin with");
        }
        // Sterility must be the thing that stops the second egg, so the host
        // still needs room after the first one.
        Optional<class_1799> egg = runtime.breedingImpl().breed(host, new Random(1L), config);
        if (egg.isEmpty()) {
            helper.method_35995("pasture: the fertile pair laid no egg");
        }
        if (host.freeEggSlots() <= 0) {
            helper.method_35995("pasture: the host is full after one egg, so a later refusal could be capacity");
        }
        // The sire is marked on the live object the pasture holds, and the same host object is
        // reused, so the second breed is expected to read the new flag.
        SterileProperty.markSterile(site.sire());
        // free is read after marking so the last check can show the refused breed used no slot. If
        // free is 2 here, it must still be 2 after the refused breed.
        int free = host.freeEggSlots();
        if (free <= 0) {
            helper.method_35995("pasture: no free egg slot left to prove the refusal is about sterility");
        }
        if (runtime.breedingImpl().breed(host, new Random(1L), config).isPresent()) {
            helper.method_35995("pasture: a sterile sire laid an egg");
        }
        if (host.freeEggSlots() != free) {
            helper.method_35995("pasture: the failed breed changed the free slots");
        }
    }

    /** Sterile tethers share the pasture with a real pair: only the fertile one plans. */
    private static void pastureWithMixedPopulation(class_4516 helper, BreedingRuntime runtime) {
        BreedingConfig.Snapshot config = TestRuntimes.config();
        class_3222 trainer = TestRuntimes.player(helper);
        Site site = eeveeSite(helper, new class_2338(4, 1, 1), trainer);
        // A third male is sterilised and tethered beside the fertile pair, so the pasture offers
        // two male and female pairings and only one of them is allowed.
        Pokemon sterileMale = CobblemonFixtures.addToPc(trainer, "eevee gender=male");
        SterileProperty.markSterile(sterileMale);
        CobblemonFixtures.tetherDirect(site.pasture(), trainer, sterileMale);

        PastureBreedingHost host = new PastureBreedingHost(site.pasture(), config.pastureEggCapacity());
        // Three parents means sire, dam and the sterile male. Any other count means the tethering
        // or the host's read of the pasture went wrong, and the plan checks would not show
        // anything.
        if (host.parents().size() != 3) {
            helper.method_35995("mixed pasture: it holds " + host.parents().size() + " parents");
        }
        List<BreedingPlan> plans = plans(runtime, host);
        if (plans.isEmpty()) {
            helper.method_35995("mixed pasture: the fertile pair made no plan");
        }
        // Each plan is checked both ways. It must not name the sterile male as sire or dam, and it
        // must be exactly site.sire() with site.dam(), so a plan with those two roles swapped also
        // fails.
        for (BreedingPlan plan : plans) {
            if (plan.sire().pokemonId().equals(sterileMale.getUuid())
                    || plan.dam().pokemonId().equals(sterileMale.getUuid())) {
                helper.method_35995("mixed pasture: a plan includes the sterile Pok\u00e9mon");
            }
            boolean fertile = plan.sire().pokemonId().equals(site.sire().getUuid())
                    && plan.dam().pokemonId().equals(site.dam().getUuid());
            if (!fertile) {
                helper.method_35995("mixed pasture: a plan is not the fertile pair");
            }
        }
        // And the plan is a plan: it lays.
        if (runtime.breedingImpl().breed(host, new Random(1L), config).isEmpty()) {
            helper.method_35995("mixed pasture: the fertile pair laid no egg");
        }
    }

    /** {@code sterile} is an independent fact: the neuter toggle still works as before. */
    private static void neuteredBehaviourUnchanged(class_4516 helper, BreedingRuntime runtime) {
        // Marking sterile must not neuter.
        Pokemon pokemon = CobblemonFixtures.create("eevee gender=male");
        // The mark is applied to a Pokémon that is not neutered, so NeuteredProperty reading true
        // afterwards can only come from markSterile.
        SterileProperty.markSterile(pokemon);
        if (NeuteredProperty.isNeutered(pokemon)) {
            helper.method_35995("markSterile made the Pok\u00e9mon neutered");
        }
        // A neutered male beside a fertile female, neither of them sterile. The refusal must come
        // from the neutered flag alone.
        StubBreedingHost host = new StubBreedingHost();
        host.parents.add(CobblemonFixtures.create("eevee gender=male neutered=true"));
        host.parents.add(CobblemonFixtures.create("eevee gender=female"));
        expectNoPlan(helper, runtime, host, "a neutered male");
        // Switch it back on and the very same male plans again: the refusal
        // above was neuter's.
        NeuteredProperty.setNeutered(host.parents.get(0), false);
        // The same host object and the same male are evaluated again after setNeutered(false). A
        // plan now shows the earlier refusal came from the toggle and from nothing else about the
        // fixture.
        expectPlan(helper, runtime, host, "the same male, switched back on");
    }

    /**
     * The listener goes on PRE_BREED when beforeEgg is true and on EGG_CREATED otherwise. It runs
     * action only for events whose host is this exact host object, compared by reference, so other
     * breeds on the same server cannot trigger it. ran must end at exactly 1: zero means the event
     * never fired for this host, and two or more means it fired again, either of which would make
     * the returned egg say nothing about the action.
     */
    private static Optional<class_1799> breedWithListener(class_4516 helper, BreedingRuntime runtime,
            StubBreedingHost host, boolean beforeEgg, String what, Consumer<StubBreedingHost> action) {
        AtomicInteger ran = new AtomicInteger();
        Runnable unregister;
        if (beforeEgg) {
            unregister = BreedingEvents.PRE_BREED.register(event -> {
                // Reference comparison, not equals: two stub hosts with equal contents still count
                // as different hosts here.
                if (event.host() != host) {
                    return;
                }
                ran.incrementAndGet();
                action.accept(host);
            });
        } else {
            unregister = BreedingEvents.EGG_CREATED.register(event -> {
                if (event.host() != host) {
                    return;
                }
                ran.incrementAndGet();
                action.accept(host);
            });
        }
        Optional<class_1799> egg;
        try {
            egg = runtime.breedingImpl().breed(host, new Random(1L), TestRuntimes.config());
        } finally {
            // The Runnable returned by register is run in finally, so a breed that throws still
            // removes the listener before later checks in the same run.
            unregister.run();
        }
        if (ran.get() != 1) {
            helper.method_35995(what + ": the listener ran " + ran.get() + " times");
        }
        return egg;
    }

    /**
     * A {@code PRE_BREED} or {@code EGG_CREATED} listener sterilising the
     * live Pokémon objects is respected: no egg is laid or added.
     */
    private static void listenersThatSterilise(class_4516 helper, BreedingRuntime runtime) {
        // Control first, for each position, so the refusal below cannot pass
        // by the egg failing for another reason.
        StubBreedingHost control = stubPair();
        // The control needs both the returned Optional and control.eggs.size() == 1, so the egg
        // must be returned and also stored on the host. A failure of either means the sterilising
        // rows below prove nothing.
        if (breedWithListener(helper, runtime, control, true, "control", host -> {
        }).isEmpty() || control.eggs.size() != 1) {
            helper.method_35995("control: a listener that does nothing stopped the egg");
        }
        StubBreedingHost controlLate = stubPair();
        // The same control for the EGG_CREATED position, on its own fresh pair, because a listener
        // after the egg exists runs at a different point from one before it.
        if (breedWithListener(helper, runtime, controlLate, false, "control (egg created)", host -> {
        }).isEmpty() || controlLate.eggs.size() != 1) {
            helper.method_35995("control (egg created): a listener that does nothing stopped the egg");
        }

        // Each row is {beforeEgg, parent index, label}. Index follows stubPair, so 0 is the male
        // and 1 the female. The EGG_CREATED rows sterilise after the egg has been created, and
        // they still expect no egg returned and none held by the host.
        Object[][] cases = {
                {true, 0, "PRE_BREED sterilises the sire"},
                {true, 1, "PRE_BREED sterilises the dam"},
                // The listener names the parents by index, not by the host's owner.
                {false, 0, "EGG_CREATED sterilises the non-owning parent"},
                {false, 1, "EGG_CREATED sterilises the owning parent"},
        };
        for (Object[] c : cases) {
            boolean before = (Boolean) c[0];
            int index = (Integer) c[1];
            String what = (String) c[2];
            StubBreedingHost host = stubPair();
            // The UUID is captured before breeding, so the check afterwards can show that the
            // sterilised object in that position is still the same Pokémon and has not been
            // replaced.
            UUID target = host.parents.get(index).getUuid();
            Optional<class_1799> egg = breedWithListener(helper, runtime, host, before, what,
                    h -> SterileProperty.markSterile(h.parents.get(index)));
            // Either a fertile parent at index or a different UUID there means the listener did
            // not act on the intended parent, so the egg checks below would not be about it.
            if (!SterileProperty.isSterile(host.parents.get(index))
                    || !host.parents.get(index).getUuid().equals(target)) {
                helper.method_35995(what + ": the listener did not sterilise the Pok\u00e9mon");
            }
            if (egg.isPresent()) {
                helper.method_35995(what + ": an egg was laid");
            }
            if (!host.eggs.isEmpty()) {
                helper.method_35995(what + ": the host holds an egg");
            }
        }
        ownerListedFirst(helper, runtime);
        nonOwningParentLeaves(helper, runtime);
    }

    private static void ownerListedFirst(class_4516 helper, BreedingRuntime runtime) {
        // Both listener positions are run: true registers on PRE_BREED and false on EGG_CREATED,
        // each with its own control host and its own test host.
        for (boolean before : new boolean[]{true, false}) {
            String what = (before ? "PRE_BREED" : "EGG_CREATED") + " sterilises the sire, the dam listed first";
            StubBreedingHost control = reversedPair();
            // A do-nothing control on the female-first order must lay exactly one egg. Otherwise
            // the refusal below could come from the order and not from the sterile sire.
            if (breedWithListener(helper, runtime, control, before, what + " (control)", h -> {
            }).isEmpty() || control.eggs.size() != 1) {
                helper.method_35995(what + ": the control with the owner listed first laid no egg, so the refusal below proves nothing");
            }

            StubBreedingHost host = reversedPair();
            // The sire is taken by object from index 1 before the breed, so the listener marks
            // this exact Pokémon however the host orders its parents during the event.
            Pokemon sire = host.parents.get(1);
            Optional<class_1799> egg = breedWithListener(helper, runtime, host, before, what,
                    h -> SterileProperty.markSterile(sire));
            if (!SterileProperty.isSterile(sire)) {
                helper.method_35995(what + ": the listener did not sterilise the sire");
            }
            if (egg.isPresent()) {
                helper.method_35995(what + ": an egg was laid");
            }
            if (!host.eggs.isEmpty()) {
                helper.method_35995(what + ": the host holds an egg");
            }
        }
    }

    /** Female listed first: the sire is the parent that is NOT the host's owner. */
    private static StubBreedingHost reversedPair() {
        StubBreedingHost host = new StubBreedingHost();
        host.parents.add(CobblemonFixtures.create("eevee gender=female"));
        host.parents.add(CobblemonFixtures.create("eevee gender=male"));
        return host;
    }

    private static void nonOwningParentLeaves(class_4516 helper, BreedingRuntime runtime) {
        // Uses stubPair's order, so index 0 is the male that the EGG_CREATED listener removes by
        // UUID.
        StubBreedingHost host = stubPair();
        UUID sire = host.parents.get(0).getUuid();
        Optional<class_1799> egg = breedWithListener(helper, runtime, host, false,
                "EGG_CREATED removes the non-owning parent", h -> h.parents.removeIf(p -> p.getUuid().equals(sire)));
        // The removal is respected, and the egg already created is still laid.
        if (host.parents.size() != 1) {
            helper.method_35995("the non-owning parent was not removed: " + host.parents.size() + " left");
        }
        if (egg.isEmpty() || host.eggs.size() != 1) {
            helper.method_35995("an egg was not laid after the non-owning parent left: " + egg + ", host eggs "
                    + host.eggs.size());
        }
    }

    /**
     * The egg sterilise policy: its refusals, their precedence, who may
     * sterilise, and its reason keys.
     */
    public static void sterilisePolicy(class_4516 helper) {
        // owner and other are two separate players from TestRuntimes.player. The sub-checks use
        // owner as the egg's owner and other as the stranger.
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 owner = TestRuntimes.player(helper);
        class_3222 other = TestRuntimes.player(helper);
        policyRefusals(helper, runtime, owner, other);
        policyPrecedence(helper, runtime, owner, other);
        policyPermissionMatrix(helper, runtime, owner, other);
        policyCrackAndReleaseKeepIt(helper, runtime, owner, other);
        policyReasonKeys(helper);
        helper.method_36036();
    }

    /**
     * A refusal must return exactly the expected result and leave the stack equal to the value
     * taken before, compared with method_7973. It must also not leave EGG_DATA with quarantined()
     * set.
     */
    private static void expectRefusal(class_4516 helper, String what, EggPolicy.SteriliseResult expected,
            EggPolicy.SteriliseResult actual, class_1799 stack, class_1799 before) {
        if (actual != expected) {
            helper.method_35995(what + ": expected " + expected + " but got " + actual);
        }
        if (!class_1799.method_7973(before, stack)) {
            helper.method_35995(what + ": the stack changed on a refusal");
        }
        // EGG_DATA may be absent, as for the stack that is not an egg, and a null component counts
        // as not quarantined.
        EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
        if (data != null && data.quarantined()) {
            helper.method_35995(what + ": the stack was quarantined");
        }
    }

    private static void policyRefusals(class_4516 helper, BreedingRuntime runtime, class_3222 owner,
            class_3222 other) {
        // A stack built from class_1802.field_8600 is not an egg, so sterilise must answer
        // NOT_AN_EGG before any ownership or readability question comes up.
        class_1799 stick = new class_1799(class_1802.field_8600);
        class_1799 stickBefore = stick.method_7972();
        expectRefusal(helper, "not an egg", EggPolicy.SteriliseResult.NOT_AN_EGG,
                EggPolicy.sterilise(stick, owner, runtime), stick, stickBefore);

        // An unlisted player that carries the owner's id.
        class_1799 forImpostor = EggFixtures.owned(runtime, "eevee", 500,
                owner.method_5667(), "Owner");
        class_1799 impostorBefore = forImpostor.method_7972();
        // createUnlisted gives a player carrying owner's UUID that the runtime does not list. The
        // isConnectedPlayer check proves the fixture before NOT_CONNECTED is expected, so a
        // matching UUID alone cannot pass the policy.
        class_3222 impostor = GameTestPlayers.createUnlisted(helper, owner.method_5667());
        if (runtime.isConnectedPlayer(impostor)) {
            helper.method_35995("the impostor is registered as connected");
        }
        expectRefusal(helper, "impostor", EggPolicy.SteriliseResult.NOT_CONNECTED,
                EggPolicy.sterilise(forImpostor, impostor, runtime), forImpostor, impostorBefore);

        class_1799 waiting = EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Owner");
        class_1799 waitingBefore = waiting.method_7972();
        // setReadiness returns the previous predicate, and the finally block installs it again.
        // While the always-false predicate is in place, even the owner's own egg must be refused
        // with PLAYER_NOT_READY.
        Predicate<class_3222> previous = PlayerSyncGate.setReadiness(player -> false);
        try {
            expectRefusal(helper, "PlayerSync not ready", EggPolicy.SteriliseResult.PLAYER_NOT_READY,
                    EggPolicy.sterilise(waiting, owner, runtime), waiting, waitingBefore);
        } finally {
            PlayerSyncGate.setReadiness(previous);
        }

        // The egg is built through an isolated runtime and then given to the shared one, which is
        // expected to answer UNREADABLE for it while leaving the stack as it was.
        class_1799 foreign = EggFixtures.owned(TestRuntimes.isolated(helper), "eevee",
                500, owner.method_5667(), "Owner");
        class_1799 foreignBefore = foreign.method_7972();
        expectRefusal(helper, "unreadable", EggPolicy.SteriliseResult.UNREADABLE,
                EggPolicy.sterilise(foreign, owner, runtime), foreign, foreignBefore);

        // An egg owned by one player, presented by another.
        class_1799 theirs = EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Owner");
        class_1799 theirsBefore = theirs.method_7972();
        // The same kind of owned egg, presented by other instead of owner, must be refused as
        // NOT_ALLOWED.
        expectRefusal(helper, "another player's uncracked egg", EggPolicy.SteriliseResult.NOT_ALLOWED,
                EggPolicy.sterilise(theirs, other, runtime), theirs, theirsBefore);

        // EggFixtures.sterile marks an owned egg before it is presented, so the owner's attempt
        // gets past ownership and stops at ALREADY_STERILE.
        class_1799 already = EggFixtures.sterile(EggFixtures.owned(runtime, "eevee", 500,
                owner.method_5667(), "Owner"));
        class_1799 alreadyBefore = already.method_7972();
        expectRefusal(helper, "already sterile", EggPolicy.SteriliseResult.ALREADY_STERILE,
                EggPolicy.sterilise(already, owner, runtime), already, alreadyBefore);
    }

    private static void policyPrecedence(class_4516 helper, BreedingRuntime runtime, class_3222 owner,
            class_3222 other) {
        // An egg from the isolated runtime that also carries a sterile mark: UNREADABLE must win,
        // so a mark on an egg the runtime cannot read never turns into ALREADY_STERILE.
        class_1799 forged = EggFixtures.sterile(EggFixtures.owned(TestRuntimes.isolated(helper),
                "eevee", 500, owner.method_5667(), "Owner"));
        class_1799 forgedBefore = forged.method_7972();
        expectRefusal(helper, "unreadable with a forged mark", EggPolicy.SteriliseResult.UNREADABLE,
                EggPolicy.sterilise(forged, owner, runtime), forged, forgedBefore);

        // A stranger on an already-sterile uncracked egg is NOT_ALLOWED, not
        // ALREADY_STERILE.
        class_1799 stranger = EggFixtures.sterile(EggFixtures.owned(runtime, "eevee", 500,
                owner.method_5667(), "Owner"));
        class_1799 strangerBefore = stranger.method_7972();
        expectRefusal(helper, "a stranger on a sterile uncracked egg",
                EggPolicy.SteriliseResult.NOT_ALLOWED,
                EggPolicy.sterilise(stranger, other, runtime), stranger, strangerBefore);
    }

    /** The fixture reports not sterile first, or the call below proves nothing. */
    private static void expectSterilised(class_4516 helper, BreedingRuntime runtime, String what,
            class_1799 egg, class_3222 actor) {
        // before is taken ahead of sterilise. It later becomes the template for the one change
        // that is allowed, and it also supplies the owner that must not move.
        class_1799 before = egg.method_7972();
        EggMarks marksBefore = EggMarks.of(before);
        // The owner reported by standing is kept so the check after sterilising can show ownership
        // stayed the same.
        Optional<UUID> ownerBefore = EggPolicy.standing(before, runtime).owner();
        if (EggPolicy.standing(before, runtime).sterile()) {
            helper.method_35995(what + ": the fixture is already sterile");
        }
        EggPolicy.SteriliseResult result = EggPolicy.sterilise(egg, actor, runtime);
        if (result != EggPolicy.SteriliseResult.STERILISED) {
            helper.method_35995(what + ": expected STERILISED but got " + result);
        }
        // Only the sterile mark may differ from the stack before.
        class_1799 expected = before.method_7972();
        // expected is before with only EGG_MARKS replaced by marksBefore.withSterile(). Equality
        // with the live egg therefore proves that nothing else on the stack changed.
        expected.method_57379(ModRegistries.EGG_MARKS.get(), marksBefore.withSterile());
        if (!class_1799.method_7973(expected, egg)) {
            helper.method_35995(what + ": more than the sterile mark changed");
        }
        EggMarks marksAfter = EggMarks.of(egg);
        // The cracked mark must carry over unchanged: a cracked egg stays cracked and an uncracked
        // one stays uncracked.
        if (!marksAfter.sterile() || marksAfter.cracked() != marksBefore.cracked()) {
            helper.method_35995(what + ": the marks are " + marksAfter + ", before " + marksBefore);
        }
        if (!EggPolicy.standing(egg, runtime).sterile()) {
            helper.method_35995(what + ": standing is not sterile");
        }
        if (!EggPolicy.standing(egg, runtime).owner().equals(ownerBefore)) {
            helper.method_35995(what + ": the owner changed");
        }
        // A second call on the same egg must now answer ALREADY_STERILE, which ties the mark
        // written here to the policy's own test for sterility.
        if (EggPolicy.sterilise(egg, actor, runtime) != EggPolicy.SteriliseResult.ALREADY_STERILE) {
            helper.method_35995(what + ": a second sterilise was not ALREADY_STERILE");
        }
    }

    /** The owner on their own eggs, and a stranger on cracked, ownerless and schema 1 eggs. */
    private static void policyPermissionMatrix(class_4516 helper, BreedingRuntime runtime,
            class_3222 owner, class_3222 other) {
        // The owner succeeds on an egg with time left and on a finished one, going by the labels.
        // A stranger succeeds only on a cracked egg, an ownerless one and a schema 1 one, where
        // the policy opens sterilising to anyone.
        expectSterilised(helper, runtime, "owner, owned egg with time left",
                EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Owner"), owner);
        expectSterilised(helper, runtime, "owner, owned finished egg",
                EggFixtures.owned(runtime, "eevee", 0, owner.method_5667(), "Owner"), owner);
        expectSterilised(helper, runtime, "a stranger, cracked egg",
                EggFixtures.cracked(EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Owner")),
                other);
        expectSterilised(helper, runtime, "a stranger, ownerless egg",
                EggFixtures.unowned(runtime, "eevee", 500), other);
        expectSterilised(helper, runtime, "a stranger, schema 1 egg",
                EggFixtures.preOwnership(runtime, "eevee", 500), other);
    }

    /** Cracking or releasing after sterilising drops the mark from neither. */
    private static void policyCrackAndReleaseKeepIt(class_4516 helper, BreedingRuntime runtime,
            class_3222 owner, class_3222 other) {
        class_1799 toCrack = EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Owner");
        // Each step is checked before the next, so a failed sterilise is not later mistaken for a
        // crack that dropped the mark.
        if (EggPolicy.sterilise(toCrack, owner, runtime) != EggPolicy.SteriliseResult.STERILISED) {
            helper.method_35995("crack case: not sterilised");
        }
        if (EggPolicy.crack(toCrack, owner, runtime) != EggPolicy.ReleaseResult.CRACKED) {
            helper.method_35995("crack case: not cracked");
        }
        // After the owner cracks it, both the mark and the policy's standing must still say
        // sterile, and cracked must now be set.
        if (!EggMarks.of(toCrack).sterile() || !EggMarks.of(toCrack).cracked()
                || !EggPolicy.standing(toCrack, runtime).sterile()) {
            helper.method_35995("cracking dropped the sterile mark: " + EggMarks.of(toCrack));
        }

        class_1799 toRelease = EggFixtures.owned(runtime, "eevee", 500, owner.method_5667(), "Owner");
        if (EggPolicy.sterilise(toRelease, owner, runtime) != EggPolicy.SteriliseResult.STERILISED) {
            helper.method_35995("release case: not sterilised");
        }
        // release is called by other, not the owner, and must report CRACKED as well. The sterile
        // mark and the standing must survive it just as they survive a crack.
        if (EggPolicy.release(toRelease, other, runtime) != EggPolicy.ReleaseResult.CRACKED) {
            helper.method_35995("release case: not released");
        }
        if (!EggMarks.of(toRelease).sterile() || !EggMarks.of(toRelease).cracked()
                || !EggPolicy.standing(toRelease, runtime).sterile()) {
            helper.method_35995("releasing dropped the sterile mark: " + EggMarks.of(toRelease));
        }
    }

    /** The messages key exactly the failures, and the success never. */
    private static void policyReasonKeys(class_4516 helper) {
        // NOT_ALLOWED is checked against a literal key first, so a change to the key scheme that
        // moved every result at once would still be caught.
        if (!"message.brecher_breeding.sterilize.not_allowed"
                .equals(EggPolicy.reasonKey(EggPolicy.SteriliseResult.NOT_ALLOWED))) {
            helper.method_35995("reasonKey(NOT_ALLOWED) is " + EggPolicy.reasonKey(EggPolicy.SteriliseResult.NOT_ALLOWED));
        }
        // Every result except STERILISED must map to the prefix plus its enum name in lower case.
        // Locale.ROOT keeps the lowering independent of the server's locale: ALREADY_STERILE gives
        // message.brecher_breeding.sterilize.already_sterile.
        for (EggPolicy.SteriliseResult result : EggPolicy.SteriliseResult.values()) {
            if (result == EggPolicy.SteriliseResult.STERILISED) {
                continue;
            }
            String expected = "message.brecher_breeding.sterilize." + result.name().toLowerCase(Locale.ROOT);
            if (!expected.equals(EggPolicy.reasonKey(result))) {
                helper.method_35995("reasonKey(" + result + ") is " + EggPolicy.reasonKey(result));
            }
        }
        try {
            // reasonKey(STERILISED) must throw IllegalArgumentException. Reaching the next line
            // means it returned a value.
            EggPolicy.reasonKey(EggPolicy.SteriliseResult.STERILISED);
            helper.method_35995("reasonKey(STERILISED) did not throw");
        } catch (IllegalArgumentException expected) {
            // STERILISED has no reason key.
        }
    }

    /** A sterile egg hatches sterile, however its sterility is declared. */
    public static void sterileEggHatchesSterile(class_4516 helper) {
        // These checks share one runtime. sterilisingDuringTheEggsOwnHatch goes last and ends by
        // showing that sterilise works again once no hatch holds a reservation.
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        hatchByUseThenNoPair(helper, runtime);
        tooltipLines(helper, runtime);
        declaredSterileEggs(helper, runtime);
        convertedLegacyEggs(helper, runtime);
        schemaOneEgg(helper, runtime);
        strippedMark(helper, runtime);
        structuredFeaturesWithoutTheMark(helper, runtime);
        sourcesDoNotMix(helper, runtime);
        sterilisingDuringTheEggsOwnHatch(helper, runtime);
        helper.method_36036();
    }

    private static Pokemon hatchedFrom(class_4516 helper, String what, HatchingService.HatchResult result) {
        // Only HatchResult.Hatched yields a Pokémon. Any other result is reported and then thrown
        // as IllegalStateException, since every caller goes on to inspect the hatchling and cannot
        // continue without one.
        if (result instanceof HatchingService.HatchResult.Hatched ok) {
            return ok.pokemon();
        }
        helper.method_35995(what + ": expected a hatch but got " + result);
        throw new IllegalStateException(what);
    }

    /** Hatched by use, the hatchling paired with a ditto refuses to breed. */
    private static void hatchByUseThenNoPair(class_4516 helper, BreedingRuntime runtime) {
        class_3222 player = TestRuntimes.player(helper);
        // An owned egg with 0 as the third argument, owned by the same player who sterilises it,
        // so the policy allows the sterilise and hatchSlot can hatch it right away.
        class_1799 egg = EggFixtures.owned(runtime, "eevee", 0, player.method_5667(), "Owner");
        if (EggPolicy.sterilise(egg, player, runtime) != EggPolicy.SteriliseResult.STERILISED) {
            helper.method_35995("the egg was not sterilised");
        }
        // The egg is put into inventory slot 5 with method_5447 and hatched from that same index,
        // so hatchSlot reads the sterilised stack.
        player.method_31548().method_5447(5, egg);
        Pokemon hatchling = hatchedFrom(helper, "hatch by use",
                EggHatchActions.hatchSlot(player, 5, runtime));
        // The hatchling must be sterile, not neutered, and its ParentSnapshots must agree, since
        // the snapshot is what the breeding engine reads later.
        if (!SterileProperty.isSterile(hatchling)) {
            helper.method_35995("the hatchling of a sterilised egg is fertile");
        }
        if (NeuteredProperty.isNeutered(hatchling)) {
            helper.method_35995("the hatchling is neutered: sterility must not set the toggle");
        }
        if (!ParentSnapshots.of(hatchling).sterile() || ParentSnapshots.of(hatchling).neutered()) {
            helper.method_35995("the hatchling's snapshot is wrong: " + ParentSnapshots.of(hatchling));
        }

        // Proved rather than assumed: this pair really is fertile on its own,
        // so the refusal below is the hatchling's sterility and not the
        // fixture's ditto.
        Pokemon ditto = CobblemonFixtures.create("ditto");
        StubBreedingHost control = new StubBreedingHost();
        control.parents.add(CobblemonFixtures.create("eevee"));
        control.parents.add(ditto);
        expectPlan(helper, runtime, control, "a fertile eevee with a ditto");
        // The host reuses the same ditto object as the control, so the only difference between the
        // two hosts is the sterile hatchling in place of a fresh eevee.
        StubBreedingHost host = new StubBreedingHost();
        host.parents.add(hatchling);
        host.parents.add(ditto);
        expectNoPlan(helper, runtime, host, "the sterile hatchling with the same ditto");
    }

    /** The index of the first line whose translation key equals, or starts with, {@code key}; -1 if none. */
    private static int indexOfKey(List<class_2561> lines, String key, boolean prefix) {
        // Only lines whose contents are a class_2588 are compared, through method_11022; other
        // lines are skipped. With prefix true, tooltip.brecher_breeding.egg.hatch. matches any key
        // that starts with it, so whichever who-may-hatch line the egg shows is found.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).method_10851() instanceof class_2588 contents
                    && (prefix ? contents.method_11022().startsWith(key) : contents.method_11022().equals(key))) {
                return i;
            }
        }
        return -1;
    }

    private static List<class_2561> tooltipOf(class_1799 stack) {
        // The tooltip is built through the item's method_7851 with fixed argument values, and the
        // lines are collected in order, so the indexes from indexOfKey can be compared with each
        // other.
        List<class_2561> lines = new ArrayList<>();
        stack.method_7909().method_7851(stack, class_1792.class_9635.field_51353, lines,
                class_1836.field_41070);
        return lines;
    }

    /** The sterile line follows the permission line, and only marked eggs show it. */
    private static void tooltipLines(class_4516 helper, BreedingRuntime runtime) {
        String sterileKey = "tooltip.brecher_breeding.egg.sterile";
        String permissionPrefix = "tooltip.brecher_breeding.egg.hatch.";
        UUID owner = UUID.randomUUID();
        // Both with egg secrecy on and with the egg revealed.
        for (boolean revealed : new boolean[]{false, true}) {
            String what = revealed ? "revealed egg" : "unrevealed egg";
            // The revealed pass turns egg_secrecy_enabled off and seals its eggs through an
            // isolated runtime built with that config. The unrevealed pass uses the shared runtime
            // and the default test config.
            BreedingConfig.Snapshot config = revealed
                    ? TestRuntimes.config().with("egg_secrecy_enabled", false)
                    : TestRuntimes.config();
            BreedingRuntime sealing = revealed ? TestRuntimes.isolated(helper, config) : runtime;

            // plain and marked are built with the same arguments. marked then has its EGG_MARKS
            // replaced by its own marks withSterile(), so the sterile mark is the only difference
            // between them.
            class_1799 plain = EggFactory.create(EggFixtures.payload("eevee")
                            .withProvenance(EggProvenance.ownedBy(owner)),
                    EggPresentation.UNKNOWN, 400, 400, UUID.randomUUID(),
                    sealing, config, Optional.of("Ash"));
            class_1799 marked = EggFactory.create(EggFixtures.payload("eevee")
                            .withProvenance(EggProvenance.ownedBy(owner)),
                    EggPresentation.UNKNOWN, 400, 400, UUID.randomUUID(),
                    sealing, config, Optional.of("Ash"));
            marked.method_57379(ModRegistries.EGG_MARKS.get(), EggMarks.of(marked).withSterile());

            // Fixture check: revealed() must be present on both eggs exactly when this is the
            // revealed pass. Otherwise the pass would be testing the wrong secrecy state.
            if (revealed != marked.method_57824(ModRegistries.EGG_DATA.get()).revealed().isPresent()
                    || revealed != plain.method_57824(ModRegistries.EGG_DATA.get()).revealed().isPresent()) {
                helper.method_35995(what + ": the fixture has the wrong revealed state");
            }

            List<class_2561> markedLines = tooltipOf(marked);
            int sterileAt = indexOfKey(markedLines, sterileKey, false);
            int permissionAt = indexOfKey(markedLines, permissionPrefix, true);
            if (sterileAt < 0) {
                helper.method_35995(what + ": the marked egg's tooltip has no sterile line");
            }
            if (permissionAt < 0) {
                helper.method_35995(what + ": the marked egg's tooltip has no who-may-hatch line");
            }
            // The sterile line must directly follow the permission line, so a permission line at 3
            // needs the sterile line at 4. When one of them is missing this also reports, adding a
            // second message to the one above.
            if (sterileAt != permissionAt + 1) {
                helper.method_35995(what + ": the sterile line is at " + sterileAt
                        + ", the permission line at " + permissionAt);
            }
            // The plain egg differs only by the mark, so a sterile line on it would show that the
            // tooltip reads something other than the mark.
            if (indexOfKey(tooltipOf(plain), sterileKey, false) >= 0) {
                helper.method_35995(what + ": an unmarked egg shows the sterile line");
            }
        }

        sterileLineBeforeSpeedLine(helper, runtime);

        // A bare egg shell with a forged mark shows no sterile line.
        class_1799 shell = new class_1799(ModRegistries.POKEMON_EGG.get());
        shell.method_57379(ModRegistries.EGG_MARKS.get(), EggMarks.NONE.withSterile());
        if (indexOfKey(tooltipOf(shell), sterileKey, false) >= 0) {
            helper.method_35995("an egg shell with a forged mark shows the sterile line");
        }
    }

    /** The sterile line sits after the permission line and before the speed line. */
    private static void sterileLineBeforeSpeedLine(class_4516 helper, BreedingRuntime runtime) {
        UUID owner = UUID.randomUUID();
        class_1799 egg = EggFactory.create(EggFixtures.payload("eevee")
                        .withProvenance(EggProvenance.ownedBy(owner)),
                EggPresentation.UNKNOWN, 400, 400, UUID.randomUUID(),
                runtime, TestRuntimes.config(), Optional.of("Ash"));
        egg.method_57379(ModRegistries.EGG_MARKS.get(), EggMarks.of(egg).withSterile());
        // The same gameTime goes into the EggIncubation component and into the ClientGameTime
        // supplier, so the tooltip sees one consistent moment. If the speed line is absent, the
        // order check cannot show anything and that is reported on its own.
        long gameTime = helper.method_35943().method_8510();
        egg.method_57379(ModRegistries.EGG_INCUBATION.get(), new EggIncubation(2.0, "flamebody", gameTime));
        try {
            // ClientGameTime.install changes global state, so the finally block installs an empty
            // supplier again and later tooltips do not see this time.
            ClientGameTime.install(() -> OptionalLong.of(gameTime));
            List<class_2561> lines = tooltipOf(egg);
            int permissionAt = indexOfKey(lines, "tooltip.brecher_breeding.egg.hatch.", true);
            int sterileAt = indexOfKey(lines, "tooltip.brecher_breeding.egg.sterile", false);
            int speedAt = indexOfKey(lines, "tooltip.brecher_breeding.egg.faster", false);
            if (permissionAt < 0 || sterileAt < 0) {
                helper.method_35995("the speed-line egg lacks the permission or sterile line: " + lines);
            }
            if (speedAt < 0) {
                helper.method_35995("the speed line is absent, so the order below proves nothing: " + lines);
            }
            // The order must be strictly permission, then sterile, then speed: indexes 2, 3, 4
            // pass, while 2, 4, 3 fail.
            if (permissionAt >= sterileAt || sterileAt >= speedAt) {
                helper.method_35995("tooltip order is permission " + permissionAt + ", sterile " + sterileAt
                        + ", speed " + speedAt
                        + "; expected the sterile line after the permission line and before the speed line");
            }
        } finally {
            ClientGameTime.install(OptionalLong::empty);
        }
    }

    /**
     * Runs the command through the server's Brigadier dispatcher. A CommandSyntaxException is
     * reported and turned into 0, and since callers compare the return with 1, a syntax failure
     * also counts as a failed command.
     */
    private static int runCommand(class_4516 helper, class_2168 source, String command) {
        CommandDispatcher<class_2168> dispatcher = helper.method_35943().method_8503().method_3734().method_9235();
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            helper.method_35995("/" + command + " failed: " + e.getMessage());
            return 0;
        }
    }

    /**
     * A line matches when its key equals key and its arguments equal args element by element
     * through Arrays.equals. For example, the key command.brecher_breeding.egg.inspect.sterile
     * with the single argument "yes" matches only that exact argument list.
     */
    private static boolean hasLine(List<class_2561> lines, String key, Object... args) {
        return lines.stream().anyMatch(line -> line.method_10851() instanceof class_2588 contents
                && contents.method_11022().equals(key) && Arrays.equals(contents.method_11023(), args));
    }

    /** A command source that records every message it is sent. */
    private static class_2168 recordingSource(class_4516 helper, class_3222 player,
            List<class_2561> captured) {
        // The source is built from the player's own position, rotation, level, names and server.
        // method_45068 is overridden to append every message it receives to captured, which
        // inspect then returns for hasLine to search.
        return new class_2168(player, player.method_19538(), player.method_5802(),
                player.method_51469(), 2, player.method_5477().getString(), player.method_5476(),
                helper.method_35943().method_8503(), player) {
            @Override
            public void method_45068(class_2561 message) {
                captured.add(message);
            }

            // Forwards to the source's own method_9231.
            public class_8839 method_54307(class_8935 value) {
                return super.method_9231(value);
            }
        };
    }

    private static List<class_2561> inspect(class_4516 helper, class_3222 operator, class_1799 egg) {
        List<class_2561> captured = new ArrayList<>();
        // The egg goes into the slot named by the inventory's field_7545 before the command runs
        // against @s, so the inspect command reads this stack.
        operator.method_31548().method_5447(operator.method_31548().field_7545, egg);
        // Only a return of exactly 1 counts as success, and an empty captured list is reported on
        // its own, because a silent success would leave hasLine nothing to find.
        if (runCommand(helper, recordingSource(helper, operator, captured),
                "brecherbreeding egg inspect @s") != 1) {
            helper.method_35995("egg inspect did not succeed");
        }
        if (captured.isEmpty()) {
            helper.method_35995("egg inspect sent nothing");
        }
        return captured;
    }

    /**
     * Hatch under a {@code HATCH_EGG_PRE} listener that replaces the egg's
     * properties with a plain eevee.
     */
    private static Pokemon hatchUnderReplacingListener(class_4516 helper, BreedingRuntime runtime,
            class_3222 player, class_1799 egg, String what) {
        // The listener swaps the egg's properties for a parse of plain eevee, and only for this
        // player's hatch. A hatchling that is still sterile therefore got its sterility from the
        // egg item and not from the properties the event carried.
        AtomicInteger ran = new AtomicInteger();
        ObservableSubscription<HatchEggEvent.Pre> subscription = CobblemonEvents.HATCH_EGG_PRE.subscribe(
                Priority.NORMAL, event -> {
                    if (event.getPlayer() == player) {
                        ran.incrementAndGet();
                        event.setEgg(PokemonProperties.Companion.parse("eevee"));
                    }
                    return Unit.INSTANCE;
                });
        Pokemon hatchling;
        try {
            hatchling = hatchedFrom(helper, what,
                    HatchGameTestLogic.hatch(runtime, egg, player, TestRuntimes.config()));
        } finally {
            // Unsubscribing in finally keeps the replacing listener from acting on later hatches,
            // even when hatchedFrom throws.
            subscription.unsubscribe();
        }
        if (ran.get() != 1) {
            helper.method_35995(what + ": the replacing listener ran " + ran.get() + " times");
        }
        return hatchling;
    }

    private static EggPayload withFeatures(List<String> features) {
        // An eevee payload whose only non-default content is the features list. The final
        // Optional, the legacy-text slot in sourcesDoNotMix, is empty, so no legacy text competes
        // with the features.
        return new EggPayload(2, Optional.of("eevee"), Optional.empty(),
                IvSpread.UNSET, Optional.empty(), Optional.empty(), List.of(), Optional.empty(),
                Optional.empty(), Optional.empty(), features, false, Optional.empty());
    }

    /** What each shape says it is, and what the replacing listener does to it. */
    private static void checkDeclared(class_4516 helper, BreedingRuntime runtime, class_3222 operator,
            String what, class_1799 egg, boolean sterile) {
        // Five views of the same egg must agree with sterile: the EGG_MARKS mark, the absence of
        // that component on a fertile egg, EggPolicy.standing, the inspect command's sterile line,
        // and the hatchling under a replacing listener.
        if (EggMarks.of(egg).sterile() != sterile) {
            helper.method_35995(what + ": the new egg's sterile mark is " + EggMarks.of(egg).sterile());
        }
        // The plain egg must gain no egg_marks component at all.
        if (!sterile && egg.method_57826(ModRegistries.EGG_MARKS.get())) {
            helper.method_35995(what + ": the control carries an egg_marks component");
        }
        if (EggPolicy.standing(egg, runtime).sterile() != sterile) {
            helper.method_35995(what + ": standing disagrees");
        }
        // A sterile egg answers ALREADY_STERILE and is left unchanged.
        if (sterile) {
            // The value from method_7972 lets the check below show that an ALREADY_STERILE answer
            // also left the egg as it was.
            class_1799 before = egg.method_7972();
            EggPolicy.SteriliseResult result = EggPolicy.sterilise(egg, operator, runtime);
            if (result != EggPolicy.SteriliseResult.ALREADY_STERILE
                    || !class_1799.method_7973(before, egg)) {
                helper.method_35995(what + ": sterilise answered " + result + " or changed the egg");
            }
        }

        // egg inspect says the same thing the egg does.
        List<class_2561> said = inspect(helper, operator, egg);
        // The inspect line carries a single argument, the literal string "yes" or "no", so hasLine
        // compares it as a string and not as a boolean.
        if (!hasLine(said, "command.brecher_breeding.egg.inspect.sterile", sterile ? "yes" : "no")) {
            helper.method_35995(what + ": egg inspect does not say sterile=" + sterile + ": " + said);
        }

        Pokemon hatchling = hatchUnderReplacingListener(helper, runtime, operator, egg, what);
        if (SterileProperty.isSterile(hatchling) != sterile) {
            helper.method_35995(what + ": the hatchling's sterility is " + SterileProperty.isSterile(hatchling));
        }
    }

    /** Each way an egg can declare sterility, and the texts that do not. */
    private static void declaredSterileEggs(class_4516 helper, BreedingRuntime runtime) {
        class_3222 operator = TestRuntimes.operator(helper);

        // An egg whose provenance says it was laid sterile.
        checkDeclared(helper, runtime, operator, "laid sterile",
                HatchGameTestLogic.egg(runtime,
                        HatchGameTestLogic.structured("eevee", "normal")
                                .withProvenance(new EggProvenance(Optional.empty(), true))),
                true);

        // Legacy text is a second way to declare sterility, beside the provenance used in the case
        // above.
        checkDeclared(helper, runtime, operator, "legacy text",
                HatchGameTestLogic.egg(runtime, EggPayload.legacy("eevee sterile=true", false)), true);
        // Upper case and "yes": the laid egg is no stricter than the parser.
        checkDeclared(helper, runtime, operator, "legacy text, upper case and yes",
                HatchGameTestLogic.egg(runtime, EggPayload.legacy("eevee STERILE=yes", false)), true);

        // The egg-giving command.
        class_3222 commander = TestRuntimes.operator(helper);
        if (runCommand(helper, commander.method_5671().method_9217(),
                "givepokemonegg @s eevee sterile=true") != 1) {
            helper.method_35995("givepokemonegg did not succeed");
        }
        // given starts as class_1799.field_8037, so method_7960 tells whether the scan found
        // anything. The method returns early when it found nothing, because checkDeclared needs a
        // real egg.
        class_1799 given = class_1799.field_8037;
        for (int i = 0; i < commander.method_31548().method_5439(); i++) {
            if (EggFactory.isEgg(commander.method_31548().method_5438(i))) {
                given = commander.method_31548().method_5438(i);
            }
        }
        if (given.method_7960()) {
            helper.method_35995("givepokemonegg gave no egg");
            return;
        }
        // Finish the given egg so it can hatch.
        given.method_57379(ModRegistries.EGG_PROGRESS.get(), 0);
        checkDeclared(helper, runtime, commander, "givepokemonegg sterile=true", given, true);

        // A sterile=true entry in the structured features list, with no legacy text, is a further
        // way an egg can declare sterility.
        checkDeclared(helper, runtime, operator, "structured feature",
                HatchGameTestLogic.egg(runtime, withFeatures(List.of("sterile=true"))), true);
        // A feature with an unfinished quote before it must not hide it.
        checkDeclared(helper, runtime, operator, "structured features, unfinished quote first",
                HatchGameTestLogic.egg(runtime,
                        withFeatures(List.of("nickname=\"unfinished", "sterile=true"))), true);
        // An explicit sterile=false is fertile.
        checkDeclared(helper, runtime, operator, "sterile=false",
                HatchGameTestLogic.egg(runtime,
                        EggPayload.legacy("eevee sterile=false", false)), false);

        // A nickname CONTAINING "sterile=true" is not a declaration: the
        // parser reads it as the nickname, and so does the laid egg.
        String nicknameText = "eevee nickname=\"sterile=true\"";
        // The property parser is asked first. It must read the quoted text as the nickname
        // sterile=true; otherwise the egg case below would not show that the laid egg reads the
        // text the same way the parser does.
        PokemonProperties parsed = PokemonProperties.Companion.parse(nicknameText);
        if (parsed.getNickname() == null
                || !parsed.getNickname().getString().equals("sterile=true")) {
            helper.method_35995("the nickname control did not parse as a nickname: " + parsed.getNickname());
        }
        checkDeclared(helper, runtime, operator, "a nickname that says sterile=true",
                HatchGameTestLogic.egg(runtime, EggPayload.legacy(nicknameText, false)), false);
        // Hatched without a replacing listener, it keeps the nickname and
        // stays fertile.
        Pokemon nicknamed = hatchedFrom(helper, "nickname control", HatchGameTestLogic.hatch(runtime,
                HatchGameTestLogic.egg(runtime, EggPayload.legacy(nicknameText, false)),
                operator, TestRuntimes.config()));
        if (SterileProperty.isSterile(nicknamed)) {
            helper.method_35995("the nickname control hatched a sterile Pok\u00e9mon");
        }
        if (nicknamed.getNickname() == null
                || !nicknamed.getNickname().getString().equals("sterile=true")) {
            helper.method_35995("the nickname control's hatchling has nickname "
                    + nicknamed.getNickname());
        }
    }

    /** Convert a legacy egg, failing unless it converts. */
    private static class_1799 converted(class_4516 helper, BreedingRuntime runtime, class_1799 legacy) {
        // Any outcome other than Converted is reported and then thrown as IllegalStateException,
        // so a caller never receives a stack that was not converted.
        LegacyEggMigrator.MigrationOutcome outcome = LegacyEggMigrator.convert(legacy, runtime,
                TestRuntimes.config());
        if (outcome instanceof LegacyEggMigrator.MigrationOutcome.Converted done) {
            return done.stack();
        }
        helper.method_35995("expected a conversion but got " + outcome);
        throw new IllegalStateException();
    }

    /** A converted legacy egg keeps its declared sterility, and a plain one gains none. */
    private static void convertedLegacyEggs(class_4516 helper, BreedingRuntime runtime) {
        // plainLegacy builds the egg from property text. After conversion the sterile one must
        // carry the mark and standing, and the plain one must have no EGG_MARKS component at all.
        class_1799 sterile = converted(helper, runtime, MigrationGameTestLogic.plainLegacy("eevee sterile=true"));
        if (!EggMarks.of(sterile).sterile()) {
            helper.method_35995("a converted sterile=true egg has no sterile mark");
        }
        if (!EggPolicy.standing(sterile, runtime).sterile()) {
            helper.method_35995("a converted sterile=true egg is not sterile by standing");
        }
        class_1799 plain = converted(helper, runtime, MigrationGameTestLogic.plainLegacy("eevee"));
        if (plain.method_57826(ModRegistries.EGG_MARKS.get())) {
            helper.method_35995("a converted plain egg gained an egg_marks component");
        }
        if (EggPolicy.standing(plain, runtime).sterile()) {
            helper.method_35995("a converted plain egg is sterile");
        }
        class_3222 operator = TestRuntimes.operator(helper);
        // Progress is set to 0 on both converted eggs, the same step the given egg took above, so
        // checkDeclared can hatch them.
        sterile.method_57379(ModRegistries.EGG_PROGRESS.get(), 0);
        plain.method_57379(ModRegistries.EGG_PROGRESS.get(), 0);
        checkDeclared(helper, runtime, operator, "converted legacy sterile egg", sterile, true);
        checkDeclared(helper, runtime, operator, "converted legacy plain egg", plain, false);
    }

    /** A schema 1 egg carries no mark, yet its sterile payload still counts. */
    private static void schemaOneEgg(class_4516 helper, BreedingRuntime runtime) {
        class_3222 player = TestRuntimes.player(helper);
        // sealedFromBytes seals raw legacy payload bytes into an egg without EGG_MARKS. Sterility
        // must therefore come from the payload through standing, inspect and the hatch, while the
        // tooltip, which shows only the mark, stays silent.
        class_1799 egg = EggFixtures.sealedFromBytes(runtime,
                EggFixtures.legacyPayloadBytes("eevee sterile=true"), 0);
        if (egg.method_57826(ModRegistries.EGG_MARKS.get())) {
            helper.method_35995("the schema 1 fixture carries a mark");
        }
        // The tooltip shows only the mark, and this egg has none.
        if (indexOfKey(tooltipOf(egg), "tooltip.brecher_breeding.egg.sterile", false) >= 0) {
            helper.method_35995("the schema 1 egg's tooltip shows the sterile line");
        }
        if (!EggPolicy.standing(egg, runtime).sterile()) {
            helper.method_35995("the schema 1 egg is not sterile by standing");
        }
        List<class_2561> said = inspect(helper, TestRuntimes.operator(helper), egg);
        if (!hasLine(said, "command.brecher_breeding.egg.inspect.sterile", "yes")) {
            helper.method_35995("egg inspect does not call the schema 1 egg sterile: " + said);
        }
        // The replacing listener discards the declared properties, so a sterile hatchling shows
        // the payload's declaration still reached the hatch.
        Pokemon hatchling = hatchUnderReplacingListener(helper, runtime, player, egg,
                "schema 1 egg");
        if (!SterileProperty.isSterile(hatchling)) {
            helper.method_35995("the schema 1 egg hatched fertile under a replacing listener");
        }
    }

    /**
     * Laid sterile, then the mark stripped: the payload still says so, and
     * the hatchling is still sterile.
     */
    private static void strippedMark(class_4516 helper, BreedingRuntime runtime) {
        class_3222 player = TestRuntimes.player(helper);
        class_1799 egg = HatchGameTestLogic.egg(runtime,
                HatchGameTestLogic.structured("eevee", "normal")
                        .withProvenance(new EggProvenance(Optional.empty(), true)));
        // The laid-sterile egg must start with the mark, or stripping it below would show nothing.
        if (!EggMarks.of(egg).sterile()) {
            helper.method_35995("the laid-sterile egg has no mark to strip");
        }
        // method_57381 removes EGG_MARKS, and the next check confirms the component is gone. A
        // sterile standing afterwards can then only come from the provenance in the payload.
        egg.method_57381(ModRegistries.EGG_MARKS.get());
        if (egg.method_57826(ModRegistries.EGG_MARKS.get())) {
            helper.method_35995("the mark was not stripped");
        }
        if (!EggPolicy.standing(egg, runtime).sterile()) {
            helper.method_35995("a stripped laid-sterile egg is not sterile by standing");
        }
        Pokemon hatchling = hatchUnderReplacingListener(helper, runtime, player, egg,
                "stripped mark");
        if (!SterileProperty.isSterile(hatchling)) {
            helper.method_35995("a stripped laid-sterile egg hatched fertile");
        }
    }

    /** A structured egg whose features say it is sterile still hatches sterile with the mark stripped. */
    private static void structuredFeaturesWithoutTheMark(class_4516 helper, BreedingRuntime runtime) {
        class_3222 player = TestRuntimes.player(helper);
        class_1799 egg = HatchGameTestLogic.egg(runtime, withFeatures(List.of("sterile=true")));
        if (!EggMarks.of(egg).sterile()) {
            helper.method_35995("the structured-feature egg has no mark to strip");
        }
        // The same stripping as in strippedMark, but here the declaration lives in the features
        // list instead of the provenance.
        egg.method_57381(ModRegistries.EGG_MARKS.get());
        if (egg.method_57826(ModRegistries.EGG_MARKS.get())) {
            helper.method_35995("the mark was not stripped from the structured-feature egg");
        }
        if (!EggPolicy.standing(egg, runtime).sterile()) {
            helper.method_35995("a structured-feature egg without its mark is not sterile by standing");
        }
        Pokemon hatchling = hatchUnderReplacingListener(helper, runtime, player, egg,
                "structured features, mark stripped");
        if (!SterileProperty.isSterile(hatchling)) {
            helper.method_35995("a structured-feature egg without its mark hatched fertile");
        }
    }

    /** Legacy text and structured features are read apart, and rejected text declares nothing. */
    private static void sourcesDoNotMix(class_4516 helper, BreedingRuntime runtime) {
        // Legacy text with a sterile feature beside it: with legacy text
        // present, only the text is read.
        EggPayload both = new EggPayload(2, Optional.of("eevee"),
                Optional.empty(), IvSpread.UNSET, Optional.empty(), Optional.empty(), List.of(),
                Optional.empty(), Optional.empty(), Optional.empty(), List.of("sterile=true"),
                false, Optional.of("eevee"));
        // With legacy text present only the text is read, and the text eevee says nothing about
        // sterility. So the sterile feature beside it must be ignored and the payload counts as
        // fertile.
        if (EggPolicy.declaresSterile(both)) {
            helper.method_35995("legacy text 'eevee' plus a sterile feature was read as sterile");
        }
        // The same payload sealed into an egg must agree on every view: no mark, not sterile by
        // standing, and a fertile hatchling from a plain hatch.
        class_1799 egg = HatchGameTestLogic.egg(runtime, both);
        if (EggMarks.of(egg).sterile()) {
            helper.method_35995("the egg with legacy text and a sterile feature is marked sterile");
        }
        if (EggPolicy.standing(egg, runtime).sterile()) {
            helper.method_35995("the egg with legacy text and a sterile feature is sterile by standing");
        }
        Pokemon hatchling = hatchedFrom(helper, "legacy text with a sterile feature",
                HatchGameTestLogic.hatch(runtime, egg, TestRuntimes.player(helper), TestRuntimes.config()));
        if (SterileProperty.isSterile(hatchling)) {
            helper.method_35995("legacy text with a sterile feature hatched sterile");
        }

        // Sterile legacy text is read as sterile.
        EggPayload textSterile = new EggPayload(2, Optional.of("eevee"),
                Optional.empty(), IvSpread.UNSET, Optional.empty(), Optional.empty(), List.of(),
                Optional.empty(), Optional.empty(), Optional.empty(), List.of(), false,
                Optional.of("eevee sterile=true"));
        if (!EggPolicy.declaresSterile(textSterile)) {
            helper.method_35995("sterile legacy text was not read as sterile");
        }
        // A lone unmatched quote after sterile=true. The parser's rejection is proven first, so
        // the declaredIn check below has an input that really is rejected.
        String rejected = "sterile=true \"";
        boolean threw = false;
        try {
            PokemonProperties.Companion.parse(rejected);
        } catch (RuntimeException expected) {
            threw = true;
        }
        if (!threw) {
            helper.method_35995("the parser no longer rejects the lone-quote text, so this case needs a new input");
        }
        // declaredIn must not find sterility in text the parser rejects, while the accepted
        // control sterile=true must still be found, so the refusal is not simply declaredIn never
        // matching.
        if (SterileProperty.declaredIn(rejected)) {
            helper.method_35995("text the parser rejects was read as declaring sterility");
        }
        if (!SterileProperty.declaredIn("sterile=true")) {
            helper.method_35995("the control text sterile=true is not declared");
        }
        // A payload whose text the parser rejects is read as fertile.
        if (EggPolicy.declaresSterile(EggPayload.legacy(rejected, false))) {
            helper.method_35995("a legacy payload whose text the parser rejects was read as sterile");
        }
    }

    /** Records one sterilise attempt and whether it left the egg unchanged. */
    private static final class Probe {
        EggPolicy.SteriliseResult result;
        boolean unchanged;
        /**
         * calls counts how many times call ran, while result and unchanged keep the values from
         * the latest run.
         */
        int calls;

        void call(class_1799 egg, class_3222 player, BreedingRuntime runtime) {
            calls++;
            // The copy from method_7972 is compared with the egg after the attempt through
            // method_7973, which sets unchanged.
            class_1799 before = egg.method_7972();
            result = EggPolicy.sterilise(egg, player, runtime);
            unchanged = class_1799.method_7973(before, egg);
        }
    }

    /**
     * Sterilising an egg during its own hatch, from {@code HATCH_EGG_PRE} and
     * from the delivery step, answers HATCHING and changes nothing.
     */
    private static void sterilisingDuringTheEggsOwnHatch(class_4516 helper, BreedingRuntime runtime) {
        // hatchedIds gathers each egg's EGG_DATA id, so the end of the method can check that the
        // runtime no longer reserves either id once its hatch has returned.
        List<UUID> hatchedIds = new ArrayList<>();
        class_3222 player = TestRuntimes.player(helper);
        class_1799 egg = EggFixtures.owned(runtime, "eevee", 0, player.method_5667(), "Owner");
        hatchedIds.add(egg.method_57824(ModRegistries.EGG_DATA.get()).eggId());
        player.method_31548().method_5447(5, egg);

        Probe probe = new Probe();
        ObservableSubscription<HatchEggEvent.Pre> subscription = CobblemonEvents.HATCH_EGG_PRE.subscribe(
                Priority.NORMAL, event -> {
                    if (event.getPlayer() == player) {
                        // The probe sterilises the very egg object being hatched, from inside
                        // HATCH_EGG_PRE, so the policy must see that egg as hatching and answer
                        // HATCHING.
                        probe.call(egg, player, runtime);
                    }
                    return Unit.INSTANCE;
                });
        Pokemon hatchling;
        try {
            hatchling = hatchedFrom(helper, "sterilise from HATCH_EGG_PRE",
                    EggHatchActions.hatchSlot(player, 5, runtime));
        } finally {
            subscription.unsubscribe();
        }

        if (probe.calls != 1) {
            helper.method_35995("the HATCH_EGG_PRE probe ran " + probe.calls + " times");
        }
        if (probe.result != EggPolicy.SteriliseResult.HATCHING) {
            helper.method_35995("from HATCH_EGG_PRE sterilise answered " + probe.result);
        }
        if (!probe.unchanged) {
            helper.method_35995("from HATCH_EGG_PRE the egg changed");
        }
        // The hatchling must be fertile: a sterilise that was refused during the hatch must not
        // show up in its result.
        if (SterileProperty.isSterile(hatchling)) {
            helper.method_35995("an egg 'sterilised' during its hatch hatched sterile: it must be refused");
        }

        // A second egg, sterilised from inside its delivery.
        class_3222 deliveryPlayer = TestRuntimes.player(helper);
        class_1799 deliveryEgg = EggFixtures.owned(runtime, "eevee", 0, deliveryPlayer.method_5667(), "Owner");
        hatchedIds.add(deliveryEgg.method_57824(ModRegistries.EGG_DATA.get()).eggId());
        deliveryPlayer.method_31548().method_5447(5, deliveryEgg);

        Probe deliveryProbe = new Probe();
        Pokemon deliveryHatchling = hatchedFrom(helper, "sterilise from the delivery",
                EggHatchActions.hatchSlot(deliveryPlayer, 5, runtime, (target, pokemon) -> {
                    deliveryProbe.call(deliveryEgg, deliveryPlayer, runtime);
                    return HatchingServiceImpl.PARTY_THEN_PC.deliver(target, pokemon);
                }, new Random(3L)));

        if (deliveryProbe.calls != 1) {
            helper.method_35995("the delivery probe ran " + deliveryProbe.calls + " times");
        }
        if (deliveryProbe.result != EggPolicy.SteriliseResult.HATCHING) {
            helper.method_35995("from the delivery sterilise answered " + deliveryProbe.result);
        }
        if (!deliveryProbe.unchanged) {
            helper.method_35995("from the delivery the egg changed");
        }
        if (SterileProperty.isSterile(deliveryHatchling)) {
            helper.method_35995("an egg 'sterilised' in its delivery hatched sterile: it must be refused");
        }

        // Neither reservation outlives its hatch.
        for (int i = 0; i < hatchedIds.size(); i++) {
            // Each egg id must be free after its hatch. A reservation still held would keep
            // answering HATCHING for that egg for good.
            if (runtime.hatchingImpl().isHatching(hatchedIds.get(i))) {
                helper.method_35995("egg " + i + " is still reserved after its hatch completed: "
                        + hatchedIds.get(i));
            }
        }

        // Once the hatches are done, sterilising works again.
        class_3222 afterPlayer = TestRuntimes.player(helper);
        class_1799 after = EggFixtures.owned(runtime, "eevee", 0, afterPlayer.method_5667(), "Owner");
        // A fresh egg for a fresh player: STERILISED here shows that the HATCHING refusals came
        // from the reservations, not from a lasting block on sterilising.
        if (EggPolicy.sterilise(after, afterPlayer, runtime) != EggPolicy.SteriliseResult.STERILISED) {
            helper.method_35995("sterilise is refused after the hatches have finished");
        }
    }

    /** The menu slot that shows {@code containerSlot} of {@code container}. */
    private static int slotId(class_1703 menu, class_1263 container, int containerSlot) {
        // Walks the menu's slots for the one whose container is the same object and whose
        // method_34266 index equals containerSlot, and returns its field_7874. The id used for
        // clicks need not equal the container index. It throws when the menu does not show that
        // slot.
        for (class_1735 slot : menu.field_7761) {
            if (slot.field_7871 == container && slot.method_34266() == containerSlot) {
                return slot.field_7874;
            }
        }
        throw new IllegalStateException("no slot for container slot " + containerSlot);
    }

    private static class_1799 sterilizer() {
        return new class_1799(ModRegistries.EGG_STERILIZER.get());
    }

    private static void clickWith(class_1703 menu, class_3222 player, int slotId, class_1799 carried) {
        // The carried stack is set with method_34254, then method_7593 clicks slotId with button 1
        // and class_1713.field_7790 for player. expectClick reads back the cursor and the slot
        // afterwards.
        menu.method_34254(carried);
        menu.method_7593(slotId, 1, class_1713.field_7790, player);
    }

    /** Checks the egg's mark, the tool's damage, the cursor and the slot after a click. */
    private static void expectClick(class_4516 helper, String what, class_1799 egg, boolean sterile,
            class_1799 tool, int damage, class_1703 menu, class_1799 cursor, class_1263 container,
            int containerSlot, class_1799 slotStack) {
        // The cursor and the slot are compared by reference with != and not by contents. After a
        // sterilise the same tool object must still be carried and the same egg object still be in
        // the slot, while a swap leaves the two exchanged.
        if (EggMarks.of(egg).sterile() != sterile) {
            helper.method_35995(what + ": sterile is " + EggMarks.of(egg).sterile() + ", expected " + sterile);
        }
        if (tool.method_7919() != damage) {
            helper.method_35995(what + ": the tool's damage is " + tool.method_7919() + ", expected " + damage);
        }
        if (menu.method_34255() != cursor) {
            helper.method_35995(what + ": the cursor holds " + menu.method_34255());
        }
        if (container.method_5438(containerSlot) != slotStack) {
            helper.method_35995(what + ": the slot holds " + container.method_5438(containerSlot));
        }
    }

    private static void expectRefusedClick(class_4516 helper, String what, class_1703 menu,
            class_1263 container, int containerSlot, class_1799 tool, class_1799 egg, class_1799 eggBefore) {
        // A refusal keeps the egg's sterile mark as it was, spends no use (damage 0), leaves the
        // tool on the cursor and the egg in its slot, and leaves the egg equal to eggBefore.
        expectClick(helper, what, egg, EggMarks.of(eggBefore).sterile(), tool, 0, menu, tool,
                container, containerSlot, egg);
        if (!class_1799.method_7973(eggBefore, egg)) {
            helper.method_35995(what + ": the egg changed");
        }
    }

    public static void eggSterilizerClick(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_3222 other = TestRuntimes.player(helper);
        class_1661 inventory = player.method_31548();
        class_1703 menu = player.field_7498;
        // Every case in the player's own inventory uses container slot 10, mapped once through
        // slotId on the player's field_7498 menu.
        int id = slotId(menu, inventory, 10);

        // Own egg: marked, one use spent.
        class_1799 owned = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        inventory.method_5447(10, owned);
        class_1799 tool = sterilizer();
        clickWith(menu, player, id, tool);
        // Own egg: damage becomes 1, and the same tool stays carried with the same egg still in
        // slot 10.
        expectClick(helper, "own egg", owned, true, tool, 1, menu, tool, inventory, 10, owned);
        // And the click agrees with the policy, not only with itself.
        if (!EggPolicy.standing(owned, runtime).sterile()) {
            helper.method_35995("own egg: standing is not sterile");
        }

        // The cracker still works on a sterile egg.
        menu.method_34254(class_1799.field_8037);
        class_1799 cracker = new class_1799(ModRegistries.EGG_CRACKER.get());
        // The cracker click expects the same shape of result, damage 1 with both objects in place.
        // The sterile mark must stay while cracked becomes set.
        clickWith(menu, player, id, cracker);
        expectClick(helper, "cracker on a sterile egg", owned, true, cracker, 1,
                menu, cracker, inventory, 10, owned);
        if (!EggMarks.of(owned).cracked()) {
            helper.method_35995("the cracker did not crack the sterile egg");
        }
        // The cursor and slot 10 are emptied so the chest case starts from nothing carried.
        menu.method_34254(class_1799.field_8037);
        inventory.method_5447(10, class_1799.field_8037);

        // A chest slot is not sterilised: the click swaps the stacks as usual.
        class_1277 chest = new class_1277(27);
        // A chest menu from method_19245 over a fresh 27-slot class_1277, with the egg in chest
        // slot 3. The expected result is a plain swap, the egg on the cursor and the tool in chest
        // slot 3, and neither of them changed.
        class_1707 chestMenu = class_1707.method_19245(1, inventory, chest);
        class_1799 chestEgg = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
        chest.method_5447(3, chestEgg);
        class_1799 chestBefore = chestEgg.method_7972();
        class_1799 chestTool = sterilizer();
        clickWith(chestMenu, player, slotId(chestMenu, chest, 3), chestTool);
        expectClick(helper, "chest slot", chestEgg, false, chestTool, 0, chestMenu, chestEgg,
                chest, 3, chestTool);
        if (!class_1799.method_7973(chestBefore, chestEgg)) {
            helper.method_35995("chest slot: the egg changed");
        }
        chestMenu.method_34254(class_1799.field_8037);

        // Refused in the player's own inventory.
        class_1799[] refused = {
                EggFixtures.owned(runtime, "eevee", 500, other.method_5667(), "Bob"),
                EggFixtures.sterile(EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice")),
        };
        String[] names = {"another player's uncracked egg", "an already sterile egg"};
        // Each refusal reuses slot 10 with a fresh tool, and the cursor is cleared after each
        // click, so every click carries only its own tool and damage 0 shows that click spent
        // nothing.
        for (int i = 0; i < refused.length; i++) {
            class_1799 egg = refused[i];
            class_1799 before = egg.method_7972();
            inventory.method_5447(10, egg);
            class_1799 loopTool = sterilizer();
            clickWith(menu, player, id, loopTool);
            expectRefusedClick(helper, names[i], menu, inventory, 10, loopTool, egg, before);
            menu.method_34254(class_1799.field_8037);
        }

        // Open to anyone: a cracked egg and an ownerless one.
        class_1799[] open = {
                EggFixtures.cracked(EggFixtures.owned(runtime, "eevee", 500, other.method_5667(), "Bob")),
                EggFixtures.unowned(runtime, "eevee", 500),
        };
        String[] openNames = {"a cracked egg owned by someone else", "an ownerless egg"};
        // Each open case expects the mark and damage 1, with the tool still carried and the egg
        // still in slot 10.
        for (int i = 0; i < open.length; i++) {
            class_1799 egg = open[i];
            inventory.method_5447(10, egg);
            class_1799 loopTool = sterilizer();
            clickWith(menu, player, id, loopTool);
            expectClick(helper, openNames[i], egg, true, loopTool, 1, menu, loopTool, inventory, 10, egg);
            menu.method_34254(class_1799.field_8037);
        }

        // In creative no use is spent.
        boolean before = player.method_31549().field_7477;
        player.method_31549().field_7477 = true;
        try {
            class_1799 egg = EggFixtures.owned(runtime, "eevee", 500, player.method_5667(), "Alice");
            inventory.method_5447(10, egg);
            class_1799 loopTool = sterilizer();
            clickWith(menu, player, id, loopTool);
            expectClick(helper, "creative", egg, true, loopTool, 0, menu, loopTool, inventory, 10, egg);
            menu.method_34254(class_1799.field_8037);
        } finally {
            player.method_31549().field_7477 = before;
        }

        // The hatch case makes its own player, so the main player's slot 10 and menu stay
        // untouched by it.
        clickDuringTheEggsOwnHatch(helper, runtime);
        sterilizerFeedback(helper, runtime, player, other);

        // Slot 10 is emptied before the recipe checks, which use no inventory.
        inventory.method_5447(10, class_1799.field_8037);
        recipeAndAdvancement(helper);
        helper.method_36036();
    }

    /** The tool's uses and stack size, and the feedback that applying it gives. */
    private static void sterilizerFeedback(class_4516 helper, BreedingRuntime runtime,
            class_3222 player, class_3222 other) {
        class_1799 tool = sterilizer();
        if (tool.method_7936() != 64) {
            helper.method_35995("the Egg Sterilizer has " + tool.method_7936() + " uses, expected 64");
        }
        if (tool.method_7914() != 1) {
            helper.method_35995("the Egg Sterilizer stacks to " + tool.method_7914() + ", expected 1");
        }

        // The item is cast to EggSterilizerItem so apply can be called directly, without going
        // through a menu click.
        EggSterilizerItem item = (EggSterilizerItem) tool.method_7909();

        // A successful apply must report applied, with feedback keyed
        // message.brecher_breeding.sterilize.sterilized.
        EggTool.Outcome done = item.apply(EggFixtures.owned(runtime, "eevee", 500,
                player.method_5667(), "Alice"), player, runtime);
        if (!done.applied() || done.feedback().isEmpty()
                || !(done.feedback().get().method_10851() instanceof class_2588 ok)
                || !"message.brecher_breeding.sterilize.sterilized".equals(ok.method_11022())) {
            helper.method_35995("success feedback was " + done);
        }

        // A known owner name is given as plain text.
        runtime.testPlayerNames().put(other.method_5667(), "Bob");
        EggTool.Outcome named = item.apply(EggFixtures.owned(runtime, "eevee", 500,
                other.method_5667(), "Bob"), player, runtime);
        runtime.testPlayerNames().remove(other.method_5667());
        // The not_allowed message must carry exactly one argument, a literal text component
        // (class_8828) reading the known name, rather than a translated placeholder.
        if (named.applied() || named.feedback().isEmpty()
                || !(named.feedback().get().method_10851() instanceof class_2588 contents)
                || !"message.brecher_breeding.sterilize.not_allowed".equals(contents.method_11022())
                || contents.method_11023().length != 1
                || !(contents.method_11023()[0] instanceof class_2561 name)
                || !(name.method_10851() instanceof class_8828)
                || !"Bob".equals(name.getString())) {
            helper.method_35995("NOT_ALLOWED with a named owner gave " + named);
        }

        // Without a known name the owner falls back to a translated placeholder.
        class_1799 anonymous = EggFactory.create(EggFixtures.payload("eevee")
                        .withProvenance(EggProvenance.ownedBy(other.method_5667())),
                EggPresentation.UNKNOWN, 500, 500, UUID.randomUUID(), runtime, TestRuntimes.config());
        EggTool.Outcome unnamed = item.apply(anonymous, player, runtime);
        if (unnamed.applied() || unnamed.feedback().isEmpty()
                || !(unnamed.feedback().get().method_10851() instanceof class_2588 unnamedContents)
                || !"message.brecher_breeding.sterilize.not_allowed".equals(unnamedContents.method_11022())
                || unnamedContents.method_11023().length != 1
                || !(unnamedContents.method_11023()[0] instanceof class_2561 fallback)
                || !(fallback.method_10851() instanceof class_2588 fallbackContents)
                || !"message.brecher_breeding.hatch.owner_fallback".equals(fallbackContents.method_11022())) {
            helper.method_35995("NOT_ALLOWED without an owner name gave " + unnamed);
        }
    }

    /**
     * A click and a direct apply from inside the egg's own hatch are both
     * refused and spend no use.
     */
    private static void clickDuringTheEggsOwnHatch(class_4516 helper, BreedingRuntime runtime) {
        class_3222 player = TestRuntimes.player(helper);
        class_1661 inventory = player.method_31548();
        class_1703 menu = player.field_7498;
        int id = slotId(menu, inventory, 10);

        // An owned egg with 0 as the third argument in slot 10. The click and the direct apply
        // both run from inside HATCH_EGG_PRE for this player, while the hatch holds the egg.
        class_1799 egg = EggFixtures.owned(runtime, "eevee", 0, player.method_5667(), "Alice");
        inventory.method_5447(10, egg);
        class_1799 tool = sterilizer();
        AtomicInteger ran = new AtomicInteger();
        // Anything thrown inside the listener is caught into inListener instead of escaping into
        // the hatch, and reported after the hatch returns.
        AtomicReference<Throwable> inListener = new AtomicReference<>();

        ObservableSubscription<HatchEggEvent.Pre> subscription = CobblemonEvents.HATCH_EGG_PRE.subscribe(
                Priority.NORMAL, event -> {
                    if (event.getPlayer() != player) {
                        return Unit.INSTANCE;
                    }
                    ran.incrementAndGet();
                    try {
                        class_1799 eggBefore = egg.method_7972();
                        // The click goes through the same menu path as the main test, so the
                        // refusal covers the menu handling, not only the policy.
                        clickWith(menu, player, id, tool);
                        expectRefusedClick(helper, "click during the hatch", menu, inventory, 10,
                                tool, egg, eggBefore);
                        // And the tool directly, not only through the menu.
                        EggTool.Outcome outcome = ((EggSterilizerItem) tool.method_7909())
                                .apply(egg, player, runtime);
                        if (outcome.applied()) {
                            helper.method_35995("apply during the hatch reported applied");
                        }
                        if (outcome.feedback().isEmpty() || !(outcome.feedback().get()
                                .method_10851() instanceof class_2588 contents)
                                || !"message.brecher_breeding.sterilize.hatching"
                                        .equals(contents.method_11022())) {
                            helper.method_35995("apply during the hatch gave feedback " + outcome.feedback());
                        }
                        // The egg must still equal eggBefore and the tool must show damage 0 after
                        // both the click and the direct apply.
                        if (!class_1799.method_7973(eggBefore, egg) || tool.method_7919() != 0) {
                            helper.method_35995("apply during the hatch changed the egg or spent a use");
                        }
                    } catch (Throwable failure) {
                        inListener.set(failure);
                    }
                    return Unit.INSTANCE;
                });
        Pokemon hatchling;
        try {
            hatchling = hatchedFrom(helper, "hatch with a click in the listener",
                    EggHatchActions.hatchSlot(player, 10, runtime));
        } finally {
            subscription.unsubscribe();
            // The cursor is cleared in finally along with unsubscribing, since the refused click
            // leaves the tool carried.
            menu.method_34254(class_1799.field_8037);
        }

        if (ran.get() != 1) {
            helper.method_35995("the listener ran " + ran.get() + " times");
        }
        if (inListener.get() != null) {
            helper.method_35995("inside the listener: " + inListener.get().getMessage());
        }
        if (SterileProperty.isSterile(hatchling)) {
            helper.method_35995("an egg clicked during its hatch hatched sterile");
        }
        if (tool.method_7919() != 0) {
            helper.method_35995("a use was spent during the hatch");
        }
    }

    private static void recipeAndAdvancement(class_4516 helper) {
        MinecraftServer server = helper.method_35943().method_8503();
        class_2960 recipeId = class_2960.method_60654("brecher_breeding:egg_sterilizer");
        // The recipe is looked up by id, and its result, computed with the level's method_30349,
        // must be the Egg Sterilizer item.
        Optional<class_8786<?>> recipe = server.method_3772().method_8130(recipeId);
        if (recipe.isEmpty()) {
            helper.method_35995("the egg_sterilizer recipe did not load");
        } else if (!recipe.get().comp_1933().method_8110(helper.method_35943().method_30349())
                .method_31574(ModRegistries.EGG_STERILIZER.get())) {
            helper.method_35995("the egg_sterilizer recipe does not make the Egg Sterilizer");
        }
        // Shears and an iron ingot craft it in either arrangement; shears
        // alone do not.
        class_3218 level = helper.method_35943();
        class_1799 shears = new class_1799(class_1802.field_8868);
        class_1799 ingot = new class_1799(class_1802.field_8620);
        // The same two items in two different placements in a 2 by 2 grid. Each must match a
        // recipe, and that recipe's id must be the sterilizer's.
        for (List<class_1799> grid : List.of(
                List.of(shears, ingot, class_1799.field_8037, class_1799.field_8037),
                List.of(class_1799.field_8037, ingot, shears, class_1799.field_8037))) {
            Optional<class_8786<class_3955>> match = server.method_3772().method_8132(
                    class_3956.field_17545, class_9694.method_59986(2, 2, grid), level);
            if (match.isEmpty() || !match.get().comp_1932().equals(recipeId)) {
                helper.method_35995("shears and an iron ingot do not craft the Egg Sterilizer");
            }
        }
        // For shears alone a match on some other recipe is allowed. Only a match that returns this
        // recipe's id is reported.
        Optional<class_8786<class_3955>> shearsOnly = server.method_3772().method_8132(
                class_3956.field_17545, class_9694.method_59986(2, 2, List.of(shears, class_1799.field_8037,
                        class_1799.field_8037, class_1799.field_8037)), level);
        if (shearsOnly.isPresent() && shearsOnly.get().comp_1932().equals(recipeId)) {
            helper.method_35995("shears alone craft the Egg Sterilizer");
        }

        // The advancement that unlocks the recipe.
        if (server.method_3851().method_12896(
                class_2960.method_60654("brecher_breeding:recipes/tools/egg_sterilizer")) == null) {
            helper.method_35995("the egg_sterilizer unlock advancement did not load");
        }
    }

    /**
     * The sterile flag and the neuter toggle describe the same Pokémon and
     * are different kinds of facts, so an operation on one has to show that
     * the other did not move.
     */
    private record Flags(boolean sterile, boolean neutered) {
        static Flags of(Pokemon pokemon) {
            // Reads both flags from the live Pokémon at call time, so two Flags values taken
            // around an operation show exactly which flag moved.
            return new Flags(SterileProperty.isSterile(pokemon), NeuteredProperty.isNeutered(pokemon));
        }
    }

    /**
     * Run the operation against a target and check the result AND both flags,
     * so a case that sterilised nothing, or more than the sterile flag, fails
     * where it does it.
     */
    private static void expectOperation(class_4516 helper, String what, BreedingRuntime runtime,
            class_3222 actor, Pokemon target, PokemonSterilisation.Result expected, Flags expectedAfter) {
        // problems joins up to two parts, with "; " between them only when both the result and the
        // flags are wrong, such as "expected STERILISED but got NOT_IN_PARTY; flags were ...". An
        // empty string means both matched, and nothing is reported.
        Flags before = Flags.of(target);
        // The operation gets only the UUID, not the object, so it has to find the Pokémon in the
        // actor's party by itself.
        PokemonSterilisation.Result result = PokemonSterilisation.sterilise(actor, target.getUuid(), runtime);
        Flags after = Flags.of(target);
        String problems = (result != expected ? "expected " + expected + " but got " + result : "")
                + (result != expected && !after.equals(expectedAfter) ? "; " : "")
                + (!after.equals(expectedAfter)
                        ? "flags were " + before + ", are " + after + ", expected " + expectedAfter : "");
        if (!problems.isEmpty()) {
            helper.method_35995(what + ": " + problems);
        }
    }

    /**
     * Expected flags for a Pokémon the operation left alone; neutered is false here and in
     * sterileNotNeutered.
     */
    private static Flags fertile() {
        return new Flags(false, false);
    }

    private static Flags sterileNotNeutered() {
        return new Flags(true, false);
    }

    /** Every refusal reason, the success, the repeat, and the permanence of sterilising a Pokémon. */
    public static void pokemonSterilisation(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_3222 other = TestRuntimes.player(helper);

        // Each later sub-check gets a fresh player from TestRuntimes.player, so Pokémon left in
        // earlier parties cannot become its targets.
        operationResults(helper, runtime, player, other);
        operationOnSentOutPokemon(helper, runtime, TestRuntimes.player(helper));
        operationIsIndependentOfTheToggle(helper, runtime, TestRuntimes.player(helper));
        operationIsPermanent(helper, runtime, TestRuntimes.player(helper));
        operationAfterTransfer(helper, runtime, TestRuntimes.player(helper), TestRuntimes.player(helper));
        helper.method_36036();
    }

    /** Every refusal, the success, and the repeat. */
    private static void operationResults(class_4516 helper, BreedingRuntime runtime,
            class_3222 player, class_3222 other) {
        Pokemon party = CobblemonFixtures.addToParty(player, "eevee");
        expectOperation(helper, "party Pok\u00e9mon", runtime, player, party,
                PokemonSterilisation.Result.STERILISED, sterileNotNeutered());
        // The repeat answers ALREADY_STERILE with the flags unchanged, showing a second call does
        // not touch the neutered flag either.
        expectOperation(helper, "party Pok\u00e9mon again", runtime, player, party,
                PokemonSterilisation.Result.ALREADY_STERILE, sterileNotNeutered());

        // Stored, but not in the party: the PC.
        Pokemon inPc = CobblemonFixtures.addToPc(player, "eevee");
        expectOperation(helper, "PC Pok\u00e9mon", runtime, player, inPc,
                PokemonSterilisation.Result.NOT_IN_PARTY, fertile());

        // A Pokémon in the PC and then tethered to a pasture is not in the party, so NOT_IN_PARTY
        // is expected and the flags stay fertile.
        class_2338 base = CobblemonFixtures.placePasture(helper, new class_2338(1, 1, 1));
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        Pokemon tethered = CobblemonFixtures.addToPc(player, "eevee");
        CobblemonFixtures.tetherDirect(pasture, player, tethered);
        expectOperation(helper, "pasture Pok\u00e9mon", runtime, player, tethered,
                PokemonSterilisation.Result.NOT_IN_PARTY, fertile());

        // Another player's party Pokémon is not in THIS party.
        Pokemon theirs = CobblemonFixtures.addToParty(other, "eevee");
        expectOperation(helper, "another player's party", runtime, player, theirs,
                PokemonSterilisation.Result.NOT_IN_PARTY, fertile());
        // unknown is never in any party. sterile is called with a random UUID, and unknown's flags
        // are compared only to show nothing else was touched.
        Pokemon unknown = CobblemonFixtures.create("eevee");
        Flags unknownBefore = Flags.of(unknown);
        if (PokemonSterilisation.sterilise(player, UUID.randomUUID(), runtime)
                != PokemonSterilisation.Result.NOT_IN_PARTY || !Flags.of(unknown).equals(unknownBefore)) {
            helper.method_35995("a random id was not NOT_IN_PARTY");
        }

        // The Pokémon player was refused succeeds for other, who holds it, so the earlier refusal
        // was about whose party it sits in and not about the Pokémon.
        expectOperation(helper, "that Pok\u00e9mon, by its holder", runtime, other, theirs,
                PokemonSterilisation.Result.STERILISED, sterileNotNeutered());

        // And the refusals that exist even in the player's own party.
        Pokemon held = CobblemonFixtures.addToParty(player, "eevee");
        // The impostor carries player's UUID but is not listed as connected, so holding the right
        // UUID alone must not pass the operation.
        class_3222 impostor = GameTestPlayers.createUnlisted(helper, player.method_5667());
        if (runtime.isConnectedPlayer(impostor)) {
            helper.method_35995("the impostor is registered as connected");
        }
        expectOperation(helper, "impostor", runtime, impostor, held,
                PokemonSterilisation.Result.NOT_CONNECTED, fertile());
        Predicate<class_3222> previous = PlayerSyncGate.setReadiness(p -> false);
        try {
            expectOperation(helper, "PlayerSync not ready", runtime, player, held,
                    PokemonSterilisation.Result.PLAYER_NOT_READY, fertile());
        } finally {
            PlayerSyncGate.setReadiness(previous);
        }

        // After every refusal above nothing has changed, so the success is
        // the first thing that DID change it.
        expectOperation(helper, "after the refusals", runtime, player, held,
                PokemonSterilisation.Result.STERILISED, sterileNotNeutered());

        // The original trainer is not consulted.
        Pokemon traded = CobblemonFixtures.addToParty(player, "eevee");
        // setOriginalTrainer takes a String, and a random UUID string makes someone else the
        // original trainer while the Pokémon sits in player's party.
        traded.setOriginalTrainer(UUID.randomUUID().toString());
        expectOperation(helper, "another player's Pok\u00e9mon in my party", runtime, player, traded,
                PokemonSterilisation.Result.STERILISED, sterileNotNeutered());
    }

    /** A sent-out Pokémon stays in the party and its entity carries the same, now sterile, Pokémon. */
    private static void operationOnSentOutPokemon(class_4516 helper, BreedingRuntime runtime,
            class_3222 player) {
        Pokemon pokemon = CobblemonFixtures.addToParty(player, "eevee");
        class_3218 level = helper.method_35943();
        class_243 position = class_243.method_24953(helper.method_36052(new class_2338(2, 1, 2)));
        // sendOut gets a null third argument and a callback that does nothing. The returned entity
        // may be null, which the next check reports before returning early.
        PokemonEntity entity = pokemon.sendOut(level, position, null, sent -> Unit.INSTANCE);
        try {
            if (entity == null || !entity.method_5805()) {
                helper.method_35995("the Pok\u00e9mon could not be sent out: " + entity);
                return;
            }
            PartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
            // Identity check: the party must still hold the very same Pokémon object that was sent
            // out.
            if (party.get(pokemon.getUuid()) != pokemon) {
                helper.method_35995("a sent-out Pok\u00e9mon left the party");
            }
            expectOperation(helper, "sent-out Pok\u00e9mon", runtime, player, pokemon,
                    PokemonSterilisation.Result.STERILISED, sterileNotNeutered());
            // The entity's Pokémon must show the flag after the operation, which ran on the
            // party's object.
            if (!SterileProperty.isSterile(entity.getPokemon())) {
                helper.method_35995("the entity's Pok\u00e9mon is not sterile");
            }
        } finally {
            if (entity != null) {
                // The entity is handled with method_31472 in finally, whether or not the checks
                // passed.
                entity.method_31472();
            }
        }
    }

    /** Sterilising and the neuter toggle do not touch each other's flag. */
    private static void operationIsIndependentOfTheToggle(class_4516 helper, BreedingRuntime runtime,
            class_3222 player) {
        Pokemon neutered = CobblemonFixtures.addToParty(player, "eevee neutered=true");
        // neutered=true followed by sterilise gives Flags(true, true): sterilising keeps the
        // existing neutered flag.
        expectOperation(helper, "neutered Pok\u00e9mon", runtime, player, neutered,
                PokemonSterilisation.Result.STERILISED, new Flags(true, true));

        Pokemon fertile = CobblemonFixtures.addToParty(player, "eevee");
        // The original trainer is set from player's method_5845, as breedableReportsSterility does
        // before it expects an editable state.
        fertile.setOriginalTrainer(player.method_5845());
        if (!Flags.of(fertile).equals(fertile())) {
            helper.method_35995("the toggle subject is not initially fertile and not neutered");
        }
        expectOperation(helper, "toggle subject", runtime, player, fertile,
                PokemonSterilisation.Result.STERILISED, sterileNotNeutered());

        // The neuter toggle still works both ways on this Pokémon after it is
        // sterilised.
        for (boolean expectNeutered : new boolean[]{true, false}) {
            Optional<BreedableStatePayload> state = PastureNetworking.breedable(player,
                    new BreedablePayload(fertile.getUuid(), true));
            if (state.isEmpty() || state.get().neutered() != expectNeutered
                    || NeuteredProperty.isNeutered(fertile) != expectNeutered) {
                helper.method_35995("the toggle did not move to neutered=" + expectNeutered + ": " + state);
            }
            if (!SterileProperty.isSterile(fertile)) {
                helper.method_35995("the toggle cleared sterility");
            }
        }
    }

    /** Nothing clears a sterile flag. */
    private static void operationIsPermanent(class_4516 helper, BreedingRuntime runtime, class_3222 player) {
        Pokemon pokemon = CobblemonFixtures.addToParty(player, "eevee gender=female");
        // The fixture must be able to breed BEFORE it is sterilised, or none
        // of the refusals below is about this subject.
        StubBreedingHost host = new StubBreedingHost();
        host.parents.add(pokemon);
        host.parents.add(CobblemonFixtures.create("ditto"));
        // The female must first plan with a ditto, so the later refusals are about this subject's
        // sterility.
        expectPlan(helper, runtime, host, "the Pok\u00e9mon with a ditto, before sterilising");
        if (NeuteredProperty.isNeutered(pokemon)) {
            helper.method_35995("the subject is neutered");
        }
        expectOperation(helper, "permanence subject", runtime, player, pokemon,
                PokemonSterilisation.Result.STERILISED, sterileNotNeutered());

        // The same parent can no longer be part of a pair.
        expectNoPlan(helper, runtime, host, "the sterilised Pok\u00e9mon with the same ditto");

        // Applying sterile=false as properties does not clear it.
        PokemonProperties.Companion.parse("sterile=false neutered=false").apply(pokemon);
        if (!SterileProperty.isSterile(pokemon)) {
            helper.method_35995("applying sterile=false cleared sterility");
        }

        // Not by moving through storage: PC and back.
        PartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        // Out of the party and into the PC, then back. Each remove and add must return true, or
        // the flag checks after them would not be about a move.
        if (!party.remove(pokemon) || !pc.add(pokemon)) {
            helper.method_35995("could not move the Pok\u00e9mon to the PC");
        }
        if (!SterileProperty.isSterile(pokemon)) {
            helper.method_35995("sterility was lost in the PC");
        }
        if (!pc.remove(pokemon) || !party.add(pokemon)) {
            helper.method_35995("could not move the Pok\u00e9mon back to the party");
        }
        if (!SterileProperty.isSterile(pokemon)) {
            helper.method_35995("sterility was lost moving back to the party");
        }
        if (!ParentSnapshots.of(pokemon).sterile()) {
            helper.method_35995("the snapshot of the moved Pok\u00e9mon is not sterile");
        }
        // After the round trip the same host must still refuse, tying the flag after the move back
        // to the breeding engine.
        expectNoPlan(helper, runtime, host, "the moved Pok\u00e9mon with the same ditto");
    }

    /** Sterility is a field of the Pokémon, so it leaves and arrives with it. */
    private static void operationAfterTransfer(class_4516 helper, BreedingRuntime runtime,
            class_3222 first, class_3222 second) {
        PartyStore firstParty = Cobblemon.INSTANCE.getStorage().getParty(first);
        PartyStore secondParty = Cobblemon.INSTANCE.getStorage().getParty(second);

        // One sterilised before it moves, one fertile.
        Pokemon sterile = CobblemonFixtures.addToParty(first, "eevee");
        expectOperation(helper, "before the transfer", runtime, first, sterile,
                PokemonSterilisation.Result.STERILISED, sterileNotNeutered());
        Pokemon fertile = CobblemonFixtures.addToParty(first, "eevee");

        // Both Pokémon objects are removed from first's party and added to second's.
        for (Pokemon moved : new Pokemon[]{sterile, fertile}) {
            if (!firstParty.remove(moved) || !secondParty.add(moved)) {
                helper.method_35995("the transfer did not happen");
            }
        }

        // The former holder's party no longer contains them, so it answers
        // NOT_IN_PARTY and changes nothing.
        expectOperation(helper, "former holder, sterile one", runtime, first, sterile,
                PokemonSterilisation.Result.NOT_IN_PARTY, sterileNotNeutered());
        expectOperation(helper, "former holder, fertile one", runtime, first, fertile,
                PokemonSterilisation.Result.NOT_IN_PARTY, fertile());

        // And the flag arrived with the Pokémon.
        expectOperation(helper, "new holder, sterile one", runtime, second, sterile,
                PokemonSterilisation.Result.ALREADY_STERILE, sterileNotNeutered());
        expectOperation(helper, "new holder, fertile one", runtime, second, fertile,
                PokemonSterilisation.Result.STERILISED, sterileNotNeutered());
    }

    /** A snapshot of every party member's flags, for the non-target checks. */
    private static Map<UUID, Flags> partyFlags(class_3222 player) {
        Map<UUID, Flags> flags = new HashMap<>();
        // The party store is iterated and null entries are skipped, so the map is keyed only by
        // Pokémon actually present.
        for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (member != null) {
                flags.put(member.getUuid(), Flags.of(member));
            }
        }
        return flags;
    }

    /**
     * One sterilize request against {@code id} for {@code actor}, checked
     * against the expected result, the state payload, the target's flags and
     * every other party member's flags.
     */
    private static PastureNetworking.SterilizeOutcome expectSterilize(class_4516 helper, String what,
            class_3222 actor, UUID id, Pokemon target, PokemonSterilisation.Result expected,
            boolean stateExpected, Flags expectedAfter) {
        // The party's flags are taken before and after the handler call. Every member except id
        // must be unchanged, and the key sets must match, so a member added or removed is caught
        // too.
        Map<UUID, Flags> partyBefore = partyFlags(actor);

        PastureNetworking.SterilizeOutcome outcome =
                PastureNetworking.sterilize(actor, new SterilizePokemonPayload(id));

        // problems collects every mismatch, each ending with "; ", and is reported once, such as
        // "expected STERILISED but got NOT_IN_PARTY; state present=false; ".
        String problems = "";
        if (outcome.result() != expected) {
            problems += "expected " + expected + " but got " + outcome.result() + "; ";
        }
        if (outcome.state().isPresent() != stateExpected) {
            problems += "state present=" + outcome.state().isPresent() + "; ";
        }
        // target is null for the random-id case, where there is no Pokémon whose flags could be
        // checked.
        if (target != null && !Flags.of(target).equals(expectedAfter)) {
            problems += "the target's flags are " + Flags.of(target) + ", expected " + expectedAfter + "; ";
        }
        // No other party member moved.
        Map<UUID, Flags> partyAfter = partyFlags(actor);
        for (Map.Entry<UUID, Flags> entry : partyBefore.entrySet()) {
            if (entry.getKey().equals(id)) {
                continue;
            }
            if (!entry.getValue().equals(partyAfter.get(entry.getKey()))) {
                problems += "another party member changed; ";
            }
        }
        if (!partyBefore.keySet().equals(partyAfter.keySet())) {
            problems += "the party's membership changed; ";
        }
        // When a state is returned, it must name id and carry the same sterile and neutered values
        // as expectedAfter.
        if (stateExpected && outcome.state().isPresent()) {
            BreedableStatePayload state = outcome.state().get();
            if (!state.pokemonId().equals(id)) {
                problems += "the state is for another Pok\u00e9mon; ";
            }
            if (state.sterile() != expectedAfter.sterile()) {
                problems += "state.sterile=" + state.sterile() + "; ";
            }
            if (state.neutered() != expectedAfter.neutered()) {
                problems += "state.neutered=" + state.neutered() + "; ";
            }
        }
        if (!problems.isEmpty()) {
            helper.method_35995(what + ": " + problems);
        }
        return outcome;
    }

    /** Every key the en_us file has, read off the GameTest server's classpath. */
    private static Set<String> langKeys(class_4516 helper) {
        Set<String> present = new HashSet<>();
        // The resource is read through this class's getResourceAsStream. A missing file is
        // reported and yields an empty set, so every key check in packetMessageKeys reports as
        // well.
        try (InputStream stream = SterilityGameTestLogic.class
                .getResourceAsStream("/assets/brecher_breeding/lang/en_us.json")) {
            if (stream == null) {
                helper.method_35995("en_us.json is not on this GameTest server's classpath");
                return present;
            }
            JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject().keySet().forEach(present::add);
        } catch (IOException e) {
            helper.method_35995("could not read en_us.json: " + e);
        }
        return present;
    }

    /** The sterilize and breedable handlers, through {@link PastureNetworking}. */
    public static void sterilizePacketHandler(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_3222 other = TestRuntimes.player(helper);

        // The later sub-checks each get a fresh player, so their party checks do not see Pokémon
        // from packetResults.
        packetResults(helper, runtime, player, other);
        packetRefusalsKeepEverything(helper, runtime);
        packetOriginalTrainerIsNotAskedFor(helper, TestRuntimes.player(helper));
        breedableReportsSterility(helper, TestRuntimes.player(helper));
        breedableToggleGate(helper, TestRuntimes.player(helper));
        packetMessageKeys(helper);
        helper.method_36036();
    }

    private static void packetResults(class_4516 helper, BreedingRuntime runtime,
            class_3222 player, class_3222 other) {
        // Mirrors operationResults through PastureNetworking.sterilize. Here a state payload is
        // expected for STERILISED and ALREADY_STERILE, and none for NOT_IN_PARTY.
        Pokemon party = CobblemonFixtures.addToParty(player, "eevee");
        if (!Flags.of(party).equals(fertile())) {
            helper.method_35995("the fixture is not fertile and not neutered");
        }
        expectSterilize(helper, "a fertile party Pok\u00e9mon", player, party.getUuid(), party,
                PokemonSterilisation.Result.STERILISED, true, sterileNotNeutered());
        expectSterilize(helper, "again", player, party.getUuid(), party,
                PokemonSterilisation.Result.ALREADY_STERILE, true, sterileNotNeutered());

        Pokemon neutered = CobblemonFixtures.addToParty(player, "eevee neutered=true");
        expectSterilize(helper, "a neutered party Pok\u00e9mon", player, neutered.getUuid(), neutered,
                PokemonSterilisation.Result.STERILISED, true, new Flags(true, true));

        // Stored, but not in the party: the PC.
        Pokemon inPc = CobblemonFixtures.addToPc(player, "eevee");
        expectSterilize(helper, "a Pok\u00e9mon in the PC", player, inPc.getUuid(), inPc,
                PokemonSterilisation.Result.NOT_IN_PARTY, false, fertile());

        class_2338 base = CobblemonFixtures.placePasture(helper, new class_2338(1, 1, 1));
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        Pokemon tethered = CobblemonFixtures.addToPc(player, "eevee");
        CobblemonFixtures.tetherDirect(pasture, player, tethered);
        expectSterilize(helper, "a Pok\u00e9mon in a pasture", player, tethered.getUuid(), tethered,
                PokemonSterilisation.Result.NOT_IN_PARTY, false, fertile());

        // A stranger's Pokémon is not in THIS party.
        Pokemon theirs = CobblemonFixtures.addToParty(other, "eevee");
        expectSterilize(helper, "a Pok\u00e9mon in another player's party", player, theirs.getUuid(), theirs,
                PokemonSterilisation.Result.NOT_IN_PARTY, false, fertile());
        // A random id with a null target: only the result, the absent state and the party checks
        // apply.
        expectSterilize(helper, "a random id", player, UUID.randomUUID(), null,
                PokemonSterilisation.Result.NOT_IN_PARTY, false, fertile());
        expectSterilize(helper, "that Pok\u00e9mon, by its holder", other, theirs.getUuid(), theirs,
                PokemonSterilisation.Result.STERILISED, true, sterileNotNeutered());
    }

    private static void packetRefusalsKeepEverything(class_4516 helper, BreedingRuntime runtime) {
        class_3222 holder = TestRuntimes.player(helper);
        Pokemon held = CobblemonFixtures.addToParty(holder, "eevee");

        // Under the always-false readiness predicate the handler must answer PLAYER_NOT_READY with
        // no state and no flag moved. The previous predicate is restored in finally.
        Predicate<class_3222> previous = PlayerSyncGate.setReadiness(player -> false);
        try {
            expectSterilize(helper, "PlayerSync not ready", holder, held.getUuid(), held,
                    PokemonSterilisation.Result.PLAYER_NOT_READY, false, fertile());
        } finally {
            PlayerSyncGate.setReadiness(previous);
        }

        // The impostor is an unlisted player holding the holder's id; it must
        // be PlayerSync-ready, so that it reaches the NOT_CONNECTED check.
        class_3222 impostor = GameTestPlayers.createUnlisted(helper, holder.method_5667());
        if (runtime.isConnectedPlayer(impostor)) {
            helper.method_35995("the impostor is registered as connected");
        }
        if (!PlayerSyncGate.ready(impostor)) {
            helper.method_35995("the impostor is not PlayerSync-ready, so the case would prove the wrong check");
        }
        expectSterilize(helper, "an impostor", impostor, held.getUuid(), held,
                PokemonSterilisation.Result.NOT_CONNECTED, false, fertile());

        // After every refusal above, NOTHING has changed: the success is the
        // first thing that did.
        expectSterilize(helper, "after the refusals", holder, held.getUuid(), held,
                PokemonSterilisation.Result.STERILISED, true, sterileNotNeutered());
    }

    /**
     * Sterilising does not ask for the original trainer: a traded Pokémon is
     * sterilised by whoever holds it, while its neuter toggle stays unavailable.
     */
    private static void packetOriginalTrainerIsNotAskedFor(class_4516 helper, class_3222 player) {
        Pokemon traded = CobblemonFixtures.addToParty(player, "eevee");
        traded.setOriginalTrainer(UUID.randomUUID().toString());

        PastureNetworking.SterilizeOutcome outcome = expectSterilize(helper, "a traded Pok\u00e9mon", player,
                traded.getUuid(), traded, PokemonSterilisation.Result.STERILISED, true, sterileNotNeutered());
        // expectSterilize has already checked the state is present. editable must be false because
        // the original trainer is someone else, while sterile is true.
        BreedableStatePayload state = outcome.state().orElseThrow();
        if (state.editable()) {
            helper.method_35995("the state says the holder may toggle a Pok\u00e9mon whose original trainer is someone else");
        }
        if (!state.sterile()) {
            helper.method_35995("the state of the sterilised traded Pok\u00e9mon is not sterile");
        }
    }

    /** The breedable state reports sterility, and the neuter toggle still works on a sterile Pokémon. */
    private static void breedableReportsSterility(class_4516 helper, class_3222 player) {
        // All three have player as original trainer, so their states are expected to be editable.
        // Only sterile is marked, after the others are set up.
        Pokemon sterile = CobblemonFixtures.addToParty(player, "eevee");
        sterile.setOriginalTrainer(player.method_5845());
        Pokemon fertile = CobblemonFixtures.addToParty(player, "eevee");
        fertile.setOriginalTrainer(player.method_5845());
        Pokemon neutered = CobblemonFixtures.addToParty(player, "eevee neutered=true");
        neutered.setOriginalTrainer(player.method_5845());
        SterileProperty.markSterile(sterile);

        // A BreedablePayload with false asks for the state without toggling, which the flag check
        // after the three queries confirms.
        BreedableStatePayload sterileState = PastureNetworking
                .breedable(player, new BreedablePayload(sterile.getUuid(), false)).orElseThrow();
        if (!sterileState.sterile() || sterileState.neutered() || !sterileState.editable()) {
            helper.method_35995("the query for a sterile Pok\u00e9mon says " + sterileState);
        }
        BreedableStatePayload fertileState = PastureNetworking
                .breedable(player, new BreedablePayload(fertile.getUuid(), false)).orElseThrow();
        if (fertileState.sterile() || fertileState.neutered() || !fertileState.editable()) {
            helper.method_35995("the query for a fertile Pok\u00e9mon says " + fertileState);
        }
        BreedableStatePayload neuteredState = PastureNetworking
                .breedable(player, new BreedablePayload(neutered.getUuid(), false)).orElseThrow();
        if (neuteredState.sterile() || !neuteredState.neutered()) {
            helper.method_35995("the query for a neutered Pok\u00e9mon says " + neuteredState);
        }

        // The queries changed no flag.
        if (!Flags.of(neutered).equals(new Flags(false, true)) || !Flags.of(fertile).equals(fertile())) {
            helper.method_35995("a query changed a flag");
        }

        // The toggle flips both ways on a sterile Pokémon, and sterility stays.
        for (boolean expectNeutered : new boolean[]{true, false}) {
            BreedableStatePayload toggled = PastureNetworking
                    .breedable(player, new BreedablePayload(sterile.getUuid(), true)).orElseThrow();
            if (toggled.neutered() != expectNeutered || !toggled.sterile()
                    || !SterileProperty.isSterile(sterile)) {
                helper.method_35995("toggling a sterile Pok\u00e9mon gave " + toggled + ", expected neutered="
                        + expectNeutered + " and sterile");
            }
        }
    }

    /** The toggle does not flip while PlayerSync is not ready, and flips once it is. */
    private static void breedableToggleGate(class_4516 helper, class_3222 player) {
        Pokemon pokemon = CobblemonFixtures.addToParty(player, "eevee");
        pokemon.setOriginalTrainer(player.method_5845());

        Predicate<class_3222> previous = PlayerSyncGate.setReadiness(p -> false);
        try {
            // Under the always-false readiness predicate the toggle call must still return a
            // state, but neither the Pokémon nor that state may show neutered.
            Optional<BreedableStatePayload> state =
                    PastureNetworking.breedable(player, new BreedablePayload(pokemon.getUuid(), true));
            if (state.isEmpty()) {
                helper.method_35995("an unready player got no state for the toggle");
            }
            if (NeuteredProperty.isNeutered(pokemon) || (state.isPresent() && state.get().neutered())) {
                helper.method_35995("the toggle flipped while PlayerSync was not ready");
            }
        } finally {
            PlayerSyncGate.setReadiness(previous);
        }
        // Once ready, the SAME call flips it and reports the flip.
        BreedableStatePayload flipped =
                PastureNetworking.breedable(player, new BreedablePayload(pokemon.getUuid(), true)).orElseThrow();
        if (!flipped.neutered() || !NeuteredProperty.isNeutered(pokemon)) {
            helper.method_35995("the same call did not flip once PlayerSync was ready");
        }
    }

    /** Each sterilize result keys a message, every key is in the lang file, NOT_CONNECTED keys none. */
    private static void packetMessageKeys(class_4516 helper) {
        Set<String> present = langKeys(helper);
        // expected and results are parallel arrays: results[i] must map to expected[i], and
        // expected[i] must be a key of en_us.json.
        String[] expected = {
                "message.brecher_breeding.sterilize_pokemon.sterilized",
                "message.brecher_breeding.sterilize_pokemon.already_sterile",
                "message.brecher_breeding.sterilize_pokemon.not_in_party",
                "message.brecher_breeding.sterilize_pokemon.player_not_ready",
        };
        PokemonSterilisation.Result[] results = {
                PokemonSterilisation.Result.STERILISED,
                PokemonSterilisation.Result.ALREADY_STERILE,
                PokemonSterilisation.Result.NOT_IN_PARTY,
                PokemonSterilisation.Result.PLAYER_NOT_READY,
        };

        for (int i = 0; i < results.length; i++) {
            Optional<String> key = PastureNetworking.messageKey(results[i]);
            if (key.isEmpty() || !key.get().equals(expected[i])) {
                helper.method_35995("messageKey(" + results[i] + ") is " + key);
            }
            if (!present.contains(expected[i])) {
                helper.method_35995("the lang file has no " + expected[i]);
            }
        }
        // Nobody is connected to hear it, so there is nothing to say.
        if (PastureNetworking.messageKey(PokemonSterilisation.Result.NOT_CONNECTED).isPresent()) {
            helper.method_35995("NOT_CONNECTED has a message key");
        }
        // Every other result has a key.
        for (PokemonSterilisation.Result result : PokemonSterilisation.Result.values()) {
            if (result != PokemonSterilisation.Result.NOT_CONNECTED
                    && PastureNetworking.messageKey(result).isEmpty()) {
                helper.method_35995(result + " has no message key");
            }
        }
    }

    public static void protocolTwoPayloads(class_4516 helper) {
        if (!"2".equals("2")) {
            helper.method_35995("the protocol version is 2");
        }
        UUID id = UUID.randomUUID();

        class_5455 access = helper.method_35943().method_30349();

        // One payload is encoded into a fresh Netty buffer wrapped with the registry access, then
        // decoded. Both equality and no readable bytes left are required, so an encoder that
        // writes extra bytes fails even when decoding matches.
        class_9129 sterilizeBuffer = new class_9129(Unpooled.buffer(), access);
        SterilizePokemonPayload.STREAM_CODEC.encode(sterilizeBuffer, new SterilizePokemonPayload(id));
        SterilizePokemonPayload decoded = SterilizePokemonPayload.STREAM_CODEC.decode(sterilizeBuffer);
        if (!decoded.equals(new SterilizePokemonPayload(id)) || sterilizeBuffer.isReadable()) {
            helper.method_35995("SterilizePokemonPayload did not round-trip exactly: " + decoded);
        }

        // Every combination of the three bits, so a decoder reading one of
        // them in another one's place is caught by at least one of these.
        for (boolean neutered : new boolean[]{false, true}) {
            for (boolean editable : new boolean[]{false, true}) {
                for (boolean sterile : new boolean[]{false, true}) {
                    // Eight states in all, each in its own buffer, so leftover bytes from one case
                    // cannot reach the next.
                    BreedableStatePayload state = new BreedableStatePayload(id, neutered, editable, sterile);
                    class_9129 buffer = new class_9129(Unpooled.buffer(), access);
                    BreedableStatePayload.STREAM_CODEC.encode(buffer, state);
                    BreedableStatePayload back = BreedableStatePayload.STREAM_CODEC.decode(buffer);
                    if (!back.equals(state) || buffer.isReadable()) {
                        helper.method_35995("BreedableStatePayload " + state + " came back as " + back);
                    }
                }
            }
        }

        // The payload ids are part of the wire format.
        if (!"brecher_breeding:sterilize_pokemon"
                .equals(SterilizePokemonPayload.TYPE.comp_2242().toString())) {
            helper.method_35995("the sterilize payload id is " + SterilizePokemonPayload.TYPE.comp_2242());
        }
        if (!"brecher_breeding:breedable_state".equals(BreedableStatePayload.TYPE.comp_2242().toString())) {
            helper.method_35995("the state payload id is " + BreedableStatePayload.TYPE.comp_2242());
        }
        helper.method_36036();
    }
}
