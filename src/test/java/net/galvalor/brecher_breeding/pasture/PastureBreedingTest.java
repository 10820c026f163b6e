/*
 * Runs pasture breeding on a server host: linking and switching pastures, laying eggs on the timer
 * with inherited traits, banking overdue attempts up to the egg capacity, and Mirror Herb move
 * learning. The pasture helper places a pasture block, links the player by using it and tethers
 * Pokémon from the PC; the other tests here and PastureEggsTest build on it. toggle stands in for
 * the client's button by sending one ToggleBreedingPayload, ticking once and returning the single
 * state payload sent back. Each test builds its own host and stops it in finally, so a failed
 * assertion still shuts the server down.
 */
package net.galvalor.brecher_breeding.pasture;

import static net.galvalor.brecher_breeding.egg.EggHatchTest.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.galvalor.brecher_breeding.network.payload.PastureStatePayload;
import net.galvalor.brecher_breeding.network.payload.ToggleBreedingPayload;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import standin.host.Connection;
import standin.host.Host;

/**
 * Pasture breeding on the Fabric start. Pastures are held as class_2586 and cast only for a call: code
 * that widens a PokemonPastureBlockEntity makes the verifier load it before the loader adds the mixins.
 */
public class PastureBreedingTest {
    /**
     * Starts with a space so it can be appended to a properties string, setting all six IVs to 31;
     * two such parents let the inheritance test expect at least five perfect IVs on the egg.
     */
    private static final String PERFECT = " hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";

    /** The player places a pasture at pos, links to it by using it and tethers new PC Pokémon there. */
    public static class_2586 pasture(Host host, class_3222 player, class_2338 pos, Pokemon... pokemon) {
        host.place(player, pos, new class_1799(CobblemonItems.PASTURE));
        host.useBlock(player, pos);
        // The block entity is kept as class_2586 and cast to PokemonPastureBlockEntity only inside
        // the tether call below.
        class_2586 pasture = player.method_51469().method_8321(pos);
        // Checked before any tether, so an early class load is reported plainly and not as a later
        // cast or state failure.
        assertNotNull(PastureStateHolder.of(pasture), "the pasture block entity was loaded before its mixin was applied");
        for (Pokemon mon : pokemon) {
            // Each Pokémon goes into the player's PC first; the test fails at once if tether
            // returns false for any of them.
            Cobblemon.INSTANCE.getStorage().getPC(player).add(mon);
            assertTrue(((PokemonPastureBlockEntity) pasture).tether(player, mon));
        }
        return pasture;
    }

    private static Pokemon mon(String properties) {
        // Parses a Cobblemon properties string such as "eevee gender=male" and creates a new
        // Pokémon from it.
        return PokemonProperties.Companion.parse(properties).create();
    }

    /** A new male and female of the species. */
    public static Pokemon[] pair(String species) {
        // Male first, female second; passing the array as the varargs of pasture tethers both.
        return new Pokemon[] {mon(species + " gender=male"), mon(species + " gender=female")};
    }

    /** The client's breeding button: the toggle goes out, the state comes back. */
    private static PastureStatePayload toggle(Host host, Connection connection) {
        // The count is taken before sending, so exactly one new payload must arrive within one
        // tick; getLast is that reply, and the cast fails if it is of another type.
        int before = connection.received().size();
        connection.send(ToggleBreedingPayload.INSTANCE);
        host.tick();
        assertEquals(before + 1, connection.received().size());
        return (PastureStatePayload) connection.received().getLast();
    }

    private static boolean active(class_3222 player, class_2338 pos) {
        // Reads BREEDING_ACTIVATED from the block state at pos, so it checks the block's flag
        // apart from the payload.
        return player.method_51469().method_8320(pos).method_11654(PastureProperties.BREEDING_ACTIVATED);
    }

    @Test
    void theLinkedOwnerSwitchesBreedingWithinTheCapAndOthersAreRefused() {
        Host host = FabricTestHost.server();
        try {
            Connection owner = host.join("Rancher");
            class_3222 player = owner.player();
            class_2338 a = new class_2338(2, 0, 2), b = new class_2338(-2, 0, 2);
            pasture(host, player, b);
            // Placed and used last, so the player is linked to a and the first toggle switches a,
            // not the empty b.
            pasture(host, player, a, pair("eevee"));
            assertFalse(active(player, a));
            // Comparing the replies, the fifth field counts this player's breeding pastures (1,
            // then 2 once b is on) and the last one counts compatible pairs: 1 for the eevee pair,
            // 0 for the empty b.
            assertEquals(new PastureStatePayload(true, 0, 5, true, 1, -1, 1), toggle(host, owner));
            assertTrue(active(player, a));
            // Using b moves the player's link to b, so the next two toggles switch b on and off
            // while a stays on.
            host.useBlock(player, b);
            assertEquals(new PastureStatePayload(true, 0, 5, true, 2, -1, 0), toggle(host, owner)); // -1: no cap
            assertEquals(new PastureStatePayload(false, 0, 5, true, 1, -1, 0), toggle(host, owner));

            // At a cap of one, a second pasture is refused with the cap quoted.
            BreedingConfig.Snapshot capped = BreedingRuntimes.get(host.server()).config().with("max_active_pastures_per_player", 1);
            // The capped snapshot exists only in this call, so PastureNetworking.toggle is called
            // directly with it rather than through the payload; b stays off and the count stays 1.
            assertEquals(Optional.of(new PastureStatePayload(false, 0, 5, true, 1, 1, 0)), PastureNetworking.toggle(player, capped));
            assertFalse(active(player, b));
            assertEquals("You can keep at most 1 pastures breeding at once.", player.messages().getLast().getString());

            // A guest's link to the owner's pasture lacks the permission: nothing changes.
            Connection guest = host.join("Guest");
            guest.send(ToggleBreedingPayload.INSTANCE);
            host.tick();
            // The toggle helper is not used here because it requires exactly one reply, and an
            // unlinked player gets none.
            assertTrue(guest.received().isEmpty()); // no link, no answer
            host.useBlock(guest.player(), a);
            // Once linked, the guest sees a as on with one pair, but the fourth field is false,
            // the guest's own count is 0, and a stays active.
            assertEquals(new PastureStatePayload(true, 0, 5, false, 0, -1, 1), toggle(host, guest));
            assertTrue(active(player, a));
        } finally {
            host.stop();
        }
    }

    @Test
    void aCompatiblePairLaysOnTheTimerWithItsInheritanceAndOthersLayNone() {
        Host host = FabricTestHost.server();
        try {
            Connection connection = host.join("Breeder");
            class_3222 player = connection.player();
            class_2338 pos = new class_2338(2, 0, 2);
            // The father holds a Destiny Knot and knows wish and tackle; the mother holds an
            // Everstone and has a modest nature; the assertions below check those traits on the
            // egg.
            class_2586 pair = pasture(host, player, pos,
                    mon("eevee gender=male held_item=destiny_knot moves=wish,tackle" + PERFECT),
                    mon("eevee gender=female nature=modest held_item=everstone" + PERFECT));
            // The toggle switches this pasture, the one linked last, and reports its single
            // compatible pair.
            assertEquals(1, toggle(host, connection).compatiblePairs());
            class_2586 none = pasture(host, player, new class_2338(-2, 0, 2), mon("eevee gender=male"),
                    mon("bulbasaur gender=female"), mon("eevee gender=female neutered=true"), mon("eevee gender=female sterile=true"));
            assertEquals(0, toggle(host, connection).compatiblePairs());

            host.tick(7900); // below min_breeding_ticks (8000)
            assertEquals(0, PastureStateHolder.stateOf(pair).storedCount());
            // 7900 + 6300 = 14200 ticks, past the 14000 maximum for the first egg; a second would
            // need another 8000 after that egg, at least 16000 in all.
            host.tick(6300); // past max_breeding_ticks (14000), short of a second egg
            assertEquals(1, PastureStateHolder.stateOf(pair).storedCount());
            assertEquals(0, PastureStateHolder.stateOf(none).storedCount());
            assertTrue(player.method_51469().method_8320(pos).method_11654(PastureProperties.HAS_EGG));

            // orElseThrow fails the test if the stored stack cannot be read back as an egg
            // payload.
            EggPayload egg = EggFactory.readPayload(PastureStateHolder.stateOf(pair).eggs.getFirst(),
                    BreedingRuntimes.get(host.server())).orElseThrow();
            assertEquals(Optional.of("eevee"), egg.species());
            assertEquals(Optional.of("cobblemon:modest"), egg.nature());
            // Only wish is expected; tackle is not carried onto the egg.
            assertEquals(List.of("wish"), egg.moves());
            // Counts the six IVs that are 31 and prints the whole list if fewer than five are.
            assertTrue(IntStream.range(0, 6).filter(i -> egg.ivs().get(i) == 31).count() >= 5, egg.ivs().toString());
        } finally {
            host.stop();
        }
    }

    @Test
    void eggsStopAtCapacityOverdueOnesAreBankedAndTwoDittoFollowTheirSetting() {
        Host host = FabricTestHost.server();
        try {
            Connection connection = host.join("Banker");
            class_2586 dittos = pasture(host, connection.player(), new class_2338(2, 0, 2), mon("ditto"), mon("ditto"));
            assertEquals(0, toggle(host, connection).compatiblePairs()); // ditto_ditto_random_egg is off by default

            BreedingRuntime runtime = BreedingRuntimes.get(host.server());
            // Fixes the interval at 100 ticks and caps banked overdue time at 250 ticks; the
            // snapshot goes straight into PastureTicker.onCheck with explicit game times,
            // bypassing the server's own tick.
            BreedingConfig.Snapshot config = runtime.config().with("ditto_ditto_random_egg", true).with("min_breeding_ticks", 100)
                    .with("max_breeding_ticks", 100).with("max_banked_breeding_ticks", 250);
            // A fixed seed keeps the random-species choice for the ditto egg reproducible.
            Random random = new Random(5);
            PastureBreedingState state = PastureStateHolder.stateOf(dittos);
            PastureTicker.onCheck((PokemonPastureBlockEntity) dittos, runtime, config, 1_000, random);
            assertEquals(0, state.storedCount()); // a new schedule waits one interval
            PastureTicker.onCheck((PokemonPastureBlockEntity) dittos, runtime, config, 100_000, random);
            assertEquals(3, state.storedCount()); // 250 banked ticks hold three overdue attempts
            // With capacity 4 this check adds only one egg to the three stored, not another three.
            PastureTicker.onCheck((PokemonPastureBlockEntity) dittos, runtime, config.with("pasture_egg_capacity", 4), 200_000, random);
            assertEquals(4, state.storedCount());
            // Already at capacity, a further overdue check adds nothing.
            PastureTicker.onCheck((PokemonPastureBlockEntity) dittos, runtime, config.with("pasture_egg_capacity", 4), 300_000, random);
            assertEquals(4, state.storedCount());
            // An egg from two dittos carries the random-species flag.
            assertTrue(EggFactory.readPayload(state.eggs.getFirst(), runtime).orElseThrow().randomSpecies());
        } finally {
            host.stop();
        }
    }

    private static List<String> moves(Pokemon pokemon) {
        // Lists move names in move-set order, so the assertions also check where a learned move
        // lands.
        return pokemon.getMoveSet().getMoves().stream().map(move -> move.getTemplate().getName()).toList();
    }

    @Test
    void aMirrorHerbHolderLearnsItsMatesEggMovesAndItsOwnerIsTold() {
        Host host = FabricTestHost.server();
        try {
            class_3222 player = host.join("Herbalist").player();
            // Both are male and breeding is never switched on: the Mirror Herb copies moves
            // without any egg being laid.
            Pokemon holder = mon("charmander gender=male held_item=mirror_herb"), mate = mon("charmeleon gender=male moves=dragondance,ember");
            pasture(host, player, new class_2338(2, 0, 2), holder, mate);
            // Forty ticks are enough for the first Mirror Herb try, which appends dragondance
            // after the two starting moves.
            host.tick(40);
            assertEquals(List.of("scratch", "growl", "dragondance"), moves(holder)); // ember is no egg move of Charmander
            assertEquals(List.of("Charmander learned Dragon Dance through its Mirror Herb."), said(player));

            mate.getMoveSet().add(Moves.INSTANCE.getByName("bellydrum").create());
            // 40 + 520 = 560 ticks, short of the 600-tick step, so bellydrum is not copied yet; 40
            // more reach 600 and it is.
            host.tick(520);
            assertEquals(3, moves(holder).size()); // the next try comes with the next mirror_herb_ticks (600) step
            host.tick(40);
            assertEquals(List.of("scratch", "growl", "dragondance", "bellydrum"), moves(holder));
        } finally {
            host.stop();
        }
    }
}
