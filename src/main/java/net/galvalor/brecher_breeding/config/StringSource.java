package net.galvalor.brecher_breeding.config;

/** Lookup of a configured string by key, with the caller's default for an undefined key. */
@FunctionalInterface
public interface StringSource {

    /**
     * Returns def itself when the key has no string value.
     */
    String getString(String key, String def);
}
