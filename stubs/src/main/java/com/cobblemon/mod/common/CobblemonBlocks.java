// Stand-in for Cobblemon's CobblemonBlocks: the blocks the mod uses, registered under the cobblemon namespace.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.block.PastureBlock;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class CobblemonBlocks {
    public static final PastureBlock PASTURE = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("cobblemon", "pasture"),
            new PastureBlock(class_4970.class_2251.method_9637()));
}
