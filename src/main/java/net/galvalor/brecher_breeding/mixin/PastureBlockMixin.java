package net.galvalor.brecher_breeding.mixin;

import com.cobblemon.mod.common.block.PastureBlock;

import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_4970;
import net.galvalor.brecher_breeding.pasture.PastureBlockMarker;
import net.galvalor.brecher_breeding.pasture.PastureProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks Cobblemon's pasture block as a breeding pasture and adds the two breeding properties to its
 * block states, both false by default.
 */
@Mixin(PastureBlock.class)
public abstract class PastureBlockMixin extends class_2237 implements PastureBlockMarker {

    protected PastureBlockMixin(class_4970.class_2251 properties) {
        super(properties);
    }

    @Inject(method = "createBlockStateDefinition", at = @At("TAIL"))
    private void brecher_breeding$addProperties(class_2689.class_2690<class_2248, class_2680> builder, CallbackInfo ci) {
        builder.method_11667(PastureProperties.HAS_EGG, PastureProperties.BREEDING_ACTIVATED);
    }

    /** Runs after Cobblemon registers its own default state, which leaves ours at the first value. */
    @Inject(method = "<init>", at = @At("TAIL"), remap = false)
    private void brecher_breeding$defaultState(CallbackInfo ci) {
        method_9590(method_9564().method_11657(PastureProperties.HAS_EGG, false)
                .method_11657(PastureProperties.BREEDING_ACTIVATED, false));
    }
}
