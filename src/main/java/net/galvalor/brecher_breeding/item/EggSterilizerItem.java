/*
 * Sterilises an egg that this tool is clicked onto in the player's own inventory, mirroring the
 * Cracker with EggPolicy.sterilise as the policy. The click override hands off to
 * EggToolClicks.click, which calls apply on the server only. apply maps the policy result to an
 * EggTool.Outcome: the applied flag makes EggToolClicks take one durability point and play
 * appliedSound, and the message goes to the player's chat.
 */
package net.galvalor.brecher_breeding.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5536;
import net.galvalor.brecher_breeding.egg.EggOwnerNames;
import net.galvalor.brecher_breeding.egg.EggPolicy;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/**
 * Egg Sterilizer: sterilises an egg it is clicked onto in the player's inventory.
 * Owner-gating lives in {@link EggPolicy#sterilise}. Click dispatch is shared with
 * the Cracker via {@link EggToolClicks}.
 */
public class EggSterilizerItem extends class_1792 implements EggTool {

    /** Durability of the tool. */
    public static final int USES = 64;

    public EggSterilizerItem(class_1792.class_1793 properties) {
        super(properties);
    }

    /** Default item properties carrying the tool's durability. */
    public static class_1792.class_1793 defaultProperties() {
        // USES becomes the item's durability, so 64 applied sterilisations use the tool up;
        // refused clicks do not damage it.
        return new class_1792.class_1793().method_7895(USES);
    }

    @Override
    public boolean method_31565(class_1799 tool, class_1735 sterilised, class_5536 action, class_1657 player) {
        // Both egg tools share this dispatch; it returns true to consume the click and false to
        // leave it to vanilla.
        return EggToolClicks.click(tool, sterilised, action, player);
    }

    @Override
    public EggTool.Outcome apply(class_1799 egg, class_3222 actor, BreedingRuntime runtime) {
        var result = EggPolicy.sterilise(egg, actor, runtime);
        // STERILISED is the only applied result; every other result yields a refusal with
        // feedback.
        return switch (result) {
            case STERILISED -> new EggTool.Outcome(true,
                    Optional.of(class_2561.method_43471("message.brecher_breeding.sterilize.sterilized")));
            // NOT_ALLOWED takes a translation argument filled with the owner's name from
            // EggOwnerNames.
            case NOT_ALLOWED -> new EggTool.Outcome(false, Optional.of(class_2561.method_43469(
                    EggPolicy.reasonKey(result), EggOwnerNames.refusedOwner(egg, actor, runtime))));
            // Remaining results use their reason key alone, without arguments.
            default -> new EggTool.Outcome(false, Optional.of(class_2561.method_43471(EggPolicy.reasonKey(result))));
        };
    }

    @Override
    public class_3414 appliedSound() {
        // Played only on an applied outcome.
        return class_3417.field_14975;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
        // Gray tooltip lines: first the usage hint, then the line under the permanent key.
        lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg_sterilizer.use")
                .method_27692(class_124.field_1080));
        lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg_sterilizer.permanent")
                .method_27692(class_124.field_1080));
    }
}
