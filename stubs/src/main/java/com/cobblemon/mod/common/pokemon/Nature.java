// Stand-in for Cobblemon's Nature: identified by a namespaced id such as cobblemon:modest.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2960;

public record Nature(class_2960 name) {
    public class_2960 getName() {
        return name;
    }
}
