package net.galvalor.brecher_breeding.egg;

import java.util.List;

/**
 * Per-stat individual values in the order HP, Atk, Def, SpA, SpD, Spe, 0 through 31 each.
 *
 * <p>An unknown stat is stored as {@code -1}, which can never collide with a real value.
 */
public record IvSpread(
        int hp,
        int atk,
        int def,
        int spa,
        int spd,
        int spe
) {
    /** The stored sentinel for a stat that is not known. */
    public static final int UNSET_VALUE = -1;

    /** The largest legal individual value. */
    public static final int MAX = 31;

    /** Every stat unknown. */
    public static final IvSpread UNSET = new IvSpread(
            UNSET_VALUE, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE
    );

    /**
     * For example, 40 becomes 31 and -7 becomes -1. After this, the only possible negative value
     * is UNSET_VALUE.
     */
    public IvSpread {
        hp = clamp(hp);
        atk = clamp(atk);
        def = clamp(def);
        spa = clamp(spa);
        spd = clamp(spd);
        spe = clamp(spe);
    }

    /** Clamps a valid IV into range and normalizes anything negative to the unset sentinel. */
    private static int clamp(int value) {
        if (value < 0) {
            return UNSET_VALUE;
        }
        return Math.min(MAX, value);
    }

    /** Built from an ordered six-stat list. */
    public static IvSpread fromList(List<Integer> values) {
        // Needs at least six entries; any extras are ignored. A null element throws when unboxed.
        return new IvSpread(values.get(0), values.get(1), values.get(2),
                values.get(3), values.get(4), values.get(5));
    }

    /** HP, Atk, Def, SpA, SpD, Spe. */
    public List<Integer> toList() {
        return List.of(hp, atk, def, spa, spd, spe);
    }

    /** The individual value for stat {@code index} in the order {@link #toList} uses. */
    public int get(int index) {
        // Valid indices are 0 to 5. Anything else throws.
        return toList().get(index);
    }

    /** A copy with stat {@code index} replaced. */
    public IvSpread with(int index, int value) {
        int[] v = {hp, atk, def, spa, spd, spe};
        // An index outside 0 to 5 throws. The new value is still clamped by the constructor.
        v[index] = value;
        return new IvSpread(v[0], v[1], v[2], v[3], v[4], v[5]);
    }

    /** Whether nothing is still unknown. */
    public boolean isComplete() {
        return hp >= 0 && atk >= 0 && def >= 0 && spa >= 0 && spd >= 0 && spe >= 0;
    }

    /** Whether every IV is a known 31; an unset stat is not perfect. */
    public boolean isPerfect() {
        return hp == MAX && atk == MAX && def == MAX && spa == MAX && spd == MAX && spe == MAX;
    }
}
