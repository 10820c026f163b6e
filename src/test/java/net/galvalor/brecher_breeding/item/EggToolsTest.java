/*
 * Uses the Fabric test server to give players eggs and apply the Egg Cracker and Egg Sterilizer to
 * the egg in hotbar slot 0 through the inventory screen. Each reply is read back with
 * EggHatchTest.said. The first test passes one pasture egg between Ash and Misty and checks that
 * only the owner may hatch, crack or sterilize it, and that once cracked anyone may hatch it. The
 * second checks that an ownerless egg from the command cannot be cracked but can be sterilized,
 * and that it hatches sterile.
 */
package net.galvalor.brecher_breeding.item;

import static net.galvalor.brecher_breeding.egg.EggHatchTest.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.galvalor.brecher_breeding.pasture.PastureEggsTest;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import standin.host.Connection;
import standin.host.Host;

/** Jobs 16 and 17 on the Fabric start: the Egg Cracker and the Egg Sterilizer clicked onto eggs in the inventory. */
class EggToolsTest {

    /** The player gets the tool, takes it onto the cursor in its inventory screen and right-clicks it onto hotbar slot 0. */
    private static List<String> click(Host host, class_3222 player, String tool) {
        player.field_7498.method_7595(player);
        // The tool is looked up by its mod id, so the same helper serves both tools.
        class_1792 item = class_7923.field_41178.method_10223(Constants.id(tool));
        host.give(player, new class_1799(item));
        // Searches upward from index 0 for the first stack of that tool, so give must have put it
        // somewhere in the inventory.
        int slot = 0;
        while (!player.method_31548().method_5438(slot).method_31574(item)) slot++;
        // Inventory indices 0 to 8 are screen slots 36 to 44, and higher indices keep their
        // number; for example, a tool at index 2 is picked up from slot 38.
        player.field_7498.method_7593(slot < 9 ? 36 + slot : slot, 0, class_1713.field_7790, player);
        // Button 1 on screen slot 36, which is hotbar index 0, right-clicks the held tool onto the
        // egg there.
        player.field_7498.method_7593(36, 1, class_1713.field_7790, player);
        // Elsewhere the tests call said on its own to drop older messages, so the list returned
        // here holds this click's reply.
        return said(player);
    }

    /** Hands the egg in hotbar slot 0 to another player. */
    private static void handOver(Host host, class_3222 from, class_3222 to) {
        host.give(to, from.method_31548().method_5441(0));
    }

    @Test
    void onlyTheOwnerCracksItsEggAndThenAnyoneMayHatchIt() {
        Host host = FabricTestHost.server();
        try {
            Connection ashConnection = host.join("Ash");
            class_3222 ash = ashConnection.player();
            class_3222 misty = host.join("Misty").player();
            // Ash's pair lays an egg in Ash's pasture, and Ash collects it by hand.
            class_2338 pasture = ash.method_24515().method_10069(2, 0, 0);
            PastureEggsTest.pastureWithEggs(host, ashConnection, pasture, 1, "pikachu");
            host.useBlock(ash, pasture);
            // Using the pasture puts the collected egg in Ash's inventory index 0, which handOver
            // later reads from.
            class_1799 egg = ash.method_31548().method_5438(0);
            assertTrue(egg.method_31574(class_7923.field_41178.method_10223(Constants.id("pokemon_egg"))));

            handOver(host, ash, misty);
            // After 6000 ticks Misty tries to hatch, crack and sterilize the egg, and each attempt
            // is refused with the owner's name.
            host.tick(6000);
            host.useItem(misty);
            assertEquals(List.of("Only Ash can hatch this egg."), said(misty));
            assertEquals(List.of("Only Ash can crack this egg."), click(host, misty, "egg_cracker"));
            assertEquals(List.of("Only Ash can sterilize this egg."), click(host, misty, "egg_sterilizer"));

            handOver(host, misty, ash);
            // Drops Ash's earlier messages so that only the cracker's reply is compared.
            said(ash);
            assertEquals(List.of("The egg is cracked; anyone may hatch it now."), click(host, ash, "egg_cracker"));
            assertEquals(1, ash.field_7498.method_34255().method_7919());
            // A second right-click with the same cracker still on the cursor is refused because
            // the egg is already cracked.
            ash.field_7498.method_7593(36, 1, class_1713.field_7790, ash);
            assertEquals(List.of("This egg is already cracked."), said(ash));

            handOver(host, ash, misty);
            // Twenty ticks after the handover, Misty, who is not the owner, is told the egg is
            // ready, naming Pichu. Using it then fills one party slot.
            host.tick(20);
            assertEquals(List.of("An egg is ready to hatch: Pichu"), said(misty));
            host.useItem(misty);
            assertEquals(1, Cobblemon.INSTANCE.getStorage().getParty(misty).occupied());
        } finally {
            host.stop();
        }
    }

    @Test
    void theSterilizerMarksAnEggSterileAndItHatchesSterile() {
        Host host = FabricTestHost.server();
        try {
            class_3222 ash = host.join("Ash").player();
            host.command("givepokemonegg Ash pikachu");
            // Both tool ids must be present in the server's method_3772 lookup.
            for (String tool : List.of("egg_cracker", "egg_sterilizer")) assertTrue(host.server().method_3772().method_8130(Constants.id(tool)).isPresent());
            // The egg from givepokemonegg has no owner, so the cracker refuses it, while the
            // sterilizer still applies.
            assertEquals(List.of("This egg has no owner."), click(host, ash, "egg_cracker"));
            assertEquals(List.of("The egg is now sterile."), click(host, ash, "egg_sterilizer"));
            // Clicking again with the sterilizer still on the cursor reports that the egg is
            // already sterile.
            ash.field_7498.method_7593(36, 1, class_1713.field_7790, ash);
            assertEquals(List.of("This egg is already sterile."), said(ash));

            host.tick(6000);
            said(ash);
            host.useItem(ash);
            // The first party member is taken as the hatched Pokémon, and it must carry the
            // sterile property.
            Pokemon hatched = Cobblemon.INSTANCE.getStorage().getParty(ash).iterator().next();
            assertTrue(SterileProperty.isSterile(hatched));
        } finally {
            host.stop();
        }
    }
}
