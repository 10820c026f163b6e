// Stand-in for Cobblemon's PlayerAdvancementData: the counters Cobblemon's advancements read.
package com.cobblemon.mod.common.api.storage.player;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class PlayerAdvancementData {
    private int totalEggsHatched;
    private int totalShinyCaptureCount;
    private final Map<class_2960, Set<String>> aspectsCollected = new LinkedHashMap<>();

    public int getTotalEggsHatched() {
        return totalEggsHatched;
    }

    public void updateTotalEggsHatched() {
        totalEggsHatched++;
    }

    public int getTotalShinyCaptureCount() {
        return totalShinyCaptureCount;
    }

    public void updateTotalShinyCaptureCount() {
        totalShinyCaptureCount++;
    }

    /** The aspects seen per species. */
    public Map<class_2960, Set<String>> getAspectsCollected() {
        return aspectsCollected;
    }

    public void updateAspectsCollected(class_3222 player, Pokemon pokemon) {
        if (pokemon.getAspects().isEmpty()) return;
        aspectsCollected.computeIfAbsent(pokemon.getSpecies().getResourceIdentifier(), id -> new LinkedHashSet<>())
                .addAll(pokemon.getAspects());
    }
}
