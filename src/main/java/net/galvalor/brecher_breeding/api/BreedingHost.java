package net.galvalor.brecher_breeding.api;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4208;

/**
 * The read surface a hosting block presents to breeding/incubation logic.
 */
@SuppressWarnings("null")
public interface BreedingHost {

    /** A parent's trainer id and, when known, name. */
    public record Trainer(UUID id, Optional<String> name) {
        public Trainer {
            // Both fields must be present; an unknown name is Optional.empty(), never null.
            Objects.requireNonNull(id, "id");
            Objects.requireNonNull(name, "name");
        }
    }

    /** Registry id of the hosting block type. */
    class_2960 hostType();

    /** Position of the host, if it has one. */
    Optional<class_4208> site();

    /** The owning trainer, if any. */
    Optional<UUID> owner();

    /** The host's parent Pokémon. */
    List<Pokemon> parents();

    /** Number of eggs this host can still accept. */
    int freeEggSlots();

    /** Offer an egg to the host; returns whether it was accepted. */
    boolean offerEgg(class_1799 egg);

    /**
     * The trainer of a player-owned parent; the name is filled in only while the owner is online.
     */
    default Optional<Trainer> trainerOf(Pokemon parent) {
        // Parents that are not player-owned never yield a trainer, even if an owner id is set.
        if (!parent.isPlayerOwned()) return Optional.empty();
        UUID id = parent.getOwnerUUID();
        // A player-owned parent without an owner id also yields no trainer.
        if (id == null) return Optional.empty();
        class_3222 online = parent.getOwnerPlayer();
        // An owner who is offline still yields a trainer, with an empty name.
        return Optional.of(new Trainer(id, Optional.ofNullable(online).map(p -> p.method_7334().getName())));
    }
}
