package net.galvalor.brecher_breeding.mixin.client;

import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the Pokémon a Cobblemon {@link Summary} is currently viewing.
 */
@Mixin(value = Summary.class, remap = false)
public interface SummaryAccessor {

    /**
     * Bound to Cobblemon's private field by its literal name and left unmapped. If that field is
     * renamed, this accessor fails when the mixin is applied.
     */
    @Accessor(value = "selectedPokemon", remap = false)
    Pokemon brecher_breeding$getSelectedPokemon();
}
