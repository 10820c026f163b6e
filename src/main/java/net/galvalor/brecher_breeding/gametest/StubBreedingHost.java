/*
 * Tests fill the public fields of this breeding host double with parents, an owner and per-parent
 * trainers, and afterwards read which eggs were accepted. Egg acceptance is bounded by capacity
 * minus the eggs already held.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_4208;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.BreedingHost;

/**
 * In-memory test double for {@link BreedingHost} with a fixed egg capacity.
 */
public final class StubBreedingHost implements BreedingHost {
    public final List<Pokemon> parents = new ArrayList<>();
    public final List<class_1799> eggs = new ArrayList<>();
    /**
     * Defaults to three slots; a test may lower it below the stored egg count, which makes free
     * slots negative.
     */
    public int capacity = 3;
    public UUID owner = UUID.randomUUID();
    public final Map<UUID, BreedingHost.Trainer> trainers = new HashMap<>();

    @Override
    public class_2960 hostType() {
        return Constants.id("test_daycare");
    }

    @Override
    public Optional<class_4208> site() {
        return Optional.empty();
    }

    @Override
    public Optional<UUID> owner() {
        return Optional.of(this.owner);
    }

    @Override
    public List<Pokemon> parents() {
        return this.parents;
    }

    @Override
    public Optional<BreedingHost.Trainer> trainerOf(Pokemon parent) {
        BreedingHost.Trainer trainer = this.trainers.get(parent.getUuid());
        // Trainers registered by parent UUID take precedence; otherwise the interface's default
        // answer applies.
        return trainer != null ? Optional.of(trainer) : BreedingHost.super.trainerOf(parent);
    }

    @Override
    public int freeEggSlots() {
        return this.capacity - this.eggs.size();
    }

    @Override
    public boolean offerEgg(class_1799 egg) {
        // Rejects at zero or fewer free slots, so with capacity 3 the fourth offer fails and the
        // list stays at three eggs.
        if (this.freeEggSlots() <= 0) {
            return false;
        }
        this.eggs.add(egg);
        return true;
    }
}
