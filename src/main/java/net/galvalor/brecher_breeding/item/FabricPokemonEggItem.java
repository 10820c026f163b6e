/*
 * Egg item for Fabric that turns off the components-update animation whenever progressChangeOnly
 * reports that the old and new stacks differ only in progress.
 */
package net.galvalor.brecher_breeding.item;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

public final class FabricPokemonEggItem extends PokemonEggItem {
    @Override
    public boolean allowComponentsUpdateAnimation(final class_1657 player,
                                                  final class_1268 hand,
                                                  final class_1799 oldStack,
                                                  final class_1799 newStack) {
        return !this.progressChangeOnly(oldStack, newStack);
    }
}
