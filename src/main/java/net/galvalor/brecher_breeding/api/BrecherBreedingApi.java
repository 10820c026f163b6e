package net.galvalor.brecher_breeding.api;

import java.util.Objects;

import net.minecraft.server.MinecraftServer;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * Entry point for external addon mods. Services are resolved per server.
 */
public final class BrecherBreedingApi {
    /** Revision of the consumer-visible API surface. */
    public static final int API_VERSION = 2;

    private BrecherBreedingApi() {}

    /** Live services of the given server. */
    public static Services services(MinecraftServer server) {
        // A null server fails here with "server" as the message, before any runtime lookup. The
        // runtime itself is returned as the Services view.
        return BreedingRuntimes
                .get(Objects.requireNonNull(server, "server"));
    }

    public interface Services {
        BreedingService breeding();

        /** The incubation service. */
        IncubationService incubation();

        HatchingService hatching();
    }
}
