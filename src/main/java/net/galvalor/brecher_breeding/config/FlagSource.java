package net.galvalor.brecher_breeding.config;

/**
 * Reads a flag from whatever config backend the loader uses, returning
 * {@code def} when the backend has no value.
 */
@FunctionalInterface
public interface FlagSource {

    /**
     * Called once per BOOL entry on each read. def is that entry's schema default.
     */
    boolean getBool(String key, boolean def);
}
