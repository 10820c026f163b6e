// Stand-in for Cobblemon's AbilityPool: potential abilities by priority (LOWEST common, LOW hidden), in data order.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AbilityPool {
    private final Map<Priority, List<PotentialAbility>> mapping = new LinkedHashMap<>();

    public void add(PotentialAbility ability) {
        mapping.computeIfAbsent(ability.getPriority(), p -> new ArrayList<>()).add(ability);
    }

    public Map<Priority, List<PotentialAbility>> getMapping() {
        return mapping;
    }

    /** The ability in the given slot, or null. */
    public PotentialAbility get(Priority priority, int index) {
        List<PotentialAbility> slots = mapping.get(priority);
        return slots == null || index < 0 || index >= slots.size() ? null : slots.get(index);
    }
}
