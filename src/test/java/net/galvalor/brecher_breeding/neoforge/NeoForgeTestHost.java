package net.galvalor.brecher_breeding.neoforge;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.host.Host;
import standin.host.NeoForgeStart;

/** The tests' NeoForge start: the loader once per JVM (client side, so a client can join), a new server per call. */
public final class NeoForgeTestHost {
    private static final Path GAME = temp("brecher-neoforge-game");

    private NeoForgeTestHost() {
    }

    public static NeoForgeStart start() {
        return NeoForgeStart.start(GAME, true);
    }

    public static Host server() {
        return server(temp("brecher-world"));
    }

    public static Host server(Path world) {
        return Host.start(start(), world, true);
    }

    /** The mod's TOML config file in the game folder. */
    public static Path configFile() {
        return GAME.resolve("config/brecher_breeding/brecher_breeding-common.toml");
    }

    /** Edits one setting's line in the TOML file, as a server owner would; the next server tick reloads the file. */
    public static void setConfig(String key, String value) {
        try {
            String text = Files.readString(configFile());
            Files.writeString(configFile(), text.replaceAll("(?m)^(\\s*" + key + " = ).*$", "$1" + value));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Path temp(String prefix) {
        try {
            return Files.createTempDirectory(prefix);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
