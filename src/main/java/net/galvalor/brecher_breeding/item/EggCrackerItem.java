/*
 * Cracks an egg that this tool is clicked onto in the player's own inventory. The click override
 * hands the click to EggToolClicks.click, which on the server calls apply. apply asks
 * EggPolicy.crack for a result and turns it into an EggTool.Outcome: its applied flag decides
 * whether EggToolClicks damages the tool and plays appliedSound, and its message is sent to the
 * player's chat.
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
 * Egg Cracker: cracks an egg it is clicked onto in the player's inventory.
 * Owner-gating lives in {@link EggPolicy#crack}; the click dispatch is the shared
 * {@link EggToolClicks}.
 */
public class EggCrackerItem extends class_1792 implements EggTool {

    /** Durability of the tool. */
    public static final int USES = 64;

    public EggCrackerItem(class_1792.class_1793 properties) {
        super(properties);
    }

    /** Default item properties carrying the tool's durability. */
    public static class_1792.class_1793 defaultProperties() {
        // The durability comes from USES; each applied crack costs one point through the damage
        // call in EggToolClicks, and refusals cost nothing.
        return new class_1792.class_1793().method_7895(USES);
    }

    @Override
    public boolean method_31565(class_1799 tool, class_1735 cracked, class_5536 action, class_1657 player) {
        // Returning true swallows the click and false lets vanilla handle it; the shared
        // dispatcher reaches back into this item's apply through the EggTool interface.
        return EggToolClicks.click(tool, cracked, action, player);
    }

    @Override
    public EggTool.Outcome apply(class_1799 egg, class_3222 actor, BreedingRuntime runtime) {
        var result = EggPolicy.crack(egg, actor, runtime);
        // Only CRACKED counts as applied; every other result is a refusal that still sends
        // feedback.
        return switch (result) {
            case CRACKED -> new EggTool.Outcome(true,
                    Optional.of(class_2561.method_43471("message.brecher_breeding.crack.cracked")));
            // An ownership refusal uses the parameterised translation, filling in the owner's name
            // from EggOwnerNames.
            case NOT_OWNER -> new EggTool.Outcome(false, Optional.of(class_2561.method_43469(
                    EggPolicy.reasonKey(result), EggOwnerNames.refusedOwner(egg, actor, runtime))));
            // Any other refusal gets its plain reason key with no arguments.
            default -> new EggTool.Outcome(false, Optional.of(class_2561.method_43471(EggPolicy.reasonKey(result))));
        };
    }

    @Override
    public class_3414 appliedSound() {
        // Played only when the outcome is applied.
        return class_3417.field_15109;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
        // Both tooltip lines are gray; this one explains use and the next states the owner rule.
        lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg_cracker.use")
                .method_27692(class_124.field_1080));
        lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg_cracker.owner")
                .method_27692(class_124.field_1080));
    }
}
