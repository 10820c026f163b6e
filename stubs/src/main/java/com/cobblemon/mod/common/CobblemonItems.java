// Stand-in for Cobblemon's CobblemonItems: the pasture's item and the held items the breeding rules look at.
package com.cobblemon.mod.common;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class CobblemonItems {
    public static final class_1792 PASTURE = register("pasture", new class_1747(CobblemonBlocks.PASTURE, new class_1792.class_1793()));

    static {
        // Registered as bare items with no fields here, while Cobblemon's CobblemonItems holds
        // each as a field.
        for (String name : ("everstone destiny_knot light_ball mirror_herb power_weight power_bracer power_belt power_lens"
                + " power_band power_anklet").split(" ")) {
            register(name, new class_1792(new class_1792.class_1793()));
        }
    }

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", name), item);
    }
}
