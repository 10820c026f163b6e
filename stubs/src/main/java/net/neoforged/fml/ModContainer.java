// Stand-in for FML's ModContainer: one loaded mod, with its mod event bus, its registered configs and extension points.
package net.neoforged.fml;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ArtifactVersion;

public class ModContainer {
    private final IModInfo info;
    private final IEventBus eventBus = BusBuilder.builder().build();
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> extensions = new ConcurrentHashMap<>();

    /** Loader hook: the container of a mod read from neoforge.mods.toml. */
    public ModContainer(String modId, String version) {
        ArtifactVersion artifactVersion = new ArtifactVersion() {
            @Override
            public String toString() { return version; }
        };
        this.info = new IModInfo() {
            @Override
            public String getModId() { return modId; }

            @Override
            public ArtifactVersion getVersion() { return artifactVersion; }
        };
    }

    public String getModId() { return info.getModId(); }

    public IModInfo getModInfo() { return info; }

    /** Loader hook: the mod bus passed to the @Mod constructor and on which the mod-bus events are posted. */
    public IEventBus getEventBus() { return eventBus; }

    /** The file name is relative to the config directory (FMLPaths.CONFIGDIR). */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        configs.add(new ModConfig(spec, fileName));
    }

    /** Loader hook: the configs to load (ModConfig.load) before posting ModConfigEvent.Loading. */
    public List<ModConfig> getConfigs() { return List.copyOf(configs); }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
