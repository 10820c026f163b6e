/*
 * Extends block entity saving and loading so that any block entity implementing PastureStateHolder
 * also keeps its pasture breeding state under the "brecher_breeding" key. Both hooks run at the
 * end of the normal save and load, after the regular fields are handled. All other block entities
 * pass through unchanged.
 */
package net.galvalor.brecher_breeding.mixin;

import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_7225;
import net.galvalor.brecher_breeding.pasture.PastureBreedingState;
import net.galvalor.brecher_breeding.pasture.PastureStateHolder;
import net.galvalor.brecher_breeding.registry.ModRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2586.class)
public abstract class BlockEntityPersistenceMixin {

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void brecher_breeding$savePastureState(class_2487 tag, class_7225.class_7874 registries, CallbackInfo ci) {
        if ((Object) this instanceof PastureStateHolder holder) {
            tag.method_10566("brecher_breeding", holder.brecher_breeding_state().save(registries));
        }
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void brecher_breeding$loadPastureState(class_2487 tag, class_7225.class_7874 registries, CallbackInfo ci) {
        if (!((Object) this instanceof PastureStateHolder holder)) {
            return;
        }
        // A stored state always wins over the legacy import. Because saving always writes this key
        // for a holder, the legacy path can only run for data that has never been saved with a
        // state. The legacy path also needs an "Items" entry of tag type 9 and
        // ModRegistries.legacyRegistered() to be true.
        if (tag.method_10545("brecher_breeding")) {
            holder.brecher_breeding_setState(PastureBreedingState.load(tag.method_10562("brecher_breeding"), registries));
        } else if (tag.method_10573("Items", 9) && ModRegistries.legacyRegistered()) {
            // No saved state yet: take over the legacy item list
            holder.brecher_breeding_setState(PastureBreedingState.importLegacy(tag, registries));
        }
    }
}
