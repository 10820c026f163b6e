/*
 * Runs the server start command in a child JVM on a fresh or pre-filled game folder, feeds it
 * console lines, then inspects the log, the console output and the TOML file left behind.
 * assertSections is the shared check that each section holds exactly the keys the config specs
 * give it, and it returns the parsed file for further checks.
 */
package net.galvalor.brecher_breeding.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galvalor.brecher_breeding.ChildJvm;
import net.galvalor.brecher_breeding.config.BreedingConfig;

/** Job 4: the README's NeoForge start command in a child process (same java, agent and class path), fed console lines. */
class NeoForgeStartCommandTest {
    /**
     * Relative to the game folder; the same path NeoForgeTestHost uses for its shared folder.
     */
    private static final String CONFIG = "config/brecher_breeding/brecher_breeding-common.toml";

    @TempDir
    Path dir;

    private static ChildJvm.Run start(Path game, String... console) throws Exception {
        // Console lines are fed in order; each test ends with "stop" so the child shuts down and
        // the run returns.
        return ChildJvm.run(List.of(), "standin.host.Main", List.of("neoforge", "server", game.toString()), console);
    }

    /** Every setting sits in its own section of the file. */
    private static CommentedConfig assertSections(Path game) throws Exception {
        CommentedConfig toml = TomlFormat.instance().createParser().parse(Files.readString(game.resolve(CONFIG)));
        for (BreedingConfig.Section section : BreedingConfig.Section.values()) {
            // A missing section leaves values null, and the next lines then fail the test.
            Config values = toml.get(section.id());
            Set<String> keys = BreedingConfig.SPECS.stream().filter(s -> s.section() == section).map(BreedingConfig.Spec::key).collect(Collectors.toSet());
            // Set equality, so an extra or missing key fails, and the message names the section.
            assertEquals(keys, values.valueMap().keySet(), section.id());
        }
        return toml;
    }

    @Test
    void aFreshStartInitialisesOnNeoForgeAndWritesTheTomlInSections() throws Exception {
        Path game = dir.resolve("fresh");
        ChildJvm.Run run = start(game, "brecherbreeding info", "stop");

        assertTrue(run.log().contains("Initializing Brecher Breeding on NeoForge (Cobblemon " + Cobblemon.VERSION + ")"), run.log());
        assertTrue(run.out().contains("Breeding 1.0.0 on NeoForge, Cobblemon " + Cobblemon.VERSION), run.out().toString());
        assertTrue(run.out().contains("Stopping the server"));
        CommentedConfig toml = assertSections(game);
        // A fresh file holds exactly the section tables, with no stray top-level keys.
        assertEquals(Arrays.stream(BreedingConfig.Section.values()).map(BreedingConfig.Section::id).collect(Collectors.toSet()), toml.valueMap().keySet());
        assertEquals(true, toml.get("offspring.egg_secrecy_enabled"));
    }

    @Test
    void anOldGeneralFileIsMigratedWithABackupAndReachesTheGame() throws Exception {
        Path game = dir.resolve("old");
        Path file = game.resolve(CONFIG);
        Files.createDirectories(file.getParent());
        // The old layout keeps every key under [general], including one that no spec knows.
        String old = "[general]\negg_secrecy_enabled = false\nincubator_slots = 3\nleft_over = \"kept\"\n";
        Files.writeString(file, old);
        ChildJvm.Run run = start(game, "brecherbreeding info", "stop");

        CommentedConfig toml = assertSections(game);
        assertEquals(false, toml.get("offspring.egg_secrecy_enabled"));
        // Read as a Number because the parser's integer type is not fixed here.
        assertEquals(3, toml.<Number>get("incubator.incubator_slots").intValue());
        // The unknown key stays under general, while moved keys are removed from it.
        assertEquals("kept", toml.get("general.left_over"));
        assertFalse(toml.contains("general.egg_secrecy_enabled"));
        try (Stream<Path> files = Files.list(file.getParent())) {
            List<Path> backups = files.filter(f -> f.getFileName().toString().endsWith(".bak")).toList();
            // Exactly one backup, holding the old file's text unchanged.
            assertEquals(1, backups.size());
            assertEquals(old, Files.readString(backups.getFirst()));
        }
        // The info output shows the migrated false value, so the migration reached the running
        // game and not only the file.
        assertTrue(run.out().stream().anyMatch(line -> line.endsWith("egg secrecy: false")), run.out().toString());
    }
}
