// Stand-in for Cobblemon's Ability: a Pokémon's ability, with the pool slot it came from (index -1 when none)
// and whether it was forced onto the Pokémon from outside its pool.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

public final class Ability {
    private final AbilityTemplate template;
    private final boolean forced;
    private int index;
    private Priority priority;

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

    public void setIndex(int index) {
        this.index = index;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
