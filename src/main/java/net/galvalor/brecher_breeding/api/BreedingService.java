package net.galvalor.brecher_breeding.api;

import java.util.List;
import java.util.Optional;
import java.util.random.RandomGenerator;

import net.minecraft.class_1799;
import net.galvalor.brecher_breeding.breeding.BreedingPlan;
import net.galvalor.brecher_breeding.breeding.OffspringForm;
import net.galvalor.brecher_breeding.egg.EggPayload;

/**
 * The egg-producing seams a host depends on.
 */
public interface BreedingService {

    /** Evaluate the breeding plans for a host. */
    List<BreedingPlan> evaluate(BreedingHost host);

    /** Roll one egg for the host; empty when none is produced. */
    Optional<class_1799> breed(BreedingHost host, RandomGenerator random);

    /** Build an egg stack from a payload and an optional offspring form. */
    class_1799 createEgg(EggPayload payload, Optional<OffspringForm> form);
}
