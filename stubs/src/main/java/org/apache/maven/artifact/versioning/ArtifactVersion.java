// Stand-in for Maven's ArtifactVersion, as NeoForge's IModInfo hands it out: its toString() is the version text.
package org.apache.maven.artifact.versioning;

public interface ArtifactVersion {
}
