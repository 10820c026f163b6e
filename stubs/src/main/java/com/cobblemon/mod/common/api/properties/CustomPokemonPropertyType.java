// Stand-in for Cobblemon's CustomPokemonPropertyType: turns the value of one of its keys into a property.
package com.cobblemon.mod.common.api.properties;

import java.util.Collection;

public interface CustomPokemonPropertyType<T extends CustomPokemonProperty> {
    Iterable<String> getKeys();

    /** False when a bare key, without "=value", is enough. */
    boolean getNeedsKey();

    /** The property for the value, or null when the value is not accepted. */
    T fromString(String value);

    Collection<String> examples();
}
