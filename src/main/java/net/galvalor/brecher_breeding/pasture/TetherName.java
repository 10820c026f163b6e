package net.galvalor.brecher_breeding.pasture;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * Which name an {@link net.galvalor.brecher_breeding.api.BreedingHost.Trainer}
 * carries: the one recorded on the tethering itself.
 * <p>
 * Pure logic, so the rules can be tested without a tether.
 */
public final class TetherName {

    private TetherName() {
    }

    /**
     * @param tetherPlayer     the UUID recorded on the tethering
     * @param tetherName       the name recorded on the tethering, nullable
     * @param pastureOwner     the host's owner, nullable
     * @param pastureOwnerName the pasture's owner name, nullable
     */
    public static Optional<String> recorded(UUID tetherPlayer, String tetherName,
            UUID pastureOwner, String pastureOwnerName) {
        // Only the tether UUID is required. Every other argument may be null.
        Objects.requireNonNull(tetherPlayer, "tetherPlayer");
        if (tetherName == null || tetherName.isBlank()) {
            return Optional.empty();
        }
        // On the owner's own tether the recorded name stands, even when it equals the owner's
        // name. Example: for an owner named A, another player's tether recorded as A gives empty,
        // and one recorded as B gives B.
        if (tetherPlayer.equals(pastureOwner)) {
            return Optional.of(tetherName);
        }
        // A name that merely repeats the owner's, on another player's tether,
        // is not that player's name.
        return tetherName.equals(pastureOwnerName) ? Optional.empty() : Optional.of(tetherName);
    }
}
