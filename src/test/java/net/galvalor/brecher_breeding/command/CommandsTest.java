/*
 * Runs the operator commands through a Fabric test host, from the console and as players, and
 * checks the exact lines printed along with their effect on held items, party and dropped items.
 * Players are joined by name: operator raises one to level 2, and species reads party contents in
 * order. Printed lines may pass through english, which fails on anything shaped like a raw
 * translation key. The first test deletes the legacy key file it writes, and the second swaps the
 * PlayerSyncGate readiness predicate and restores the earlier one, both in finally.
 */
package net.galvalor.brecher_breeding.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.api.BrecherBreedingApi;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggProvenance;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_3222;
import standin.host.Host;

/** Job 22: the operator commands, run at the console and by a level-2 player. */
class CommandsTest {

    /** Every printed line must be English: a bare translation key means a missing lang entry. */
    private static List<String> english(List<String> lines) {
        // The pattern needs lowercase words joined by at least one dot, so "foo.bar_baz" fails
        // while a single word such as "random" passes, which the random-egg inspect relies on.
        lines.forEach(line -> assertFalse(line.matches("[a-z0-9_]+(\\.[a-z0-9_]+)+"), "raw key: " + line));
        return lines;
    }

    private static List<String> species(class_3222 player) {
        List<String> out = new ArrayList<>();
        // One species id per party member, in party order.
        for (Pokemon mon : Cobblemon.INSTANCE.getStorage().getParty(player)) out.add(mon.getSpecies().showdownId());
        return out;
    }

    private static class_3222 operator(Host host, String name) {
        class_3222 player = host.join(name).player();
        // Level 2 is the level the commands are checked at; players left at the default level are
        // refused, as the second test shows.
        host.server().method_3760().setOperatorLevel(player.method_7334(), 2);
        return player;
    }

    @Test
    void eachCommandPrintsItsLinesAndDoesItsWork() throws Exception {
        Host host = FabricTestHost.server();
        // The legacy key file written below, deleted in finally so that later runs again see 0
        // legacy keys.
        Path key = Services.platform().getConfigDirectory().resolve("brecher_breeding/legacy_keys/other-server.key");
        try {
            List<String> info = english(host.command("brecherbreeding info"));
            assertEquals(3, info.size());
            // The second info line ends with the legacy key count, which is 0 before the file
            // exists.
            assertTrue(info.get(1).endsWith("0 legacy key(s); egg secrecy: true"), info.toString());
            Files.createDirectories(key.getParent());
            Files.writeString(key, "a key of the older mod");
            // Reload picks up the new file, giving 1 legacy key.
            assertEquals(List.of("Keys reloaded: 1 sealing key(s), 1 legacy key(s)."), host.command("brecherbreeding reload"));

            // A level-2 player gives, inspects, unseals and hatches an egg with the short and long roots.
            class_3222 ash = operator(host, "Ash");
            // A leading slash is accepted when a player runs the command.
            assertEquals(List.of("Gave a Pokémon egg to Ash."), host.command(ash, "/givepokemonegg Ash charmander shiny=yes"));
            class_1799 egg = ash.method_6047();
            assertTrue(EggFactory.isEgg(egg));
            // A fresh egg shows its full 12000 ticks left, no owner, not sterile, and its contents
            // as species plus properties.
            assertEquals(List.of("Egg " + egg.method_57824(ModRegistries.EGG_DATA.get()).eggId() + ": 12000 of 12000 ticks left",
                    "No owner; anyone may hatch it", "Sterile: no", "charmander shiny=true"),
                    english(host.command(ash, "brecherbreeding egg inspect Ash")));
            assertEquals(List.of("Revealed the contents of the egg held by Ash."), host.command(ash, "brecherbreeding egg unseal Ash"));
            // Unsealing sets revealed on the held stack's EGG_DATA component.
            assertTrue(((EggData) egg.method_57824(ModRegistries.EGG_DATA.get())).revealed().isPresent());
            assertEquals(List.of("Hatched the egg held by Ash."), host.command(ash, "hatchpokemonegg Ash"));
            assertEquals(List.of("charmander"), species(ash));
            // Hatching puts the Pokémon in the party and empties the hand.
            assertTrue(ash.method_6047().method_7960());

            // Another player's unfinished egg: released (cracked), then hatched by the console.
            UUID other = UUID.randomUUID();
            // Puts an eevee egg owned by a random UUID in the selected hotbar slot. No joined
            // player has that UUID, hence "name unknown" below.
            ash.method_31548().method_5447(ash.method_31548().field_7545, BrecherBreedingApi.services(host.server()).breeding()
                    .createEgg(EggPayload.legacy("eevee", false).withProvenance(EggProvenance.ownedBy(other)), Optional.empty()));
            assertEquals(List.of("Released the egg held by Ash; anyone may hatch it now."), host.command("brecherbreeding egg release Ash"));
            // Release marks the egg cracked rather than clearing the owner, so inspect still
            // prints the UUID.
            assertTrue(host.command("brecherbreeding egg inspect Ash").contains("Owner: " + other + " (name unknown); cracked, so anyone may hatch it"));
            assertEquals(List.of("Hatched the egg held by Ash."), host.command("brecherbreeding egg hatch Ash"));
            assertEquals(List.of("charmander", "eevee"), species(ash));

            // A random egg; with a full inventory it is dropped at the player's feet.
            host.command("brecherbreeding egg give Ash random");
            // The last inspect line for a random egg is the single word random, which english lets
            // through.
            assertEquals("random", english(host.command("brecherbreeding egg inspect Ash")).getLast());
            // The selected slot and slot 40 are filled first, then every other empty slot from 0
            // to 35, each with a stack of 64, so the next egg cannot be placed in the inventory.
            for (int slot : new int[]{ash.method_31548().field_7545, 40}) ash.method_31548().method_5447(slot, new class_1799(class_1802.field_20391, 64));
            for (int slot = 0; slot < 36; slot++) if (ash.method_31548().method_5438(slot).method_7960()) ash.method_31548().method_5447(slot, new class_1799(class_1802.field_20391, 64));
            host.command("brecherbreeding egg give Ash eevee");
            // Exactly one dropped item entity is found near the player, and it is an egg.
            List<class_1542> dropped = ash.method_51469().method_8390(class_1542.class, new class_238(ash.method_24515()).method_1014(3), e -> true);
            assertEquals(1, dropped.size());
            assertTrue(EggFactory.isEgg(dropped.getFirst().method_6983()));
        } finally {
            Files.deleteIfExists(key);
            host.stop();
        }
    }

    @Test
    void refusalsSayWhyAndPlayersWithoutPermissionCannotRun() {
        Host host = FabricTestHost.server();
        // setReadiness returns the predicate it replaced, which finally puts back.
        Predicate<class_3222> before = PlayerSyncGate.setReadiness(player -> true);
        try {
            class_3222 ash = operator(host, "Ash");
            for (String line : List.of("hatchpokemonegg Ash", "brecherbreeding egg release Ash", "brecherbreeding egg inspect Ash",
                    "brecherbreeding egg unseal Ash")) {
                // Each held-egg command gives the same refusal while Ash's hand is empty, and the
                // command text is used as the failure message.
                assertEquals(List.of("The player is not holding a Pokémon egg."), host.command(ash, line), line);
            }
            assertEquals(List.of("No species given, or the species is unknown."), host.command(ash, "givepokemonegg Ash notamon"));
            // Misty has not joined yet.
            assertEquals(List.of("No player was found"), host.command("givepokemonegg Misty eevee"));
            host.command("givepokemonegg Ash eevee");
            // A freshly given egg has no owner, so release is refused with that reason.
            assertEquals(List.of("Could not release the egg held by Ash: This egg has no owner."), host.command("brecherbreeding egg release Ash"));

            // With readiness false, every player-data command listed, including migration scan,
            // gets the loading refusal.
            PlayerSyncGate.setReadiness(player -> false);
            for (String line : List.of("givepokemonegg Ash eevee", "brecherbreeding egg hatch Ash", "brecherbreeding egg unseal Ash",
                    "brecherbreeding migration scan Ash")) {
                assertEquals(List.of("That player's data is still loading; try again in a moment."), host.command(line), line);
            }
            PlayerSyncGate.setReadiness(player -> true);

            class_3222 misty = host.join("Misty").player();
            for (String line : List.of("brecherbreeding info", "givepokemonegg Misty eevee", "hatchpokemonegg Ash")) {
                // Misty is not an operator, so these commands are unknown to her.
                assertTrue(english(host.command(misty, line)).getFirst().startsWith("Unknown or incomplete command"), line);
            }
            assertTrue(misty.method_6047().method_7960());
            // Ash still holds the console's egg, so neither Misty's hatch nor the blocked console
            // hatch changed it.
            assertTrue(EggFactory.isEgg(ash.method_6047()));
        } finally {
            PlayerSyncGate.setReadiness(before);
            host.stop();
        }
    }
}
