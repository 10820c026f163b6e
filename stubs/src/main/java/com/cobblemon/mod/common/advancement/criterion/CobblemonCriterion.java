// Stand-in for Cobblemon's criterion triggers: the stand-in host keeps no advancements, so a trigger
// grants nothing.
package com.cobblemon.mod.common.advancement.criterion;

import net.minecraft.class_3222;

public final class CobblemonCriterion<C> {
    public void trigger(class_3222 player, C context) {
    }
}
