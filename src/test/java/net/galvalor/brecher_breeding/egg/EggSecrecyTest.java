/*
 * Checks three things about egg secrecy. A given egg carries only sealed contents, and a server
 * opens eggs sealed by another server once that server's key file sits in its key folder. An egg
 * that no loaded key opens is quarantined instead of hatched. The first test runs two servers in
 * turn over the same config folder, renaming the first server's sealing.key so the second server
 * generates its own. The second test starts a child JVM, running main, with egg_secrecy_enabled
 * false and reads the tooltip from its printed output.
 */
package net.galvalor.brecher_breeding.egg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.galvalor.brecher_breeding.ChildJvm;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import standin.host.FabricStart;
import standin.host.Host;

/** Job 18 on the Fabric start: eggs are sealed with the server's key, other servers' keys open theirs, secrecy off shows the contents. */
class EggSecrecyTest {

    /**
     * Builds the tooltip with class_1792.class_9635.field_51353 and class_1836.field_41070 and
     * reduces each line to plain text.
     */
    private static List<String> tooltip(class_3222 player, int slot) {
        return player.method_31548().method_5438(slot).method_7950(class_1792.class_9635.field_51353, player, class_1836.field_41070)
                .stream().map(class_2561::getString).toList();
    }

    @Test
    void eggsAreSealedWithTheServersKeyAndOpenWithAnotherServersKeyButNotWithAnUnknownOne() throws Exception {
        List<class_1799> eggs = new ArrayList<>();
        Host host = FabricTestHost.server();
        Path keys = FabricLoader.getInstance().getConfigDir().resolve("brecher_breeding/keys");
        try {
            class_3222 ash = host.join("Ash").player();
            host.command("givepokemonegg Ash pikachu nature=modest");
            host.command("givepokemonegg Ash pikachu");
            host.tick(6000);
            EggData data = ash.method_31548().method_5438(0).method_57824(ModRegistries.EGG_DATA.get());
            String info = host.command("brecherbreeding info").get(1);
            assertTrue(info.startsWith("Sealing key " + data.sealed().orElseThrow().keyId() + ", 0 decrypt-only key(s)"), info);
            // Nothing is revealed on the stack, and the tooltip has no Nature line even though the
            // egg was given nature=modest.
            assertTrue(data.revealed().isEmpty());
            assertTrue(tooltip(ash, 0).stream().noneMatch(line -> line.startsWith("Nature")), tooltip(ash, 0).toString());
            // method_5441 takes the stacks out of the inventory, so they can be handed to the
            // second server.
            eggs.add(ash.method_31548().method_5441(0));
            eggs.add(ash.method_31548().method_5441(1));
        } finally {
            host.stop();
        }

        // The eggs come to a server whose own key is new, with the first server's key copied in as backend-a.key.
        Files.move(keys.resolve("sealing.key"), keys.resolve("backend-a.key"));
        host = FabricTestHost.server();
        try {
            class_3222 ash = host.join("Ash").player();
            for (class_1799 egg : eggs) host.give(ash, egg);
            // The renamed file counts as one decrypt-only key alongside the new sealing key.
            assertTrue(host.command("brecherbreeding info").get(1).contains(", 1 decrypt-only key(s)"));
            host.useItem(ash);
            // The first egg hatches into the party, so the other server's key opened it.
            assertEquals(1, Cobblemon.INSTANCE.getStorage().getParty(ash).occupied());

            // Without that key the second egg cannot be read: it is refused and quarantined, and stays.
            Files.delete(keys.resolve("backend-a.key"));
            // After the reload the key folder no longer holds backend-a.key. The following call
            // clears earlier messages, so only the refusal is checked.
            host.command("brecherbreeding reload");
            EggHatchTest.said(ash);
            ash.method_31548().field_7545 = 1;
            host.useItem(ash);
            assertEquals(List.of("This egg's contents cannot be read."), EggHatchTest.said(ash));
            // The failed read marks the stack's egg data as quarantined, and the tooltip reports
            // it.
            assertTrue(ash.method_31548().method_5438(1).method_57824(ModRegistries.EGG_DATA.get()).quarantined());
            assertTrue(tooltip(ash, 1).contains("Quarantined: its contents could not be recovered"), tooltip(ash, 1).toString());
        } finally {
            host.stop();
            // Deleting again in finally removes the file if an assertion failed before the earlier
            // delete.
            Files.deleteIfExists(keys.resolve("backend-a.key"));
        }
    }

    @Test
    void withSecrecyOffTheContentsShow() throws Exception {
        // The config file is written into a fresh game folder before the child starts, so the
        // setting is in place when Fabric loads.
        Path game = FabricTestHost.temp("brecher-secrecy-off");
        Files.createDirectories(game.resolve("config/brecher_breeding"));
        Files.writeString(game.resolve("config/brecher_breeding/brecher_breeding.json"), "{\"egg_secrecy_enabled\": false}");
        // Runs this class's main in a separate JVM over that folder and collects what it prints.
        List<String> tooltip = ChildJvm.run(List.of(), EggSecrecyTest.class.getName(), List.of(game.toString())).out();
        assertTrue(tooltip.contains("Nature: Modest"), tooltip.toString());
    }

    /** The child of withSecrecyOffTheContentsShow: Fabric started over the given game folder; prints a given egg's tooltip. */
    public static void main(String[] args) {
        // Fabric starts over the folder given as the first argument, with the world kept inside
        // it.
        Host host = Host.start(FabricStart.start(Path.of(args[0]), true), Path.of(args[0], "world"), true);
        class_3222 ash = host.join("Ash").player();
        host.command("givepokemonegg Ash pikachu nature=modest");
        tooltip(ash, 0).forEach(System.out::println);
        host.stop();
        System.exit(0);
    }
}
