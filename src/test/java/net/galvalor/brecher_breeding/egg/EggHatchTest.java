/*
 * Drives a test server through operator-given eggs. The givepokemonegg command puts a pikachu egg
 * in the inventory, ticks count it down, and useItem acts on the egg in the selected slot. The
 * tests cover the countdown with and without a party hatch-speed ability, the single ready
 * announcement, and Cobblemon's pre and post hatch events. They also cover sneaking to hatch every
 * egg, a cancelled hatch, overflow from a full party into the PC, and refusal once both are full.
 * Each test stops its host in finally, and event subscriptions are dropped there too, so nothing
 * carries over to other tests.
 */
package net.galvalor.brecher_breeding.egg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.reactive.ObservableSubscription;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import standin.host.Host;

/** Jobs 12 and 15 on the Fabric start: eggs given by an operator incubate in the inventory and hatch on use. */
public class EggHatchTest {

    /**
     * Gives the eggs one command at a time and checks each reply. The tests then find the eggs in
     * slots 0, 1 and 2.
     */
    private static class_3222 withEggs(Host host, String name, int eggs) {
        class_3222 player = host.join(name).player();
        for (int i = 0; i < eggs; i++) assertEquals(List.of("Gave a Pokémon egg to " + name + "."), host.command("givepokemonegg " + name + " pikachu"));
        return player;
    }

    private static class_1799 slot(class_3222 player, int slot) {
        return player.method_31548().method_5438(slot);
    }

    /** What the player was told since last asked, in English. */
    public static List<String> said(class_3222 player) {
        // Reading empties the player's message list, so each call returns only what arrived since
        // the last one. The tests also call it just to discard messages.
        List<String> lines = player.messages().stream().map(class_2561::getString).toList();
        player.messages().clear();
        return lines;
    }

    private static int species(Iterable<Pokemon> store, String species) {
        int count = 0;
        // Matches on showdownId, so the species is compared as its lower-case id such as
        // "pikachu".
        for (Pokemon pokemon : store) if (pokemon.getSpecies().showdownId().equals(species)) count++;
        return count;
    }

    @Test
    void carriedEggsCountDownFasterWithAHatchSpeedAbilityAndAreAnnouncedOnce() {
        Host host = FabricTestHost.server();
        try {
            class_3222 ash = withEggs(host, "Ash", 1);
            class_1799 egg = slot(ash, 0);
            // A fresh egg has 6000 ticks left, and 20 ticks take 20 off.
            assertEquals(6000, EggFactory.remaining(egg));
            host.tick(20);
            assertEquals(5980, EggFactory.remaining(egg));
            // With a flamebody magmar in the party, the next 20 ticks take 40 off (5980 to 5940),
            // so the ability doubles the rate.
            Cobblemon.INSTANCE.getStorage().getParty(ash).add(PokemonProperties.Companion.parse("magmar ability=flamebody").create());
            host.tick(20);
            assertEquals(5940, EggFactory.remaining(egg));
            assertEquals(List.of(), said(ash));

            // 3000 more ticks at double rate would take 6000, more than the 5940 left, and the
            // count stops at 0.
            host.tick(3000);
            assertEquals(0, EggFactory.remaining(egg));
            host.tick(100);
            // The 100 ticks after readiness produce exactly one announcement line.
            assertEquals(List.of("An egg is ready to hatch: Pikachu"), said(ash));
        } finally {
            host.stop();
        }
    }

    @Test
    void aReadyEggHatchesIntoThePartyAndSneakingHatchesEveryOne() {
        Host host = FabricTestHost.server();
        List<String> events = new ArrayList<>();
        ObservableSubscription<?> pre = CobblemonEvents.HATCH_EGG_PRE.subscribe(Priority.NORMAL, e -> { events.add("pre " + e.getEgg().getSpecies()); return Unit.INSTANCE; });
        ObservableSubscription<?> post = CobblemonEvents.HATCH_EGG_POST.subscribe(Priority.NORMAL, e -> { events.add("post " + e.getPokemon().getSpecies().showdownId()); return Unit.INSTANCE; });
        try {
            class_3222 ash = withEggs(host, "Ash", 3);
            host.useItem(ash);
            // Using an egg that is not ready only reports the time left: 6000 ticks at 20 per
            // second is 5:00.
            assertEquals(List.of("Hatches in 5:00."), said(ash));

            host.tick(6000);
            // Discards the ready announcements, so the next check sees only what the hatch
            // produces.
            said(ash);
            host.useItem(ash);
            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(ash);
            assertEquals(1, species(party, "pikachu"));
            assertTrue(slot(ash, 0).method_7960());
            // The pre event sees the egg's species, and the post event sees the hatched Pokémon's
            // showdown id, in that order.
            assertEquals(List.of("pre pikachu", "post pikachu"), events);

            // Sneaking with slot 1 selected hatches both remaining eggs in one use, reported as a
            // count.
            ash.method_5660(true);
            ash.method_31548().field_7545 = 1;
            host.useItem(ash);
            assertEquals(List.of("Hatched 2 eggs."), said(ash));
            assertEquals(3, species(party, "pikachu"));
            assertTrue(slot(ash, 1).method_7960() && slot(ash, 2).method_7960());
        } finally {
            pre.unsubscribe();
            post.unsubscribe();
            host.stop();
        }
    }

    @Test
    void aCancelledHatchKeepsTheEggAFullPartySendsToThePcAndFullStorageRefuses() {
        Host host = FabricTestHost.server();
        try {
            class_3222 ash = withEggs(host, "Ash", 3);
            host.tick(6000);
            said(ash);
            class_1799 egg = slot(ash, 0);
            ObservableSubscription<?> veto = CobblemonEvents.HATCH_EGG_PRE.subscribe(Priority.NORMAL, e -> { e.cancel(); return Unit.INSTANCE; });
            try {
                host.useItem(ash);
            } finally {
                veto.unsubscribe();
            }
            // After the pre event is cancelled, slot 0 still holds the same stack with one egg.
            assertSame(egg, slot(ash, 0));
            assertEquals(1, egg.method_7947());

            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(ash);
            // Six added Pokémon fill the party, so the next hatch lands in the PC.
            for (int i = 0; i < 6; i++) party.add(new Pokemon());
            host.useItem(ash);
            assertTrue(slot(ash, 0).method_7960());
            assertEquals(1, species(Cobblemon.INSTANCE.getStorage().getPC(ash), "pikachu"));

            // 898 more Pokémon fill storage. The sneaking use hatches one egg, then reports that
            // party and PC ran out.
            for (int i = 0; i < 898; i++) party.add(new Pokemon());
            ash.method_5660(true);
            ash.method_31548().field_7545 = 1;
            host.useItem(ash);
            assertEquals(List.of("Hatched 1 egg, then your party and PC were full."), said(ash));
            ash.method_5660(false);
            ash.method_31548().field_7545 = 2;
            // A plain use with storage full is refused, and the egg stays in slot 2.
            host.useItem(ash);
            assertEquals(List.of("Your party and PC are full."), said(ash));
            assertFalse(slot(ash, 2).method_7960());
        } finally {
            host.stop();
        }
    }
}
