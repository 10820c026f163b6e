package net.galvalor.brecher_breeding.platform;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

/**
 * Cross-platform helper service interface for loader information and config management.
 *
 * <p>This interface is implemented by platform-specific modules (Fabric/NeoForge) and
 * accessed via the ServiceLoader pattern.
 */
public interface IPlatformHelper {

    /**
     * Get the name of the current mod loading platform.
     *
     * @return Platform name (e.g., "Fabric" or "NeoForge")
     */
    String getPlatformName();

    /**
     * Check if a mod with the given ID is currently loaded.
     *
     * @param modId The mod ID to check
     * @return true if the mod is loaded, false otherwise
     */
    boolean isModLoaded(String modId);

    /**
     * Check if the current environment is a development environment.
     *
     * @return true if this is a development environment
     */
    boolean isDevelopmentEnvironment();

    /**
     * Check if the current execution is on the physical client.
     *
     * @return true if on the client, false if on the dedicated server
     */
    boolean isClient();

    /**
     * Get the version of a loaded mod.
     *
     * @param modId The mod ID
     * @return The version string
     */
    String getModVersion(String modId);

    /**
     * Get the path to the configuration directory.
     *
     * @return Path to the config directory
     */
    Path getConfigDirectory();

    /**
     * Read configuration from the platform-specific config file.
     *
     * @return Map of configuration keys to values
     */
    Map<String, Object> readConfigFile();

    /**
     * Write configuration to the platform-specific config file.
     *
     * @param config Map of configuration keys to values to write
     */
    void writeConfigFile(Map<String, Object> config);

    /**
     * Get the set of configuration keys known by this platform's config system.
     *
     * @return Set of all known config keys
     */
    Set<String> configKeys();
}
