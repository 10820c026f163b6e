package net.galvalor.brecher_breeding.client;

/**
 * Button-row state for the breedable toggle + sterilize trigger, derived from the synced
 * breedable state. A sterile pokemon gets a frozen toggle and no sterilize trigger.
 */
public record BreedingButtons(
        BreedingButtons.Toggle toggle,
        boolean toggleEnabled,
        boolean notOriginalTrainerLine,
        boolean sterilizeVisible,
        boolean confirmVisible) {

    /** The toggle's display state. */
    public enum Toggle {
        LOADING,
        MAY_BREED,
        /** Shown for a neutered pokemon. */
        WILL_NOT_BREED,
        STERILE
    }

    /**
     * Precedence is missing state, then sterile, then neutered. While loading or sterile
     * everything is off. Otherwise the toggle is enabled exactly when editable, the not-OT line
     * shows exactly when not editable, and the sterilize trigger is always visible.
     */
    public static BreedingButtons of(
            boolean statePresent,
            boolean neutered,
            boolean editable,
            boolean sterile,
            boolean confirmArmed) {
        if (!statePresent) {
            return new BreedingButtons(Toggle.LOADING, false, false, false, false);
        }
        if (sterile) {
            return new BreedingButtons(Toggle.STERILE, false, false, false, false);
        }
        return new BreedingButtons(
                neutered ? Toggle.WILL_NOT_BREED : Toggle.MAY_BREED,
                editable,
                /*notOriginalTrainerLine=*/ !editable,
                /*sterilizeVisible=*/ true,
                confirmArmed);
    }
}
