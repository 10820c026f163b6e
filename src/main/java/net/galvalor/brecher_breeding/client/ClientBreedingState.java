/*
 * Keeps the latest pasture payload and up to 32 breedable payloads keyed by Pokémon id, for client
 * UI reads. The pasture value is one volatile reference that each update replaces whole. Breedable
 * entries sit in an insertion-ordered map that is only touched inside synchronized methods.
 */
package net.galvalor.brecher_breeding.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.galvalor.brecher_breeding.network.payload.BreedableStatePayload;
import net.galvalor.brecher_breeding.network.payload.PastureStatePayload;

/**
 * Client-side UI state fed by {@link PastureStatePayload} and
 * {@link BreedableStatePayload}.
 */
public final class ClientBreedingState {

    /** Cap on stored breedable states. */
    private static final int MAX_BREEDABLE_STATES = 32;

    /**
     * Volatile so unsynchronized readers see the latest assignment without taking the class lock.
     */
    private static volatile PastureStatePayload pasture;
    private static final Map<UUID, BreedableStatePayload> BREEDABLE = new LinkedHashMap<>();

    private ClientBreedingState() {}

    public static void onPastureState(PastureStatePayload payload) {
        pasture = Objects.requireNonNull(payload, "payload");
    }

    public static synchronized void onBreedableState(BreedableStatePayload payload) {
        Objects.requireNonNull(payload, "payload");
        // Only a new id at capacity evicts; re-putting an existing key keeps its original
        // insertion slot, so refreshed entries still age out first. Example: 32 stored plus one
        // new id drops the earliest, leaving 32.
        if (!BREEDABLE.containsKey(payload.pokemonId()) && BREEDABLE.size() >= MAX_BREEDABLE_STATES) {
            // Evict the oldest entry rather than clearing the whole map.
            BREEDABLE.remove(BREEDABLE.keySet().iterator().next());
        }
        BREEDABLE.put(payload.pokemonId(), payload);
    }

    public static void clearPasture() {
        pasture = null;
    }

    public static synchronized void clearAll() {
        pasture = null;
        BREEDABLE.clear();
    }

    public static Optional<PastureStatePayload> pasture() {
        return Optional.ofNullable(pasture);
    }

    public static synchronized Optional<BreedableStatePayload> breedable(UUID pokemonId) {
        return Optional.ofNullable(BREEDABLE.get(Objects.requireNonNull(pokemonId, "pokemonId")));
    }
}
