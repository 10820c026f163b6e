// Stand-in for Cobblemon's PotentialAbility: one entry of a form's ability pool.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

public record PotentialAbility(AbilityTemplate template, Priority priority) {
    public AbilityTemplate getTemplate() {
        return template;
    }

    public Priority getPriority() {
        return priority;
    }
}
