package net.galvalor.brecher_breeding.pasture;

import com.cobblemon.mod.common.block.PastureBlock;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * Every block-state fact the pasture layer reads, in one place.
 *
 * <p>Activation is a block state property, written through {@link #setActive}.
 */
public final class PastureBlockAccess {

    private PastureBlockAccess() {
    }

    /**
     * The pasture test is made on the block type only, so a state of any block without these
     * properties reports false.
     */
    public static boolean isPasture(class_2680 state) {
        return state.method_26204() instanceof PastureBlockMarker;
    }

    /**
     * The base of the pasture regardless of which part {@code pos} names. A state that is not a
     * Cobblemon pasture block comes back with {@code pos} unchanged.
     */
    public static class_2338 basePos(class_2680 state, class_2338 pos) {
        if (state.method_26204() instanceof PastureBlock pasture) {
            return pasture.getBasePosition(state, pos);
        }
        return pos;
    }

    /**
     * The property is read at the given position. Pass the base from basePos; any other
     * non-pasture position reads as inactive.
     */
    public static boolean isActive(class_1937 level, class_2338 base) {
        class_2680 state = level.method_8320(base);
        return isPasture(state) && state.method_11654(PastureProperties.BREEDING_ACTIVATED);
    }

    public static void setActive(class_1937 level, class_2338 base, boolean active) {
        class_2680 state = level.method_8320(base);
        // Returning when the value already matches skips a block update that would change nothing.
        // A non-pasture position is left alone.
        if (!isPasture(state) || state.method_11654(PastureProperties.BREEDING_ACTIVATED) == active) {
            return;
        }
        level.method_8652(base, state.method_11657(PastureProperties.BREEDING_ACTIVATED, active), 3);
    }

    public static boolean hasEgg(class_1937 level, class_2338 base) {
        class_2680 state = level.method_8320(base);
        return isPasture(state) && state.method_11654(PastureProperties.HAS_EGG);
    }

    /**
     * This follows the same rules as setActive: a no-op on a non-pasture position or an unchanged
     * value.
     */
    public static void setHasEgg(class_1937 level, class_2338 base, boolean hasEgg) {
        class_2680 state = level.method_8320(base);
        if (!isPasture(state) || state.method_11654(PastureProperties.HAS_EGG) == hasEgg) {
            return;
        }
        level.method_8652(base, state.method_11657(PastureProperties.HAS_EGG, hasEgg), 3);
    }
}
