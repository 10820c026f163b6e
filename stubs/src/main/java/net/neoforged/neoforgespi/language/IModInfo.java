// Stand-in for NeoForge SPI's IModInfo: what neoforge.mods.toml says about one mod.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();
}
