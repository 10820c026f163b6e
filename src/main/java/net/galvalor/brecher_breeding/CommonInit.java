package net.galvalor.brecher_breeding;

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;

import java.util.Objects;

import net.minecraft.server.MinecraftServer;
import net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.config.FlagSource;
import net.galvalor.brecher_breeding.config.NumericSource;
import net.galvalor.brecher_breeding.config.StringSource;
import net.galvalor.brecher_breeding.egg.InventoryIncubation;
import net.galvalor.brecher_breeding.migration.LegacyMigration;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * Loader-neutral mod initialization after the loader binds a config source.
 * The wiring calling order is normative: sources first, {@link #init()} second,
 * loader handlers after.
 */
public final class CommonInit {

    private CommonInit() {
    }

    /**
     * Guards the property-type registration so a repeated init() cannot add the Neutered and
     * Sterile types twice.
     */
    private static boolean subscribed = false;

    // Loaders install their sources during entrypoint; init() requires them.
    private static FlagSource pendingFlagSource = null;
    private static NumericSource pendingNumericSource = null;
    private static StringSource pendingStringSource = null;

    public static void setFlagSource(FlagSource src) {
        pendingFlagSource = Objects.requireNonNull(src, "src");
    }

    public static void setNumericSource(NumericSource src) {
        pendingNumericSource = Objects.requireNonNull(src, "src");
    }

    public static void setStringSource(StringSource src) {
        pendingStringSource = Objects.requireNonNull(src, "src");
    }

    /**
     * Precondition: all three sources are set, otherwise this throws IllegalStateException. It may
     * run more than once: the config is reloaded and services re-resolved each time, but property
     * types are added only once.
     */
    public static void init() {
        requireConfigSources();
        // Resolve once, before any service reads the config.
        BreedingConfig.load(pendingFlagSource, pendingNumericSource, pendingStringSource);
        Constants.LOG.info("Initializing {} on {} (Cobblemon {})",
                Constants.MOD_NAME, Services.platform().getPlatformName(),
                Services.platform().getModVersion("cobblemon"));
        Services.network(); // materialize the network service
        var automation = Services.automation();
        automation.registerPastureExtraction();
        PlayerSyncGate.resolve();
        if (!subscribed) {
            subscribed = true;
            CustomPokemonProperty.Companion.getProperties().add(new NeuteredProperty.Type());
            CustomPokemonProperty.Companion.getProperties().add(new SterileProperty.Type());
        }
    }

    /** Re-reads the installed config sources, so setting changes take effect
     *  without a restart. */
    public static void refreshConfigFromSources() {
        // Same precondition as init(); a refresh before the sources are set throws instead of
        // loading a partial config.
        requireConfigSources();
        BreedingConfig.load(pendingFlagSource, pendingNumericSource, pendingStringSource);
    }

    private static void requireConfigSources() {
        if (pendingFlagSource == null || pendingNumericSource == null || pendingStringSource == null) {
            throw new IllegalStateException("All config sources must be installed before CommonInit.init()");
        }
    }

    // Server lifecycle delegates for the loader entrypoints.
    public static void onServerStarting(MinecraftServer server) {
        // The result is discarded; the call is made only for the per-server runtime lookup at
        // start.
        BreedingRuntimes.get(server);
    }

    public static void onServerStopped(MinecraftServer server) {
        // Pairs with the lookup at server start, so the runtime of a stopped server is dropped.
        BreedingRuntimes.discard(server);
    }

    // Per-tick order: incubation, legacy migration, report flush.
    public static void onServerTick(MinecraftServer server) {
        InventoryIncubation.tick(server);
        LegacyMigration.tick(server);
        // The flush runs last, so the report also covers work done by the two steps above in this
        // tick.
        BreedingRuntimes.get(server).migrationReport().flush();
    }
}
