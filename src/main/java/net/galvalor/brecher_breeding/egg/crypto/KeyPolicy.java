package net.galvalor.brecher_breeding.egg.crypto;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/** Where the sealing key comes from and whether one may be made on the spot. */
public final class KeyPolicy {
    private KeyPolicy() {}

    /** Only a dedicated server told to require provisioned keys refuses to generate one. */
    public static boolean allowGenerate(boolean dedicatedServer, boolean requireProvisioned) {
        return !(dedicatedServer && requireProvisioned);
    }

    /** The override key file: the system property wins over the environment; blank counts as unset. */
    public static @Nullable Path overrideFile(@Nullable String systemProperty, @Nullable String environment) {
        if (systemProperty != null && !systemProperty.isBlank()) {
            return Path.of(systemProperty.strip());
        }
        return environment != null && !environment.isBlank() ? Path.of(environment.strip()) : null;
    }
}
