/*
 * Game tests for the incubator block entity. Each public method takes the test helper, places a
 * fresh incubator through `place`, fills slots with eggs from `egg`, and drives it directly:
 * `step` calls with a runtime, a config snapshot and a game time, hopper transfers, menu clicks
 * and save/load through a tag. Most tests share one relative position and the runtime from
 * `TestRuntimes.shared`. Changes to the slot limit, automation or energy go through suppliers that
 * the tests swap in, so a config change can be simulated without rebuilding the block entity. Each
 * test reports a failure with a message naming the values it saw, and otherwise ends with the
 * helper's closing call.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2588;
import net.minecraft.class_2614;
import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.minecraft.class_5455;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.block.IncubatorBlock;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.block.entity.IncubatorOverview;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggHatchActions;
import net.galvalor.brecher_breeding.egg.EggIncubation;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.InventoryIncubation;
import net.galvalor.brecher_breeding.item.PokemonEggItem;
import net.galvalor.brecher_breeding.menu.IncubatorMenu;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

// In-game proof for the incubator block: persistence, hopper direction, rate, and drops.
public final class IncubatorGameTestLogic {
    private IncubatorGameTestLogic() {}

    /**
     * Relative position of the incubator in almost every test; the hopper test builds its own
     * column instead.
     */
    private static final class_2338 SPOT = new class_2338(1, 2, 1);
    private static final int STEP_COST = 400;

    /**
     * Sets the incubator block at the relative position, then reads the block entity at the
     * helper's translation of that position. Before returning it, the slot limit is replaced by a
     * supplier of 6.
     */
    private static IncubatorBlockEntity place(class_4516 helper, class_2338 relative) {
        helper.method_35984(relative, ModRegistries.INCUBATOR_BLOCK.get());
        class_2586 blockEntity = helper.method_35943().method_8321(helper.method_36052(relative));
        if (blockEntity instanceof IncubatorBlockEntity incubator) {
            // The configured default is one slot (checked in incubatorSlotLimit), so without this
            // override any test that uses slots 2, 4 or 5 would be refused. Tests that need a
            // different limit install their own supplier afterwards.
            incubator.setSlotLimitSupplier(() -> 6);
            return incubator;
        }
        // Reached when the position holds no incubator block entity, so a test never goes on with
        // a null or wrong-typed entity.
        throw new IllegalStateException("no incubator block entity at " + relative);
    }

    /**
     * Every test egg has the same species, presentation and fixed 12_000 argument; only
     * `remaining` varies. Each one gets a fresh random UUID and is built against the shared test
     * runtime and the default config.
     */
    private static class_1799 egg(class_4516 helper, int remaining) {
        return EggFactory.create(HatchGameTestLogic.structured("charmander", "normal"),
                EggPresentation.UNKNOWN, 12_000, remaining, UUID.randomUUID(), TestRuntimes.shared(helper),
                BreedingConfig.defaults());
    }

    /** @return how many Pokémon are in the player's party. */
    private static int partySize(class_3222 player) {
        // Counts only non-null entries from the party storage, so empty party positions never add
        // to the size. The owner-gate and ready-egg tests compare this count before and after
        // steps to detect delivery.
        int size = 0;
        for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (pokemon != null) {
                size++;
            }
        }
        return size;
    }

    /** A block entity advances eggs, persists across save/load, and drives the block state. */
    public static void incubatorAdvancesEgg(class_4516 helper) {
        // Covers the block-state flag, a disabled step, one enabled step, save/load of egg and
        // owner, and clearing the flag when the last egg leaves.
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        // The freshly placed block must start with OCCUPIED false; it is read from the block
        // entity's own state here.
        if (incubator.method_11010().method_11654(IncubatorBlock.OCCUPIED)) {
            helper.method_35995("an empty incubator is lit");
        }

        class_1799 egg = egg(helper, 100);
        // Slot 2 is used on purpose, so the occupied flag must react to an egg in any slot, not
        // only the first. The state is read back from the level, not from the cached entity.
        incubator.method_5447(2, egg);
        if (!helper.method_35943().method_8320(incubator.method_11016()).method_11654(IncubatorBlock.OCCUPIED)) {
            helper.method_35995("occupied state not set when an egg was added");
        }

        BreedingConfig.Snapshot config = TestRuntimes.config();

        // A disabled incubator never advances the egg.
        incubator.step(runtime, config.with("incubator_enabled", false), 0L);
        if (EggFactory.remaining(egg) != 100) {
            helper.method_35995("a disabled incubator advanced the egg");
        }

        // One enabled step takes 100 to 80, a drop of 20. The disabled step before it, at game
        // time 0, left the count at 100. The drop does not depend on the time argument: the speed
        // test steps at 0 and still advances.
        incubator.step(runtime, config, 20L);
        if (EggFactory.remaining(egg) != 80) {
            helper.method_35995("remaining after one step: " + EggFactory.remaining(egg));
        }

        // Save/load: the egg and owner must survive.
        UUID owner = UUID.randomUUID();
        // The owner is set after the step, so the saved tag must carry both the owner and the 80
        // left in slot 2.
        incubator.setOwner(owner);
        class_5455 registries = helper.method_35943().method_30349();
        // Serialises the incubator with the level's registries and builds a new block entity from
        // that tag, the block position and the block state. The copy is checked, not the original.
        class_2586 reloaded = class_2586.method_11005(incubator.method_11016(), incubator.method_11010(),
                incubator.method_38243(registries), registries);
        // All three must hold: the rebuilt entity is an incubator, its owner equals the UUID set
        // above, and slot 2 still reads 80.
        if (!(reloaded instanceof IncubatorBlockEntity copy)
                || !copy.owner().equals(Optional.of(owner))
                || EggFactory.remaining(copy.method_5438(2)) != 80) {
            helper.method_35995("incubator did not survive save/load");
        }

        // Removing the last egg clears the occupied state.
        incubator.method_5441(2);
        // The slot is removed first and method_5431 is called before the level state is read. The
        // check therefore sees the state as it stands after that call.
        incubator.method_5431();
        if (helper.method_35943().method_8320(incubator.method_11016()).method_11654(IncubatorBlock.OCCUPIED)) {
            helper.method_35995("occupied state kept after the last egg left");
        }
        helper.method_36036();
    }

    /** The incubator step applies the incubator speed and tags the egg with its source. */
    public static void incubatorSpeedMultiplier(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        class_1799 egg = egg(helper, 100);
        incubator.method_5447(0, egg);

        // At 2.5× one step takes 100 to 50: the base drop of 20 times 2.5 is 50. The step runs at
        // game time 0, and that time must appear in the stamp.
        incubator.step(runtime, TestRuntimes.config().with("incubator_speed_multiplier", 2.5), 0L);
        if (EggFactory.remaining(egg) != 50) {
            helper.method_35995("remaining at 2.5x: " + EggFactory.remaining(egg));
        }
        EggIncubation stamp = egg.method_57824(ModRegistries.EGG_INCUBATION.get());
        // The step must stamp the egg with the speed used, the source "incubator" and the game
        // time passed to `step`. A missing stamp fails as well.
        if (stamp == null || stamp.speed() != 2.5 || !"incubator".equals(stamp.source())
                || stamp.gameTime() != 0L) {
            helper.method_35995("incubator step stamped " + stamp);
        }

        // The progress survives save/load; the stamp does not.
        class_1799 reloaded = class_1799.method_57359(helper.method_35943().method_30349(),
                (class_2487) egg.method_57358(helper.method_35943().method_30349()));
        // The egg is encoded and decoded through a tag. The decoded copy must have no incubation
        // component, while its remaining count of 50 must survive.
        if (reloaded.method_57826(ModRegistries.EGG_INCUBATION.get()) || EggFactory.remaining(reloaded) != 50) {
            helper.method_35995("saved egg kept the stamp or lost its progress");
        }
        // EggIncubation sanitises a malformed speed at construction.
        if (new EggIncubation(Double.NaN, "x", 0L).speed() != 1.0
                || new EggIncubation(-2.0, "x", 0L).speed() != 1.0) {
            helper.method_35995("a malformed speed was kept");
        }
        helper.method_36036();
    }

    /** The overview wire carries every egg, readiness, and speed — and rejects junk. */
    public static void incubatorOverviewListsEggs(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 owner = TestRuntimes.player(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        incubator.setOwner(owner.method_5667());
        // Slot 0 holds a finished egg and slot 2 an egg with 1 200 left. Slot 1 is empty, so the
        // overview must skip empty slots and keep slot order.
        incubator.method_5447(0, egg(helper, 0));
        incubator.method_5447(2, egg(helper, 1_200));
        // A 1.5 multiplier is set so the speed read back after decoding can be told apart from a
        // 1.0 fallback.
        BreedingConfig.Snapshot config = TestRuntimes.config().with("incubator_speed_multiplier", 1.5);

        IncubatorOverview overview = IncubatorOverview.of(incubator, runtime, config);
        // The overview is encoded and decoded, and all checks below run on the decoded copy.
        // `orElseThrow` fails the test if the tag does not decode at all.
        IncubatorOverview copy = IncubatorOverview.fromTag(overview.toTag()).orElseThrow();
        // Two entries in slot order (0 then 1 200 remaining), speed 1.5 and the enabled flag must
        // all survive the round trip.
        if (copy.eggs().size() != 2
                || copy.eggs().get(0).remainingTicks() != 0
                || copy.eggs().get(1).remainingTicks() != 1_200
                || copy.speed() != 1.5 || !copy.enabled()) {
            helper.method_35995("incubator overview " + copy);
        }
        List<String> keys = new ArrayList<>();
        // Only translatable line contents are collected, by key. Literal lines are ignored, so the
        // check below holds whatever else the overview renders.
        for (class_2561 line : copy.lines()) {
            if (line.method_10851() instanceof class_2588 translatable) {
                keys.add(translatable.method_11022());
            }
        }
        String ready = "overlay.brecher_breeding.incubator.ready";
        if (!keys.contains("overlay.brecher_breeding.incubator.speed")
                || !keys.contains(ready) || !keys.contains("overlay.brecher_breeding.incubator.egg")) {
            helper.method_35995("incubator overview lines " + keys);
        }

        // Malformed wire values fall back to safe values; the list is immutable.
        class_2487 malformed = overview.toTag();
        // Starts from a valid tag and corrupts three values: speed becomes NaN, owner becomes a
        // blank string, and the first egg's remaining becomes −20. Each must decode to its
        // fallback: speed 1.0, no owner, and 0 remaining.
        malformed.method_10549("speed", Double.NaN);
        malformed.method_10582("owner", "   ");
        malformed.method_10554("eggs", 10).method_10602(0)
                .method_10569("remaining", -20);
        IncubatorOverview sanitized = IncubatorOverview.fromTag(malformed).orElseThrow();
        if (sanitized.speed() != 1.0 || sanitized.owner().isPresent()
                || sanitized.eggs().get(0).remainingTicks() != 0) {
            helper.method_35995("malformed incubator overview was not sanitized: " + sanitized);
        }
        // Clearing the decoded egg list must throw UnsupportedOperationException. If it returns
        // normally, the next line records the failure.
        try {
            sanitized.eggs().clear();
            helper.method_35995("incubator overview exposes a mutable egg list");
        } catch (UnsupportedOperationException expected) {
            // expected: the egg list is immutable
        }
        // The tag does not carry owner_online.
        class_2487 tag = overview.toTag();
        // The encoded tag must not carry an `owner_online` key at all.
        if (tag.method_10545("owner_online")) {
            helper.method_35995("toTag still writes owner_online");
        }
        // Lines rendered from the decoded copy must equal those from the original, and re-encoding
        // the copy must give exactly the original tag.
        if (!copy.lines().equals(overview.lines())) {
            helper.method_35995("the decoded overview renders other lines: " + copy.lines());
        }
        if (!copy.toTag().equals(tag)) {
            helper.method_35995("re-encoding the decoded overview changed the tag");
        }
        // An older server may still write owner_online; its value must not change the decoded overview.
        IncubatorOverview baseline = IncubatorOverview.fromTag(tag).orElseThrow();
        for (boolean legacyValue : new boolean[] { true, false }) {
            // Each iteration works on a copy of the clean tag, so the value written for `true`
            // cannot leak into the `false` case. Both decode results must equal the baseline.
            class_2487 old = tag.method_10553();
            old.method_10556("owner_online", legacyValue);
            if (!IncubatorOverview.fromTag(old).orElseThrow().equals(baseline)) {
                helper.method_35995("an older server's owner_online=" + legacyValue + " changed the decoded overview");
            }
        }

        // An unclaimed incubator overviews as ready and carries no owner.
        incubator.setOwner(null);
        IncubatorOverview unowned = IncubatorOverview.of(incubator, runtime, config);
        boolean readyLine = false;
        // Scans the rebuilt lines for the ready key. Slot 0 still holds the finished egg from
        // above.
        for (class_2561 line : unowned.lines()) {
            if (line.method_10851() instanceof class_2588 translatable
                    && translatable.method_11022().equals("overlay.brecher_breeding.incubator.ready")) {
                readyLine = true;
            }
        }
        if (unowned.owner().isPresent() || !readyLine) {
            helper.method_35995("unowned incubator overview " + unowned.lines());
        }
        helper.method_36036();
    }

    /** At zero an egg stays in its slot as an egg, and no Pokémon is delivered. */
    public static void incubatorKeepsReadyEggs(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 placer = TestRuntimes.player(helper);
        class_3222 bystander = TestRuntimes.player(helper);
        // Owned by the placer, unowned, or owned by someone else: every incubator keeps the ready egg.
        List<Optional<UUID>> owners = List.of(
                Optional.of(placer.method_5667()),
                Optional.empty(),
                Optional.of(UUID.randomUUID()));
        // The same checks run for three owner cases: the placer, no owner, and a random UUID that
        // belongs to no test player.
        for (Optional<UUID> owner : owners) {
            IncubatorBlockEntity incubator = place(helper, SPOT);
            // The Optional is turned into a nullable UUID for `setOwner`, and `owner()` must give
            // back an Optional equal to the input. This includes empty for null.
            incubator.setOwner(owner.orElse(null));
            if (!incubator.owner().equals(owner)) {
                helper.method_35995("the incubator's owner is " + incubator.owner() + ", expected " + owner);
            }
            // The first egg, with 20 left, reaches zero on the first step. The second, with 500
            // left, shows the step still runs for other slots.
            class_1799 first = egg(helper, 20);
            class_1799 second = egg(helper, 500);
            incubator.method_5447(0, first);
            incubator.method_5447(4, second);
            int partyBefore = partySize(placer);
            int bystanderBefore = partySize(bystander);

            // A single step takes the first egg from 20 to 0. It must be the same stack object
            // still in slot 0 and still an egg: not replaced, removed or hatched.
            incubator.step(runtime, TestRuntimes.config(), 0L);
            String label = "owner " + owner;
            if (incubator.method_5438(0) != first || EggFactory.remaining(first) != 0
                    || !EggFactory.isEgg(first)) {
                helper.method_35995(label + ": the ready egg did not stay in its slot at zero");
            }
            if (EggFactory.remaining(second) != 480) {
                helper.method_35995(label + ": the second egg did not advance by 20");
            }
            // Ten more steps at game times 20 to 200, in steps of 20. The finished egg must not
            // leave its slot, change identity or stop being an egg on any of them.
            for (long time = 20L; time <= 200L; time += 20L) {
                incubator.step(runtime, TestRuntimes.config(), time);
            }
            if (incubator.method_5438(0) != first || !EggFactory.isEgg(first)
                    || EggFactory.remaining(first) != 0) {
                helper.method_35995(label + ": the ready egg left or changed after further steps");
            }
            // Both party counts were taken before the first step. Any change means the incubator
            // hatched and delivered.
            if (partySize(placer) != partyBefore || partySize(bystander) != bystanderBefore) {
                helper.method_35995(label + ": an incubator delivered a Pokémon");
            }
        }
        helper.method_36036();
    }

    /** Only eggs reach the slots: a hopper cannot fill the incubator with cobblestone. */
    public static void incubatorRejectsNonEgg(class_4516 helper) {
        IncubatorBlockEntity incubator = place(helper, SPOT);
        class_1799 cobble = new class_1799(class_1802.field_20412, 8);
        // method_5437 is asked about slot 0 directly, with a cobblestone stack and a second
        // non-egg item. Either one being accepted fails.
        if (incubator.method_5437(0, cobble)
                || incubator.method_5437(0, new class_1799(class_1802.field_8803))) {
            helper.method_35995("non-egg accepted by canPlaceItem");
        }
        // An empty egg shell is not an egg either.
        class_1799 shell = new class_1799(ModRegistries.POKEMON_EGG.get());
        // A bare egg item with no egg data must be refused three ways. The slot check must say no,
        // a hopper insert must hand back the same item, and no slot may be filled.
        if (incubator.method_5437(0, shell)
                || !class_2614.method_11260(null, incubator, shell, class_2350.field_11036).method_31574(shell.method_7909())
                || incubator.filledSlots() != 0) {
            helper.method_35995("an empty egg shell was accepted");
        }
        // A hopper insert of 8 cobblestone must come back with all 8, showing that not even part
        // of the stack went in.
        class_1799 rest = class_2614.method_11260(null, incubator, cobble, class_2350.field_11036);
        if (rest.method_7947() != 8 || incubator.filledSlots() != 0) {
            helper.method_35995("a hopper could insert cobblestone");
        }
        class_1799 egg = egg(helper, 100);
        // An egg inserted the same way must leave an empty remainder and fill exactly one slot.
        // This proves the refusals above came from the item, not the face.
        if (!class_2614.method_11260(null, incubator, egg, class_2350.field_11036).method_7960()
                || incubator.filledSlots() != 1) {
            helper.method_35995("a hopper could not insert an egg");
        }
        helper.method_36036();
    }

    /**
     * Eggs flow in from the top; only a finished egg flows out of the bottom.
     */
    public static void incubatorHopperInsertAndExtract(class_4516 helper) {
        // Builds a vertical column: a hopper at y=2, the incubator at y=3 and a hopper at y=4.
        // Eggs enter from the upper hopper, and finished eggs leave into the lower one.
        helper.method_35984(new class_2338(1, 2, 1), class_2246.field_10312);
        IncubatorBlockEntity incubator = place(helper, new class_2338(1, 3, 1));
        helper.method_35984(new class_2338(1, 4, 1), class_2246.field_10312);
        class_2614 top = (class_2614) helper.method_35943().method_8321(helper.method_36052(new class_2338(1, 4, 1)));
        // Both hopper block entities are read back from the level once; the delayed checks refer
        // to these objects.
        class_2614 bottom = (class_2614) helper.method_35943().method_8321(helper.method_36052(new class_2338(1, 2, 1)));
        // A solid block under the lower hopper.
        helper.method_35984(new class_2338(1, 1, 1), class_2246.field_10340);

        // A finished egg and a far-from-finished one both go in; only the finished egg is pushed through.
        top.method_5447(0, egg(helper, 0));
        // Slot 0 of the upper hopper gets a finished egg and slot 1 an egg with 100 000 left.
        // Per-step drops of the size seen in the other tests cannot bring that egg to zero within
        // this test, so it must stay in the incubator.
        top.method_5447(1, egg(helper, 100_000));
        // The checks run in the callback given with 80L, after the hoppers have had time to move
        // items. The test's closing call also sits inside the callback.
        helper.method_36003(80L, () -> {
            int below = 0;
            // Counts every non-empty stack in the lower hopper and fails on any of them that is
            // not at zero.
            for (int i = 0; i < bottom.method_5439(); i++) {
                class_1799 stack = bottom.method_5438(i);
                if (!stack.method_7960()) {
                    below++;
                    if (EggFactory.remaining(stack) != 0) {
                        helper.method_35995("an unfinished egg was extracted");
                    }
                }
            }
            // Exactly one stack must have arrived below. Together with the single egg left in the
            // incubator, this accounts for both eggs the upper hopper held.
            if (below != 1) {
                helper.method_35995("expected the finished egg in the lower hopper, found " + below);
            }
            if (incubator.filledSlots() != 1) {
                helper.method_35995("incubator holds " + incubator.filledSlots() + " eggs, expected 1");
            }
            // The upper hopper must be empty, so both eggs went into the incubator rather than one
            // being left behind.
            if (!top.method_5442()) {
                helper.method_35995("upper hopper did not insert both eggs");
            }
            helper.method_36036();
        });
    }

    /** Turning automation off silences both faces; the block still works by hand. */
    public static void incubatorAutomationDisabled(class_4516 helper) {
        IncubatorBlockEntity incubator = place(helper, SPOT);
        // The current automation supplier is saved so it can be put back after the test forces
        // automation off.
        BooleanSupplier previous = incubator.automationSupplier();
        incubator.setAutomationSupplier(() -> false);
        // The finally block restores the saved supplier whatever happens inside the try. The
        // extraction check after it therefore runs with automation as it was.
        try {
            class_1799 egg = egg(helper, 0);
            // A hopper insert must return the same item, so the incubator refuses automated input
            // while automation is off.
            if (!class_2614.method_11260(null, incubator, egg, class_2350.field_11036).method_31574(egg.method_7909())) {
                helper.method_35995("insertion while automation is disabled");
            }
            // A direct slot set bypasses the automation gate. The egg has 0 left, so it would be
            // extractable if the faces were open.
            incubator.method_5447(0, egg);
            // All three face checks must be closed: no slots exposed at the extraction face, no
            // extraction of the finished egg there, and no insertion of a fresh egg into slot 1
            // from the top.
            if (incubator.method_5494(class_2350.field_11033).length != 0
                    || incubator.method_5493(0, egg, class_2350.field_11033)
                    || incubator.method_5492(1, egg(helper, 5), class_2350.field_11036)) {
                helper.method_35995("faces are open while automation is disabled");
            }
        } finally {
            incubator.setAutomationSupplier(previous);
        }
        // With automation restored, the finished egg can be extracted again.
        if (!incubator.method_5493(0, incubator.method_5438(0), class_2350.field_11033)) {
            helper.method_35995("a finished egg cannot be extracted with automation enabled");
        }
        helper.method_36036();
    }

    /** The comparator reports the filled fraction at every step. */
    public static void incubatorComparator(class_4516 helper) {
        IncubatorBlockEntity incubator = place(helper, SPOT);
        class_2248 block = incubator.method_11010().method_26204();
        // Expected signal for 0 to 6 eggs at a six-slot limit. Each value is 15 × filled / 6
        // rounded down: for example, 3 eggs give 7.5, read as 7, and 5 eggs give 12.5, read as 12.
        int[] expected = { 0, 2, 5, 7, 10, 12, 15 };
        for (int filled = 0; filled <= 6; filled++) {
            if (filled > 0) {
                // Slots are filled in order, 0 to 5, one per iteration. Iteration 0 checks the
                // empty incubator.
                incubator.method_5447(filled - 1, egg(helper, 100));
            }
            // The signal is read through the block state, and it must match both the table and the
            // entity's own `comparatorSignal()`.
            int signal = incubator.method_11010().method_26176(helper.method_35943(), incubator.method_11016());
            if (signal != expected[filled] || signal != incubator.comparatorSignal()) {
                helper.method_35995(filled + " eggs gave signal " + signal + ", expected " + expected[filled]);
            }
        }
        // The block state read from the level must report that it has comparator output.
        if (!helper.method_35943().method_8320(incubator.method_11016()).method_26221() || block == null) {
            helper.method_35995("no comparator output");
        }
        helper.method_36036();
    }

    /** Breaking the incubator drops its eggs. */
    public static void incubatorDropsOnBreak(class_4516 helper) {
        IncubatorBlockEntity incubator = place(helper, SPOT);
        class_2338 pos = incubator.method_11016();
        incubator.method_5447(0, egg(helper, 100));
        incubator.method_5447(5, egg(helper, 100));
        // Overwrites the block position with a plain block state while eggs sit in slots 0 and 5.
        // No extra step is run before counting.
        helper.method_35943().method_8501(pos, class_2246.field_10124.method_9564());
        int dropped = 0;
        for (class_1542 entity : helper.method_35943().method_18467(class_1542.class,
                new class_238(pos).method_1014(3.0D))) {
            // Counts item entities within three blocks of the position whose item is a
            // PokemonEggItem. Exactly the two stored eggs must be found.
            if (entity.method_6983().method_7909() instanceof PokemonEggItem) {
                dropped++;
            }
        }
        if (dropped != 2) {
            helper.method_35995("expected 2 dropped eggs, found " + dropped);
        }
        helper.method_36036();
    }

    /** The incubator menu is an inventory view, not a recipe machine. */
    public static void incubatorMenuAcceptsOnlyEggs(class_4516 helper) {
        class_3222 player = TestRuntimes.player(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        player.method_31548().method_5447(0, egg(helper, 100));
        player.method_31548().method_5447(1, new class_1799(class_1802.field_20412, 3));

        IncubatorMenu menu = (IncubatorMenu) incubator.createMenu(1, player.method_31548(), player);
        // Menu index 33 maps to the player's inventory slot 0: shift-clicking it moves the egg
        // placed in that slot. 34 is therefore the cobblestone in slot 1.
        int hotbarStart = 33;
        // Incubator menu slot 0 must refuse a single cobblestone at the slot level, before any
        // shift-click routing is tried.
        if (menu.method_7611(0).method_7680(new class_1799(class_1802.field_20412))) {
            helper.method_35995("egg slot accepts cobblestone");
        }
        // Shift-clicking cobblestone from the player inventory must not fill the incubator.
        menu.method_7601(player, hotbarStart + 1);
        // After the shift-click the incubator must be empty and the player must still have all 3
        // cobblestone. A partial move also fails.
        if (incubator.filledSlots() != 0 || player.method_31548().method_5438(1).method_7947() != 3) {
            helper.method_35995("shift-click moved cobblestone into the incubator");
        }
        // The egg itself moves into the incubator.
        menu.method_7601(player, hotbarStart);
        if (incubator.filledSlots() != 1 || !player.method_31548().method_5438(0).method_7960()) {
            helper.method_35995("shift-click did not move the egg into the incubator");
        }
        // Shift-clicking incubator slot 0 sends the egg back. The player must then hold exactly
        // one egg item anywhere in the inventory.
        menu.method_7601(player, 0);
        if (incubator.filledSlots() != 0 || player.method_31548().method_18861(ModRegistries.POKEMON_EGG.get()) != 1) {
            helper.method_35995("shift-click did not move the egg back out");
        }
        helper.method_36036();
    }

    /** Owner-only lets the owner and operators in, and no one else. */
    public static void incubatorOwnerOnlyGate(class_4516 helper) {
        IncubatorBlockEntity incubator = place(helper, SPOT);
        class_3222 owner = TestRuntimes.player(helper);
        class_3222 stranger = TestRuntimes.player(helper);
        class_3222 operator = TestRuntimes.operator(helper);
        BreedingConfig.Snapshot config = TestRuntimes.config();

        // An ownerless incubator passes the owner check for anyone.
        if (!IncubatorBlock.use(stranger, incubator, config) || !(stranger.field_7512 instanceof IncubatorMenu)) {
            helper.method_35995("an ownerless incubator must open for anyone");
        }
        // Resets the stranger's open menu so the claimed-incubator check below can compare it
        // against the default again.
        stranger.method_14247();

        // Claimed: the gate turns the stranger away and opens the owner's menu.
        incubator.setOwner(owner.method_5667());
        // Refusal is shown two ways: `use` returns false, and the stranger's field_7512 still
        // equals field_7498.
        if (IncubatorBlock.use(stranger, incubator, config) || stranger.field_7512 != stranger.field_7498) {
            helper.method_35995("a stranger opened an owner-only incubator");
        }
        if (!IncubatorBlock.use(owner, incubator, config) || !(owner.field_7512 instanceof IncubatorMenu)) {
            helper.method_35995("the owner could not open the incubator");
        }
        // The operator is neither the owner nor the placer, so passing here depends only on
        // operator status.
        if (!IncubatorBlock.use(operator, incubator, config)) {
            helper.method_35995("an operator could not open the incubator");
        }
        // The same claimed incubator must open for the stranger once the owner-only setting is
        // false. The gate therefore reads the config passed to each call.
        if (!IncubatorBlock.use(stranger, incubator, config.with("incubator_owner_only", false))) {
            helper.method_35995("owner-only off must let anyone open");
        }

        // All three players have their menus reset before the test ends, so no menu remains tied
        // to this incubator.
        owner.method_14247();
        operator.method_14247();
        stranger.method_14247();
        helper.method_36036();
    }

    private static int insertByHopper(IncubatorBlockEntity incubator, class_1799 egg) {
        // Inserts through the top face and returns 1 only when the whole stack went in (the
        // remainder is empty), otherwise 0. Tests add the results to count accepted eggs.
        return class_2614.method_11260(null, incubator, egg, class_2350.field_11036).method_7960() ? 1 : 0;
    }

    /**
     * The slot count is config the user can change any time; the block entity is the single
     * authority on what it may hold, at every seam a stack can arrive through.
     */
    public static void incubatorSlotLimit(class_4516 helper) {
        // The stock default must be exactly one slot. `place` overrides it, so this is checked on
        // the config itself.
        if (BreedingConfig.defaults().incubatorSlots() != 1) {
            helper.method_35995("the default must be one slot");
        }
        class_3222 player = TestRuntimes.player(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        // A one-element array lets the lambda read a limit the test changes later without
        // installing a new supplier. A plain local would have to be effectively final.
        int[] limit = { 1 };
        incubator.setSlotLimitSupplier(() -> limit[0]);
        if (incubator.slotLimit() != 1) {
            helper.method_35995("limit " + incubator.slotLimit());
        }

        // One egg at limit one: a hopper fills exactly one slot.
        if (insertByHopper(incubator, egg(helper, 100)) != 1) {
            helper.method_35995("the first egg was refused");
        }
        // The second hopper insert must be refused, and the slot count must stay at 1.
        if (insertByHopper(incubator, egg(helper, 100)) != 0 || incubator.filledSlots() != 1) {
            helper.method_35995("a second egg got into a one-slot incubator");
        }
        if (incubator.method_5438(0).method_7960()) {
            helper.method_35995("the egg did not land in the first slot");
        }

        // The menu mirrors the limit: one live slot, five hidden, and no room for another.
        IncubatorMenu menu = (IncubatorMenu) incubator.createMenu(1, player.method_31548(), player);
        // The menu built while the limit is 1 must report 1 as well.
        if (menu.slotLimit() != 1) {
            helper.method_35995("the menu does not carry the limit: " + menu.slotLimit());
        }
        // All six menu slots must refuse another egg while the incubator is full. Only slot 0 may
        // be active; slots 1 to 5 must be inactive.
        for (int slot = 0; slot < 6; slot++) {
            if (menu.method_7611(slot).method_7680(egg(helper, 100))) {
                helper.method_35995("menu slot " + slot + " accepts an egg while full");
            }
            if (menu.method_7611(slot).method_7682() != (slot == 0)) {
                helper.method_35995("menu slot " + slot + " visibility");
            }
        }

        // Shift-click finds nowhere to put a second egg and leaves it in the player's inventory.
        player.method_31548().method_5447(0, egg(helper, 100));
        // Index 33 is the player's inventory slot 0, which now holds an egg. With the incubator
        // full, that egg must stay with the player.
        menu.method_7601(player, 33);
        if (incubator.filledSlots() != 1 || player.method_31548().method_5438(0).method_7960()) {
            helper.method_35995("shift-click overfilled the incubator");
        }

        // Raising the limit lets the next free slots fill.
        limit[0] = 3;
        // Raising the array value to 3 takes effect at once. The incubator already holds one egg,
        // so exactly two more hopper inserts must succeed, for 3 filled.
        if (insertByHopper(incubator, egg(helper, 100)) + insertByHopper(incubator, egg(helper, 100)) != 2) {
            helper.method_35995("limit 3 did not take three eggs");
        }
        if (insertByHopper(incubator, egg(helper, 100)) != 0 || incubator.filledSlots() != 3) {
            helper.method_35995("a fourth egg got in at limit 3");
        }
        // Eggs must land only in slots 0 to 2; slots 3 to 5 must stay empty at limit 3.
        for (int slot = 3; slot < 6; slot++) {
            if (!incubator.method_5438(slot).method_7960()) {
                helper.method_35995("an egg was placed beyond the limit, in slot " + slot);
            }
        }

        // The limit is clamped to between one and six.
        limit[0] = 99;
        // Clamping happens when the limit is read: 99 reads as 6, and 0 reads as 1.
        if (incubator.slotLimit() != 6) {
            helper.method_35995("limit not clamped to six");
        }
        limit[0] = 0;
        if (incubator.slotLimit() != 1) {
            helper.method_35995("limit not clamped to one");
        }

        // A full three-slot incubator reads as full, not as its six-slot capacity.
        limit[0] = 3;
        // With the limit back at 3 and three eggs stored, the signal is computed against 3, not 6:
        // 15 × 3 / 3 = 15.
        if (incubator.comparatorSignal() != 15) {
            helper.method_35995("a full three-slot incubator gives " + incubator.comparatorSignal());
        }

        player.method_14247();
        helper.method_36036();
    }

    /**
     * Eggs already present above a limit keep incubating, survive save/load and stay
     * extractible; only new insertion is blocked.
     */
    public static void incubatorOverCapacityKeepsEggs(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        // All six slots are filled while `place`'s limit of 6 still applies. The lower limit is
        // installed only afterwards.
        for (int slot = 0; slot < 6; slot++) {
            incubator.method_5447(slot, egg(helper, 100));
        }
        int[] limit = { 2 };
        // The limit drops to 2 with six eggs already inside, which is the over-capacity case the
        // rest of the test works with.
        incubator.setSlotLimitSupplier(() -> limit[0]);

        // All six still advance a step after the limit drops to two.
        incubator.step(runtime, TestRuntimes.config(), 0L);
        // Every slot must go from 100 to 80 on one step, so the limit is not applied to
        // incubation.
        for (int slot = 0; slot < 6; slot++) {
            if (EggFactory.remaining(incubator.method_5438(slot)) != 80) {
                helper.method_35995("slot " + slot + " did not keep incubating over the limit");
            }
        }

        // Save and load: still six eggs, and still full.
        class_5455 registries = helper.method_35943().method_30349();
        class_2586 reloaded = class_2586.method_11005(incubator.method_11016(), incubator.method_11010(),
                incubator.method_38243(registries), registries);
        // The rebuilt copy must still hold all six eggs; loading does not trim down to the limit.
        if (!(reloaded instanceof IncubatorBlockEntity copy) || copy.filledSlots() != 6) {
            helper.method_35995("eggs over the limit were lost by save/load");
        }
        // Six eggs against a limit of 2 must still read 15, the same as exactly full.
        if (incubator.comparatorSignal() != 15) {
            helper.method_35995("an over-full incubator must read full");
        }

        // Nothing more goes in, by any seam.
        if (insertByHopper(incubator, egg(helper, 100)) != 0) {
            helper.method_35995("an egg was added to an over-full incubator");
        }
        IncubatorMenu menu = (IncubatorMenu) incubator.createMenu(1, player.method_31548(), player);
        // Every slot holds an egg here, so all six menu slots must be active and allow the player
        // to take their egg, including the four beyond the limit.
        for (int slot = 0; slot < 6; slot++) {
            if (!menu.method_7611(slot).method_7682()) {
                helper.method_35995("an occupied slot is hidden: " + slot);
            }
            if (!menu.method_7611(slot).method_7674(player)) {
                helper.method_35995("an egg over the limit cannot be taken out: " + slot);
            }
        }

        // Free slots down to exactly the limit: full, and closed even to the menu.
        for (int slot : new int[] { 0, 1, 2, 3 }) {
            // Emptying slots 0 to 3 leaves eggs in slots 4 and 5: two eggs, which equals the limit
            // of 2.
            incubator.method_5441(slot);
        }
        incubator.method_5431();
        // Two eggs at limit 2 must report no room, even though slots 0 to 3 are empty.
        if (incubator.filledSlots() != 2 || incubator.hasRoom()) {
            helper.method_35995("two eggs at limit 2 must be full");
        }
        if (insertByHopper(incubator, egg(helper, 100)) != 0) {
            helper.method_35995("an egg was added at the limit");
        }
        // Menu slot 0 is empty but within the limit, and it must still refuse, because the count
        // has reached the limit.
        if (menu.method_7611(0).method_7680(egg(helper, 100))) {
            helper.method_35995("the menu accepts an egg at the limit");
        }
        // Visibility at the boundary: the emptied slot 2 is hidden, the occupied slot 4 stays.
        if (menu.method_7611(2).method_7682() || !menu.method_7611(4).method_7682()) {
            helper.method_35995("an emptied slot beyond the limit must disappear, an occupied one must stay");
        }

        // Below the limit a freed slot takes an egg again.
        incubator.method_5441(5);
        incubator.method_5431();
        // Menu slot 0, within the limit, must accept an egg. Slot 3, beyond the limit and empty,
        // must refuse.
        if (!menu.method_7611(0).method_7680(egg(helper, 100)) || menu.method_7611(3).method_7680(egg(helper, 100))) {
            helper.method_35995("menu placement below the limit");
        }
        if (insertByHopper(incubator, egg(helper, 100)) != 1) {
            helper.method_35995("an egg was refused below the limit");
        }
        // The hopper insert below the limit must land in slot 0 or 1. If both are still empty, the
        // egg went to a slot beyond the limit.
        if (incubator.method_5438(0).method_7960() && incubator.method_5438(1).method_7960()) {
            helper.method_35995("the egg went to a slot beyond the limit");
        }
        // The refilled incubator holds slot 4 plus the new egg, 2 in all, and must refuse any
        // further egg.
        if (incubator.filledSlots() != 2 || insertByHopper(incubator, egg(helper, 100)) != 0) {
            helper.method_35995("the limit did not hold after refilling");
        }
        player.method_14247();
        helper.method_36036();
    }

    private static BreedingConfig.Snapshot powered() {
        // Default test config with energy required. Several tests derive variants from it with
        // `with(...)`.
        return TestRuntimes.config().with("incubator_energy_required", true);
    }

    /**
     * No energy, no progress: an egg stays at its remaining count and the block says it is
     * waiting on power. Energy supplied later restarts it from exactly there.
     */
    public static void incubatorEnergyStopsAndStarts(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        class_1799 egg = egg(helper, 100);
        incubator.method_5447(0, egg);

        // No energy stored: the egg waits.
        incubator.step(runtime, powered(), 0L);
        // The buffer is empty, so the egg must stay at 100 and the incubator must report a power
        // stall.
        if (EggFactory.remaining(egg) != 100) {
            helper.method_35995("an egg advanced with no power");
        }
        if (!incubator.powerStalled()) {
            helper.method_35995("a stalled egg was not reported");
        }
        IncubatorOverview stalledView = IncubatorOverview.fromTag(
                IncubatorOverview.of(incubator, runtime, powered()).toTag()).orElseThrow();
        // The decoded overview must flag the need for power, show 0 stored, and carry the same
        // capacity as the live buffer.
        if (!stalledView.needsPower() || stalledView.energy() != 0
                || stalledView.capacity() != incubator.energy().capacity()) {
            helper.method_35995("the overlay does not say it needs power: " + stalledView);
        }
        // A waiting egg is not incubating: no stamp.
        if (egg.method_57826(ModRegistries.EGG_INCUBATION.get())) {
            helper.method_35995("a waiting egg was stamped as incubating");
        }

        // Supply arrives; the next step both pays and advances.
        incubator.energy().receive(407, false);
        // 407 are stored and one step costs 400, leaving 7. The egg goes from 100 to 80.
        incubator.step(runtime, powered(), 20L);
        if (EggFactory.remaining(egg) != 80) {
            helper.method_35995("a powered egg did not advance: " + EggFactory.remaining(egg));
        }
        if (incubator.energy().stored() != 7) {
            helper.method_35995("one step used the wrong amount: " + incubator.energy().stored());
        }
        if (incubator.powerStalled()) {
            helper.method_35995("a powered egg is still reported as stalled");
        }

        // The overlay reports what is stored, not what could be stored.
        IncubatorOverview runningView = IncubatorOverview.fromTag(
                IncubatorOverview.of(incubator, runtime, powered()).toTag()).orElseThrow();
        if (runningView.needsPower() || runningView.energy() != 7) {
            helper.method_35995("overlay while running: " + runningView);
        }
        // Energy off: the overlay shows no energy.
        IncubatorOverview offView = IncubatorOverview.of(incubator, runtime, TestRuntimes.config());
        // The overview is built from a config without energy required, so capacity, energy and the
        // needs-power flag all read as off even though 7 are stored.
        if (offView.capacity() != 0 || offView.energy() != 0 || offView.needsPower()) {
            helper.method_35995("overlay with energy off: " + offView);
        }

        // Speed is cost-neutral: double the multiplier changes progress and nothing about energy.
        incubator.energy().receive(400, false);
        // Adding 400 to the 7 left gives 407. At 2.0× the egg drops 40 (80 to 40), and the cost is
        // still 400, leaving 7.
        incubator.step(runtime, powered().with("incubator_speed_multiplier", 2.0), 40L);
        if (EggFactory.remaining(egg) != 40 || incubator.energy().stored() != 7) {
            helper.method_35995("speed changed the draw: " + EggFactory.remaining(egg)
                    + " " + incubator.energy().stored());
        }

        // The rate scales the cost of a step.
        incubator.energy().receive(100, false);
        // The 7 left plus 100 gives 107. At a rate of 5 the step costs 100, again leaving 7.
        // Compared with the 400 above, the step cost scales with the rate.
        incubator.step(runtime, powered().with("incubator_energy_per_tick", 5), 60L);
        if (incubator.energy().stored() != 7) {
            helper.method_35995("rate 5 should cost 100 a step: " + incubator.energy().stored());
        }
        helper.method_36036();
    }

    /**
     * Energy is paid per egg, in whole steps: two eggs cost two steps' worth, and an egg that
     * cannot be paid waits.
     */
    public static void incubatorEnergyPaidPerEgg(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        class_1799 first = egg(helper, 100);
        class_1799 second = egg(helper, 100);
        incubator.method_5447(0, first);
        incubator.method_5447(4, second);

        // One step's worth: the first egg gets paid, the second does not and waits.
        incubator.energy().receive(400, false);
        // Only 400 are stored, which pays one egg's step. Slot 0 is paid and goes 100 to 80, while
        // slot 4 stays at 100. The buffer ends at 0 with a stall reported.
        incubator.step(runtime, powered(), 0L);
        if (EggFactory.remaining(first) != 80 || EggFactory.remaining(second) != 100) {
            helper.method_35995("power was not paid egg by egg");
        }
        if (incubator.energy().stored() != 0 || !incubator.powerStalled()) {
            helper.method_35995("a partial shortage was not reported");
        }

        // Enough for both eggs: both advance.
        incubator.energy().receive(800, false);
        // 800 pays both eggs: slot 0 goes 80 to 60 and slot 4 goes 100 to 80. The buffer is spent
        // exactly to 0, and no stall is reported because every egg was paid.
        incubator.step(runtime, powered(), 20L);
        if (EggFactory.remaining(first) != 60 || EggFactory.remaining(second) != 80) {
            helper.method_35995("two powered eggs did not both advance");
        }
        if (incubator.energy().stored() != 0 || incubator.powerStalled()) {
            helper.method_35995("two eggs should cost two steps");
        }
        helper.method_36036();
    }

    /**
     * Idle costs nothing: an empty incubator or a finished egg draws no power.
     */
    public static void incubatorEnergyIdleDrawsNothing(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);

        // Empty slots: nothing to pay, and no stall either.
        incubator.energy().receive(400, false);
        // With no eggs the 400 must stay untouched, and an empty incubator must not count as
        // stalled.
        incubator.step(runtime, powered(), 0L);
        if (incubator.energy().stored() != 400 || incubator.powerStalled()) {
            helper.method_35995("an empty incubator used energy");
        }

        // A finished egg waits for a taker; waiting costs nothing.
        class_1799 ready = egg(helper, 0);
        incubator.method_5447(0, ready);
        // An egg already at 0 needs no step, so the 400 stays and no stall is reported.
        incubator.step(runtime, powered(), 20L);
        if (incubator.energy().stored() != 400 || incubator.powerStalled()) {
            helper.method_35995("a finished egg used energy");
        }

        // With energy off, an egg advances without drawing from the buffer.
        class_1799 egg = egg(helper, 100);
        incubator.method_5447(1, egg);
        // The step uses the config without energy required: the slot-1 egg goes 100 to 80 while
        // the 400 in the buffer stays. The slot-0 finished egg is still present.
        incubator.step(runtime, TestRuntimes.config(), 40L);
        if (EggFactory.remaining(egg) != 80 || incubator.energy().stored() != 400) {
            helper.method_35995("energy off still used energy");
        }
        helper.method_36036();
    }

    /** A ready egg is never asked for power: with the buffer dry it still waits for its taker. */
    public static void incubatorReadyEggNeedsNoPower(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        // Automation is forced on, so the final extraction check depends only on the egg being
        // finished.
        incubator.setAutomationSupplier(() -> true);
        class_1799 finished = egg(helper, 0);
        incubator.method_5447(0, finished);
        // The stored value is read before the step, so the check compares against whatever the new
        // buffer holds rather than a fixed number.
        long stored = incubator.energy().stored();
        incubator.step(runtime, powered(), 0L);
        if (incubator.method_5438(0) != finished || !EggFactory.isEgg(finished)) {
            helper.method_35995("a finished egg left its slot without power");
        }
        if (incubator.energy().stored() != stored) {
            helper.method_35995("a finished egg drew energy");
        }
        if (incubator.powerStalled()) {
            helper.method_35995("a finished egg was reported as a power shortage");
        }
        // A finished egg must be extractable through the extraction face even with no power paid
        // for it.
        if (!incubator.method_5493(0, finished, class_2350.field_11033)) {
            helper.method_35995("a finished egg cannot be taken out by pipe");
        }
        helper.method_36036();
    }

    /** The buffer is machine state, not a setting: it survives save/load exactly. */
    public static void incubatorEnergySurvivesSaveAndLoad(class_4516 helper) {
        IncubatorBlockEntity incubator = place(helper, SPOT);
        // A freshly placed incubator must not require energy under the default config.
        if (incubator.energyRequired()) {
            helper.method_35995("energy must be off by default");
        }
        incubator.energy().receive(1234, false);
        class_5455 registries = helper.method_35943().method_30349();
        // The buffer goes through the same tag rebuild as the other save/load tests, and the raw
        // stored value must be exactly 1234.
        class_2586 reloaded = class_2586.method_11005(incubator.method_11016(), incubator.method_11010(),
                incubator.method_38243(registries), registries);
        if (!(reloaded instanceof IncubatorBlockEntity copy) || copy.energy().raw() != 1234) {
            helper.method_35995("stored energy was lost by save/load");
        }

        // A large stored value loads unchanged; a negative one loads as zero.
        class_2487 tag = incubator.method_38243(registries);
        // The same tag is edited twice: first a large value that must load unchanged as 1 000 000
        // 000, then −5, which replaces it and must load as 0.
        tag.method_10569("energy", 1_000_000_000);
        class_2586 large = class_2586.method_11005(incubator.method_11016(), incubator.method_11010(), tag, registries);
        if (!(large instanceof IncubatorBlockEntity copy1) || copy1.energy().raw() != 1_000_000_000L) {
            helper.method_35995("loading cut stored energy");
        }
        tag.method_10569("energy", -5);
        class_2586 negative = class_2586.method_11005(incubator.method_11016(), incubator.method_11010(), tag, registries);
        if (!(negative instanceof IncubatorBlockEntity copy2) || copy2.energy().raw() != 0) {
            helper.method_35995("negative stored energy was accepted");
        }
        helper.method_36036();
    }

    /**
     * The menu shows energy only while it is needed.
     */
    public static void incubatorMenuShowsEnergy(class_4516 helper) {
        class_3222 player = TestRuntimes.player(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        IncubatorMenu menu = (IncubatorMenu) incubator.createMenu(1, player.method_31548(), player);

        // With energy not required, the menu must hide energy and show 0 stored.
        if (menu.energyRequired() || menu.energyStored() != 0) {
            helper.method_35995("the menu shows energy while it is off");
        }
        // The menu was built before this supplier and the energy were changed. It must therefore
        // read the incubator's current values, showing 20 000 stored and the live capacity.
        incubator.setEnergyRequiredSupplier(() -> true);
        incubator.energy().receive(20000, false);
        if (!menu.energyRequired() || menu.energyStored() != 20000
                || menu.energyCapacity() != incubator.energy().capacity()) {
            helper.method_35995("menu energy " + menu.energyStored() + "/" + menu.energyCapacity());
        }
        player.method_14247();
        helper.method_36036();
    }

    /**
     * With the incubator rule on, carried eggs do not count down; only an incubator counts
     * them down.
     */
    public static void carriedEggsWaitForIncubator(class_4516 helper) {
        BreedingConfig.Snapshot config = TestRuntimes.config()
                .with("incubator_required_for_progress", true);
        // An isolated runtime built with the incubator-required config is used for the carried-egg
        // part, kept apart from the shared runtime used later.
        BreedingRuntime runtime = TestRuntimes.isolated(helper, config);
        class_3222 player = TestRuntimes.player(helper);
        class_1799 waiting = EggFactory.create(HatchGameTestLogic.structured("charmander", "normal"),
                EggPresentation.UNKNOWN, 12_000, 100, UUID.randomUUID(), runtime, config);
        class_1799 ready = EggFactory.create(HatchGameTestLogic.structured("charmander", "normal"),
                EggPresentation.UNKNOWN, 12_000, 0, UUID.randomUUID(), runtime, config);
        player.method_31548().method_5447(0, waiting);
        player.method_31548().method_5447(1, ready);

        // Nothing in the inventory counts down; the finished egg stays a ready egg.
        int newlyReady = InventoryIncubation.tickPlayer(player, runtime);
        // The tick must report 0 newly ready eggs, and the finished egg must remain the same stack
        // in inventory slot 1, still an egg.
        if (newlyReady != 0 || player.method_31548().method_5438(1) != ready || !EggFactory.isEgg(ready)) {
            helper.method_35995("a finished carried egg did not stay an egg: " + newlyReady);
        }
        // Hatching by use must still work on a finished carried egg: the result must be Hatched
        // and slot 1 must be empty afterwards.
        if (!(EggHatchActions.hatchSlot(player, 1, runtime) instanceof
                HatchingService.HatchResult.Hatched)
                || !player.method_31548().method_5438(1).method_7960()) {
            helper.method_35995("a finished carried egg could not be hatched by use");
        }
        if (EggFactory.remaining(waiting) != 100) {
            helper.method_35995("a carried egg counted down");
        }
        EggIncubation stamp = waiting.method_57824(
                ModRegistries.EGG_INCUBATION.get());
        // The waiting egg must carry a stamp with the source "needs_incubator". A missing stamp
        // fails too.
        if (stamp == null || !"needs_incubator".equals(stamp.source())) {
            helper.method_35995("the carried egg has no needs-incubator stamp");
        }
        // Nothing changes on the next step either: the rule is evaluated every step, not warned once.
        InventoryIncubation.tickPlayer(player, runtime);
        if (EggFactory.remaining(waiting) != 100) {
            helper.method_35995("a carried egg counted down on a later step");
        }

        // An egg that reaches zero inside the incubator stays there.
        BreedingRuntime shared = TestRuntimes.shared(helper);
        IncubatorBlockEntity incubator = place(helper, SPOT);
        incubator.setOwner(player.method_5667());
        class_1799 placed = egg(helper, 20);
        // The egg is pre-stamped as waiting for an incubator. Placing it in an incubator and
        // stepping must still count it down from 20 to 0 under the rule.
        EggIncubation.stamp(placed, 1.0, "needs_incubator", 0L);
        incubator.method_5447(0, placed);
        // The step uses the shared runtime with the rule-on config. The egg must stay in slot 0 as
        // an egg at zero.
        incubator.step(shared, config, 0L);
        if (incubator.method_5438(0) != placed || EggFactory.remaining(placed) != 0
                || !EggFactory.isEgg(placed)) {
            helper.method_35995("an egg did not count down to zero and stay in the incubator under the rule");
        }
        // Taken out of the incubator, it hatches like any other egg.
        incubator.method_5447(0, class_1799.field_8037);
        // The finished egg moves by direct slot sets: slot 0 is emptied, and the egg goes to
        // inventory slot 3. It must then hatch by use with the shared runtime.
        player.method_31548().method_5447(3, placed);
        if (!(EggHatchActions.hatchSlot(player, 3, shared) instanceof
                HatchingService.HatchResult.Hatched)) {
            helper.method_35995("the egg taken out of the incubator could not be hatched by use");
        }

        // Incubators off: carried eggs count down again.
        BreedingConfig.Snapshot off = config.with("incubator_enabled", false);
        // A separate isolated runtime is built from the config with incubators disabled, and a new
        // egg with 100 left is created against it.
        BreedingRuntime offRuntime = TestRuntimes.isolated(helper, off);
        class_1799 carried = EggFactory.create(HatchGameTestLogic.structured("charmander", "normal"),
                EggPresentation.UNKNOWN, 12_000, 100, UUID.randomUUID(), offRuntime, off);
        player.method_31548().method_5447(2, carried);
        // Inventory slot 0, which held the waiting egg, is emptied before the tick, so only the
        // new carried egg in slot 2 is checked.
        player.method_31548().method_5447(0, class_1799.field_8037);
        InventoryIncubation.tickPlayer(player, offRuntime);
        // Only a decrease is required, not an exact amount, so any countdown below 100 passes.
        if (EggFactory.remaining(carried) >= 100) {
            helper.method_35995("eggs have no way to hatch with incubators off");
        }
        helper.method_36036();
    }
}
