// Stand-in for Fabric Loader's FabricLoader: the loaded mods, the config folder and the side.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** New instances of the classes that the loaded mods list under this entrypoint key, in mod order. */
    <T> List<T> getEntrypoints(String key, Class<T> type);

    /** The same, each with the mod that declares it. */
    <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type);

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    EnvType getEnvironmentType();

    boolean isDevelopmentEnvironment();

    /** The game folder's "config" folder. */
    Path getConfigDir();
}
