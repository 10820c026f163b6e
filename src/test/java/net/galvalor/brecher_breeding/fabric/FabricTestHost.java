package net.galvalor.brecher_breeding.fabric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.host.FabricStart;
import standin.host.Host;

/** The tests' Fabric start: the loader once per JVM (client side, so a client can join), a new server per call. */
public final class FabricTestHost {
    private static final Path GAME = temp("brecher-fabric-game");

    private FabricTestHost() {
    }

    public static Host server() {
        return server(temp("brecher-world"));
    }

    public static Host server(Path world) {
        return Host.start(FabricStart.start(GAME, true), world, true);
    }

    public static Path temp(String prefix) {
        try {
            return Files.createTempDirectory(prefix);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
