package net.galvalor.brecher_breeding.migration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.item.PokemonEggItem;
import net.galvalor.brecher_breeding.platform.NestedInventory;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * Converts legacy eggs carried by players: a periodic scan of every online
 * player plus scans of players marked for one. Every egg goes through
 * {@link LegacyEggMigrator}; worn inventories come from {@link WornInventories}.
 *
 * <p>A player's scan is bounded by a budget and resumes at the saved slot on
 * the next call, so every slot is reached across scans.
 */
public final class LegacyMigration {

    private LegacyMigration() {
    }

    /** Result of one conversion pass over a holder. */
    public record ScanResult(int converted, int quarantined, boolean budgetExhausted) {
    }

    /** Deepest nesting a walk descends into. */
    public static final int MAX_DEPTH = 8;
    /**
     * Budget handed to each player scan along with MAX_NODES; Walker.costs reports only legacy
     * eggs as costing, so containers and other stacks are not charged.
     */
    public static final int BUDGET = 512;

    /** Node bound of one player scan. */
    public static final int MAX_NODES = 8192;
    /** Minimum ticks between two scans of a player that was only marked. */
    public static final int MARKED_SCAN_INTERVAL = 20;

    /** Whether legacy eggs are worth scanning for at all (bridge registered). */
    public static boolean active() {
        return ModRegistries.legacyRegistered();
    }

    // Players marked for a scan outside the periodic interval, the saved scan
    // position of each player, and the tick of each player's last scan.
    private static final Map<MinecraftServer, Set<UUID>> MARKED =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Keyed weakly by player object, so a different player object for the same uuid starts at slot
     * 0 with no last scan.
     */
    private static final Map<class_3222, ScanCursor> CURSOR =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<class_3222, Long> LAST_SCAN =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Resume point of a player scan: slot is a flat index across all roots; inner is the descent
     * state within that slot's stack.
     */
    private static final class ScanCursor {
        int slot;
        final BoundedTreeMigrator.Cursor inner = new BoundedTreeMigrator.Cursor();
    }

    /** Mark the player so the next tick scans them without waiting for the interval. */
    public static void markForScan(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server != null) {
            // Marks are kept by uuid in a set, so marking twice is one mark and it stays until
            // tick consumes it.
            MARKED.computeIfAbsent(server, s -> new HashSet<>()).add(player.method_5667());
        }
    }

    /**
     * Forget everyone's scan position and last scan, and mark all online
     * players for the next sweep.
     */
    public static void onKeysReloaded(MinecraftServer server) {
        // Clearing LAST_SCAN too lets the marked scan run on the next tick instead of waiting out
        // MARKED_SCAN_INTERVAL.
        Set<UUID> marked = MARKED.computeIfAbsent(server, s -> new HashSet<>());
        for (class_3222 player : server.method_3760().method_14571()) {
            CURSOR.remove(player);
            LAST_SCAN.remove(player);
            marked.add(player.method_5667());
        }
    }

    /**
     * Once per server tick: every {@code legacyScanIntervalTicks} each online
     * player is scanned; in between, only marked players are, and no more
     * often than every {@link #MARKED_SCAN_INTERVAL} ticks.
     */
    public static void tick(MinecraftServer server) {
        if (!active()) return;
        long time = server.method_30002().method_8510();
        BreedingRuntime runtime = BreedingRuntimes.get(server);
        BreedingConfig.Snapshot config = runtime.config();
        // legacyScanIntervalTicks must be nonzero, or the remainder throws. With an interval of
        // 100, ticks 0, 100 and 200 are full sweeps.
        boolean full = time % config.legacyScanIntervalTicks() == 0L;
        Set<UUID> marked = MARKED.getOrDefault(server, Set.of());
        // Marked players exist, so the loop must run even off a full-sweep tick.
        boolean scanAll = !marked.isEmpty();
        if (!full && !scanAll) return;

        Set<UUID> waiting = new HashSet<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            // Long.MIN_VALUE means never scanned. It is tested on its own because time -
            // Long.MIN_VALUE overflows to a negative value.
            long last = LAST_SCAN.getOrDefault(player, Long.MIN_VALUE);
            boolean markedNow = marked.contains(player.method_5667())
                    && (last == Long.MIN_VALUE || time - last >= MARKED_SCAN_INTERVAL);
            // On a full sweep everyone is scanned, marked or not, and the throttle does not apply.
            if (!full && !markedNow) {
                // Marked but still within the throttle: keep the mark for a later tick.
                if (marked.contains(player.method_5667())) waiting.add(player.method_5667());
                continue;
            }
            // Not synced yet: keep the mark so the next sweep retries, and
            // leave LAST_SCAN untouched.
            if (!PlayerSyncGate.ready(player)) {
                waiting.add(player.method_5667());
                continue;
            }
            try {
                // A failing scan is logged and still stamped in LAST_SCAN below, so the throttle
                // spaces out retries for a marked player.
                scanPlayer(player, runtime, config);
            } catch (RuntimeException e) {
                Constants.LOG.error("Legacy egg scan failed for {}", player.method_7334().getName(), e);
            }
            LAST_SCAN.put(player, time);
        }
        // Only players still waiting for their sync or their throttle stay marked.
        MARKED.remove(server);
        if (!waiting.isEmpty()) MARKED.put(server, waiting);
    }

    /**
     * Convert one player's inventory, ender chest, and worn inventories under a
     * round-robin budget: resumes at the saved slot, reads every slot's live
     * stack, and walks nested trees where visiting is worthwhile.
     */
    public static ScanResult scanPlayer(class_3222 player, BreedingRuntime runtime,
                                        BreedingConfig.Snapshot config) {
        if (!active()) return new ScanResult(0, 0, false);
        if (!PlayerSyncGate.ready(player)) return new ScanResult(0, 0, false);
        // Inventory first, ender chest second, worn inventories last.
        List<NestedInventory> roots = new ArrayList<>();
        roots.add(new WornInventories.ContainerInventory(player.method_31548()));
        roots.add(new WornInventories.ContainerInventory(player.method_7274()));
        roots.addAll(WornInventories.of(player));
        // offsets[i] is the first flat index of root i. Roots of 36, 27 and 4 slots give {0, 36,
        // 63, 67}, so flat index 40 is slot 4 of root 1.
        int[] offsets = new int[roots.size() + 1];
        for (int i = 0; i < roots.size(); i++) {
            offsets[i + 1] = offsets[i] + roots.get(i).slots();
        }
        int flat = offsets[roots.size()];
        // With no slots at all the saved cursor is left as it was.
        if (flat == 0) return new ScanResult(0, 0, false);

        ScanCursor cursor = CURSOR.computeIfAbsent(player, p -> new ScanCursor());
        // Slot counts can shrink between scans, for example when a worn inventory goes away;
        // floorMod keeps a stale saved slot within 0..flat-1.
        int start = Math.floorMod(cursor.slot, flat);
        Walker walker = new Walker(runtime, config, "player " + player.method_5667());
        // One budget is shared by every slot of this scan, not renewed per slot.
        BoundedTreeMigrator.Budget budget = new BoundedTreeMigrator.Budget(BUDGET, MAX_NODES);
        boolean stopped = false;
        for (int i = 0; i < flat; i++) {
            int index = (start + i) % flat;
            int root = 0;
            while (index >= offsets[root + 1]) root++;
            NestedInventory inventory = roots.get(root);
            int slot = index - offsets[root];
            class_1799 held = inventory.get(slot);
            if (i > 0) {
                // At the cursor slot the inner cursor may be mid-descent into
                // that stack's children; any other slot starts from scratch.
                cursor.inner.reset();
            }
            // A skipped slot also resets the inner cursor, so a descent saved for a stack that has
            // since changed is not resumed.
            if (held.method_7960() || !walker.worthVisiting(held)) {
                cursor.inner.reset();
                continue;
            }
            // Checkpoint the staged conversions: they are committed only if the
            // holder accepts the result.
            int mark = walker.beginMutation();
            class_1799 result = BoundedTreeMigrator.migrate(held, MAX_DEPTH, budget, cursor.inner, walker);
            // Identity means the slot's stack needs no write: either nothing converted, or
            // conversions went straight into a nested storage without changing the stack's own
            // data. Their staged entries still commit.
            boolean edited = result == held || inventory.replace(slot, held, result);
            if (!edited) {
                Constants.LOG.warn("A slot of {} did not accept a converted stack; it stays as it was",
                        player.method_7334().getName());
            }
            // Runs for both outcomes, so pending never carries entries from one slot into the
            // next.
            walker.finishMutation(mark, edited);
            walker.orphans.addAll(inventory.takeOrphans());
            if (cursor.inner.stopped()) {
                // Saving index rather than index + 1 resumes this same slot, where the inner
                // cursor continues the interrupted descent.
                cursor.slot = index;
                stopped = true;
                break;
            }
        }
        if (!stopped) {
            // A completed pass restarts at slot 0 next time.
            cursor.slot = 0;
            cursor.inner.reset();
        }
        // Stacks a storage would not take back go to the player's inventory.
        for (class_1799 orphan : walker.orphans) {
            Constants.LOG.error("A storage carried by {} would not take back {}; it was returned to the player",
                    player.method_7334().getName(), orphan.method_7909());
            player.method_31548().method_7398(orphan);
        }
        // budgetExhausted is true exactly when the scan stopped early and saved a resume point.
        return new ScanResult(walker.converted, walker.quarantined, stopped);
    }

    /**
     * Convert one stack if it is a legacy egg, committing the conversion to
     * the counters and report under {@code holder}.
     */
    public static class_1799 convertStored(class_1799 stack, BreedingRuntime runtime,
                                          BreedingConfig.Snapshot config, String holder) {
        if (!LegacyEggMigrator.isLegacy(stack)) return stack;
        Walker walker = new Walker(runtime, config, holder);
        class_1799 result = walker.convert(stack);
        // A fresh walker has nothing staged, so mark 0 covers only this conversion. It commits
        // only when a different stack came back.
        walker.finishMutation(0, result != stack);
        return result;
    }

    /**
     * Adapter of BoundedTreeMigrator over stacks. An instance serves one player scan or one
     * convertStored call; counters, orphans and cached storage lookups are per instance.
     */
    private static final class Walker implements BoundedTreeMigrator.Adapter<class_1799> {
        private final BreedingRuntime runtime;
        private final BreedingConfig.Snapshot config;
        private final String holder;
        int converted;
        int quarantined;
        // Whether a failed look inside a carried item was already logged.
        private boolean warnedNested;
        final List<class_1799> orphans = new ArrayList<>();
        // Fingerprints of conversions staged while a stack's tree is walked;
        // committed only after the holder accepts the result.
        private final List<byte[]> pending = new ArrayList<>();
        /**
         * Identity keys: equal but distinct stacks get separate lookups. An empty Optional caches
         * an absent or failed lookup so it is not retried during this walk.
         */
        private final Map<class_1799, Optional<NestedInventory>> node = new IdentityHashMap<>();

        Walker(BreedingRuntime runtime, BreedingConfig.Snapshot config, String holder) {
            this.runtime = runtime;
            this.config = config;
            this.holder = holder;
        }

        /** Checkpoint the staged conversions before walking a stack tree; see {@link #finishMutation}. */
        int beginMutation() {
            return pending.size();
        }

        /**
         * Commit the conversions staged since {@code mark} if the holder
         * accepted the result; otherwise drop them.
         */
        void finishMutation(int mark, boolean edited) {
            if (!edited) {
                // Rejected: everything staged since mark is dropped without touching counters or
                // report.
                pending.subList(mark, pending.size()).clear();
                return;
            }
            for (int i = mark; i < pending.size(); i++) {
                byte[] fp = pending.get(i);
                runtime.migrationCounters().recordConverted(fp);
                runtime.migrationReport().append(fp, "converted", null, holder);
                converted++;
            }
            pending.subList(mark, pending.size()).clear();
        }

        /**
         * Drop staged conversions for a stack the holder rejected: where the
         * original is a legacy egg and the replacement is not, drop one staged
         * entry for it; otherwise recurse into the component children.
         */
        private void discardConversions(class_1799 original, class_1799 replacement, int depth) {
            if (LegacyEggMigrator.isLegacy(original) && !LegacyEggMigrator.isLegacy(replacement)) {
                byte[] fp = LegacyEggMigrator.fingerprint(original);
                for (int i = 0; i < pending.size(); i++) {
                    // 1:1 pairing: two identical staged eggs drop two entries.
                    if (Arrays.equals(pending.get(i), fp)) {
                        pending.remove(i);
                        return;
                    }
                }
                return;
            }
            // Recursion follows container and bundle children only, pairs them by index up to the
            // shorter list, and stops at MAX_DEPTH like the walk.
            if (depth >= MAX_DEPTH) return;
            List<class_1799> a = componentChildren(original);
            List<class_1799> b = componentChildren(replacement);
            int common = Math.min(a.size(), b.size());
            for (int i = 0; i < common; i++) {
                discardConversions(a.get(i), b.get(i), depth + 1);
            }
        }

        /**
         * Same component order as children: container before bundle.
         */
        private static List<class_1799> componentChildren(class_1799 stack) {
            class_9288 items = stack.method_57824(class_9334.field_49622);
            if (items != null) return items.method_57489().toList();
            class_9276 bundle = stack.method_57824(class_9334.field_49650);
            if (bundle != null) {
                List<class_1799> out = new ArrayList<>();
                bundle.method_59708().forEach(out::add);
                return out;
            }
            return List.of();
        }

        boolean worthVisiting(class_1799 stack) {
            // The cheap component checks run before node, which may call the automation service.
            return LegacyEggMigrator.isLegacy(stack)
                    || stack.method_57826(class_9334.field_49622)
                    || stack.method_57826(class_9334.field_49650)
                    || node(stack).isPresent();
        }

        private Optional<NestedInventory> node(class_1799 stack) {
            // Stacks with their own component children, eggs and empty stacks are never treated as
            // nested storages. A stack is therefore walked one way only, and eggs are never handed
            // to the automation service.
            if (stack.method_7960()
                    || stack.method_57826(class_9334.field_49622)
                    || stack.method_57826(class_9334.field_49650)
                    || LegacyEggMigrator.isLegacy(stack)
                    || stack.method_7909() instanceof PokemonEggItem) {
                return Optional.empty();
            }
            // Memoized per stack identity for the length of this walk.
            Optional<NestedInventory> memoized = node.get(stack);
            if (memoized != null) return memoized;
            Optional<NestedInventory> found;
            try {
                found = Services.automation().nestedInventory(stack);
            } catch (RuntimeException | LinkageError e) {
                // Logged at most once per walker, which means at most once per player scan.
                if (!warnedNested) {
                    warnedNested = true;
                    Constants.LOG.warn("Could not look inside a carried {} for legacy eggs: {}",
                            stack.method_7909(), e.toString());
                }
                found = Optional.empty();
            }
            node.put(stack, found);
            return found;
        }

        @Override
        public boolean costs(class_1799 stack) {
            return LegacyEggMigrator.isLegacy(stack);
        }

        @Override
        public class_1799 convert(class_1799 stack) {
            LegacyEggMigrator.MigrationOutcome outcome = LegacyEggMigrator.convert(stack, runtime, config);
            if (outcome instanceof LegacyEggMigrator.MigrationOutcome.Converted done) {
                // Staged, not committed: finishMutation commits once the
                // holder edit lands.
                pending.add(LegacyEggMigrator.fingerprint(stack));
                return done.stack();
            }
            // Quarantines are counted at once, not staged, so they stay counted even if the holder
            // later rejects the edit. The report line is written only when recordQuarantined
            // returns true.
            if (outcome instanceof LegacyEggMigrator.MigrationOutcome.Quarantined skip) {
                byte[] fp = LegacyEggMigrator.fingerprint(stack);
                quarantined++;
                if (runtime.migrationCounters().recordQuarantined(fp, skip.reason())) {
                    runtime.migrationReport().append(fp, "quarantined", skip.reason(), holder);
                }
            }
            // Any other outcome leaves the stack as it was and records nothing.
            return stack;
        }

        @Override
        public List<class_1799> children(class_1799 stack) {
            class_9288 items = stack.method_57824(class_9334.field_49622);
            if (items != null) {
                return items.method_57489().toList();
            }
            class_9276 bundle = stack.method_57824(class_9334.field_49650);
            if (bundle != null) {
                List<class_1799> out = new ArrayList<>();
                bundle.method_59708().forEach(out::add);
                return out;
            }
            Optional<NestedInventory> nested = node(stack);
            if (nested.isPresent()) {
                List<class_1799> out = new ArrayList<>(nested.get().slots());
                for (int i = 0; i < nested.get().slots(); i++) {
                    out.add(nested.get().get(i));
                }
                return out;
            }
            return List.of();
        }

        @Override
        public class_1799 rebuild(class_1799 stack, List<class_1799> originals, List<class_1799> updated) {
            if (stack.method_57826(class_9334.field_49622)) {
                // Component holders are never edited in place: a modified copy is returned, and
                // the parent writes it back.
                class_1799 copy = stack.method_7972();
                copy.method_57379(class_9334.field_49622, class_9288.method_57493(updated));
                return copy;
            }
            if (stack.method_57826(class_9334.field_49650)) {
                class_1799 copy = stack.method_7972();
                copy.method_57379(class_9334.field_49650, new class_9276(updated));
                return copy;
            }
            Optional<NestedInventory> nested = node(stack);
            if (nested.isPresent()) {
                // Nested storages are written slot by slot, and only where the
                // walk produced a replacement.
                class_1799 snapshot = stack.method_7972();
                for (int i = 0; i < updated.size(); i++) {
                    // Identity comparison: the walk returns the same instance for any child it
                    // left alone.
                    if (updated.get(i) == originals.get(i)) continue;
                    if (!nested.get().replace(i, originals.get(i), updated.get(i))) {
                        // The slot refused the write: drop what was staged for it.
                        discardConversions(originals.get(i), updated.get(i), 0);
                        Constants.LOG.warn("A carried {} did not accept a converted egg in slot {}; it stays as it was",
                                stack.method_7909(), i);
                    }
                }
                orphans.addAll(nested.get().takeOrphans());
                // A changed stack comes back as a fresh copy, so the parent sees a different
                // instance and writes it back. An unchanged one keeps its identity and needs no
                // write.
                if (!class_1799.method_7973(snapshot, stack)) {
                    return stack.method_7972();
                }
                return stack;
            }
            return stack;
        }
    }
}
