/*
 * Runs the server start command in a child JVM through ChildJvm and feeds it console lines. It
 * then reads the child's log, its standard output and the config file left under the game folder.
 * One test starts on an empty folder and checks the info reply and the written defaults. The other
 * places an old flat config first and checks that it is moved, repaired and applied.
 */
package net.galvalor.brecher_breeding.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galvalor.brecher_breeding.BrecherBreedingFabric;
import net.galvalor.brecher_breeding.ChildJvm;

/** The README's start command in a child process (same java, agent and class path), fed console lines. */
class FabricStartCommandTest {

    @TempDir
    Path dir;

    /**
     * Passes fabric, server and the game folder to standin.host.Main. Console lines are fed in the
     * order given, so a final "stop" ends the child after the info command has answered.
     */
    private static ChildJvm.Run start(Path game, String... console) throws Exception {
        return ChildJvm.run(List.of(), "standin.host.Main", List.of("fabric", "server", game.toString()), console);
    }

    /**
     * Reads the config from its nested location, config/brecher_breeding/brecher_breeding.json
     * under the game folder.
     */
    private static JsonObject config(Path game) throws Exception {
        return JsonParser.parseString(Files.readString(game.resolve("config/brecher_breeding/brecher_breeding.json"))).getAsJsonObject();
    }

    @Test
    void aFreshStartWritesTheDefaultsAnswersInfoAndStops() throws Exception {
        Path game = dir.resolve("fresh");
        ChildJvm.Run run = start(game, "brecherbreeding info", "stop");

        assertTrue(run.log().contains("Initializing Brecher Breeding on Fabric (Cobblemon " + Cobblemon.VERSION + ")"), run.log());
        // The info reply is located by its header line, and the two lines after it are checked by
        // position as at + 1 and at + 2.
        int at = run.out().indexOf("Breeding 1.0.0 on Fabric, Cobblemon " + Cobblemon.VERSION);
        assertTrue(at >= 0, run.out().toString());
        // \w+ accepts any sealing key name, while the zero key counts and egg secrecy true are
        // fixed for a fresh start.
        assertTrue(run.out().get(at + 1).matches("Sealing key \\w+, 0 decrypt-only key\\(s\\), 0 legacy key\\(s\\); egg secrecy: true"));
        assertEquals("The sealing key is this server's own.", run.out().get(at + 2));
        assertTrue(run.out().contains("Stopping the server"));

        JsonObject config = config(game);
        // The written file must hold exactly the declared config keys, with none missing and none
        // extra.
        assertEquals(BrecherBreedingFabric.declaredConfigKeys(), config.keySet());
        assertTrue(config.get("egg_secrecy_enabled").getAsBoolean());
    }

    @Test
    void anOldFlatConfigIsMovedRepairedAndReachesTheGame() throws Exception {
        Path game = dir.resolve("old");
        Files.createDirectories(game.resolve("config"));
        // The flat file sits directly in config/ and puts the string "six" where incubator_slots
        // is read as a number.
        Files.writeString(game.resolve("config/brecher_breeding.json"), "{\"egg_secrecy_enabled\": false, \"incubator_slots\": \"six\"}");
        ChildJvm.Run run = start(game, "brecherbreeding info", "stop");

        // After the run the flat file must be gone and its settings must be in the nested file.
        assertFalse(Files.exists(game.resolve("config/brecher_breeding.json")));
        JsonObject config = config(game);
        assertEquals(BrecherBreedingFabric.declaredConfigKeys(), config.keySet());
        // The unreadable "six" is replaced by 1, while the valid false for egg_secrecy_enabled is
        // kept; the info line ending in "egg secrecy: false" shows that the kept value reached the
        // game.
        assertEquals(1, config.get("incubator_slots").getAsInt());
        assertFalse(config.get("egg_secrecy_enabled").getAsBoolean());
        assertTrue(run.out().stream().anyMatch(line -> line.endsWith("egg secrecy: false")), run.out().toString());
    }
}
