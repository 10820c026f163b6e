package net.galvalor.brecher_breeding.pasture;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_4208;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.BreedingHost;

/**
 * The pasture as a {@link BreedingHost}.
 */
public final class PastureBreedingHost implements BreedingHost {

    /** The host type id. */
    public static final class_2960 TYPE = Constants.id("pasture");

    private final PokemonPastureBlockEntity pasture;
    private final PastureBreedingState state;
    /** The configured egg capacity. */
    private final int configuredCapacity;

    public PastureBreedingHost(PokemonPastureBlockEntity pasture, int configuredCapacity) {
        this(pasture, configuredCapacity, true);
    }

    private PastureBreedingHost(PokemonPastureBlockEntity pasture, int configuredCapacity, boolean resize) {
        this.pasture = pasture;
        // The host wraps the live state object, so writes through it land in the pasture's own
        // store.
        this.state = PastureStateHolder.stateOf(pasture);
        this.configuredCapacity = configuredCapacity;
        if (resize) {
            // Fit the egg store to the configured capacity; views opt out.
            state.ensureCapacity(configuredCapacity);
        }
    }

    /**
     * A view with no capacity side effect, for callers that must not resize the pasture's store.
     */
    public static PastureBreedingHost view(PokemonPastureBlockEntity pasture, int configuredCapacity) {
        return new PastureBreedingHost(pasture, configuredCapacity, false);
    }

    @Override
    public class_2960 hostType() {
        return TYPE;
    }

    @Override
    public Optional<class_4208> site() {
        if (pasture.method_10997() == null) {
            return Optional.empty();
        }
        // A block entity with no level has no site, so callers get empty instead of a partial
        // location.
        return Optional.of(class_4208.method_19443(
                pasture.method_10997().method_27983(), pasture.method_11016()));
    }

    @Override
    public Optional<UUID> owner() {
        // The activating player, falling back to the pasture's owner.
        if (state.activator.isPresent()) {
            return state.activator;
        }
        return Optional.ofNullable(pasture.getOwnerId());
    }

    @Override
    public List<Pokemon> parents() {
        List<Pokemon> parents = new ArrayList<>();
        for (PokemonPastureBlockEntity.Tethering tethering : pasture.getTetheredPokemon()) {
            Pokemon pokemon = tethering.getPokemon();
            if (pokemon == null) {
                continue;
            }
            // Only a Pokemon whose tethering id still matches this tether counts as a parent.
            if (tethering.getTetheringId().equals(pokemon.getTetheringId())) {
                parents.add(pokemon);
            }
        }
        return parents;
    }

    @Override
    public Optional<BreedingHost.Trainer> trainerOf(Pokemon parent) {
        // The first tether matching both the Pokemon uuid and its current tethering id supplies
        // the trainer.
        for (PokemonPastureBlockEntity.Tethering tethering : pasture.getTetheredPokemon()) {
            if (!parent.getUuid().equals(tethering.getPokemonId())) {
                continue;
            }
            if (!tethering.getTetheringId().equals(parent.getTetheringId())) {
                continue;
            }
            UUID trainer = tethering.getPlayerId();
            return Optional.of(new BreedingHost.Trainer(trainer, TetherName.recorded(
                    trainer, tethering.getPlayerName(), pasture.getOwnerId(), pasture.getOwnerName())));
        }
        return Optional.empty();
    }

    @Override
    public int freeEggSlots() {
        // More stored eggs than the capacity leaves no free slot rather than a negative count.
        return Math.max(0, configuredCapacity - state.storedCount());
    }

    @Override
    public boolean offerEgg(class_1799 egg) {
        if (freeEggSlots() <= 0) {
            return false;
        }
        // The cap check alone is not enough. A view skips the resize, so the store can be smaller
        // than the capacity, with free slots counted but none present.
        int slot = state.firstFreeSlot();
        if (slot < 0) {
            return false;
        }
        state.eggs.set(slot, egg);
        // Committing right after the write keeps the saved data and the block's HAS_EGG state in
        // step with the new egg.
        PastureEggExtraction.commit(pasture);
        return true;
    }
}
