package net.galvalor.brecher_breeding.runtime;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.server.MinecraftServer;

/**
 * Find-or-create registry: one {@link BreedingRuntime} per
 * {@link MinecraftServer}, so multiple simultaneous server instances never
 * share keyring or registry state.
 *
 * <p>The map is a synchronized {@link IdentityHashMap} keyed by server
 * identity; entries stay until {@link #discard} removes them.
 */
public final class BreedingRuntimes {

    /**
     * Static registry only; never instantiated.
     */
    private BreedingRuntimes() {}

    // Keyed by server identity; guarded by its own monitor in get().
    private static final Map<MinecraftServer, BreedingRuntime> RUNTIMES =
            Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * Returns the existing runtime for {@code server}, or creates one.
     */
    public static BreedingRuntime get(final MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        // Check and create run under one lock, so concurrent callers can't build two runtimes for
        // one server. Creation does disk I/O under this lock, which blocks other get() calls. If
        // create throws, nothing is stored and the next call retries.
        synchronized (RUNTIMES) {
            BreedingRuntime existing = RUNTIMES.get(server);
            if (existing == null) {
                existing = BreedingRuntime.create(server);
                RUNTIMES.put(server, existing);
            }
            return existing;
        }
    }

    /**
     * Drops the runtime for a server. Removal only — it never creates one,
     * so a discard can't construct a keyring on a server that was never
     * resolved.
     */
    public static void discard(final MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        // synchronizedMap's remove locks the same monitor as the block in get(), so a discard
        // can't interleave with a check-then-create.
        RUNTIMES.remove(server);
    }
}
