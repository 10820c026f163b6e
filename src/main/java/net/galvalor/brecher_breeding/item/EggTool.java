package net.galvalor.brecher_breeding.item;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/**
 * A held egg tool — Sterilizer and Cracker. The inventory click dispatch
 * ({@link EggToolClicks}) is shared; each tool supplies its own
 * {@link #apply result application} and {@link #appliedSound()}.
 */
public interface EggTool {

    /** The result of applying the tool: whether it was applied (drives tool damage
     *  and the sound) and the optional chat feedback. */
    record Outcome(boolean applied, Optional<class_2561> feedback) {}

    /**
     * Apply the tool to the egg server-side. Owner-gating and the egg mutation live
     * in {@link net.galvalor.brecher_breeding.egg.EggPolicy}.
     */
    Outcome apply(class_1799 egg, class_3222 actor, BreedingRuntime runtime);

    /** The sound this tool plays on an applied result. */
    class_3414 appliedSound();
}
