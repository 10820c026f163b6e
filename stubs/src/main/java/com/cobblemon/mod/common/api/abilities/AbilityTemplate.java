// Stand-in for Cobblemon's AbilityTemplate: an ability by its lower-case name.
package com.cobblemon.mod.common.api.abilities;

public record AbilityTemplate(String name) {
    public String getName() {
        return name;
    }
}
