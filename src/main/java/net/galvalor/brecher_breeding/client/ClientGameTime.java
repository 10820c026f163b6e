package net.galvalor.brecher_breeding.client;

import java.util.OptionalLong;
import java.util.function.Supplier;

/**
 * Client view of the world's game time; empty until a source is installed.
 */
public final class ClientGameTime {

    private ClientGameTime() {}

    /**
     * The default yields empty, so now() works before install is called.
     */
    private static volatile Supplier<OptionalLong> source = OptionalLong::empty;

    /** Install the client-side time source. */
    public static void install(Supplier<OptionalLong> clientSource) {
        // Stored without a null check; now() calls get() on it directly.
        source = clientSource;
    }

    public static OptionalLong now() {
        return source.get();
    }
}
