package net.galvalor.brecher_breeding.mixin;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;

import net.galvalor.brecher_breeding.pasture.PastureBreedingState;
import net.galvalor.brecher_breeding.pasture.PastureStateHolder;
import net.galvalor.brecher_breeding.pasture.PastureTicker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Widens Cobblemon's {@code PokemonPastureBlockEntity} to host the mod's per-pasture
 * {@link PastureBreedingState} via the generic {@link PastureStateHolder} accessor, and hands the
 * pasture to {@link PastureTicker}:
 * <ul>
 *   <li>at the tail of {@code checkPokemon()};</li>
 *   <li>at the head of {@code onBroken}.</li>
 * </ul>
 */
@Mixin(value = PokemonPastureBlockEntity.class, remap = false)
public abstract class PokemonPastureBlockEntityMixin implements PastureStateHolder {

    /**
     * Every pasture starts with a fresh state, so the getter has a value before any load. Loading
     * NBT may replace this instance.
     */
    @Unique
    private PastureBreedingState brecher_breeding$state = new PastureBreedingState();

    @Override
    public PastureBreedingState brecher_breeding_state() {
        return brecher_breeding$state;
    }

    @Override
    public void brecher_breeding_setState(PastureBreedingState state) {
        // Swaps the whole reference with no merge. Callers holding the old state keep a detached
        // copy.
        this.brecher_breeding$state = state;
    }

    /**
     * Runs only after Cobblemon's own check has finished its work.
     */
    @Inject(method = "checkPokemon", at = @At("TAIL"), remap = false)
    private void brecherBreeding$afterCheck(CallbackInfo ci) {
        PastureTicker.onCheck((PokemonPastureBlockEntity) (Object) this);
    }

    /**
     * Runs at HEAD, before Cobblemon's own break handling, so the ticker sees the pasture as it
     * was.
     */
    @Inject(method = "onBroken", at = @At("HEAD"), remap = false)
    private void brecherBreeding$onBroken(CallbackInfo ci) {
        PastureTicker.onBroken((PokemonPastureBlockEntity) (Object) this);
    }
}
