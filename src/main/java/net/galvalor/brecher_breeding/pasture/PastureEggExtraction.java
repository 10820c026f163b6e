package net.galvalor.brecher_breeding.pasture;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * Slot-based access to a breeding pasture's stored eggs, for hoppers and other automation.
 *
 * <p>The stored eggs live on this module's {@link PastureBreedingState}; every read and write here
 * goes to the live slot list.
 */
public final class PastureEggExtraction {

    private PastureEggExtraction() {
    }

    /**
     * Decides whether hopper extraction is enabled for a pasture. Replaceable; defaults to
     * {@link #configuredEnabled}.
     */
    private static volatile Predicate<class_2586> enabled = PastureEggExtraction::configuredEnabled;

    /**
     * Replaces the extraction-enabled predicate.
     */
    public static void setEnabledPredicate(Predicate<class_2586> predicate) {
        PastureEggExtraction.enabled = Objects.requireNonNull(predicate, "predicate");
    }

    /**
     * The current extraction-enabled predicate.
     */
    public static Predicate<class_2586> enabledPredicate() {
        return enabled;
    }

    /**
     * Whether hopper extraction is live for {@code pasture}, tested on every call.
     */
    public static boolean enabled(class_2586 pasture) {
        return enabled.test(pasture);
    }

    /**
     * The default gate: the server runtime's config flag; false outside a server level.
     */
    private static boolean configuredEnabled(class_2586 pasture) {
        // Outside a server level there is no runtime to ask, so extraction is off.
        return pasture.method_10997() instanceof class_3218 level
                && BreedingRuntimes
                        .get(level.method_8503())
                        .config()
                        .pastureHopperExtraction();
    }

    /**
     * How many egg slots the pasture's store has.
     */
    public static int slots(class_2586 pasture) {
        return PastureStateHolder.stateOf(pasture).eggs.size();
    }

    /**
     * The stored stack at {@code slot}, LIVE - mutate the returned stack to change the stored
     * egg. An out-of-range slot reads as an empty stack. A legacy shape is upgraded first.
     */
    public static class_1799 peek(class_2586 pasture, int slot) {
        // Converting before the read means the caller sees, and mutates, the converted stack
        // rather than the legacy one.
        PastureLegacyImport.convertSlot(pasture, slot);
        List<class_1799> eggs = PastureStateHolder.stateOf(pasture).eggs;
        return slot >= 0 && slot < eggs.size() ? eggs.get(slot) : class_1799.field_8037;
    }

    /**
     * Overwrites the stored stack at {@code slot}.
     */
    public static void set(class_2586 pasture, int slot, class_1799 stack) {
        // No bounds check, legacy conversion or commit happens here. The slot must be in range,
        // and the caller commits after the write.
        PastureStateHolder.stateOf(pasture).eggs.set(slot, stack);
    }

    /**
     * Empties {@code slot} and returns what was stored. An empty or out-of-range slot yields the
     * empty stack. A legacy shape is upgraded first.
     */
    public static class_1799 take(class_2586 pasture, int slot) {
        PastureLegacyImport.convertSlot(pasture, slot);
        List<class_1799> eggs = PastureStateHolder.stateOf(pasture).eggs;
        if (slot < 0 || slot >= eggs.size()) {
            return class_1799.field_8037;
        }
        class_1799 taken = eggs.get(slot);
        // The slot is cleared without a commit. The caller must call commit so the saved data and
        // HAS_EGG follow.
        eggs.set(slot, class_1799.field_8037);
        return taken;
    }

    /**
     * Deep copies of every stored stack - mutating them does not touch the store until restored.
     */
    public static List<class_1799> snapshot(class_2586 pasture) {
        List<class_1799> copy = new ArrayList<>();
        for (class_1799 stack : PastureStateHolder.stateOf(pasture).eggs) {
            copy.add(stack.method_7972());
        }
        return copy;
    }

    /**
     * Writes a snapshotted set of stacks back over the slots they came from.
     */
    public static void restore(class_2586 pasture, List<class_1799> snapshot) {
        List<class_1799> eggs = PastureStateHolder.stateOf(pasture).eggs;
        // Only the overlap is written. Store slots beyond the snapshot keep their current stacks,
        // and snapshot entries beyond the store are ignored.
        for (int slot = 0; slot < eggs.size() && slot < snapshot.size(); slot++) {
            // Copying again lets the same snapshot be restored more than once without sharing
            // stacks with the store.
            eggs.set(slot, snapshot.get(slot).method_7972());
        }
    }

    /**
     * Whether no slot holds an egg.
     */
    public static boolean isEmpty(class_2586 pasture) {
        for (class_1799 stack : PastureStateHolder.stateOf(pasture).eggs) {
            if (!stack.method_7960()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the pasture dirty and, on the server, reflects egg presence onto the block's
     * {@code HAS_EGG} state. Called after each stored-egg mutation.
     */
    public static void commit(class_2586 pasture) {
        pasture.method_5431();
        class_1937 level = pasture.method_10997();
        // The block state is only rewritten on the server; a client-side call just marks the block
        // entity.
        if (level != null && !level.method_8608()) {
            PastureBlockAccess.setHasEgg(level, pasture.method_11016(), !isEmpty(pasture));
        }
    }
}
