/*
 * Counts down an egg's remaining incubation ticks, scaled by the context's speed multiplier, and
 * reports whether the egg is invalid, unchanged, progressing or ready. A remaining count of 0 is
 * what the hatch service's readiness gate accepts.
 */
package net.galvalor.brecher_breeding.runtime;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.api.IncubationService;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.egg.EggFactory;

final class IncubationServiceImpl implements IncubationService {

    @Override
    public IncubationService.IncubationResult advance(
            class_1799 egg, int ticks, IncubationService.IncubationContext context) {
        if (!EggFactory.isEgg(egg)) {
            return IncubationService.IncubationResult.INVALID;
        }
        if (context.carrier().isPresent()
                && !PlayerSyncGate.ready((class_3222) context.carrier().get())) {
            return IncubationService.IncubationResult.UNCHANGED;
        }
        int remaining = EggFactory.remaining(egg);
        if (remaining <= 0) {
            return IncubationService.IncubationResult.READY;
        }
        if (ticks <= 0) {
            return IncubationService.IncubationResult.UNCHANGED;
        }
        if (context.speedMultiplier() == 0) {  // paused
            return IncubationService.IncubationResult.UNCHANGED;
        }
        // Ten ticks at speed 1.5 give 15; three ticks at 0.1 round to 0 and are raised to 1.
        // Progress that reaches or passes the remaining count sets it to 0.
        long progress = Math.round(ticks * context.speedMultiplier());
        if (progress < 1) {
            // A non-zero speed always advances the egg by at least one tick.
            progress = 1L;
        }
        int updated = progress >= remaining ? 0 : remaining - (int) progress;
        EggFactory.setRemaining(egg, updated);
        return updated == 0 ? IncubationService.IncubationResult.READY
                : IncubationService.IncubationResult.PROGRESSED;
    }
}
