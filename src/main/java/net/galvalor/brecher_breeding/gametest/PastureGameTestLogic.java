/*
 * Game-test scenarios for pasture breeding. Each public method builds its own fixture, usually a
 * pasture at SPOT with a tethered Eevee pair. It then drives the real pasture classes directly and
 * checks the resulting state. Those classes include PastureTicker.onCheck with fixed game times
 * and seeded Random instances, PastureInteractions for clicks, PastureNetworking for the toggle
 * and breedable requests, and the storage classes for save/load. Two pieces of state outlive a
 * scenario: the global PastureLinkManager link map and the server's ActivePastureIndex. Scenarios
 * that write links or subscribe event handlers therefore undo them in finally blocks. The ticker
 * scenarios rely on call order: the block's active flag must be set before a check can schedule or
 * lay anything.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pasture.PastureLink;
import com.cobblemon.mod.common.api.pasture.PastureLinkManager;
import com.cobblemon.mod.common.api.pasture.PasturePermissions;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.pasture.ActivePastureIndex;
import net.galvalor.brecher_breeding.pasture.PastureBlockAccess;
import net.galvalor.brecher_breeding.pasture.PastureBreedingState;
import net.galvalor.brecher_breeding.pasture.PastureEggExtraction;
import net.galvalor.brecher_breeding.pasture.PastureInteractions;
import net.galvalor.brecher_breeding.pasture.PastureNetworking;
import net.galvalor.brecher_breeding.pasture.PastureStateHolder;
import net.galvalor.brecher_breeding.pasture.PastureTicker;

/**
 * Pasture scenarios: storage, the active-pasture index, the breeding interval,
 * Mirror Herb teaching, interaction, tether validation and the toggle packets.
 *
 * <p>Activation reads the block's {@code active} flag from a real in-world
 * pasture block; the {@code has_egg} flag is set by the same commit the block
 * entity performs. The activation toggle runs through
 * {@link net.galvalor.brecher_breeding.pasture.PastureNetworking} directly,
 * with the player placed beside the pasture.
 */
public final class PastureGameTestLogic {

    /**
     * Relative position shared by most scenarios. hopperBlockedWhenDisabled puts its hopper at
     * these same coordinates and its pasture one block higher. toggleEnforcesCap places its second
     * pasture three blocks further along x.
     */
    private static final class_2338 SPOT = new class_2338(1, 2, 1);

    /**
     * Holds static scenarios and helpers only, so it is never instantiated.
     */
    private PastureGameTestLogic() {}

    /** A compatible pair (Eevee ♂/♀) tethered to a fresh pasture. */
    private static Site eeveeSite(class_4516 helper, class_3222 player, class_2338 relative) {
        // Order matters: the pasture block is placed first, its block entity is resolved, and only
        // then are both Pokémon added to the PC and tethered, since tethering needs the block
        // entity.
        var base = CobblemonFixtures.placePasture(helper, relative);
        var pasture = CobblemonFixtures.pastureAt(helper, base);
        var male = CobblemonFixtures.addToPc(player, "eevee gender=male");
        var female = CobblemonFixtures.addToPc(player, "eevee gender=female");
        CobblemonFixtures.tetherDirect(pasture, player, male);
        CobblemonFixtures.tetherDirect(pasture, player, female);

        // The state is looked up once and kept in the Site. Later scenarios write to site.state()
        // and expect onCheck to see those writes, so this is the live object the ticker works on,
        // not a copy.
        return new Site(base, pasture, PastureStateHolder.stateOf(pasture), male, female);
    }

    /**
     * With equal bounds the drawn delay is fixed. For example, interval(100, 100) and a check at
     * 1000 schedule the next egg for 1100, which pastureBreedsEgg relies on. Unequal bounds, as in
     * pastureSchedulesWithinConfiguredRange, give a seed-dependent delay.
     */
    private static BreedingConfig.Snapshot interval(int min, int max) {
        return TestRuntimes.config()
                .with("min_breeding_ticks", min)
                .with("max_breeding_ticks", max);
    }

    /** Places the player beside the pasture and links it, with or without pasture permission. */
    private static void link(class_3222 player, class_1937 level, class_2338 base, boolean canPasture) {
        // Stands the player at the block's x centre and one block further along z, so that
        // toggle's distance check passes. toggleActivatesAndDeactivates shows that a player 40
        // blocks away is refused.
        player.method_5814(base.method_10263() + 0.5, base.method_10264(), base.method_10260() + 1.5);

        // Writes into the global link map keyed by the player's UUID, replacing any earlier link
        // for that player. Callers remove it in finally so it does not leak into later scenarios.
        // The dimension key comes from the level's registry entry, and orElseThrow aborts if the
        // level has none. Only the second permission argument is varied by the scenarios.
        PastureLinkManager.INSTANCE.getLinks().put(player.method_5667(), new PastureLink(
                UUID.randomUUID(), UUID.randomUUID(),
                level.method_40134().method_40230().orElseThrow().method_29177(),
                base, new PasturePermissions(false, canPasture, 16)));
    }

    // ------------------------------------------------------------------
    // Storage — the bounded, save-safe state.
    // ------------------------------------------------------------------

    public static void pastureStateGrowsNeverShrinks(class_4516 helper) {
        // A fresh state starts with no requested capacity. Growing to 8 must yield exactly 8
        // slots.
        var state = new PastureBreedingState();
        state.ensureCapacity(8);
        if (state.eggs.size() != 8) helper.method_35995("did not grow to 8: " + state.eggs.size());

        // Puts a stack in the last slot, index 7, and then asks for only 3. Shrinking would drop
        // that stack, so the size must stay 8.
        state.eggs.set(7, new class_1799(class_1802.field_8803));
        state.ensureCapacity(3);
        if (state.eggs.size() != 8 || !state.eggs.get(7).method_31574(class_1802.field_8803)) {
            helper.method_35995("shrank below a stored egg");
        }

        // Each persisted field is set to a non-default value, so the round trip below can tell a
        // loaded value from a default one.
        state.activator = Optional.of(UUID.randomUUID());
        state.nextBreedGameTime = 77L;
        state.lastMirrorHerbStep = 5L;
        // The tag keeps the 8 slots and the stack in slot 7. It is reused further down, after its
        // slot count is overwritten.
        class_2487 saved = state.save(helper.method_35943().method_30349());
        var loaded = PastureBreedingState.load(saved, helper.method_35943().method_30349());
        // All five values must come back unchanged: size, the stack in slot 7, both game-time
        // fields and the activator UUID.
        if (loaded.eggs.size() != 8 || !loaded.eggs.get(7).method_31574(class_1802.field_8803)
                || loaded.nextBreedGameTime != 77L || loaded.lastMirrorHerbStep != 5L
                || !loaded.activator.equals(state.activator)) {
            helper.method_35995("state did not survive save/load");
        }

        // Once the trailing slot is empty, the same request for 3 now shrinks to 3. Capacity only
        // drops past slots that hold nothing.
        state.eggs.set(7, class_1799.field_8037);
        state.ensureCapacity(3);
        if (state.eggs.size() != 3) helper.method_35995("did not shrink once empty: " + state.eggs.size());

        // Capacity is clamped to at least one slot and bounded above.
        state.ensureCapacity(0);
        // A request of 0 still leaves one slot.
        if (state.eggs.size() != 1) helper.method_35995("capacity must never drop below one slot");
        state.ensureCapacity(Integer.MAX_VALUE);
        // Integer.MAX_VALUE is bounded to 256 slots rather than allocated.
        if (state.eggs.size() != 256) helper.method_35995("capacity allocation was not bounded");

        // A persisted nonsense capacity is clamped too — the tag can be hand-edited.
        saved.method_10569("slots", Integer.MAX_VALUE);
        // The saved tag was written with 8 slots. After its slots entry is forced to
        // Integer.MAX_VALUE, load must apply the same 256 bound as ensureCapacity.
        loaded = PastureBreedingState.load(saved, helper.method_35943().method_30349());
        if (loaded.eggs.size() != 256) helper.method_35995("saved slot allocation was not bounded");
        helper.method_36036();
    }

    // ------------------------------------------------------------------
    // The per-player active-pasture index.
    // ------------------------------------------------------------------

    public static void activeIndexCap(class_4516 helper) {
        // A standalone index, not the server's, so these checks cannot disturb other scenarios.
        var index = new ActivePastureIndex();
        var alice = UUID.randomUUID();
        var bob = UUID.randomUUID();
        // a and b share coordinates but differ in dimension, so the index must treat them as two
        // sites. c differs from a only in position.
        var a = class_4208.method_19443(class_1937.field_25179, new class_2338(1, 2, 3));
        var b = class_4208.method_19443(class_1937.field_25180, new class_2338(1, 2, 3));
        var c = class_4208.method_19443(class_1937.field_25179, new class_2338(9, 9, 9));

        // With a cap of 2, the first two distinct sites are accepted.
        if (!index.tryActivate(alice, a, 2) || !index.tryActivate(alice, b, 2)) {
            helper.method_35995("under the cap was refused");
        }
        // A third distinct site is refused because alice already holds 2.
        if (index.tryActivate(alice, c, 2)) helper.method_35995("third activation passed a cap of 2");
        // A site already held by the same player is accepted again without counting twice, so the
        // count stays 2.
        if (!index.tryActivate(alice, a, 2)) helper.method_35995("re-activating a listed site was refused");
        if (index.count(alice) != 2) helper.method_35995("count " + index.count(alice));

        // A cap of 0 refuses every activation. The refusal must not leave an empty record, so
        // bob's count reads 0.
        if (index.tryActivate(bob, c, 0)) helper.method_35995("cap 0 allowed an activation");
        if (index.count(bob) != 0) helper.method_35995("refused activation left a record");

        // -1 means no cap; activating a site held by another player takes it over.
        if (!index.tryActivate(bob, c, -1)) helper.method_35995("unlimited cap refused");
        // Bob takes a from alice. Alice drops from 2 to 1, keeping only b, and a must no longer be
        // listed under her.
        if (!index.tryActivate(bob, a, -1)) helper.method_35995("takeover refused");
        if (index.isActive(alice, a) || index.count(alice) != 1) {
            helper.method_35995("site kept two activators");
        }

        // NBT round-trip survives.
        var loaded = ActivePastureIndex.load(
                index.method_75(new class_2487(), helper.method_35943().method_30349()),
                helper.method_35943().method_30349());
        // After the takeover alice holds b only and bob holds c and a, which gives counts of 1 and
        // 2 after reload.
        if (loaded.count(alice) != 1 || loaded.count(bob) != 2 || !loaded.isActive(alice, b)) {
            helper.method_35995("index did not survive save/load");
        }

        // Deactivation needs only the site. The index finds the owning player itself, and alice's
        // count falls from 1 to 0.
        index.deactivate(b);
        if (index.count(alice) != 0) helper.method_35995("deactivate did not release the site");
        helper.method_36036();
    }

    /**
     * Builds a saved tag by hand, so load is tested on input that tryActivate would never produce.
     */
    public static void activeIndexDuplicateRecordsMerge(class_4516 helper) {
        var alice = UUID.randomUUID();
        var bob = UUID.randomUUID();
        var first = class_4208.method_19443(class_1937.field_25179, new class_2338(1, 2, 3));
        var second = class_4208.method_19443(class_1937.field_25180, new class_2338(4, 5, 6));
        var contested = class_4208.method_19443(class_1937.field_25179, new class_2338(7, 8, 9));
        // bobOnly lives in a third dimension, so it cannot collide with any other site.
        var bobOnly = class_4208.method_19443(class_1937.field_25181, new class_2338(10, 11, 12));

        // A saved file can list the same player twice and the same site
        // under two players. Both must collapse.
        var players = new class_2499();
        // Alice appears in two entries. contested is listed under alice and later under bob, and
        // list order decides who keeps it.
        players.add(activeIndexEntry(alice, first, contested));
        players.add(activeIndexEntry(alice, second));
        players.add(activeIndexEntry(bob, contested, bobOnly));

        // The top-level list key must match the one ActivePastureIndex.load reads.
        var saved = new class_2487();
        saved.method_10566("players", players);

        // Expected after load: alice holds first, contested and second, a count of 3. Bob keeps
        // only bobOnly, a count of 1, because contested went to alice's earlier entry.
        var loaded = ActivePastureIndex.load(saved, helper.method_35943().method_30349());
        if (loaded.count(alice) != 3 || !loaded.isActive(alice, first)
                || !loaded.isActive(alice, second) || !loaded.isActive(alice, contested)) {
            helper.method_35995("duplicate records did not merge for the first player");
        }
        // A site can carry one activator — the entry written first wins.
        if (loaded.count(bob) != 1 || loaded.isActive(bob, contested)
                || !loaded.isActive(bob, bobOnly)) {
            helper.method_35995("a contested site did not stay with the first player");
        }
        // The reverse index was rebuilt along with the forward one.
        if (!loaded.tryActivate(bob, first, 2) || loaded.isActive(alice, first)
                || loaded.count(alice) != 2 || loaded.count(bob) != 2) {
            // Bob taking first from alice must move it: alice goes from 3 to 2 and bob from 1 to
            // 2. If load rebuilt only the forward map, first would stay listed under alice too.
            helper.method_35995("loaded forward and reverse indexes disagree after a transfer");
        }
        helper.method_36036();
    }

    /**
     * Produces one entry in the layout load reads: the player UUID under player and a list under
     * sites. Each site is encoded through the site codec with the NBT DynamicOps instance, and
     * orElseThrow aborts if encoding fails.
     */
    private static class_2487 activeIndexEntry(UUID player, class_4208... sites) {
        var entry = new class_2487();
        entry.method_25927("player", player);

        var encoded = new class_2499();
        for (var site : sites) {
            encoded.add(class_4208.field_25066.encodeStart(class_2509.field_11560, site)
                    .result().orElseThrow());
        }

        entry.method_10566("sites", encoded);
        return entry;
    }

    // ------------------------------------------------------------------
    // Continuous mechanics — interval, backfill, idle, collection.
    // ------------------------------------------------------------------

    public static void pastureBreedsEgg(class_4516 helper) {
        // The runtime, player and config come from TestRuntimes, so every ticker scenario
        // evaluates breeding the same way.
        var runtime = TestRuntimes.shared(helper);
        var player = TestRuntimes.player(helper);
        var site = eeveeSite(helper, player, SPOT);
        var config = interval(100, 100);
        // The activator is recorded, but the block's active flag is still off. The first check
        // must therefore do nothing.
        site.state().activator = Optional.of(player.method_5667());

        // A value of -1 in nextBreedGameTime means no interval is running. An inactive block must
        // leave it there.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_000L, new Random(1L));
        if (site.state().nextBreedGameTime != -1L) {
            helper.method_35995("an inactive pasture started an interval");
        }

        PastureBlockAccess.setActive(helper.method_35943(), site.base(), true);
        // Once active, the check at 1000 starts an interval of exactly 100, so the next egg is due
        // at 1100.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_000L, new Random(1L));
        if (site.state().nextBreedGameTime != 1_100L) {
            helper.method_35995("interval not scheduled: " + site.state().nextBreedGameTime);
        }

        // One tick before the due time, no egg may be stored.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_099L, new Random(1L));
        if (site.state().storedCount() != 0) helper.method_35995("bred before the interval elapsed");

        // The due time itself counts as elapsed, so the check at exactly 1100 lays one egg.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_100L, new Random(1L));
        if (site.state().storedCount() != 1) helper.method_35995("no egg when the interval elapsed");

        // firstFilledSlot gives the index of the stored stack, which must hold a PokemonEggItem.
        var egg = site.state().eggs.get(site.state().firstFilledSlot());
        if (!(egg.method_7909() instanceof net.galvalor.brecher_breeding.item.PokemonEggItem)) {
            helper.method_35995("stored stack is not a Pokémon egg");
        }
        // Laying also has to set the block's has_egg flag, not just fill the state.
        if (!PastureBlockAccess.hasEgg(helper.method_35943(), site.base())) {
            helper.method_35995("has_egg not set");
        }
        // The next interval runs from the due time, 1100 plus 100, giving 1200.
        if (site.state().nextBreedGameTime != 1_200L) {
            helper.method_35995("next interval not scheduled");
        }
        helper.method_36036();
    }

    public static void pastureSchedulesWithinConfiguredRange(class_4516 helper) {
        var runtime = TestRuntimes.shared(helper);
        var player = TestRuntimes.player(helper);
        var site = eeveeSite(helper, player, SPOT);
        // Activated once before the loop. Each iteration only resets the schedule.
        PastureBlockAccess.setActive(helper.method_35943(), site.base(), true);

        var config = interval(100, 200);
        long low = Long.MAX_VALUE;
        long high = Long.MIN_VALUE;
        // The 200 fixed seeds make the result deterministic. Resetting to -1 each time forces a
        // fresh draw at 5000, and the delay is the scheduled time minus 5000.
        for (int seed = 0; seed < 200; seed++) {
            site.state().nextBreedGameTime = -1L;
            PastureTicker.onCheck(site.pasture(), runtime, config, 5_000L, new Random(seed));

            long delay = site.state().nextBreedGameTime - 5_000L;
            low = Math.min(low, delay);
            high = Math.max(high, delay);
        }

        // Both bounds are inclusive, and the draws should cover the range.
        if (low < 100L || high > 200L) helper.method_35995("interval outside [100,200]: " + low + ".." + high);
        // The spread check requires the smallest draw to be at most 110 and the largest at least
        // 190. This catches a draw that ignores one end of the range.
        if (low > 110L || high < 190L) helper.method_35995("interval does not span the range: " + low + ".." + high);
        helper.method_36036();
    }

    public static void pastureIdleDoesNotBackfill(class_4516 helper) {
        var runtime = TestRuntimes.shared(helper);
        var player = TestRuntimes.player(helper);
        var site = eeveeSite(helper, player, SPOT);
        var config = interval(100, 100);
        PastureBlockAccess.setActive(helper.method_35943(), site.base(), true);

        // Starts an interval due at 1100.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_000L, new Random(1L));

        // Deactivate for a long time.
        PastureBlockAccess.setActive(helper.method_35943(), site.base(), false);
        // A check while inactive, even before 1100, must drop the schedule back to -1 rather than
        // pause it.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_050L, new Random(1L));
        if (site.state().nextBreedGameTime != -1L) {
            helper.method_35995("interval kept running while inactive");
        }

        PastureBlockAccess.setActive(helper.method_35943(), site.base(), true);
        // Reactivated 88,900 ticks later: none of the inactive time becomes eggs, and a fresh
        // interval starts at 90,000 + 100 = 90,100.
        PastureTicker.onCheck(site.pasture(), runtime, config, 90_000L, new Random(1L));
        if (site.state().storedCount() != 0) helper.method_35995("idle time was credited as an egg");
        if (site.state().nextBreedGameTime != 90_100L) helper.method_35995("fresh interval not started");

        // A broken pair stops it with no schedule left to drift inside.
        site.female().setTetheringId(UUID.randomUUID());
        // The check at 90,050 comes before the 90,100 due time. The schedule must still be dropped
        // as soon as the pair is gone.
        PastureTicker.onCheck(site.pasture(), runtime, config, 90_050L, new Random(1L));
        if (site.state().nextBreedGameTime != -1L) {
            helper.method_35995("interval kept running without a pair");
        }
        helper.method_36036();
    }

    public static void pastureFullDoesNotBreed(class_4516 helper) {
        var runtime = TestRuntimes.shared(helper);
        var player = TestRuntimes.player(helper);
        var site = eeveeSite(helper, player, SPOT);
        // A capacity of 1 makes the first egg fill the pasture.
        var config = interval(100, 100).with("pasture_egg_capacity", 1);
        PastureBlockAccess.setActive(helper.method_35943(), site.base(), true);

        PastureTicker.onCheck(site.pasture(), runtime, config, 1_000L, new Random(1L));
        // The first egg is laid at 1100, and the schedule moves to 1200.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_100L, new Random(1L));
        if (site.state().storedCount() != 1) helper.method_35995("first egg missing");

        // At 1200 and again at 5000 the pasture is full. Nothing is laid, and the due time stays
        // at 1200 instead of advancing. pastureBanksTimeWhileFull counts the time spent full from
        // that frozen due time.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_200L, new Random(1L));
        PastureTicker.onCheck(site.pasture(), runtime, config, 5_000L, new Random(1L));
        if (site.state().storedCount() != 1) helper.method_35995("bred into a full pasture");
        if (site.state().nextBreedGameTime != 1_200L) {
            helper.method_35995("schedule changed while full: " + site.state().nextBreedGameTime);
        }

        // Disabled: no laying and the schedule is dropped.
        var off = interval(100, 100).with("breeding_enabled", false);
        // The slot is emptied and the due time set far in the past. Only the disabled flag can now
        // prevent an egg at 9000.
        site.state().eggs.set(site.state().firstFilledSlot(), class_1799.field_8037);
        site.state().nextBreedGameTime = 10L;
        // With breeding disabled, the check lays nothing and clears the schedule to -1.
        PastureTicker.onCheck(site.pasture(), runtime, off, 9_000L, new Random(1L));
        if (site.state().storedCount() != 0) helper.method_35995("bred while breeding is disabled");
        if (site.state().nextBreedGameTime != -1L) {
            helper.method_35995("schedule kept while breeding is disabled");
        }
        helper.method_36036();
    }

    /** Empties every slot, egg or not — the state of a pasture a player just collected. */
    private static void collectAll(PastureBreedingState state) {
        // Only clears stacks and leaves the slot count unchanged, so the next check sees the same
        // capacity.
        for (int i = 0; i < state.eggs.size(); i++) {
            state.eggs.set(i, class_1799.field_8037);
        }
    }

    public static void pastureBanksTimeWhileFull(class_4516 helper) {
        var runtime = TestRuntimes.shared(helper);
        var player = TestRuntimes.player(helper);
        var site = eeveeSite(helper, player, SPOT);
        // A capacity of 2 with a fixed interval of 100.
        var config = interval(100, 100).with("pasture_egg_capacity", 2);
        PastureBlockAccess.setActive(helper.method_35943(), site.base(), true);

        PastureTicker.onCheck(site.pasture(), runtime, config, 1_000L, new Random(1L));
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_100L, new Random(1L));
        // Eggs are laid at 1100 and 1200, which fills both slots. The due time then stays at 1200.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_200L, new Random(1L));
        if (site.state().storedCount() != 2) {
            helper.method_35995("pasture did not fill: " + site.state().storedCount());
        }

        // Full since 1200: the elapsed time is banked instead of laying.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_700L, new Random(1L));
        if (site.state().storedCount() != 2) helper.method_35995("bred into a full pasture");

        // One draining check per collection, until the debt runs out.
        int[] expected = {2, 2, 1, 0};
        for (int round = 0; round < expected.length; round++) {
            collectAll(site.state());
            PastureTicker.onCheck(site.pasture(), runtime, config, 1_700L, new Random(1L));

            if (site.state().storedCount() != expected[round]) {
                helper.method_35995("collection " + (round + 1) + " refilled " + site.state().storedCount()
                        + " eggs, expected " + expected[round]);
            }
        }
        // Once the bank is spent, the schedule sits one interval after the check time, 1700 + 100.
        if (site.state().nextBreedGameTime != 1_800L) {
            helper.method_35995("schedule after the bank: " + site.state().nextBreedGameTime);
        }
        helper.method_36036();
    }

    /** The label key of one overview line. */
    private static String key(class_2561 line) {
        // Yields the translation key of the line's contents. Content of any other type gives a
        // value that cannot match the keys the checks compare against.
        return line.method_10851() instanceof class_2588 contents
                ? contents.method_11022() : "";
    }

    public static void pastureOverviewReportsState(class_4516 helper) {
        var runtime = TestRuntimes.shared(helper);
        var player = TestRuntimes.player(helper);
        var site = eeveeSite(helper, player, SPOT);
        var config = interval(100, 100).with("pasture_egg_capacity", 1);
        // All overview reads below use this time, so every expected tick count is an offset from
        // it.
        long now = 10_000L;

        // Inactive: nothing runs, nothing banks, and looking must not allocate.
        int slots = site.state().eggs.size();
        var off = net.galvalor.brecher_breeding.pasture.PastureOverview
                .of(site.pasture(), runtime, config, now);
        if (site.state().eggs.size() != slots) {
            helper.method_35995("reading the overview resized the stored slots");
        }
        // Inactive: status OFF, one pair (the Eevee pair), no eggs, and capacity taken from the
        // config value of 1.
        if (off.status() != net.galvalor.brecher_breeding.pasture.PastureOverview.Status.OFF
                || off.pairs() != 1 || off.eggs() != 0 || off.capacity() != 1) {
            helper.method_35995("inactive pasture overview " + off);
        }

        PastureBlockAccess.setActive(helper.method_35943(), site.base(), true);
        // Active with the next egg 300 ticks ahead, so nextEggTicks must be 300 and the last line
        // must carry the next label.
        site.state().nextBreedGameTime = now + 300L;
        var on = net.galvalor.brecher_breeding.pasture.PastureOverview
                .of(site.pasture(), runtime, config, now);
        if (on.status() != net.galvalor.brecher_breeding.pasture.PastureOverview.Status.ON
                || on.nextEggTicks() != 300L) {
            helper.method_35995("running overview " + on);
        }
        if (!key(on.lines().get(on.lines().size() - 1))
                .equals("overlay.brecher_breeding.pasture.next")) {
            helper.method_35995("running overview lines " + on.lines());
        }

        // Full since 250 ticks ago: those eggs are already banked.
        site.state().eggs.set(0, new class_1799(class_1802.field_8803));
        site.state().nextBreedGameTime = now - 250L;
        var full = net.galvalor.brecher_breeding.pasture.PastureOverview
                .of(site.pasture(), runtime, config, now);
        if (full.bankedTicks() != 250L || full.eggsBanked() != 3) {
            helper.method_35995("full overview " + full);
        }
        if (!key(full.lines().get(full.lines().size() - 1))
                .equals("overlay.brecher_breeding.pasture.banked")) {
            helper.method_35995("full overview lines " + full.lines());
        }

        // The overview survives its tag round-trip.
        if (!net.galvalor.brecher_breeding.pasture.PastureOverview.fromTag(full.toTag())
                .equals(Optional.of(full))) {
            helper.method_35995("overview did not survive its tag");
        }

        // Breeding disabled.
        var disabled = net.galvalor.brecher_breeding.pasture.PastureOverview
                .of(site.pasture(), runtime, config.with("breeding_enabled", false), now);
        if (disabled.status() != net.galvalor.brecher_breeding.pasture.PastureOverview.Status.DISABLED) {
            helper.method_35995("disabled overview " + disabled);
        }
        helper.method_36036();
    }

    public static void pastureCatchesUpAfterUnload(class_4516 helper) {
        var runtime = TestRuntimes.shared(helper);
        var player = TestRuntimes.player(helper);
        var site = eeveeSite(helper, player, SPOT);
        var config = interval(100, 100);
        PastureBlockAccess.setActive(helper.method_35943(), site.base(), true);

        // Starts an interval due at 1100.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_000L, new Random(1L));
        // Two and a half intervals pass while nobody checks.
        PastureTicker.onCheck(site.pasture(), runtime, config, 1_350L, new Random(1L));

        // The check at 1350 is 250 ticks past the due time. That gives the due egg plus two more,
        // three in all. The leftover 50 ticks bring the next due time to 1350 + 100 - 50 = 1400,
        // so the schedule keeps its original phase.
        if (site.state().storedCount() != 3) {
            helper.method_35995("expected 3 caught-up eggs, found " + site.state().storedCount());
        }
        if (site.state().nextBreedGameTime != 1_400L) {
            helper.method_35995("schedule drifted: " + site.state().nextBreedGameTime);
        }
        helper.method_36036();
    }

    public static void pastureBankIsCapped(class_4516 helper) {
        var runtime = TestRuntimes.shared(helper);
        var player = TestRuntimes.player(helper);
        var site = eeveeSite(helper, player, SPOT);
        // Limits banked catch-up to 250 ticks, however long the absence.
        var config = interval(100, 100).with("max_banked_breeding_ticks", 250);
        PastureBlockAccess.setActive(helper.method_35943(), site.base(), true);

        PastureTicker.onCheck(site.pasture(), runtime, config, 1_000L, new Random(1L));
        // A long absence: the bank cap limits the catch-up.
        PastureTicker.onCheck(site.pasture(), runtime, config, 10_000L, new Random(1L));

        // The check at 10,000 is 8,900 ticks past the due time of 1100, but only 250 count. That
        // gives the due egg plus two more, three eggs. The next due time is 10,000 + 100 - 50 =
        // 10,050.
        if (site.state().storedCount() != 3) {
            helper.method_35995("capped bank laid " + site.state().storedCount() + " eggs, expected 3");
        }
        if (site.state().nextBreedGameTime != 10_050L) {
            helper.method_35995("schedule after a capped bank: " + site.state().nextBreedGameTime);
        }

        // 0 banks nothing beyond the egg that is due.
        collectAll(site.state());
        // A bank limit of 0 on the emptied pasture: the overdue egg due at 10,050 is still laid at
        // 20,000, but nothing beyond it. The schedule restarts a full interval later at 20,100.
        var none = config.with("max_banked_breeding_ticks", 0);
        PastureTicker.onCheck(site.pasture(), runtime, none, 20_000L, new Random(1L));
        if (site.state().storedCount() != 1) {
            helper.method_35995("bank 0 laid " + site.state().storedCount() + " eggs, expected 1");
        }
        if (site.state().nextBreedGameTime != 20_100L) {
            helper.method_35995("schedule with bank 0: " + site.state().nextBreedGameTime);
        }
        helper.method_36036();
    }

    /** Counts dropped eggs near the pasture. */
    private static int eggEntities(class_4516 helper, class_2338 base) {
        // Sums stack counts, not entities, within a box grown by 3 around the base. Two eggs
        // merged into one dropped stack still count as 2.
        int count = 0;
        for (var entity : helper.method_35943()
                .method_18467(class_1542.class, new class_238(base).method_1014(3.0))) {
            if (entity.method_6983().method_31574(class_1802.field_8803)) count += entity.method_6983().method_7947();
        }
        return count;
    }

    public static void pastureBreakDropsEggs(class_4516 helper) {
        var player = TestRuntimes.player(helper);
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        var pasture = CobblemonFixtures.pastureAt(helper, base);
        var state = PastureStateHolder.stateOf(pasture);
        // Eggs in slots 0 and 3, with the slots between them empty. Every filled slot must drop,
        // giving 2.
        state.eggs.set(0, new class_1799(class_1802.field_8803));
        state.eggs.set(3, new class_1799(class_1802.field_8803));
        // Activated with an activator — removal must close the slot too.
        var site = class_4208.method_19443(helper.method_35943().method_27983(), base);
        // Uses the server's own index, which is what block removal releases. forceActivate records
        // the site without a cap check.
        var index = net.galvalor.brecher_breeding.pasture.ActivePastureIndex
                .get(helper.method_35943().method_8503());
        index.forceActivate(player.method_5667(), site);
        state.activator = Optional.of(player.method_5667());

        // Replacing the block must drop both eggs and release the player's index slot. It must
        // also empty the state, so no later path can drop the same eggs again.
        helper.method_35943().method_8501(base, class_2246.field_10124.method_9564());
        if (eggEntities(helper, base) != 2) {
            helper.method_35995("expected 2 dropped eggs, found " + eggEntities(helper, base));
        }
        if (index.count(player.method_5667()) != 0) {
            helper.method_35995("activation not released on removal");
        }
        if (state.storedCount() != 0) helper.method_35995("state still holds eggs after removal");
        helper.method_36036();
    }

    public static void breakDropsEggsOnce(class_4516 helper) {
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        var pasture = CobblemonFixtures.pastureAt(helper, base);
        PastureStateHolder.stateOf(pasture).eggs.set(1, new class_1799(class_1802.field_8803));

        // onBroken() followed by the block being destroyed must drop the eggs only once.
        pasture.onBroken();
        helper.method_35943().method_22352(base, false);

        if (eggEntities(helper, base) != 1) {
            helper.method_35995("expected exactly 1 dropped egg, found " + eggEntities(helper, base));
        }
        helper.method_36036();
    }

    public static void pastureMirrorHerbTeaches(class_4516 helper) {
        var runtime = TestRuntimes.shared(helper);
        var player = TestRuntimes.player(helper);
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        var pasture = CobblemonFixtures.pastureAt(helper, base);

        // Charmander holds the Mirror Herb; Squirtle is the teacher.
        var holder = CobblemonFixtures.addToPc(player,
                "charmander level=5 held_item=cobblemon:mirror_herb");
        var teacher = CobblemonFixtures.addToPc(player, "squirtle level=5");

        // Egg moves are looked up on the holder's baby form. If it has none, the scenario stops,
        // since nothing further can be checked.
        var baby = runtime.facts().babyOf(net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots.of(holder));
        if (baby.isEmpty()) { helper.method_35995("charmander has no baby form"); return; }

        // Every egg move the holder can still learn (not already known and a
        // real move).
        java.util.List<String> eggMoves = new java.util.ArrayList<>();
        // The filter keeps moves the holder does not already know and that Moves.INSTANCE can
        // resolve. The first two survivors drive both teaching steps, and the scenario needs at
        // least two.
        for (String move : runtime.facts().eggMoves(baby.get())) {
            if (!net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots.of(holder).knownMoves().contains(move)
                    && com.cobblemon.mod.common.api.moves.Moves.INSTANCE.getByName(move) != null) {
                eggMoves.add(move);
            }
        }
        if (eggMoves.size() < 2) {
            helper.method_35995("charmander needs two usable egg moves, has " + eggMoves); return;
        }
        String first = eggMoves.get(0);
        String second = eggMoves.get(1);

        // A free slot for the directly taught move...
        holder.getMoveSet().setMove(3, null);
        // ...and a teacher that knows it.
        teacher.getMoveSet().setMove(0,
                com.cobblemon.mod.common.api.moves.Moves.INSTANCE.getByName(first).create());
        CobblemonFixtures.tetherDirect(pasture, player, holder);
        CobblemonFixtures.tetherDirect(pasture, player, teacher);
        var state = PastureStateHolder.stateOf(pasture);
        // Mirror Herb work runs once per 100-tick step. Times 700 to 799 fall in step 7, which the
        // state already marks as processed.
        var config = TestRuntimes.config().with("mirror_herb_ticks", 100);
        // The last processed step; 750 still falls into it.
        state.lastMirrorHerbStep = 7L;

        // A check at 750 is still in step 7, so nothing is taught.
        PastureTicker.onCheck(pasture, runtime, config, 750L, new Random(1L));
        if (net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots.of(holder).knownMoves().contains(first)) {
            helper.method_35995("taught within the same step");
        }
        // Clears the flag the 800 check is then expected to set, so the check after it proves this
        // step marked the block for saving.
        helper.method_35943().method_8500(base).method_12008(false);

        // Time 800 begins step 8. The holder learns the first move into its free slot, and it must
        // then be reachable exactly once.
        PastureTicker.onCheck(pasture, runtime, config, 800L, new Random(1L));
        if (!helper.method_35943().method_8500(base).method_12044()) {
            helper.method_35995("Mirror Herb step was not marked for saving");
        }
        if (!inMoveSet(holder, first) || timesKnown(holder, first) != 1) {
            helper.method_35995("holder did not learn " + first + " into its free slot exactly once");
        }

        // Step 9 must not teach the same move again: it stays known once.
        PastureTicker.onCheck(pasture, runtime, config, 900L, new Random(1L));
        if (timesKnown(holder, first) != 1) {
            helper.method_35995("move taught again on a later step");
        }

        // Fill the holder's move set so the next taught move goes to the bench.
        for (String filler : java.util.List.of("tackle", "leer", "scratch", "growl", "harden")) {
            if (holder.getMoveSet().hasSpace()) {
                holder.getMoveSet().add(
                        com.cobblemon.mod.common.api.moves.Moves.INSTANCE.getByName(filler).create());
            }
        }
        if (holder.getMoveSet().hasSpace()) {
            helper.method_35995("fixture: could not fill the holder's move set");
        }
        // Gives the teacher the second egg move, so step 10 has something new to teach.
        teacher.getMoveSet().setMove(1,
                com.cobblemon.mod.common.api.moves.Moves.INSTANCE.getByName(second).create());

        // Step 10 at time 1000: with no free slot, the second move must land on the bench and not
        // in the move set, exactly once.
        PastureTicker.onCheck(pasture, runtime, config, 1_000L, new Random(1L));
        if (inMoveSet(holder, second) || timesKnown(holder, second) != 1) {
            helper.method_35995("holder with a full move set did not bench " + second + " exactly once");
        }
        helper.method_36036();
    }

    private static boolean inMoveSet(com.cobblemon.mod.common.pokemon.Pokemon pokemon, String move) {
        for (var known : pokemon.getMoveSet()) {
            if (known.getTemplate().getName().equals(move)) return true;
        }
        return false;
    }

    /** Times the holder can reach the move, in the set or on the bench. */
    private static int timesKnown(com.cobblemon.mod.common.pokemon.Pokemon pokemon, String move) {
        // A move sitting in both the set and the bench, or on the bench twice, counts more than
        // once. That is how the teaching checks detect duplicates.
        int count = inMoveSet(pokemon, move) ? 1 : 0;
        for (var benched : pokemon.getBenchedMoves()) {
            if (benched.getMoveTemplate().getName().equals(move)) count++;
        }
        return count;
    }

    public static void pastureIgnoresStaleTether(class_4516 helper) {
        var runtime = TestRuntimes.shared(helper);
        var player = TestRuntimes.player(helper);
        var site = eeveeSite(helper, player, SPOT);
        var config = TestRuntimes.config();
        // The host is built straight from the pasture, outside the ticker, so parents and evaluate
        // can be checked directly.
        var host = new net.galvalor.brecher_breeding.pasture.PastureBreedingHost(
                site.pasture(), config.pastureEggCapacity());

        // Confirms the fixture pair is compatible first. Otherwise the stale-tether check below
        // would pass for the wrong reason.
        if (host.parents().size() != 2 || runtime.breedingImpl().evaluate(host, config).isEmpty()) {
            helper.method_35995("fixture pair is not compatible");
        }
        // Changing the male's tethering id after the host exists must still drop him. The host
        // reads tethers on each call rather than caching them.
        site.male().setTetheringId(UUID.randomUUID());
        if (host.parents().size() != 1) helper.method_35995("stale tether still counted as a parent");
        if (!runtime.breedingImpl().evaluate(host, config).isEmpty()) {
            helper.method_35995("stale tether still breeds");
        }
        helper.method_36036();
    }

    // ------------------------------------------------------------------
    // Interaction — all via PastureInteractions.
    // ------------------------------------------------------------------

    public static void collectEggGivesItem(class_4516 helper) {
        var player = TestRuntimes.player(helper);
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        var pasture = CobblemonFixtures.pastureAt(helper, base);
        var state = PastureStateHolder.stateOf(pasture);
        var level = helper.method_35943();

        // Empty pasture: the click is passed on to Cobblemon.
        if (PastureInteractions.onUseBlock(player, level, base, class_1268.field_5808)
                != class_1269.field_5811) {
            helper.method_35995("an empty pasture must open Cobblemon's screen");
        }

        state.eggs.set(2, new class_1799(class_1802.field_8803));
        // Fills slot 2 and lets commit set has_egg, the same path the block entity uses.
        PastureEggExtraction.commit(pasture);
        if (!PastureBlockAccess.hasEgg(level, base)) {
            helper.method_35995("has_egg not set by commit");
        }

        // The top half and the off hand never collect.
        if (PastureInteractions.onUseBlock(player, level, base.method_10084(), class_1268.field_5808)
                != class_1269.field_5811) {
            helper.method_35995("the top half must not collect");
        }
        if (PastureInteractions.onUseBlock(player, level, base, class_1268.field_5810)
                != class_1269.field_5811) {
            helper.method_35995("the off hand must not collect");
        }

        // Empty main hand required.
        player.method_31548().method_5447(player.method_31548().field_7545,
                new class_1799(class_1802.field_20412));
        if (PastureInteractions.onUseBlock(player, level, base, class_1268.field_5808)
                != class_1269.field_5811) {
            helper.method_35995("collecting needs an empty main hand");
        }
        player.method_31548().method_5447(player.method_31548().field_7545, class_1799.field_8037);

        // A cancelled CollectEggEvent vetoes the whole action.
        var veto = com.cobblemon.mod.common.api.events.CobblemonEvents.COLLECT_EGG.subscribe(
                com.cobblemon.mod.common.api.Priority.NORMAL, event -> {
                    if (event.getPlayer() == player) event.cancel();
                    return kotlin.Unit.INSTANCE;
                });
        try {
            if (PastureInteractions.onUseBlock(player, level, base, class_1268.field_5808)
                    != class_1269.field_5814) {
                helper.method_35995("a cancelled collect must fail the interaction");
            }
            // After the veto the egg must still be in the pasture, and the player must hold none.
            if (state.storedCount() != 1 || player.method_31548().method_18861(class_1802.field_8803) != 0) {
                helper.method_35995("a cancelled collect moved the egg");
            }
        } finally {
            veto.unsubscribe();
        }

        // Without the veto the same click succeeds. The egg moves to the inventory, and has_egg
        // clears because it was the only one.
        if (PastureInteractions.onUseBlock(player, level, base, class_1268.field_5808)
                != class_1269.field_5812) {
            helper.method_35995("collect did not succeed");
        }
        if (state.storedCount() != 0 || player.method_31548().method_18861(class_1802.field_8803) != 1) {
            helper.method_35995("egg did not move to the player");
        }
        if (PastureBlockAccess.hasEgg(level, base)) {
            helper.method_35995("has_egg still set after the last egg left");
        }
        helper.method_36036();
    }

    public static void hopperBlockedWhenDisabled(class_4516 helper) {
        // A hopper beneath the pasture.
        helper.method_35984(new class_2338(1, 2, 1), class_2246.field_10312);
        var base = CobblemonFixtures.placePasture(helper, new class_2338(1, 3, 1));
        var pasture = CobblemonFixtures.pastureAt(helper, base);
        PastureStateHolder.stateOf(pasture).eggs.set(0, new class_1799(class_1802.field_8803));

        // The global predicate is saved first so it can be restored.
        var previous = PastureEggExtraction.enabledPredicate();
        PastureEggExtraction.setEnabledPredicate(ignored -> false);
        // The deferred check restores the predicate before asserting. A failed assertion therefore
        // cannot leave extraction disabled for later scenarios. After 40 ticks the egg must still
        // be in slot 0.
        helper.method_36003(40L, () -> {
            PastureEggExtraction.setEnabledPredicate(previous);
            if (!PastureStateHolder.stateOf(pasture).eggs.get(0).method_31574(class_1802.field_8803)) {
                helper.method_35995("hopper extracted although extraction is disabled");
            }
            helper.method_36036();
        });
    }

    // ------------------------------------------------------------------
    // Activation and the toggle packet.
    // ------------------------------------------------------------------

    public static void toggleActivatesAndDeactivates(class_4516 helper) {
        var player = TestRuntimes.player(helper);
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        var pasture = CobblemonFixtures.pastureAt(helper, base);
        var level = helper.method_35943();
        var config = TestRuntimes.config();

        try {
            // No link → refused, nothing touched.
            if (PastureNetworking.toggle(player, config).isPresent()) {
                helper.method_35995("toggle without a pasture link");
            }

            // Linked but without pasture permission → denied, nothing changes.
            link(player, level, base, false);
            // Linked without pasture permission, the player gets an answer that reports canToggle
            // false and inactive. The block stays off.
            var denied = PastureNetworking.toggle(player, config);
            if (denied.isEmpty() || denied.get().canToggle() || denied.get().active()
                    || PastureBlockAccess.isActive(level, base)) {
                helper.method_35995("toggle without pasture permission changed the state");
            }

            // Breeding disabled in the config: the toggle is refused.
            link(player, level, base, true);
            // Breeding disabled in the config also yields canToggle false and leaves the block
            // inactive.
            var off = PastureNetworking.toggle(player, config.with("breeding_enabled", false));
            if (off.isEmpty() || off.get().canToggle() || PastureBlockAccess.isActive(level, base)) {
                helper.method_35995("toggle worked while breeding is disabled");
            }

            // A permitted toggle switches the pasture on. The block flag, the activator in the
            // state and an index count of 1 must all agree.
            var on = PastureNetworking.toggle(player, config);
            if (on.isEmpty() || !on.get().active() || !on.get().canToggle()
                    || on.get().activeCount() != 1) {
                helper.method_35995("toggle on: " + on);
            }
            if (!PastureBlockAccess.isActive(level, base)) {
                helper.method_35995("blockstate not activated");
            }
            if (!PastureStateHolder.stateOf(pasture).activator.equals(Optional.of(player.method_5667()))) {
                helper.method_35995("activator not recorded");
            }

            // A persisted blockstate without the derived record is self-healing.
            var site = class_4208.method_19443(level.method_27983(), base.method_10062());
            var index = ActivePastureIndex.get(level.method_8503());
            // Removing only the index record leaves the block active. The next ticker check must
            // notice and restore the record.
            index.deactivate(site);
            PastureTicker.onCheck(pasture, TestRuntimes.shared(helper), config, 100L, new Random(1L));
            if (!index.isActive(player.method_5667(), site)) {
                helper.method_35995("missing active-index record was not repaired");
            }

            // An activator record without the active blockstate is dropped.
            PastureBlockAccess.setActive(level, base, false);
            PastureTicker.onCheck(pasture, TestRuntimes.shared(helper), config, 101L, new Random(1L));
            if (PastureStateHolder.stateOf(pasture).activator.isPresent()
                    || index.count(player.method_5667()) != 0) {
                helper.method_35995("inactive pasture kept its activator or cap record");
            }
            // After reconciliation a fresh toggle must switch the pasture on again.
            if (!PastureNetworking.toggle(player, config).orElseThrow().active()) {
                helper.method_35995("pasture did not reactivate after reconciliation");
            }

            // Out of range: refused, the pasture stays active.
            player.method_5814(base.method_10263() + 0.5 + 40.0, base.method_10264(), base.method_10260() + 0.5);
            if (PastureNetworking.toggle(player, config).isPresent()
                    || !PastureBlockAccess.isActive(level, base)) {
                helper.method_35995("toggle from out of range");
            }
            // Placing the player beside the pasture again restores the range, so the final toggle
            // can switch it off.
            link(player, level, base, true);

            // Switching off must clear the block flag, the activator and the index count, the last
            // down to 0.
            var off2 = PastureNetworking.toggle(player, config);
            if (off2.isEmpty() || off2.get().active() || off2.get().activeCount() != 0
                    || PastureBlockAccess.isActive(level, base)) {
                helper.method_35995("toggle off: " + off2);
            }
            if (PastureStateHolder.stateOf(pasture).activator.isPresent()) {
                helper.method_35995("activator kept after toggle off");
            }
        } finally {
            PastureLinkManager.INSTANCE.getLinks().remove(player.method_5667());
        }
        helper.method_36036();
    }

    public static void toggleEnforcesCap(class_4516 helper) {
        var player = TestRuntimes.player(helper);
        var first = CobblemonFixtures.placePasture(helper, SPOT);
        var second = CobblemonFixtures.placePasture(helper, new class_2338(4, 2, 1));
        var level = helper.method_35943();
        // Caps the player at one active pasture.
        var config = TestRuntimes.config().with("max_active_pastures_per_player", 1);

        try {
            link(player, level, first, true);
            if (!PastureNetworking.toggle(player, config).orElseThrow().active()) {
                helper.method_35995("first pasture refused");
            }

            // Linking to the second pasture replaces the link to the first. The toggle is refused
            // at the cap, reporting activeCount 1 and cap 1, and the second block stays off.
            link(player, level, second, true);
            var capped = PastureNetworking.toggle(player, config).orElseThrow();
            if (capped.active() || PastureBlockAccess.isActive(level, second)
                    || capped.activeCount() != 1 || capped.cap() != 1) {
                helper.method_35995("second pasture passed a cap of 1: " + capped);
            }

            // Removing an activated pasture releases its slot.
            level.method_8501(first, class_2246.field_10124.method_9564());
            if (!PastureNetworking.toggle(player, config).orElseThrow().active()) {
                helper.method_35995("slot not freed when the first pasture was removed");
            }

            // Another linked player may switch the pasture off, releasing the activator's slot.
            var other = TestRuntimes.player(helper);
            try {
                // The other player's link is separate and removed in its own finally. The first
                // player's link is removed by the outer finally.
                link(other, level, second, true);
                var seen = PastureNetworking.toggle(other, config).orElseThrow();
                if (seen.active()) helper.method_35995("another player could not switch breeding off");
            } finally {
                PastureLinkManager.INSTANCE.getLinks().remove(other.method_5667());
            }

            // Switching off by the second player must release the slot recorded under the
            // activator, leaving a count of 0.
            if (ActivePastureIndex.get(level.method_8503()).count(player.method_5667()) != 0) {
                helper.method_35995("activator's slot not released");
            }
        } finally {
            PastureLinkManager.INSTANCE.getLinks().remove(player.method_5667());
        }
        helper.method_36036();
    }

    // ------------------------------------------------------------------
    // The breedable toggle: own original trainer only.
    // ------------------------------------------------------------------

    public static void breedableToggleOnlyForOwnOt(class_4516 helper) {
        var player = TestRuntimes.player(helper);
        var own = CobblemonFixtures.addToParty(player, "eevee");
        var traded = CobblemonFixtures.addToParty(player, "eevee");
        // Only the first Eevee has this player as original trainer. The second gets a random
        // trainer id.
        own.setOriginalTrainer(player.method_5845());
        traded.setOriginalTrainer(UUID.randomUUID().toString());

        // A payload flag of false only queries. For the player's own Pokémon it must answer not
        // neutered and editable.
        var state = PastureNetworking.breedable(player,
                new net.galvalor.brecher_breeding.network.payload.BreedablePayload(own.getUuid(), false));
        if (state.isEmpty() || state.get().neutered() || !state.get().editable()) {
            helper.method_35995("query: " + state);
        }

        // A flag of true flips the neutered state, so two identical requests set it and then clear
        // it again.
        var set = PastureNetworking.breedable(player,
                new net.galvalor.brecher_breeding.network.payload.BreedablePayload(own.getUuid(), true));
        if (set.isEmpty() || !set.get().neutered()
                || !net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty.isNeutered(own)) {
            helper.method_35995("toggle on: " + set);
        }

        var cleared = PastureNetworking.breedable(player,
                new net.galvalor.brecher_breeding.network.payload.BreedablePayload(own.getUuid(), true));
        if (cleared.isEmpty() || cleared.get().neutered()
                || net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty.isNeutered(own)) {
            helper.method_35995("toggle off: " + cleared);
        }

        // Someone else's original trainer: no edit affordance, nothing changes.
        var refused = PastureNetworking.breedable(player,
                new net.galvalor.brecher_breeding.network.payload.BreedablePayload(traded.getUuid(), true));
        if (refused.isEmpty() || refused.get().editable() || refused.get().neutered()
                || net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty.isNeutered(traded)) {
            helper.method_35995("a non-original trainer changed the flag: " + refused);
        }

        // Nothing granted for a Pokémon outside the party.
        if (PastureNetworking.breedable(player,
                new net.galvalor.brecher_breeding.network.payload.BreedablePayload(UUID.randomUUID(), true))
                .isPresent()) {
            helper.method_35995("answered for a Pokémon outside the party");
        }
        helper.method_36036();
    }

    // ------------------------------------------------------------------
    // The block-access interface the rest depends on.
    // ------------------------------------------------------------------

    public static void pastureBlockAccessRoundTrip(class_4516 helper) {
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        var level = helper.method_35943();

        // isPasture is true for the base and false for the block below it.
        if (!PastureBlockAccess.isPasture(level.method_8320(base))
                || PastureBlockAccess.isPasture(level.method_8320(base.method_10074()))) {
            helper.method_35995("isPasture");
        }
        // Both halves resolve to the base.
        if (!PastureBlockAccess.basePos(level.method_8320(base), base).equals(base)
                || !PastureBlockAccess.basePos(level.method_8320(base.method_10084()), base.method_10084()).equals(base)) {
            helper.method_35995("basePos does not resolve both halves to the base");
        }

        if (PastureBlockAccess.isActive(level, base) || PastureBlockAccess.hasEgg(level, base)) {
            helper.method_35995("fresh pasture state");
        }
        // The two flags are independent: setting active leaves has_egg off, and setting has_egg
        // leaves active on.
        PastureBlockAccess.setActive(level, base, true);
        if (!PastureBlockAccess.isActive(level, base) || PastureBlockAccess.hasEgg(level, base)) {
            helper.method_35995("setActive(true)");
        }
        PastureBlockAccess.setHasEgg(level, base, true);
        if (!PastureBlockAccess.isActive(level, base) || !PastureBlockAccess.hasEgg(level, base)) {
            helper.method_35995("setHasEgg(true)");
        }
        // The state change kept the block entity.
        if (PastureStateHolder.of(level.method_8321(base)) == null) {
            helper.method_35995("block entity lost on a state change");
        }
        PastureBlockAccess.setActive(level, base, false);
        PastureBlockAccess.setHasEgg(level, base, false);
        if (PastureBlockAccess.isActive(level, base) || PastureBlockAccess.hasEgg(level, base)) {
            helper.method_35995("reset");
        }

        // Other blocks are untouched.
        PastureBlockAccess.setActive(level, base.method_10074(), true);
        if (PastureBlockAccess.isActive(level, base.method_10074())) {
            helper.method_35995("a non-pasture block reports active");
        }
        helper.method_36036();
    }

    // ------------------------------------------------------------------
    // Interaction details of the collect flow.
    // ------------------------------------------------------------------

    public static void collectEggCancelledKeepsEgg(class_4516 helper) {
        var player = TestRuntimes.player(helper);
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        var pasture = CobblemonFixtures.pastureAt(helper, base);
        var state = PastureStateHolder.stateOf(pasture);
        state.eggs.set(0, new class_1799(class_1802.field_8803));
        // commit sets has_egg, so the cancelled click faces a pasture that has something to
        // collect.
        PastureEggExtraction.commit(pasture);

        // Unsubscribed in finally, like the veto in collectEggGivesItem, so the global event bus
        // is left clean.
        var veto = com.cobblemon.mod.common.api.events.CobblemonEvents.COLLECT_EGG.subscribe(
                com.cobblemon.mod.common.api.Priority.NORMAL, event -> {
                    if (event.getPlayer() == player) event.cancel();
                    return kotlin.Unit.INSTANCE;
                });
        try {
            if (PastureInteractions.onUseBlock(player, helper.method_35943(), base,
                    class_1268.field_5808)
                    != class_1269.field_5814) {
                helper.method_35995("a cancelled collect must fail the interaction");
            }
        } finally {
            veto.unsubscribe();
        }

        // A cancelled collect must leave the egg stored, the player's inventory free of eggs and
        // has_egg set.
        if (state.storedCount() != 1 || player.method_31548().method_18861(class_1802.field_8803) != 0) {
            helper.method_35995("a cancelled collect moved the egg");
        }
        if (!PastureBlockAccess.hasEgg(helper.method_35943(), base)) {
            helper.method_35995("has_egg cleared by a cancelled collect");
        }
        helper.method_36036();
    }

    public static void collectFromTopPartPasses(class_4516 helper) {
        var player = TestRuntimes.player(helper);
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        var pasture = CobblemonFixtures.pastureAt(helper, base);
        PastureStateHolder.stateOf(pasture).eggs.set(0, new class_1799(class_1802.field_8803));
        PastureEggExtraction.commit(pasture);

        // Only the base half collects: the top half must hand the click
        // to Cobblemon, which opens the screen.
        if (PastureInteractions.onUseBlock(player, helper.method_35943(), base.method_10084(),
                class_1268.field_5808)
                != class_1269.field_5811) {
            helper.method_35995("the top half must pass the interaction on to Cobblemon");
        }
        if (PastureStateHolder.stateOf(pasture).storedCount() != 1
                || player.method_31548().method_18861(class_1802.field_8803) != 0) {
            helper.method_35995("the top half collected an egg");
        }
        helper.method_36036();
    }

    public static void pastureCollectWithOffhandEgg(class_4516 helper) {
        var player = TestRuntimes.player(helper);
        var level = helper.method_35943();
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        var pasture = CobblemonFixtures.pastureAt(helper, base);
        var state = PastureStateHolder.stateOf(pasture);

        state.eggs.set(1, new class_1799(class_1802.field_8803));
        PastureEggExtraction.commit(pasture);

        // A Pokémon egg in the off hand must neither block nor be touched by collecting.
        var offhand = EggFixtures.unowned(TestRuntimes.shared(helper), "eevee", 0);
        player.method_6122(class_1268.field_5810, offhand);
        // A copy of the off-hand stack, compared afterwards to prove its contents did not change.
        var snapshot = offhand.method_7972();

        // The party size is recorded first, so the collect can be shown not to add or remove party
        // members.
        int party = 0;
        for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (member != null) party++;
        }
        // The client asks the same classifier as the server.
        if (!PastureInteractions.collectsOnClient(player, level, base,
                class_1268.field_5808)) {
            helper.method_35995("the client does not expect an empty-handed click on a pasture with an egg to collect");
        }
        if (PastureInteractions.collectsOnClient(player, level, base,
                class_1268.field_5810)) {
            helper.method_35995("the off hand is expected to collect on the client");
        }
        // The top half never collects, even with its has_egg set.
        PastureBlockAccess.setHasEgg(level, base.method_10084(), true);
        try {
            if (!PastureBlockAccess.hasEgg(level, base.method_10084())) {
                helper.method_35995("the top half's has_egg could not be set");
            }
            if (PastureInteractions.collectsOnClient(player, level, base.method_10084(),
                    class_1268.field_5808)) {
                helper.method_35995("the top half is expected to collect on the client");
            }
        } finally {
            PastureBlockAccess.setHasEgg(level, base.method_10084(), false);
        }

        // A full main hand stays with the game.
        player.method_6122(class_1268.field_5808,
                new class_1799(class_1802.field_20412));
        if (PastureInteractions.collectsOnClient(player, level, base,
                class_1268.field_5808)) {
            helper.method_35995("a click with a full main hand is expected to collect on the client");
        }
        player.method_6122(class_1268.field_5808, class_1799.field_8037);

        // The off hand never collects.
        if (PastureInteractions.onUseBlock(player, level, base,
                class_1268.field_5810)
                != class_1269.field_5811) {
            helper.method_35995("the off hand must pass");
        }
        if (state.storedCount() != 1) helper.method_35995("the off-hand click collected");

        // The main-hand click must consume and move the single stored egg into the inventory.
        var result = PastureInteractions.onUseBlock(player, level, base,
                class_1268.field_5808);
        if (!result.method_23665()) {
            helper.method_35995("the main-hand click did not consume: " + result);
        }
        if (state.storedCount() != 0 || player.method_31548().method_18861(class_1802.field_8803) != 1) {
            helper.method_35995("the pasture's egg did not move to the player");
        }

        // Untouched: same stack, same contents, still an egg.
        if (player.method_6079() != offhand
                || !class_1799.method_7973(snapshot, offhand)
                || !net.galvalor.brecher_breeding.egg.EggFactory.isEgg(player.method_6079())) {
            helper.method_35995("the off-hand egg changed");
        }
        int partyAfter = 0;
        for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (member != null) partyAfter++;
        }
        if (partyAfter != party) {
            helper.method_35995("the party changed: " + party + " -> " + partyAfter);
        }
        // An emptied pasture no longer collects on the client.
        if (PastureInteractions.collectsOnClient(player, level, base,
                class_1268.field_5808)) {
            helper.method_35995("a pasture without an egg is expected to collect on the client");
        }
        helper.method_36036();
    }

    // ------------------------------------------------------------------
    // The pasture-link half of the activation gate.
    // ------------------------------------------------------------------

    public static void toggleRequiresLink(class_4516 helper) {
        var player = TestRuntimes.player(helper);
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        // Beside the pasture, but no pasture link at all.
        player.method_5814(base.method_10263() + 0.5, base.method_10264(), base.method_10260() + 1.5);
        var config = TestRuntimes.config();

        // Both the toggle and the state request must answer nothing without a link.
        if (PastureNetworking.toggle(player, config).isPresent()
                || PastureNetworking.stateFor(player).isPresent()) {
            helper.method_35995("a player with no pasture link got an answer");
        }
        // The block flag and the player's index count must both be untouched.
        if (PastureBlockAccess.isActive(helper.method_35943(), base)) {
            helper.method_35995("toggle without a link changed the pasture");
        }
        if (ActivePastureIndex.get(helper.method_35943().method_8503()).count(player.method_5667()) != 0) {
            helper.method_35995("index changed");
        }
        helper.method_36036();
    }

    public static void toggleDeniedWithoutPermission(class_4516 helper) {
        var player = TestRuntimes.player(helper);
        var base = CobblemonFixtures.placePasture(helper, SPOT);
        var level = helper.method_35943();
        try {
            // The link has no pasture permission, and it is removed in finally like every other
            // link written here.
            link(player, level, base, false);

            // stateFor still answers for a linked player, but with canToggle false.
            var state = PastureNetworking.stateFor(player);
            if (state.isEmpty() || state.get().canToggle()) {
                helper.method_35995("state request without permission: " + state);
            }
            // The toggle must answer without switching anything on: inactive, canToggle false,
            // block off and no index record.
            var result = PastureNetworking.toggle(player, TestRuntimes.config());
            if (result.isEmpty() || result.get().canToggle() || result.get().active()
                    || PastureBlockAccess.isActive(level, base)) {
                helper.method_35995("toggle without pasture permission changed the state: " + result);
            }
            if (ActivePastureIndex.get(level.method_8503()).count(player.method_5667()) != 0) {
                helper.method_35995("index changed");
            }
        } finally {
            PastureLinkManager.INSTANCE.getLinks().remove(player.method_5667());
        }
        helper.method_36036();
    }

    /** A pasture with its breeding state and the tethered pair. */
    private record Site(class_2338 base, PokemonPastureBlockEntity pasture,
                        PastureBreedingState state,
                        com.cobblemon.mod.common.pokemon.Pokemon male,
                        com.cobblemon.mod.common.pokemon.Pokemon female) {}
}
