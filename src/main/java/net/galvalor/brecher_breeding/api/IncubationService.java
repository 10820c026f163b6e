/*
 * Declares how a host advances an egg stack by a number of ticks and reports the outcome. The
 * context record names the host type, an optional carrying player and a speed factor, and its
 * constructor checks all three.
 */
package net.galvalor.brecher_breeding.api;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * The tick advancement seam hosts depend on.
 */
public interface IncubationService {

    enum IncubationResult { INVALID, UNCHANGED, PROGRESSED, READY }

    /** Where an advancement comes from and whose accelerators apply. */
    record IncubationContext(class_2960 hostType, Optional<class_3222> carrier, double speedMultiplier) {
        public IncubationContext {
            Objects.requireNonNull(hostType, "hostType");
            Objects.requireNonNull(carrier, "carrier");
            // The finiteness check rejects NaN and both infinities; 0.0 is accepted, while -0.5 or
            // NaN throws.
            if (!Double.isFinite(speedMultiplier) || speedMultiplier < 0) {
                throw new IllegalArgumentException("speedMultiplier must be finite and non-negative");
            }
        }
    }

    IncubationResult advance(class_1799 stack, int ticks, IncubationContext context);
}
