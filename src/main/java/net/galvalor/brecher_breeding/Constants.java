package net.galvalor.brecher_breeding;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared constants. */
public final class Constants {

    /**
     * Also names the config directory and file, so changing it moves where settings are read from.
     */
    public static final String MOD_ID = "brecher_breeding";

    /** Human-facing name, also used as the logger name. */
    public static final String MOD_NAME = "Brecher Breeding";

    /** The mod id this project used before its rename. */
    public static final String LEGACY_MOD_ID = "cobbreeding";

    public static final String NETWORK_PROTOCOL_VERSION = "2";

    /**
     * The logger is named "Brecher Breeding", so log filters must match that name and not MOD_ID.
     */
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

    private Constants() {}

    /** Build a namespaced id under this mod's id. */
    @SuppressWarnings("deprecation")
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    /** Build an id under the pre-rename {@link #LEGACY_MOD_ID}. */
    @SuppressWarnings("deprecation")
    public static class_2960 legacyId(String path) {
        return class_2960.method_60655(LEGACY_MOD_ID, path);
    }
}
