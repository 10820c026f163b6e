/*
 * Answers the same IPlatformHelper questions on NeoForge. Loaded mods and versions come from
 * ModList, and development mode and physical side come from FMLEnvironment. The config directory
 * comes from FMLPaths. Config values are not parsed from a file here: reads take the
 * NeoForgeConfig singleton's current values, and writes go back to it.
 */
package net.galvalor.brecher_breeding.platform;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.galvalor.brecher_breeding.config.NeoForgeConfig;

/** NeoForge facts from ModList and FML; config calls go to the NeoForge config spec. */
public final class NeoForgePlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "NeoForge";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // FML flags production runs; any run that is not production counts as development.
        return !FMLEnvironment.production;
    }

    @Override
    public boolean isClient() {
        return FMLEnvironment.dist == Dist.CLIENT;
    }

    @Override
    public String getModVersion(String modId) {
        // As on Fabric, an unknown mod id gives "unknown".
        return ModList.get().getModContainerById(modId)
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("unknown");
    }

    @Override
    public Path getConfigDirectory() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public Map<String, Object> readConfigFile() {
        // Returns what the loaded config spec holds at this moment, not a fresh parse of the file
        // in the config directory.
        return NeoForgeConfig.instance().currentValues();
    }

    @Override
    public void writeConfigFile(Map<String, Object> config) {
        NeoForgeConfig.instance().write(config);
    }

    @Override
    public Set<String> configKeys() {
        return NeoForgeConfig.declaredKeys();
    }
}
