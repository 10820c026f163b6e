package net.galvalor.brecher_breeding.item;

import net.minecraft.world.item.ItemStack;

public final class NeoForgePokemonEggItem extends PokemonEggItem {
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // A progress or incubation update in the same slot skips the re-equip animation.
        return slotChanged || !PokemonEggItem.progressChangeOnly(oldStack, newStack);
    }
}
