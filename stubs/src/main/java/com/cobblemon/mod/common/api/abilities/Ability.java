// Stand-in for Cobblemon's Ability: the ability, its pool slot (index -1 when none) and whether it was forced.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

public final class Ability {
    private final AbilityTemplate template;
    private final boolean forced;
    private final int index;
    private final Priority priority;

    public Ability(AbilityTemplate template, boolean forced, int index, Priority priority) {
        this.template = template;
        this.forced = forced;
        this.index = index;
        this.priority = priority;
    }

    public AbilityTemplate getTemplate() {
        return template;
    }

    public String getName() {
        return template.getName();
    }

    public boolean getForced() {
        return forced;
    }

    public int getIndex() {
        return index;
    }

    public Priority getPriority() {
        return priority;
    }
}
