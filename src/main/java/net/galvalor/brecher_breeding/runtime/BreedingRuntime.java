package net.galvalor.brecher_breeding.runtime;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.BrecherBreedingApi;
import net.galvalor.brecher_breeding.api.BreedingService;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.api.IncubationService;
import net.galvalor.brecher_breeding.breeding.SpeciesFacts;
import net.galvalor.brecher_breeding.breeding.cobblemon.CobblemonSpeciesFacts;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.crypto.EggKeyring;
import net.galvalor.brecher_breeding.egg.crypto.KeyPolicy;
import net.galvalor.brecher_breeding.egg.crypto.LegacyKeyring;
import net.galvalor.brecher_breeding.egg.crypto.MissingKeyringException;
import net.galvalor.brecher_breeding.migration.LegacyMigration;
import net.galvalor.brecher_breeding.migration.LegacyOwnershipTable;
import net.galvalor.brecher_breeding.migration.MigrationCounters;
import net.galvalor.brecher_breeding.migration.MigrationReport;
import net.galvalor.brecher_breeding.platform.Services;

import org.jetbrains.annotations.Nullable;

/**
 * Per-server service state. The composition root: owns the config snapshot,
 * the keyrings, the species facts, the breeding, incubation and hatching
 * services, and the test-only player registry.
 */
public final class BreedingRuntime implements BrecherBreedingApi.Services {

    private final MinecraftServer server;
    private final Path keysDir;
    private final Path legacyKeysDir;
    private final Path legacyModConfigDir;
    private final boolean allowKeyGeneration;
    private final Path overrideKeyFile;
    private final BreedingConfig.Snapshot config;
    private final SpeciesFacts facts = new CobblemonSpeciesFacts();
    private final Map<UUID, class_3222> testPlayers = new ConcurrentHashMap<>();
    private final Map<UUID, String> testPlayerNames = new ConcurrentHashMap<>();
    private volatile Function<UUID, class_3222> connectedPlayerResolver;
    private volatile EggKeyring keyring;
    private volatile LegacyKeyring legacyKeyring;
    /** Incremented on every key reload. */
    private volatile int keyringRevision;
    private final MigrationCounters migrationCounters = new MigrationCounters();
    private MigrationReport migrationReport;
    private LegacyOwnershipTable legacyOwnership;
    private final BreedingServiceImpl breeding;
    private final IncubationServiceImpl incubation;
    private final HatchingServiceImpl hatching;

    /** Production wiring: key directories under the platform config directory. */
    public static BreedingRuntime create(MinecraftServer server) {
        Path config = Services.platform().getConfigDirectory();
        BreedingConfig.Snapshot snapshot = BreedingConfig.get();
        // KeyPolicy decides whether keys may be generated, from a server flag and the config's
        // requireProvisionedKeyring setting.
        boolean allowGenerate = KeyPolicy.allowGenerate(server.method_3816(), snapshot.requireProvisionedKeyring());
        return new BreedingRuntime(server,
                config.resolve("brecher_breeding").resolve("keys"),
                config.resolve("brecher_breeding").resolve("legacy_keys"),
                config.resolve("cobbreeding"),
                allowGenerate,
                // Optional sealing key file, from a system property or an environment variable.
                KeyPolicy.overrideFile(System.getProperty("brecher_breeding.sealing_key_file"),
                        System.getenv("BRECHER_BREEDING_SEALING_KEY_FILE")),
                snapshot);
    }

    /** @param legacyModConfigDir the legacy mod's config directory, checked for
     *  an in-place {@code encryption} key file. */
    public BreedingRuntime(MinecraftServer server, Path keysDir, Path legacyKeysDir, Path legacyModConfigDir,
                           boolean allowKeyGeneration) {
        // No override key file.
        this(server, keysDir, legacyKeysDir, legacyModConfigDir, allowKeyGeneration, null);
    }

    /** @param overrideKeyFile optional sealing key file handed to the keyring
     *  loader; may be null. */
    public BreedingRuntime(MinecraftServer server, Path keysDir, Path legacyKeysDir, Path legacyModConfigDir,
                           boolean allowKeyGeneration, Path overrideKeyFile) {
        // The config is read here, once, and kept for the runtime's lifetime.
        this(server, keysDir, legacyKeysDir, legacyModConfigDir, allowKeyGeneration, overrideKeyFile,
                BreedingConfig.get());
    }

    public BreedingRuntime(MinecraftServer server, Path keysDir, Path legacyKeysDir, Path legacyModConfigDir,
                           boolean allowKeyGeneration, Path overrideKeyFile,
                           BreedingConfig.Snapshot config) {
        this.server = server;
        this.overrideKeyFile = overrideKeyFile;
        this.keysDir = keysDir;
        this.legacyKeysDir = legacyKeysDir;
        this.legacyModConfigDir = legacyModConfigDir;
        this.allowKeyGeneration = allowKeyGeneration;
        this.config = Objects.requireNonNull(config, "config");
        // Default resolver: the server's player list, looked up by account id.
        this.connectedPlayerResolver = id -> server.method_3760().method_14602(id);
        // Keys load before the services are built, so the services are constructed only after the
        // keyrings exist. A load failure makes the constructor throw IllegalStateException.
        reloadKeys();
        this.breeding = new BreedingServiceImpl(this);
        this.incubation = new IncubationServiceImpl();
        this.hatching = new HatchingServiceImpl(this);
    }

    /**
     * Rebuild both keyrings from disk. Throws {@link IllegalStateException}
     * when the egg sealing keys cannot be loaded or read.
     */
    public void reloadKeys() {
        // The constructor's first call sees a null keyring, so onKeysReloaded below runs only on
        // later reloads.
        boolean reloading = keyring != null;
        try {
            // If loading throws, the previous keyrings stay in place and the revision is not
            // incremented.
            this.keyring = EggKeyring.load(keysDir, overrideKeyFile, allowKeyGeneration);
        } catch (MissingKeyringException missing) {
            throw new IllegalStateException(missing.getMessage(), missing);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the egg sealing keys in "
                    + keysDir + ": " + e.getMessage(), e);
        }
        keyring.warnings().forEach(warning -> Constants.LOG.warn("Egg decrypt-only key skipped: {}", warning));
        // Legacy keys: the regular files directly in the legacy key directory,
        // plus the legacy mod's own in-place encryption file if present.
        List<Path> legacyFiles = new ArrayList<>();
        // A missing legacy key directory is not an error; only the in-place file is then
        // considered.
        if (Files.isDirectory(legacyKeysDir)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(legacyKeysDir)) {
                for (Path file : files) {
                    // Subdirectories are neither searched nor added.
                    if (Files.isRegularFile(file)) {
                        legacyFiles.add(file);
                    }
                }
            } catch (IOException e) {
                // A listing failure only warns. Files collected before the failure are still used.
                Constants.LOG.warn("Could not list legacy key directory {}: {}", legacyKeysDir, e.getMessage());
            }
        }
        // The in-place file is appended after the directory files.
        Path inPlace = legacyModConfigDir.resolve("encryption");
        if (Files.isRegularFile(inPlace)) {
            legacyFiles.add(inPlace);
        }
        // Skipped files are reported as warnings and logged below.
        LegacyKeyring loaded = LegacyKeyring.load(legacyFiles);
        loaded.warnings().forEach(warning -> Constants.LOG.warn("Legacy key skipped: {}", warning));
        this.legacyKeyring = loaded;
        // A key set change makes every quarantined egg worth one more attempt.
        this.migrationCounters.clearQuarantineMemory();
        // The server-side migration hook runs only after the new legacy keyring is assigned and
        // the quarantine memory is cleared.
        if (reloading) {
            LegacyMigration.onKeysReloaded(server);
        }
        // The first load is counted too: the revision is 1 after construction and 2 after the
        // first explicit reload.
        keyringRevision++;
    }

    /** Number of key reloads so far. */
    public int keyringRevision() {
        return keyringRevision;
    }

    public Path keysDir() {
        return keysDir;
    }

    public Path legacyKeysDir() {
        return legacyKeysDir;
    }

    /** @return the run-wide migration counters. */
    public MigrationCounters migrationCounters() {
        return migrationCounters;
    }

    /** @return the migration report, lazily created under the world directory. */
    public MigrationReport migrationReport() {
        // Created on first use. The log path is brecher_breeding/migration.log under the directory
        // returned by method_27050.
        if (migrationReport == null) {
            migrationReport = new MigrationReport(
                    server.method_27050(class_5218.field_24188).resolve("brecher_breeding").resolve("migration.log"));
        }
        return migrationReport;
    }

    public LegacyOwnershipTable legacyOwnership() {
        // Loaded once and reused until setLegacyOwnership replaces it. Setting null makes the next
        // call load it again.
        if (legacyOwnership == null) {
            // Loaded lazily from the legacy pasture data in the world directory.
            legacyOwnership = LegacyOwnershipTable.load(
                    server.method_27050(class_5218.field_24188).resolve("pokemon")
                            .resolve("cobbreeding").resolve("pastures"));
        }
        return legacyOwnership;
    }

    public void setLegacyOwnership(LegacyOwnershipTable table) {
        this.legacyOwnership = table;
    }

    public MinecraftServer server() {
        return server;
    }

    /** @return the mod-wide config frozen at runtime creation. */
    public BreedingConfig.Snapshot config() {
        return config;
    }

    public EggKeyring keyring() {
        return keyring;
    }

    public LegacyKeyring legacyKeyring() {
        return legacyKeyring;
    }

    public SpeciesFacts facts() {
        return facts;
    }

    /** @return the legacy mod's config directory. */
    public Path legacyModConfigDir() {
        return legacyModConfigDir;
    }

    /** Test-only players, checked before the server's player list in {@link #onlinePlayer}. */
    public Map<UUID, class_3222> testPlayers() {
        return testPlayers;
    }

    /** Test-only names for the test-only players. */
    public Map<UUID, String> testPlayerNames() {
        return testPlayerNames;
    }

    /**
     * Resolve a display name for a player id: the online player's profile
     * name, else a test-only name, else the server's profile cache; empty if
     * none is known.
     */
    public Optional<String> playerName(@Nullable UUID id) {
        // A null id has no name.
        if (id == null) {
            return Optional.empty();
        }
        class_3222 online = server.method_3760().method_14602(id);
        if (online != null) {
            // An online player's own profile name is used with a lookup that always answers null,
            // so no connected account is consulted for it.
            return AccountNames.remembered(id, online.method_7334().getName(), name -> null);
        }
        // A test-only name takes precedence over the profile cache. The cache is consulted only
        // when no test name is set.
        String remembered = testPlayerNames.get(id);
        if (remembered == null) {
            class_3312 cache = server.method_3793();
            if (cache == null) {
                return Optional.empty();
            }
            remembered = cache.method_14512(id).map(GameProfile::getName).orElse(null);
        }
        // For names not taken from an online player, the lookup reports which connected account
        // currently uses that name.
        return AccountNames.remembered(id, remembered, this::connectedAccountNamed);
    }

    /** The connected account currently using a name, if any. */
    private @Nullable UUID connectedAccountNamed(String name) {
        class_3222 holder = server.method_3760().method_14566(name);
        return holder == null ? null : holder.method_5667();
    }

    /** Online-player lookup by account id across real and test-only containers. */
    public Optional<class_3222> onlinePlayer(UUID id) {
        if (id == null) {
            return Optional.empty();
        }
        // A test player shadows a real online player with the same id.
        class_3222 test = testPlayers.get(id);
        if (test != null) {
            return Optional.of(test);
        }
        return Optional.ofNullable(server.method_3760().method_14602(id));
    }

    /** @return whether {@code actor} is the resolver's current instance for its account. */
    public boolean isConnectedPlayer(@Nullable class_3222 actor) {
        if (actor == null) {
            return false;
        }
        // Compares by identity, so an older player object for the same account yields false.
        return connectedPlayerResolver.apply(actor.method_5667()) == actor;
    }

    /** Replaces the lookup used by {@link #isConnectedPlayer}. */
    public void setConnectedPlayerResolver(Function<UUID, class_3222> resolver) {
        // Null is rejected, so isConnectedPlayer always has a lookup.
        this.connectedPlayerResolver = Objects.requireNonNull(resolver, "resolver");
    }

    @Override
    public BreedingService breeding() {
        return breeding;
    }

    @Override
    public IncubationService incubation() {
        return incubation;
    }

    @Override
    public HatchingService hatching() {
        return hatching;
    }

    public HatchingServiceImpl hatchingImpl() {
        return hatching;
    }

    public BreedingServiceImpl breedingImpl() {
        return breeding;
    }
}
