// Stand-in for Cobblemon's ElementalType: a type by its lower-case name.
package com.cobblemon.mod.common.api.types;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ElementalType {
    private static final Map<String, ElementalType> TYPES = new ConcurrentHashMap<>();
    private final String name;

    private ElementalType(String name) {
        this.name = name;
    }

    /**
     * Any name makes a type here; Cobblemon registers a fixed set.
     */
    public static ElementalType of(String name) {
        return TYPES.computeIfAbsent(name.toLowerCase(Locale.ROOT), ElementalType::new);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
