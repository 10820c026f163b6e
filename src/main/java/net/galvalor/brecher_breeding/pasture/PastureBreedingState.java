package net.galvalor.brecher_breeding.pasture;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;
import net.galvalor.brecher_breeding.Constants;

/**
 * Everything this module keeps for a breeding pasture, serialized under one NBT sub-compound with
 * a {@code schema} version.
 */
public final class PastureBreedingState {

    /** The sub-compound key. */
    public static final String NBT_KEY = "brecher_breeding";

    /** The key of the legacy stored-egg list. */
    public static final String LEGACY_ITEMS_KEY = "Items";

    /** The sub-compound schema. Bump only when this class's own layout changes. */
    public static final int SCHEMA = 1;

    public static final int DEFAULT_SLOTS = 5;

    /** Upper bound on the number of egg slots. */
    public static final int MAX_SLOTS = 256;

    /**
     * A loaded state keeps the schema it was saved with; one with no schema key reads as SCHEMA.
     */
    public int schema = SCHEMA;

    /** Game time of the next breed roll, or -1 until first scheduled. */
    public long nextBreedGameTime = -1L;

    /** The mirror herb step last applied, or -1 if none. */
    public long lastMirrorHerbStep = -1L;

    /** The activating player, if known. */
    public Optional<UUID> activator = Optional.empty();

    /** Whether this state was imported from legacy data. */
    public boolean migratedLegacy = false;

    /**
     * The pasture's stored eggs.
     *
     * <p>Sized from the saved slot count on load and resized by {@link #ensureCapacity}; a slot
     * holding an egg is never cut off.
     */
    public class_2371<class_1799> eggs = class_2371.method_10213(DEFAULT_SLOTS, class_1799.field_8037);

    /** The last recorded compatible-pair count. */
    public int pairCount = 0;

    /** Game time {@link #pairCount} was recorded ({@link Long#MIN_VALUE} = never). */
    public long pairCountTime = Long.MIN_VALUE;

    /**
     * Legacy {@link #LEGACY_ITEMS_KEY} entries that could not be decoded. They are kept untouched
     * and written back on save, so an unreadable item is not dropped.
     */
    public class_2499 unreadableLegacy = new class_2499();

    public PastureBreedingState() {
    }

    /**
     * Resizes the backing list to the configured capacity, clamped to [1, 256], but never below
     * the highest slot that still holds an egg.
     */
    public void ensureCapacity(int configured) {
        // The configured value is clamped first: 0 or negative gives 1, and 1000 gives 256.
        int needed = Math.max(1, Math.min(MAX_SLOTS, configured));
        // This scans down only from the current end to the clamp. Example: 10 slots, configured 3,
        // an egg in slot 6 gives 7 slots, keeping slot 6 and dropping empty slots 7 to 9. When
        // growing, the loop does not run.
        for (int i = eggs.size() - 1; i >= needed; i--) {
            if (!eggs.get(i).method_7960()) {
                needed = i + 1;
                break;
            }
        }
        // An unchanged size keeps the same list, so references held by callers stay live.
        if (needed == eggs.size()) {
            return;
        }
        class_2371<class_1799> resized = class_2371.method_10213(needed, class_1799.field_8037);
        // Copying up to the smaller size drops only trailing slots, which the scan above proved
        // empty.
        for (int i = 0; i < Math.min(needed, eggs.size()); i++) {
            resized.set(i, eggs.get(i));
        }
        this.eggs = resized;
    }

    /**
     * Records a measured compatible-pair count and the game time of the measurement.
     *
     * @return the recorded count
     */
    public int recordPairs(int count, long gameTime) {
        this.pairCount = count;
        this.pairCountTime = gameTime;
        return count;
    }

    public int storedCount() {
        int count = 0;
        for (class_1799 stack : eggs) {
            if (!stack.method_7960()) {
                count++;
            }
        }
        return count;
    }

    public int firstFreeSlot() {
        for (int i = 0; i < eggs.size(); i++) {
            if (eggs.get(i).method_7960()) {
                return i;
            }
        }
        return -1;
    }

    public int firstFilledSlot() {
        for (int i = 0; i < eggs.size(); i++) {
            if (!eggs.get(i).method_7960()) {
                return i;
            }
        }
        return -1;
    }

    public class_2487 save(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        tag.method_10569("schema", schema);
        tag.method_10544("next_breed", nextBreedGameTime);
        tag.method_10544("mirror_herb_step", lastMirrorHerbStep);
        activator.ifPresent(id -> tag.method_25927("activator", id));
        tag.method_10556("migrated_legacy", migratedLegacy);
        // The slot count is saved alongside the items so load rebuilds a list of the same length,
        // including trailing empty slots.
        tag.method_10569("slots", eggs.size());
        class_1262.method_5426(tag, eggs, registries);
        if (!unreadableLegacy.isEmpty()) {
            tag.method_10566("unreadable_legacy_items", unreadableLegacy.method_10612());
        }
        return tag;
    }

    public static PastureBreedingState load(class_2487 tag, class_7225.class_7874 registries) {
        PastureBreedingState state = new PastureBreedingState();
        // Absent long keys fall back to -1, the same "not yet" value a new state starts with.
        state.schema = tag.method_10545("schema") ? tag.method_10550("schema") : SCHEMA;
        state.nextBreedGameTime = tag.method_10545("next_breed") ? tag.method_10537("next_breed") : -1L;
        state.lastMirrorHerbStep = tag.method_10545("mirror_herb_step") ? tag.method_10537("mirror_herb_step") : -1L;
        state.activator = tag.method_25928("activator") ? Optional.of(tag.method_25926("activator")) : Optional.empty();
        state.migratedLegacy = tag.method_10577("migrated_legacy");

        int saved = tag.method_10545("slots") ? tag.method_10550("slots") : DEFAULT_SLOTS;
        // A saved slot count is clamped to [1, 256] exactly as ensureCapacity clamps.
        int slots = Math.max(1, Math.min(MAX_SLOTS, saved));
        state.eggs = class_2371.method_10213(slots, class_1799.field_8037);
        class_1262.method_5429(tag, state.eggs, registries);
        // Undecodable legacy entries are carried forward as a copy of the raw list.
        state.unreadableLegacy = tag.method_10554("unreadable_legacy_items", 10).method_10612();
        return state;
    }

    /**
     * Builds state from a legacy block entity tag whose stored eggs sit under
     * {@link #LEGACY_ITEMS_KEY}. Entries that cannot be decoded are kept in {@link #unreadableLegacy}.
     */
    public static PastureBreedingState importLegacy(class_2487 blockEntityTag, class_7225.class_7874 registries) {
        PastureBreedingState state = new PastureBreedingState();

        // Size by the highest occupied slot + 1 (never below the default), so no egg loses its slot.
        int highest = -1;
        class_2499 list = blockEntityTag.method_10554(LEGACY_ITEMS_KEY, 10);
        for (int i = 0; i < list.size(); i++) {
            // The slot byte is read as unsigned, so slot numbers run 0 to 255 and highest + 1
            // never exceeds MAX_SLOTS. A stored -1 becomes 255, which gives 256 slots.
            highest = Math.max(highest, list.method_10602(i).method_10571("Slot") & 0xFF);
        }
        // An empty legacy list gives highest = -1 and the default 5 slots. Slots 0 and 7 give 8.
        state.eggs = class_2371.method_10213(Math.max(DEFAULT_SLOTS, highest + 1), class_1799.field_8037);
        class_1262.method_5429(blockEntityTag, state.eggs, registries);

        // Set aside every entry that does not decode to an item stack.
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            // Every entry is tested on its own, so an entry that loads into a slot yet fails to
            // decode is still kept raw.
            if (class_1799.method_57360(registries, entry).isEmpty()) {
                state.unreadableLegacy.add(entry.method_10553());
            }
        }
        if (!state.unreadableLegacy.isEmpty()) {
            Constants.LOG.warn("A pasture held {} stored item(s) from the Cobbreeding mod that cannot be read here; "
                    + "they are kept unchanged in its saved data (unreadable_legacy_items)",
                    state.unreadableLegacy.size());
        }

        // The flag is set even when no eggs were present, so onCheck may still adopt the pasture's
        // activation.
        state.migratedLegacy = true;
        return state;
    }
}
