/*
 * Answers the IPlatformHelper questions on Fabric. Mod presence, development mode, physical side,
 * mod versions and the config directory come from the FabricLoader singleton. Config reads and
 * writes go to BrecherBreedingFabric's JSON helpers, with the file path built from that config
 * directory on every call.
 */
package net.galvalor.brecher_breeding.platform;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.galvalor.brecher_breeding.BrecherBreedingFabric;

/** Fabric facts from the loader; config calls go to the Fabric JSON file. */
public final class FabricPlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    @Override
    public boolean isClient() {
        // A dedicated server reports EnvType.SERVER, so this is false there.
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }

    @Override
    public String getModVersion(String modId) {
        // A mod id that the loader does not know yields "unknown" rather than an empty value or an
        // exception.
        return FabricLoader.getInstance().getModContainer(modId)
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }

    @Override
    public Path getConfigDirectory() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public Map<String, Object> readConfigFile() {
        // Read and write each build their path anew with prepareConfigPath from the same loader
        // config directory.
        return BrecherBreedingFabric.readConfigMap(BrecherBreedingFabric.prepareConfigPath(getConfigDirectory()));
    }

    @Override
    public void writeConfigFile(Map<String, Object> config) {
        BrecherBreedingFabric.writeConfigMap(BrecherBreedingFabric.prepareConfigPath(getConfigDirectory()), config);
    }

    @Override
    public Set<String> configKeys() {
        return BrecherBreedingFabric.declaredConfigKeys();
    }
}
