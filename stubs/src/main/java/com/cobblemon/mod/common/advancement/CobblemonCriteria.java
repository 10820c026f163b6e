// Stand-in for Cobblemon's CobblemonCriteria: the criteria the mod triggers.
package com.cobblemon.mod.common.advancement;

import com.cobblemon.mod.common.advancement.criterion.CobblemonCriterion;
import com.cobblemon.mod.common.advancement.criterion.CountableContext;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_2960;

/**
 * Only two of Cobblemon's many criteria exist in this stub.
 */
public final class CobblemonCriteria {
    public static final CobblemonCriterion<Map<class_2960, Set<String>>> COLLECT_ASPECT = new CobblemonCriterion<>();
    public static final CobblemonCriterion<CountableContext> CATCH_SHINY_POKEMON = new CobblemonCriterion<>();
}
