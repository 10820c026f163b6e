// Stand-in for Cobblemon's CobblemonBlockEntities: the pasture's block entity type.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Only the pasture type is registered here, unlike Cobblemon's many block entity types.
 */
public final class CobblemonBlockEntities {
    public static final class_2591<PokemonPastureBlockEntity> PASTURE = class_2378.method_10230(class_7923.field_41181,
            class_2960.method_60655("cobblemon", "pasture"),
            class_2591.class_2592.method_20528(PokemonPastureBlockEntity::new, CobblemonBlocks.PASTURE).method_11034(null));
}
