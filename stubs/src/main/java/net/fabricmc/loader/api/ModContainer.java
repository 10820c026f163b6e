// Stand-in for Fabric Loader's ModContainer: a loaded mod, its metadata and its files.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();

    /** The first existing file or folder at this path under the mod's roots. */
    Optional<Path> findPath(String file);
}
