package net.galvalor.brecher_breeding.block.entity;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.IntSupplier;

/**
 * The incubator's power buffer. Reads are clamped to the current capacity;
 * every change to the store is reported through the change callback.
 */
public final class IncubatorEnergy {
    /** Ticks of upkeep a full buffer holds. */
    public static final int BUFFER_TICKS = 1200;

    private final IntSupplier capacity;
    private final Runnable changed;
    private int stored;
    private Object adapter;

    public IncubatorEnergy(IntSupplier capacity, Runnable changed) {
        this.capacity = Objects.requireNonNull(capacity, "capacity");
        this.changed = Objects.requireNonNull(changed, "changed");
    }

    /** The capacity that follows a rate: {@value #BUFFER_TICKS} ticks of it, capped at the int range. */
    public static int capacityFor(int energyPerTick) {
        // Widens to long before multiplying so a large rate cannot overflow. For example,
        // 2,000,000 × 1200 = 2,400,000,000, which is capped at 2,147,483,647.
        return (int) Math.min(Integer.MAX_VALUE, (long) energyPerTick * BUFFER_TICKS);
    }

    public int capacity() {
        return capacity.getAsInt();
    }

    public int stored() {
        // The capacity supplier can drop below what is stored, so reads are clamped. raw() still
        // returns the excess.
        return Math.min(stored, capacity());
    }

    /** The unclamped store. */
    public int raw() {
        return stored;
    }

    /** Restores a persisted store; bounds are enforced on every read instead. */
    public void restore(int energy) {
        // A negative persisted value restores as 0. A value above the capacity is kept and clamped
        // only when read.
        this.stored = Math.max(0, energy);
    }

    /**
     * Accepts as much of {@code maxReceive} as fits, stores it unless
     * {@code simulate}. A full or zero-capacity buffer accepts nothing.
     */
    public int receive(int maxReceive, boolean simulate) {
        if (maxReceive <= 0) {
            return 0;
        }
        // The inner max keeps this at zero when the store is above a lowered capacity. For
        // example, capacity 1000 and stored 1200 accept nothing.
        int accepted = Math.min(maxReceive, Math.max(0, capacity() - stored));
        // The callback fires only when the store actually grows. A simulated call never touches
        // it.
        if (accepted > 0 && !simulate) {
            stored += accepted;
            changed.run();
        }
        return accepted;
    }

    /** Debits the whole amount, or nothing when the buffer cannot cover it. */
    public boolean tryConsume(int amount) {
        int available = stored();
        if (available < amount) {
            return false;
        }
        // This is rebuilt from the clamped value, so any excess above capacity is dropped on the
        // first successful debit. For example, capacity 1000, raw 1500 and a debit of 100 leave
        // 900.
        stored = available - amount;
        changed.run();
        return true;
    }

    /** Signals a capacity change that left the stored amount in place. */
    public void markChanged() {
        changed.run();
    }

    /** The view handed to transfer families, built once and cached. */
    @SuppressWarnings("unchecked")
    public <T> T adapter(Function<IncubatorEnergy, T> factory) {
        // Only the first factory is ever applied. Later calls return that cached object cast to
        // the caller's T, so every caller must ask for the same type.
        if (adapter == null) {
            adapter = factory.apply(this);
        }
        return (T) adapter;
    }

    // Splits a value into two 16-bit halves and joins them back.
    public static int lowBits(int energy) {
        return energy & 0xFFFF;
    }

    public static int highBits(int energy) {
        // The unsigned shift keeps the high half within 0..65535 even for negative values.
        return energy >>> 16;
    }

    public static int fromBits(int low, int high) {
        // Each half is masked to 16 bits. For example, 70000 splits into low 4464 and high 1, and
        // fromBits(4464, 1) gives 70000 again.
        return (low & 0xFFFF) | ((high & 0xFFFF) << 16);
    }
}
