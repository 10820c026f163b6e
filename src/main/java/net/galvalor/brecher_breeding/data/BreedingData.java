package net.galvalor.brecher_breeding.data;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The breeding data the data packs supply, as last loaded by {@link BreedingDataListener}; the
 * defaults until the first load. Ids are compared exactly as written.
 */
public record BreedingData(Set<String> unbreedableSpecies, Set<String> hatchSpeedAbilities) {

    /** The abilities that halve hatch time in the main games. */
    public static final Set<String> DEFAULT_HATCH_SPEED_ABILITIES = Set.of("flamebody", "magmaarmor", "steamengine");

    private static volatile BreedingData current = new BreedingData(Set.of(), DEFAULT_HATCH_SPEED_ABILITIES);
    private static final AtomicInteger LOADS = new AtomicInteger();

    public static BreedingData current() {
        return current;
    }

    /** How often the data packs were read; zero means only the defaults were ever seen. */
    public static int datapackLoads() {
        return LOADS.get();
    }

    static void install(BreedingData data) {
        current = data;
        LOADS.incrementAndGet();
    }
}
