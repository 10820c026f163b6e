package net.galvalor.brecher_breeding.egg;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.random.RandomGenerator;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.HatchingServiceImpl;

/** The shared hatch actions: hatch one held egg through the hatching service, or every ready
 *  held egg in one bounded pass. */
public final class EggHatchActions {

    /** Bulk iteration order: inventory slots 0-35 followed by the offhand slot 40. */
    public static final List<Integer> BULK_ORDER;
    static {
        // 36 inventory slots plus the offhand, 37 in all; slots 36 to 39 are never scanned, and
        // List.copyOf makes the order immutable.
        List<Integer> order = new ArrayList<>(37);
        for (int slot = 0; slot < 36; slot++) {
            order.add(slot);
        }
        order.add(40);
        BULK_ORDER = List.copyOf(order);
    }

    private static final Random RANDOM = new Random();

    private EggHatchActions() {
    }

    /** The inventory slot a hand names: main hand is the selected hotbar slot; offhand is the
     *  fixed index 40. */
    public static int slotOf(class_3222 player, class_1268 hand) {
        // Any hand value other than field_5808 maps to slot 40.
        return hand == class_1268.field_5808
                ? player.method_31548().field_7545 : 40;
    }

    /**
     * Hatches one held egg. Consumption is same-egg, not same-slot: the slot is cleared only
     * while it still holds the very stack that was hatched.
     */
    public static HatchingService.HatchResult hatchSlot(class_3222 player, int slot,
                                                        BreedingRuntime runtime) {
        return hatchSlot(player, slot, runtime, HatchingServiceImpl.PARTY_THEN_PC, RANDOM);
    }

    /** Overload with the delivery mode and a given random source. */
    public static HatchingService.HatchResult hatchSlot(
            class_3222 player, int slot, BreedingRuntime runtime,
            HatchingServiceImpl.Delivery delivery, RandomGenerator random) {
        class_1661 inventory = player.method_31548();
        class_1799 held = inventory.method_5438(slot);
        // The service gets a live view of the slot together with the stack read here, so it can
        // tell whether the slot still holds that stack.
        HatchingService.HatchResult result = runtime.hatchingImpl().hatch(held, player, runtime.config(),
                delivery,
                HatchingServiceImpl.sameEgg(() -> inventory.method_5438(slot), held), random);
        // Compared by identity: a different stack moved into the slot during the hatch is left in
        // place.
        if (result instanceof HatchingService.HatchResult.Hatched
                && held.method_7960() && inventory.method_5438(slot) == held) {
            inventory.method_5447(slot, class_1799.field_8037);
        }
        return result;
    }

    /** A bulk pass's receipt: candidates found, outcomes, and why the pass stopped, if it did. */
    public record BulkResult(int candidates, int hatched, int notYours, int skipped,
                             Optional<String> stopped) {
        /** Whether the pass stopped because storage filled. */
        public boolean storageFull() {
            // Exact match on the reason string.
            return stopped.filter("storage full"::equals).isPresent();
        }
    }

    /**
     * Hatches every ready egg in the fixed scan order. Eggs held for another trainer are
     * counted aside and their labels corrected, and the pass moves on; storage full, a player
     * not ready or not connected ends the pass and reports why.
     */
    public static BulkResult hatchAll(class_3222 player, BreedingRuntime runtime) {
        return hatchAll(player, runtime, HatchingServiceImpl.PARTY_THEN_PC, RANDOM);
    }

    /** Overload with the delivery mode and a given random source. */
    public static BulkResult hatchAll(class_3222 player, BreedingRuntime runtime,
                                      HatchingServiceImpl.Delivery delivery,
                                      RandomGenerator random) {
        class_1661 inventory = player.method_31548();
        // Holds the stack instance and egg id so the second loop can recognise the very same egg.
        record Candidate(int slot, class_1799 stack, UUID eggId) {}
        // Ready eggs are gathered first; each is hatched only if its slot still holds that egg.
        List<Candidate> candidates = new ArrayList<>();
        // Candidates are gathered before any hatch, because each hatch can change the inventory
        // this scan reads.
        for (int slot : BULK_ORDER) {
            class_1799 egg = inventory.method_5438(slot);
            if (!EggFactory.isEgg(egg) || EggFactory.remaining(egg) > 0) {
                continue;
            }
            candidates.add(new Candidate(slot, egg,
                    egg.method_57824(ModRegistries.EGG_DATA.get()).eggId()));
        }
        int hatched = 0;
        int notYours = 0;
        int skipped = 0;
        Optional<String> stopped = Optional.empty();
        for (Candidate candidate : candidates) {
            class_1799 now = inventory.method_5438(candidate.slot());
            // Re-checked by identity, egg id and remaining count, since an earlier hatch in this
            // pass may have moved or changed this slot.
            if (now != candidate.stack() || now.method_7960() || !EggFactory.isEgg(now)) {
                // A candidate dropped here counts in none of hatched, notYours or skipped.
                continue;
            }
            EggData data = now.method_57824(ModRegistries.EGG_DATA.get());
            if (data == null || !data.eggId().equals(candidate.eggId()) || EggFactory.remaining(now) > 0) {
                continue;
            }
            HatchingService.HatchResult result = hatchSlot(player, candidate.slot(), runtime, delivery, random);
            if (result instanceof HatchingService.HatchResult.Hatched) {
                hatched++;
                continue;
            }
            // Failure reasons are matched as exact strings.
            if (result instanceof HatchingService.HatchResult.Failed failed) {
                String reason = failed.reason();
                if ("not the owner".equals(reason)) {
                    notYours++;
                    // Not-the-owner only relabels the egg and moves on; it never ends the pass.
                    EggOwnerNames.correctLabel(now, player, runtime);
                    continue;
                }
                if ("storage full".equals(reason)
                        || "player not ready".equals(reason)
                        || "not a connected player".equals(reason)) {
                    // The pass stops here; later candidates count in no outcome, so the three
                    // counts may sum to less than candidates.
                    stopped = Optional.of(reason);
                    break;
                }
                skipped++;
                continue;
            }
            // Any result other than Hatched or Failed counts as skipped.
            skipped++;
        }
        return new BulkResult(candidates.size(), hatched, notYours, skipped, stopped);
    }

    /** The translation key for a hatch failure reason. {@code target changed} and
     *  {@code hatch in progress} have no message. */
    public static Optional<String> messageKeyFor(String reason) {
        // The reason must not be null. Example: "storage full" gives
        // message.brecher_breeding.hatch.failed.storage_full.
        if ("target changed".equals(reason) || "hatch in progress".equals(reason)) {
            return Optional.empty();
        }
        return Optional.of("message.brecher_breeding.hatch.failed." + reason.replace(' ', '_'));
    }
}
