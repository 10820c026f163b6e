/*
 * Test setup helpers turn Cobblemon property strings into Pokemon and put them in a player's party
 * or PC. They also place a pasture block pair, fetch its block entity and tether a PC Pokemon to
 * it. placePasture returns the absolute position that pastureAt expects, and tetherDirect takes
 * that pasture entity and records the player's own PC store id, so it pairs with a Pokemon added
 * through addToPc. Failed setup steps throw IllegalStateException, so a test stops at the step
 * that broke.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonBlocks;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.block.PastureBlock;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_4516;

/**
 * Gametest fixtures built on the real Cobblemon API surface.
 */
public final class CobblemonFixtures {
    private CobblemonFixtures() {
    }

    /** Creates a Pokemon from a property string. */
    public static Pokemon create(String properties) {
        return PokemonProperties.Companion.parse(properties).create();
    }

    public static Pokemon addToParty(class_3222 player, String properties) {
        Pokemon pokemon = create(properties);
        // A false result means the party refused the Pokemon; throwing here stops a later
        // assertion from failing for an unclear reason.
        if (!Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon)) {
            throw new IllegalStateException("party.add returned false for " + properties);
        }
        return pokemon;
    }

    public static Pokemon addToPc(class_3222 player, String properties) {
        Pokemon pokemon = create(properties);
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        if (!pc.add(pokemon)) {
            throw new IllegalStateException("pc.add returned false for " + properties);
        }
        return pokemon;
    }

    /** Places a two-part pasture at {@code relative} and returns the absolute bottom position. */
    public static class_2338 placePasture(class_4516 helper, class_2338 relative) {
        class_2680 bottom = CobblemonBlocks.PASTURE.method_9564()
                .method_11657(PastureBlock.Companion.getPART(), PastureBlock.PasturePart.BOTTOM);
        // The top state is derived from the bottom state, so every other property matches and only
        // PART differs.
        class_2680 top = bottom.method_11657(PastureBlock.Companion.getPART(), PastureBlock.PasturePart.TOP);
        helper.method_35986(relative, bottom);
        helper.method_35986(relative.method_10084(), top);
        // Converts the relative position to an absolute one, which is the form pastureAt and the
        // world lookup take.
        return helper.method_36052(relative);
    }

    public static PokemonPastureBlockEntity pastureAt(class_4516 helper, class_2338 absolute) {
        class_2586 blockEntity = helper.method_35943().method_8321(absolute);
        if (blockEntity instanceof PokemonPastureBlockEntity pasture) {
            return pasture;
        }
        // Throws instead of returning null, so a missing or wrong block entity fails the test at
        // lookup time.
        throw new IllegalStateException("no pasture block entity at " + absolute);
    }

    /**
     * Links a PC Pokemon to a pasture slot through a new tethering record owned by the
     * player: the Pokemon's tethering id, the PC store id, and the slot registration.
     */
    public static PokemonPastureBlockEntity.Tethering tetherDirect(
            PokemonPastureBlockEntity pasture, class_3222 player, Pokemon pcPokemon) {
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        PokemonPastureBlockEntity.Tethering tethering = new PokemonPastureBlockEntity.Tethering(
                pasture.getMinRoamPos(),
                pasture.getMaxRoamPos(),
                player.method_5667(),
                player.method_7334().getName(),
                UUID.randomUUID(),
                pcPokemon.getUuid(),
                pc.getUuid(),
                -1,
                pasture.method_11016());
        // The Pokemon gets the new record's tethering id, so the Pokemon and the pasture's list
        // name the same tethering.
        pcPokemon.setTetheringId(tethering.getTetheringId());
        pasture.getTetheredPokemon().add(tethering);
        pasture.method_5431();
        return tethering;
    }
}
