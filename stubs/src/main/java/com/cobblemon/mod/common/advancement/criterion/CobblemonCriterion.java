// Stand-in for Cobblemon's criterion triggers: trigger(player, context) runs the registered listeners.
package com.cobblemon.mod.common.advancement.criterion;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import net.minecraft.class_3222;

public final class CobblemonCriterion<C> {
    private final String id;
    private final List<BiConsumer<class_3222, C>> listeners = new CopyOnWriteArrayList<>();

    public CobblemonCriterion(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addListener(BiConsumer<class_3222, C> listener) {
        listeners.add(listener);
    }

    public void trigger(class_3222 player, C context) {
        for (BiConsumer<class_3222, C> listener : listeners) listener.accept(player, context);
    }
}
