package net.galvalor.brecher_breeding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A start in a child JVM made like the test JVM (same java, Java agent and class path), for what one JVM cannot do twice. */
public final class ChildJvm {

    /** The child's standard output lines and its standard error (the log). */
    public record Run(List<String> out, String log) { }

    private ChildJvm() {
    }

    /** Runs mainClass with the JVM options and arguments, types the console lines, and expects it to exit with 0. */
    public static Run run(List<String> options, String mainClass, List<String> args, String... console) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent:")).forEach(command::add);
        command.addAll(options);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(args);
        Path out = Files.createTempFile("brecher-child", ".out");
        Path err = Files.createTempFile("brecher-child", ".err");
        try {
            Process process = new ProcessBuilder(command).redirectOutput(out.toFile()).redirectError(err.toFile()).start();
            try (OutputStream in = process.getOutputStream()) {
                for (String line : console) in.write((line + "\n").getBytes());
            }
            assertTrue(process.waitFor(120, TimeUnit.SECONDS), "the child JVM did not stop");
            assertEquals(0, process.exitValue(), Files.readString(err));
            return new Run(Files.readAllLines(out), Files.readString(err));
        } finally {
            Files.deleteIfExists(out);
            Files.deleteIfExists(err);
        }
    }
}
