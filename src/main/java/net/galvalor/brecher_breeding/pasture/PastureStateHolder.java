package net.galvalor.brecher_breeding.pasture;

import net.minecraft.class_2586;

/** Accessor for the {@link PastureBreedingState} carried by a pasture block entity. */
public interface PastureStateHolder {

    PastureBreedingState brecher_breeding_state();

    void brecher_breeding_setState(PastureBreedingState state);

    /** The state carrier behind {@code pasture}, or {@code null} when the block entity carries none. */
    static PastureStateHolder of(class_2586 pasture) {
        // Returns null rather than throwing, so callers can test whether a block entity carries
        // state.
        return pasture instanceof PastureStateHolder holder ? holder : null;
    }

    /**
     * The breeding state carried by {@code pasture}.
     *
     * @throws IllegalStateException if the block entity carries no state
     */
    static PastureBreedingState stateOf(class_2586 pasture) {
        // For callers that treat a missing state as an error rather than testing for it.
        PastureStateHolder holder = of(pasture);
        if (holder == null) {
            throw new IllegalStateException("block entity carries no pasture breeding state");
        }
        return holder.brecher_breeding_state();
    }

}
