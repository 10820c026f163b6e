package net.galvalor.brecher_breeding.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galvalor.brecher_breeding.config.BreedingConfig;

/** Job 4: the README's NeoForge start command in a child process (same java, agent and class path), fed console lines. */
class NeoForgeStartCommandTest {
    private static final String CONFIG = "config/brecher_breeding/brecher_breeding-common.toml";

    @TempDir
    Path dir;

    private record Run(List<String> out, String log) { }

    private static Run start(Path game, String... console) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent:")).forEach(command::add);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.host.Main", "neoforge", "server", game.toString()));
        Path out = game.resolveSibling(game.getFileName() + ".out");
        Path err = game.resolveSibling(game.getFileName() + ".err");
        Process process = new ProcessBuilder(command).redirectOutput(out.toFile()).redirectError(err.toFile()).start();
        process.getOutputStream().write((String.join("\n", console) + "\n").getBytes());
        process.getOutputStream().close();
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), "the server did not stop");
        assertEquals(0, process.exitValue(), Files.readString(err));
        return new Run(Files.readAllLines(out), Files.readString(err));
    }

    /** Every setting sits in its own section of the file. */
    private static CommentedConfig assertSections(Path game) throws Exception {
        CommentedConfig toml = TomlFormat.instance().createParser().parse(Files.readString(game.resolve(CONFIG)));
        for (BreedingConfig.Section section : BreedingConfig.Section.values()) {
            Config values = toml.get(section.id());
            Set<String> keys = BreedingConfig.SPECS.stream().filter(s -> s.section() == section).map(BreedingConfig.Spec::key).collect(Collectors.toSet());
            assertEquals(keys, values.valueMap().keySet(), section.id());
        }
        return toml;
    }

    @Test
    void aFreshStartInitialisesOnNeoForgeAndWritesTheTomlInSections() throws Exception {
        Path game = dir.resolve("fresh");
        Run run = start(game, "brecherbreeding info", "stop");

        assertTrue(run.log().contains("Initializing Brecher Breeding on NeoForge (Cobblemon " + Cobblemon.VERSION + ")"), run.log());
        assertTrue(run.out().contains("Breeding 1.0.0 on NeoForge, Cobblemon " + Cobblemon.VERSION), run.out().toString());
        assertTrue(run.out().contains("Stopping the server"));
        CommentedConfig toml = assertSections(game);
        assertEquals(Arrays.stream(BreedingConfig.Section.values()).map(BreedingConfig.Section::id).collect(Collectors.toSet()), toml.valueMap().keySet());
        assertEquals(true, toml.get("offspring.egg_secrecy_enabled"));
    }

    @Test
    void anOldGeneralFileIsMigratedWithABackupAndReachesTheGame() throws Exception {
        Path game = dir.resolve("old");
        Path file = game.resolve(CONFIG);
        Files.createDirectories(file.getParent());
        String old = "[general]\negg_secrecy_enabled = false\nincubator_slots = 3\nleft_over = \"kept\"\n";
        Files.writeString(file, old);
        Run run = start(game, "brecherbreeding info", "stop");

        CommentedConfig toml = assertSections(game);
        assertEquals(false, toml.get("offspring.egg_secrecy_enabled"));
        assertEquals(3, toml.<Number>get("incubator.incubator_slots").intValue());
        assertEquals("kept", toml.get("general.left_over"));
        assertFalse(toml.contains("general.egg_secrecy_enabled"));
        try (Stream<Path> files = Files.list(file.getParent())) {
            List<Path> backups = files.filter(f -> f.getFileName().toString().endsWith(".bak")).toList();
            assertEquals(1, backups.size());
            assertEquals(old, Files.readString(backups.getFirst()));
        }
        assertTrue(run.out().stream().anyMatch(line -> line.endsWith("egg secrecy: false")), run.out().toString());
    }
}
