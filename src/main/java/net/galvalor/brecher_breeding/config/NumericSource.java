package net.galvalor.brecher_breeding.config;

/** Lookup of a configured number by key, with the caller's default for an undefined key. */
@FunctionalInterface
public interface NumericSource {

    /**
     * Returns def for an undefined key; integer settings arrive as doubles.
     */
    double getNumber(String key, double def);
}
