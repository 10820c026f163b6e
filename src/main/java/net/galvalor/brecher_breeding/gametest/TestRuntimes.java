package net.galvalor.brecher_breeding.gametest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * GameTest runtime selection:
 * <ul>
 *   <li>{@link #shared} — the server-global runtime.</li>
 *   <li>{@link #isolated} — a fresh runtime per test with the test-aware connected-player
 *       resolver, so runtime state never bleeds between tests.</li>
 *   <li>{@link #isolatedProductionResolver} — the above, but it does NOT install the test-aware
 *       connected-player resolver.</li>
 * </ul>
 * On an isolated runtime the key stores live in a per-test temporary directory, so a test that
 * needs a key decrypts its own fixture instead of reading the shared key directory.
 */
public final class TestRuntimes {
    private TestRuntimes() {
    }

    /** The shared runtime for the helper's server. */
    public static BreedingRuntime shared(class_4516 helper) {
        return BreedingRuntimes.get(helper.method_35943().method_8503());
    }

    /** An isolated runtime with the current config (test-aware connected-player resolver). */
    public static BreedingRuntime isolated(class_4516 helper) {
        return isolated(helper, BreedingConfig.get());
    }

    /**
     * Like {@link #isolated(class_4516)} but with a caller-supplied config snapshot.
     */
    public static BreedingRuntime isolated(class_4516 helper, BreedingConfig.Snapshot config) {
        BreedingRuntime runtime = newIsolated(helper, config);
        // The resolver is installed after construction and closes over the shared runtime, so
        // fixtures registered on the shared map later are still found.
        installIsolatedResolver(runtime, shared(helper));
        return runtime;
    }

    /**
     * An isolated runtime that installs NO connected-player resolver.
     */
    public static BreedingRuntime isolatedProductionResolver(class_4516 helper) {
        return newIsolated(helper, BreedingConfig.get());
    }

    private static BreedingRuntime newIsolated(class_4516 helper, BreedingConfig.Snapshot config) {
        try {
            // Every call gets a new temporary directory, so key stores from one isolated runtime
            // never reach another.
            Path dir = Files.createTempDirectory("brecher-breeding-test");
            return new BreedingRuntime(helper.method_35943().method_8503(),
                    dir.resolve("keys"), dir.resolve("legacy_keys"), dir.resolve("cobbreeding"),
                    true, null, config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Install the test-aware connected-player resolver on an isolated runtime: the shared
     * runtime's fixtures first, then the isolated runtime's own fixtures, then the server's
     * player list. The fixture maps are read at call time, so a later-registered fixture is seen.
     */
    private static void installIsolatedResolver(BreedingRuntime isolated, BreedingRuntime shared) {
        isolated.setConnectedPlayerResolver(id -> {
            // Shared fixtures are looked up first. A uuid registered in both maps resolves to the
            // shared runtime's player.
            class_3222 fixture = shared.testPlayers().get(id);
            if (fixture == null) fixture = isolated.testPlayers().get(id);
            // Only when neither fixture map has the id does lookup fall back to the server's
            // player list.
            return fixture != null ? fixture
                    : isolated.server().method_3760().method_14602(id);
        });
    }

    /**
     * An isolated runtime that can decrypt the fixture: the key file is copied into the runtime's
     * legacy key directory and the keys are reloaded.
     */
    public static BreedingRuntime isolatedWithLegacyKey(class_4516 helper,
            Path encryptionFile) {
        BreedingRuntime runtime = isolated(helper);
        try {
            // createDirectories does nothing when the directory already exists.
            Files.createDirectories(runtime.legacyKeysDir());
            // Without a replace option, Files.copy throws if fixture.key already exists. Each call
            // starts from a fresh runtime, so the target is new.
            Files.copy(encryptionFile, runtime.legacyKeysDir().resolve("fixture.key"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Keys are reloaded after the copy. Reloading before it would leave the fixture key
        // unknown to the runtime.
        runtime.reloadKeys();
        return runtime;
    }

    /**
     * The defaults snapshot with alpha chance disabled, so nondeterministic alpha rolls stay out
     * of the tests.
     */
    public static BreedingConfig.Snapshot config() {
        // A 0.0 alpha chance means no alpha roll can succeed, so outcomes do not depend on that
        // random roll.
        return BreedingConfig.defaults().with("alpha_chance", 0.0);
    }

    /** An unlisted player, registered in the shared runtime's test-player map. */
    public static class_3222 player(class_4516 helper) {
        class_3222 player = GameTestPlayers.createUnlisted(helper);
        shared(helper).testPlayers().put(player.method_5667(), player);
        // The registration only takes effect through a resolver that consults the map.
        installConnectedPlayerResolver(shared(helper));
        return player;
    }

    /**
     * An unlisted operator fixture registered in the shared runtime's test-player map.
     */
    public static class_3222 operator(class_4516 helper) {
        class_3222 player = GameTestPlayers.createUnlistedOperator(helper);
        shared(helper).testPlayers().put(player.method_5667(), player);
        // Register the operator fixture so the shared runtime sees it as connected.
        installConnectedPlayerResolver(shared(helper));
        return player;
    }

    /**
     * Install the test-aware connected-player resolver on a runtime: its own test-player fixtures
     * first, read at lookup time, then the server's player list.
     */
    private static void installConnectedPlayerResolver(BreedingRuntime runtime) {
        runtime.setConnectedPlayerResolver(id -> {
            class_3222 fixture = runtime.testPlayers().get(id);
            // Fixtures take precedence over a server-listed player with the same uuid.
            return fixture != null ? fixture : runtime.server().method_3760().method_14602(id);
        });
    }
}
