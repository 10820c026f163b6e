package net.galvalor.brecher_breeding.egg;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * Where an egg came from.
 *
 * @param owner       the owning player, if any
 * @param laidSterile whether the egg was laid sterile
 */
public record EggProvenance(Optional<UUID> owner, boolean laidSterile) {

    public static final EggProvenance NONE = new EggProvenance(Optional.empty(), false);

    public EggProvenance {
        Objects.requireNonNull(owner, "owner");
    }

    public static EggProvenance ownedBy(UUID owner) {
        return new EggProvenance(Optional.of(Objects.requireNonNull(owner, "owner")), false);
    }
}
