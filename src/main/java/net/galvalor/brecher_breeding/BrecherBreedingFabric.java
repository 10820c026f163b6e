/*
 * Sets up the mod on Fabric by registering content and network payloads, then reading the JSON
 * settings once into a map and pointing CommonInit's flag, number and string lookups at it before
 * CommonInit.init runs. It then hooks data-pack reloads, commands, server start and stop, the end
 * of each server tick and block use. The static helpers manage the settings file.
 * prepareConfigPath moves an older flat file into a per-mod folder, and loadConfig parses,
 * validates and backfills the file against defaults built from BreedingConfig.SPECS. readConfigMap
 * turns the result into a normalized typed map, and writeConfigMap merges edits back into the
 * loaded document.
 */
package net.galvalor.brecher_breeding;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.galvalor.brecher_breeding.command.BrecherBreedingCommands;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.data.FabricBreedingDataListener;
import net.galvalor.brecher_breeding.network.FabricPackets;
import net.galvalor.brecher_breeding.pasture.PastureInteractions;
import net.galvalor.brecher_breeding.registry.FabricRegistration;

@SuppressWarnings("null")
public class BrecherBreedingFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        FabricRegistration.init();
        // Network payloads, server receivers and the protocol check.
        FabricPackets.registerPayloads();
        FabricPackets.registerServerReceivers();
        FabricPackets.registerProtocolCheck();

        // Wire the value resolvers to a snapshot of the Fabric JSON config.
        java.nio.file.Path cfg = prepareConfigPath(FabricLoader.getInstance().getConfigDir());
        // The resolvers below close over this one map rather than rereading the file, so they see
        // the values as read at startup.
        java.util.Map<String, Object> snap = readConfigMap(cfg);
        // Each resolver returns the fallback d when the key is absent or holds another type; for
        // example, a key holding 3.0 asked for as a flag yields d.
        CommonInit.setFlagSource((k, d) -> snap.get(k) instanceof Boolean b ? b : d);
        // Any Number is widened, so an INT setting stored as Integer 5 is returned as 5.0.
        CommonInit.setNumericSource((k, d) -> snap.get(k) instanceof Number n ? n.doubleValue() : d);
        CommonInit.setStringSource((k, d) -> snap.get(k) instanceof String s ? s : d);

        // Runs only after all three sources are set, so settings resolved during init come from
        // the snapshot.
        CommonInit.init();

        // Load breeding data tables from the data-pack directories.
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new FabricBreedingDataListener());

        // The registry access and environment are ignored, so the same commands are registered
        // whenever the callback fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) -> BrecherBreedingCommands.register(dispatcher));

        // Server lifecycle.
        ServerLifecycleEvents.SERVER_STARTING.register(CommonInit::onServerStarting);
        ServerLifecycleEvents.SERVER_STOPPED.register(CommonInit::onServerStopped);

        ServerTickEvents.END_SERVER_TICK.register(CommonInit::onServerTick);

        // Block use: server players go through the pasture interactions; on the client the use
        // succeeds when the pasture would collect, otherwise it passes on.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Both pattern matches must hold; a server player in a world of another type falls
            // through to the client check below.
            if (player instanceof class_3222 serverPlayer && world instanceof class_3218 serverLevel) {
                // For a server player in a server world the callback's result is whatever
                // PastureInteractions returns, and nothing below runs.
                return PastureInteractions.onUseBlock(serverPlayer, serverLevel, hit.method_17777(), hand);
            }
            // method_8608 is tested first, so collectsOnClient is only consulted when that check
            // passes.
            if (world.method_8608()
                    && net.galvalor.brecher_breeding.pasture.PastureInteractions.collectsOnClient(
                            player, world, hit.method_17777(), hand)) {
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });

    }

    /** The config location. */
    public static java.nio.file.Path configPath(java.nio.file.Path configDirectory) {
        // Nests the file in a folder named by the mod id, e.g.
        // <configDir>/brecher_breeding/brecher_breeding.json.
        return configDirectory.resolve(Constants.MOD_ID).resolve(Constants.MOD_ID + ".json");
    }

    /** The old flat path. Never read as a fallback once the new path exists. */
    static java.nio.file.Path legacyConfigPath(java.nio.file.Path configDirectory) {
        // The file sits directly in the config directory, e.g. <configDir>/brecher_breeding.json.
        return configDirectory.resolve(Constants.MOD_ID + ".json");
    }

    /**
     * Move a legacy flat Fabric file to the current path. The move is attempted atomically,
     * never overwrites a current file, and leaves the old file untouched when the move fails.
     */
    public static java.nio.file.Path prepareConfigPath(java.nio.file.Path configDirectory) {
        java.nio.file.Path current = configPath(configDirectory);
        java.nio.file.Path legacy = legacyConfigPath(configDirectory);
        // An existing current file always wins; a legacy file beside it is only warned about, and
        // is neither merged nor deleted.
        if (java.nio.file.Files.exists(current)) {
            if (java.nio.file.Files.exists(legacy)) {
                Constants.LOG.warn("[CONFIG] ignoring legacy Fabric config {} because {} already exists",
                        legacy, current);
            }
            return current;
        }
        // With no legacy file, or a legacy path that is not a regular file, the current path is
        // returned without touching disk, and loadConfig later creates it.
        if (!java.nio.file.Files.isRegularFile(legacy)) return current;
        try {
            // The per-mod folder may not exist yet, and a move into a missing parent directory
            // fails.
            java.nio.file.Files.createDirectories(current.getParent());
            try {
                // Tried atomically first; the fallback plain move passes no REPLACE_EXISTING, so
                // it fails rather than overwriting a target that appeared in the meantime.
                java.nio.file.Files.move(legacy, current, java.nio.file.StandardCopyOption.ATOMIC_MOVE);
            } catch (java.nio.file.AtomicMoveNotSupportedException unsupported) {
                java.nio.file.Files.move(legacy, current);
            }
            Constants.LOG.info("[CONFIG] moved Fabric settings from {} to {}", legacy, current);
        } catch (java.io.IOException | RuntimeException migrationFailure) {
            Constants.LOG.error("[CONFIG] could not move {} to {}; the old file was left untouched and defaults will be used",
                    legacy, current, migrationFailure);
        }
        return current;
    }

    /** Load this loader's declared settings as a normalized, backfilled value map. */
    public static java.util.Map<String, Object> readConfigMap(java.nio.file.Path file) {
        // Reads the file, creating or repairing it as needed, takes one typed value per spec, then
        // lets BreedingConfig normalize them.
        JsonObject json = loadConfig(file, defaultConfig());
        return BreedingConfig.normalizedValues(valuesFromJson(json));
    }

    private static java.util.Map<String, Object> valuesFromJson(JsonObject json) {
        // LinkedHashMap keeps the result in SPECS order.
        java.util.Map<String, Object> values = new java.util.LinkedHashMap<>();
        for (BreedingConfig.Spec spec : BreedingConfig.SPECS) {
            Object def = spec.defaultValue();
            String key = spec.key();
            Object value = switch (spec.kind()) {
                case BOOL -> FabricConfigDocument.booleanValue(json, spec.key(), (Boolean) def);
                // INT settings are read as double and cast, which truncates toward zero, so a
                // stored 7.9 becomes 7 and -2.5 becomes -2.
                case INT -> (int) FabricConfigDocument.numericValue(json, spec.key(), ((Integer) def).doubleValue());
                case DOUBLE -> FabricConfigDocument.numericValue(json, spec.key(), (Double) def);
                case STRING -> FabricConfigDocument.stringValue(json, spec.key(), (String) def);
            };
            values.put(key, value);
        }
        return values;
    }

    /** Persist this loader's settings while preserving unrelated keys. */
    public static void writeConfigMap(java.nio.file.Path file, java.util.Map<String, Object> updated) {
        // Starts from the current file contents, so settings absent from updated keep their stored
        // values.
        JsonObject json = loadConfig(file, defaultConfig());
        java.util.Map<String, Object> candidate = valuesFromJson(json);
        for (BreedingConfig.Spec spec : BreedingConfig.SPECS) {
            Object value = updated.get(spec.key());
            // Keys missing from updated are skipped, and so is a value of the wrong type, such as
            // the string "3" for an INT key, with no error.
            if (value == null) continue;
            switch (spec.kind()) {
                case BOOL -> { if (value instanceof Boolean) candidate.put(spec.key(), value); }
                // Any Number is accepted for both numeric kinds; the casts below expect
                // normalizedValues to return Integer for INT and Double for DOUBLE.
                case INT, DOUBLE -> { if (value instanceof Number) candidate.put(spec.key(), value); }
                case STRING -> { if (value instanceof String) candidate.put(spec.key(), value); }
            }
        }
        // Normalization runs on the merged map, so edited and stored values pass the same rules
        // before anything is written.
        java.util.Map<String, Object> normalized = BreedingConfig.normalizedValues(candidate);
        // Properties are set on the loaded document itself, so entries it holds outside SPECS are
        // left in place.
        for (BreedingConfig.Spec spec : BreedingConfig.SPECS) {
            Object value = normalized.get(spec.key());
            switch (spec.kind()) {
                case BOOL -> json.addProperty(spec.key(), (Boolean) value);
                case INT -> json.addProperty(spec.key(), (Integer) value);
                case DOUBLE -> json.addProperty(spec.key(), (Double) value);
                case STRING -> json.addProperty(spec.key(), (String) value);
            }
        }
        // A write failure is thrown to the caller, so the settings screen stays open with the edits.
        try {
            java.nio.file.Files.createDirectories(file.getParent());
            java.nio.file.Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json));
        } catch (java.io.IOException e) {
            // Unlike writeQuietly, nothing is swallowed here; the IOException is rethrown
            // unchecked.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The config keys this loader declares. */
    public static java.util.Set<String> declaredConfigKeys() {
        // Returns an immutable copy whose keys come from SPECS by way of defaultConfig.
        return java.util.Set.copyOf(defaultConfig().keySet());
    }

    /** The config defaults — derived from the canonical {@link BreedingConfig}. */
    static JsonObject defaultConfig() {
        // A new object is built on each call, so callers may change the result freely.
        JsonObject defaults = new JsonObject();
        for (BreedingConfig.Spec spec : BreedingConfig.SPECS) {
            switch (spec.kind()) {
                case BOOL -> defaults.addProperty(spec.key(), (Boolean) spec.defaultValue());
                case INT -> defaults.addProperty(spec.key(), (Integer) spec.defaultValue());
                case DOUBLE -> defaults.addProperty(spec.key(), (Double) spec.defaultValue());
                case STRING -> defaults.addProperty(spec.key(), (String) spec.defaultValue());
            }
        }
        return defaults;
    }

    /**
     * Load the config, validating it and backfilling missing keys from the defaults; a changed
     * document is written back. A missing file is created from the defaults, and an unreadable
     * one falls back to them for this launch.
     */
    static JsonObject loadConfig(java.nio.file.Path cfg, JsonObject defaults) {
        try {
            if (java.nio.file.Files.exists(cfg)) {
                // Malformed text, or a root that is not an object, ends in the catch below, which
                // returns the defaults without rewriting the file.
                com.google.gson.JsonElement el = com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(cfg));
                if (!el.isJsonObject()) throw new IllegalArgumentException("config root must be a JSON object");
                FabricConfigDocument.MergeResult merged = FabricConfigDocument.validateAndBackfill(
                        el.getAsJsonObject(), defaults, warning -> Constants.LOG.warn("[CONFIG] {} in {}", warning, cfg));
                // The file is rewritten only when validation reports a change, so a file that
                // needs no repair is left as it was.
                if (merged.changed()) writeQuietly(cfg, merged.values());
                return merged.values();
            }
            // The file is written from the defaults passed in, and a deep copy is returned so the
            // caller's later edits do not alter that defaults object.
            writeQuietly(cfg, defaults);
            return defaults.deepCopy();
        } catch (java.io.IOException | RuntimeException t) {
            Constants.LOG.error("[CONFIG] failed to read {}; using defaults for this launch", cfg, t);
            return defaults.deepCopy();
        }
    }

    /**
     * Serves first-time creation and automatic repairs; a failed write is only logged, and the
     * in-memory values are still used for this launch.
     */
    private static void writeQuietly(java.nio.file.Path cfg, JsonObject json) {
        try {
            java.nio.file.Files.createDirectories(cfg.getParent());
            java.nio.file.Files.writeString(cfg, new GsonBuilder().setPrettyPrinting().create().toJson(json));
        } catch (java.io.IOException | RuntimeException e) {
            // Non-fatal: just note that persisting failed.
            Constants.LOG.warn("[CONFIG] failed to write {}", cfg, e);
        }
    }
}
