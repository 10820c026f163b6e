package net.galvalor.brecher_breeding.egg;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * What a player may do with an egg, derived from its provenance and marks.
 */
public record EggStanding(Kind kind, Optional<UUID> owner, boolean cracked, boolean sterile) {

    public enum Kind {
        /** The payload could not be opened: nobody hatches it. */
        UNREADABLE,
        UNOWNED,
        OWNED
    }

    public EggStanding {
        Objects.requireNonNull(kind, "kind");
        Objects.requireNonNull(owner, "owner");
    }

    public static EggStanding unreadable() {
        return new EggStanding(Kind.UNREADABLE, Optional.empty(), false, false);
    }

    /**
     * The egg is sterile if it was laid sterile or carries a sterile mark.
     */
    public static EggStanding of(EggProvenance provenance, boolean cracked, boolean sterileMark) {
        Kind kind = provenance.owner().isPresent() ? Kind.OWNED : Kind.UNOWNED;
        return new EggStanding(kind, provenance.owner(), cracked,
                provenance.laidSterile() || sterileMark);
    }

    /**
     * Whether hatching may proceed: any unowned egg, the owner's egg, or anybody's once cracked.
     */
    public boolean mayHatch(UUID player) {
        return switch (kind) {
            case UNREADABLE -> false;
            case UNOWNED -> true;
            case OWNED -> cracked || isOwner(player);
        };
    }

    /** Only the owner may crack, and only an uncracked egg. */
    public boolean mayCrack(UUID player) {
        return kind == Kind.OWNED && !cracked && isOwner(player);
    }

    private boolean isOwner(UUID player) {
        return owner.isPresent() && owner.get().equals(player);
    }

    /**
     * A sterile egg cannot be sterilised again; otherwise whoever may hatch it may sterilise it.
     */
    public boolean maySterilise(UUID player) {
        if (sterile) {
            return false;
        }
        return mayHatch(player);
    }
}
