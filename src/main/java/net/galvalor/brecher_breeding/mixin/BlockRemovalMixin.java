/*
 * Runs at the start of block removal so that, when a PastureBlockMarker block is really replaced
 * on the server, PastureTicker.onRemoved receives the server world, the position and the block
 * entity. Because the hook runs at HEAD, it fires before the rest of the removal handler.
 */
package net.galvalor.brecher_breeding.mixin;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.galvalor.brecher_breeding.pasture.PastureBlockMarker;
import net.galvalor.brecher_breeding.pasture.PastureTicker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4970.class)
public abstract class BlockRemovalMixin {

    @Inject(method = "onRemove", at = @At("HEAD"))
    private void brecher_breeding$dropPastureEggs(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston, CallbackInfo ci) {
        if (!(state.method_26204() instanceof PastureBlockMarker)) {
            return;
        }
        // Only when the block is actually replaced, not on a state change
        if (state.method_27852(newState.method_26204())) {
            return;
        }
        // Client-side worlds return here, so the removal logic only runs on the server.
        if (!(level instanceof class_3218 serverLevel)) {
            return;
        }
        // The lookup can return null if no block entity exists at the position; in that case
        // nothing is passed on.
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity != null) {
            PastureTicker.onRemoved(serverLevel, pos, blockEntity);
        }
    }
}
