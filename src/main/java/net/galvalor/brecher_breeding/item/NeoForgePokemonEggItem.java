/*
 * Decides whether replacing one egg stack with another replays the held-item re-equip animation.
 */
package net.galvalor.brecher_breeding.item;

import net.minecraft.class_1799;

public final class NeoForgePokemonEggItem extends PokemonEggItem {
    @Override
    public boolean shouldCauseReequipAnimation(class_1799 oldStack, class_1799 newStack, boolean slotChanged) {
        // A slot change always animates; otherwise it animates only when progressChangeOnly
        // returns false.
        return slotChanged || !PokemonEggItem.progressChangeOnly(oldStack, newStack);
    }
}
