/*
 * Uses the Fabric test server to check that legacy egg items carried by players, built with chosen
 * legacy components, are converted to sealed eggs on server ticks and by the migration scan
 * command. Eggs that cannot be converted stay unchanged, with a reason counted in the status and
 * written to migration.log. Another test checks that the migration config command translates a
 * legacy config file. Legacy keys are text files in legacy_keys under the platform config
 * directory, picked up by brecherbreeding reload. Tests that write keys delete all of them in
 * finally, so later tests start with none.
 */
package net.galvalor.brecher_breeding.migration;

import static net.galvalor.brecher_breeding.egg.crypto.LegacyKeyringTest.cipher;
import static net.galvalor.brecher_breeding.egg.crypto.LegacyKeyringTest.eggInfo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import standin.host.Host;

/** Jobs 23 and 24: legacy eggs carried by players become sealed eggs; the legacy config is shown as current keys. */
class LegacyMigrationTest {

    /** A legacy egg item with the legacy components given (null leaves one off). */
    private static class_1799 legacy(String path, String name, String eggInfo, String properties, String version) {
        // The item comes from the legacy id, so path picks which old egg item is built, and each
        // non-null argument sets one legacy component.
        class_1799 stack = new class_1799((class_1935) class_7923.field_41178.method_10223(Constants.legacyId(path)));
        if (name != null) stack.method_57379(ModRegistries.LEGACY_NAME.get(), name);
        if (eggInfo != null) stack.method_57379(ModRegistries.LEGACY_EGG_INFO.get(), eggInfo);
        if (properties != null) stack.method_57379(ModRegistries.LEGACY_PROPERTIES.get(), properties);
        if (version != null) stack.method_57379(ModRegistries.LEGACY_VERSION.get(), version);
        return stack;
    }

    private static boolean sealed(class_1799 stack) {
        // A stack counts as sealed only if EggFactory sees an egg and LegacyEggMigrator no longer
        // sees a legacy one; an unconverted legacy egg fails the second check.
        return EggFactory.isEgg(stack) && !LegacyEggMigrator.isLegacy(stack);
    }

    private static List<String> log(Host host) throws Exception {
        // The report is brecher_breeding/migration.log under the server path for
        // class_5218.field_24188.
        return Files.readAllLines(host.server().method_27050(class_5218.field_24188).resolve("brecher_breeding/migration.log"));
    }

    /** The legacy key folder the runtime reads (known once the loader has started). */
    private static Path keys() throws Exception {
        // createDirectories makes the folder if it is absent and returns it, so key and clearKeys
        // can write or list without checking first.
        return Files.createDirectories(Services.platform().getConfigDirectory().resolve("brecher_breeding/legacy_keys"));
    }

    private static void key(String file, String text) throws Exception {
        Files.writeString(keys().resolve(file), text);
    }

    private static void clearKeys() throws Exception {
        try (var files = Files.list(keys())) {
            // toList collects the listing before anything is deleted, and try-with-resources
            // closes the directory stream.
            for (Path file : files.toList()) Files.delete(file);
        }
    }

    @Test
    void carriedLegacyEggsBecomeSealedEggsOnTheTickAndWithScan() throws Exception {
        Host host = FabricTestHost.server();
        try {
            key("old-server.key", "key of the old server");
            // After the reload the reply counts one sealing key as well as the one legacy key just
            // written.
            assertEquals(List.of("Keys reloaded: 1 sealing key(s), 1 legacy key(s)."), host.command("brecherbreeding reload"));
            class_3222 ash = host.join("Ash").player();
            // The eggs are placed where later checks look: a charmander egg in the inventory, an
            // eevee egg at index 3 of method_7274, a squirtle egg inside the container component
            // of box, and box plus a pikachu egg inside the component of bundle.
            host.give(ash, legacy("fire_pokemon_egg", "Charmander", eggInfo("key of the old server", "charmander shiny=yes"), null, "2.1"));
            ash.method_7274().method_5447(3, legacy("pokemon_egg", "Eevee", null, "eevee", "1.0"));
            class_1799 box = new class_1799(class_1802.field_8545);
            box.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(legacy("water_pokemon_egg", null, "squirtle", null, "1.2"))));
            class_1799 bundle = new class_1799(class_1802.field_27023);
            bundle.method_57379(class_9334.field_49650, new class_9276(List.of(box, legacy("pokemon_egg", null, null, "pikachu", null))));
            host.give(ash, bundle);
            // After 100 ticks all four eggs must be sealed wherever they sit, including the
            // squirtle egg two levels deep.
            host.tick(100);

            assertTrue(sealed(ash.method_31548().method_5438(0)));
            // The last line of the inspect command shows the charmander egg's properties, with
            // shiny=yes carried over from its legacy info.
            assertEquals("charmander shiny=yes", host.command("brecherbreeding egg inspect Ash").getLast());
            assertTrue(sealed(ash.method_7274().method_5438(3)));
            List<class_1799> inBundle = new ArrayList<>();
            ash.method_31548().method_5438(1).method_57824(class_9334.field_49650).method_59708().forEach(inBundle::add);
            assertTrue(sealed(inBundle.get(1)));
            // In inBundle, index 0 is box and index 1 the pikachu egg; box's own container
            // component is read to reach the squirtle egg.
            assertTrue(sealed(inBundle.get(0).method_57824(class_9334.field_49622).method_57489().findFirst().orElseThrow()));
            assertEquals("Legacy eggs: 4 converted, 0 quarantined; 1 legacy key(s) loaded; legacy mod loaded: false",
                    host.command("brecherbreeding migration status").getFirst());
            // Each conversion writes one row containing converted, a dash for no reason, and the
            // holder as "player <uuid>", separated by tabs.
            assertEquals(4, log(host).stream().filter(row -> row.contains("\tconverted\t-\tplayer " + ash.method_5667())).count());

            // The operator's scan converts at once.
            host.give(ash, legacy("pokemon_egg", "Eevee", null, "eevee", null));
            // The scan converts the new egg at once, with no tick, and the egg lands in index 2
            // because indices 0 and 1 hold the converted egg and the bundle.
            assertEquals(List.of("Scanned Ash: 1 egg(s) converted, 0 quarantined."), host.command("brecherbreeding migration scan Ash"));
            assertTrue(sealed(ash.method_31548().method_5438(2)));
        } finally {
            clearKeys();
            host.stop();
        }
    }

    @Test
    void aCarriedLegacyEggMarksItsHolderForAScanBeforeTheNextSweep() {
        Host host = FabricTestHost.server();
        try {
            class_3222 ash = host.join("Ash").player();
            // Ticks until the game time is a multiple of the sweep interval, so the next sweep is
            // a full interval away; for example, with interval 100 and time 37 it stops at 100.
            int interval = BreedingRuntimes.get(host.server()).config().legacyScanIntervalTicks();
            do host.tick(); while (host.server().method_30002().method_8510() % interval != 0);
            host.give(ash, legacy("pokemon_egg", "Eevee", null, "eevee", null));
            // The egg must still be legacy after MARKED_SCAN_INTERVAL - 1 ticks and sealed after
            // one more, tying the conversion to the marked holder's scan.
            host.tick(LegacyMigration.MARKED_SCAN_INTERVAL - 1);
            assertFalse(sealed(ash.method_31548().method_5438(0)));
            host.tick();
            assertTrue(sealed(ash.method_31548().method_5438(0)));
        } finally {
            host.stop();
        }
    }

    @Test
    void refusedEggsStayCountedWithTheirReasonUntilTheirKeyIsLoaded() throws Exception {
        // info is an eevee egg made with the key text "first".
        String info = eggInfo("first", "eevee");
        // A second key that also opens the first key's egg: the egg cannot tell which is right.
        String second = "second";
        // Appends 0, 1, 2 and so on to "second" until that key decrypts info without a padding
        // error; the loop ends only when such a suffix is found.
        for (int i = 0; ; i++) {
            try {
                cipher(Cipher.DECRYPT_MODE, second + i, "AES/ECB/PKCS5Padding").doFinal(Base64.getDecoder().decode(info));
                second += i;
                break;
            } catch (GeneralSecurityException wrongKey) {
                // Try the next text.
            }
        }
        Host host = FabricTestHost.server();
        try {
            key("a.key", "first");
            key("b.key", second);
            host.command("brecherbreeding reload");
            class_3222 ash = host.join("Ash").player();
            // There is one egg per reason, in the order of the later check: its key is not loaded,
            // two keys open it, the info is not Base64, it has neither info nor properties, its
            // properties lack a species, and its properties exceed 9000 characters.
            List<class_1799> eggs = List.of(
                    legacy("pokemon_egg", "Eevee", eggInfo("missing key", "eevee"), null, "2.0"),
                    legacy("pokemon_egg", null, info, null, "2.0"),
                    legacy("pokemon_egg", "Eevee", "not base64!", null, "2.0"),
                    legacy("pokemon_egg", "Eevee", null, null, "2.0"),
                    legacy("pokemon_egg", "Eevee", null, "shiny=yes", null),
                    legacy("pokemon_egg", "Eevee", null, "eevee nickname=" + "x".repeat(9000), null));
            // Copies are given so the originals stay available for comparison with the slots.
            eggs.forEach(egg -> host.give(ash, egg.method_7972()));
            host.tick(100);

            for (int slot = 0; slot < eggs.size(); slot++) {
                // Slot i must equal egg i, so every quarantined egg stays unchanged and in the
                // order it was given.
                assertTrue(class_1799.method_7973(eggs.get(slot), ash.method_31548().method_5438(slot)), "slot " + slot);
            }
            List<String> status = host.command("brecherbreeding migration status");
            assertEquals("Legacy eggs: 0 converted, 6 quarantined; 2 legacy key(s) loaded; legacy mod loaded: false", status.getFirst());
            for (String reason : List.of("no key", "ambiguous key", "malformed", "empty", "no species", "payload too large")) {
                assertTrue(status.contains("Quarantined (" + reason + "): 1"), reason + " in " + status);
                // Each reason must appear as "Quarantined (reason): 1" in the status and in
                // exactly one log row, between tabs after quarantined.
                assertEquals(1, log(host).stream().filter(row -> row.contains("\tquarantined\t" + reason + "\t")).count(), reason);
            }
            // The next sweep meets the same eggs without counting them again.
            host.tick(100);
            assertTrue(host.command("brecherbreeding migration status").getFirst().contains("6 quarantined"));
            // Still six rows, so the second sweep appended none.
            assertEquals(6, log(host).size());

            // Its key arrives: after a reload the waiting egg converts on the next tick.
            key("c.key", "missing key");
            // After the reload with c.key, the missing-key egg in index 0 converts on the next
            // tick. The ambiguous egg in index 1 stays legacy, since both keys still open it.
            host.command("brecherbreeding reload");
            host.tick();
            assertTrue(sealed(ash.method_31548().method_5438(0)));
            assertFalse(sealed(ash.method_31548().method_5438(1)));
        } finally {
            clearKeys();
            host.stop();
        }
    }

    @Test
    void migrationConfigShowsTheLegacyFileUnderTheCurrentKeys() throws Exception {
        Host host = FabricTestHost.server();
        // The legacy file is main.json in the folder named Constants.LEGACY_MOD_ID under the
        // config directory, and finally deletes it.
        Path file = Services.platform().getConfigDirectory().resolve(Constants.LEGACY_MOD_ID).resolve("main.json");
        try {
            // With no file present, the reply names the path that was checked.
            assertEquals(List.of("No legacy config file at " + file + "."), host.command("brecherbreeding migration config"));
            Files.createDirectories(file.getParent());
            Files.writeString(file, "{\"eggHatchMultiplier\": 2.5, \"pastureInventorySize\": \"many\", \"shinyMethod\": {\"masuda\": 4},"
                    + " \"inheritedFeatures\": [\"a\", \"b\"], \"someOldSetting\": 1}");
            // camelCase names become snake_case, the list joins with commas and shinyMethod.masuda
            // becomes shiny_masuda_multiplier. The non-numeric pastureInventorySize and the
            // unknown someOldSetting produce no line.
            assertEquals(List.of("Settings translated from " + file + ":", "egg_hatch_multiplier = 2.5", "inherited_features = a,b",
                    "shiny_masuda_multiplier = 4"), host.command("brecherbreeding migration config"));
            Files.writeString(file, "{ not json");
            // Broken JSON gives a first line that starts with the path and "not valid JSON".
            assertTrue(host.command("brecherbreeding migration config").getFirst()
                    .startsWith("Could not read the legacy config file " + file + ": not valid JSON"));
        } finally {
            Files.deleteIfExists(file);
            host.stop();
        }
    }
}
