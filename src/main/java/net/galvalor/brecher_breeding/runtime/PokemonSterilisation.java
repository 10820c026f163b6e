/*
 * Sterilises one Pokémon, found by UUID in the actor's party, after checking that the actor is
 * connected and sync-ready. Each refusal has its own Result value, and only STERILISED changes
 * anything.
 */
package net.galvalor.brecher_breeding.runtime;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;

/**
 * Marks a Pokémon in a connected, ready player's party as sterile.
 */
public final class PokemonSterilisation {

    private PokemonSterilisation() {
    }

    public enum Result { STERILISED, NOT_CONNECTED, PLAYER_NOT_READY, NOT_IN_PARTY, ALREADY_STERILE }

    public static Result sterilise(class_3222 actor, UUID pokemonId, BreedingRuntime runtime) {
        if (!runtime.isConnectedPlayer(actor)) {
            return Result.NOT_CONNECTED;
        }
        if (!PlayerSyncGate.ready(actor)) {
            return Result.PLAYER_NOT_READY;
        }
        Pokemon found = null;
        // The loop scans the whole party without stopping early, so if a UUID repeats, the last
        // match wins; null slots are skipped.
        for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(actor)) {
            if (member != null && member.getUuid().equals(pokemonId)) {
                found = member;
            }
        }
        if (found == null) {
            return Result.NOT_IN_PARTY;
        }
        if (SterileProperty.isSterile(found)) {
            return Result.ALREADY_STERILE;
        }
        SterileProperty.markSterile(found);
        return Result.STERILISED;
    }
}
