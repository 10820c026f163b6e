// Stand-in for Minecraft's Ingredient (intermediary class_1856): the items (or item tags) a recipe slot
// accepts.
package net.minecraft;

import java.util.List;

public final class class_1856 {
    /** EMPTY: accepts only an empty slot. */
    public static final class_1856 field_9017 = new class_1856(List.of(), List.of());

    private final List<class_1792> items;
    private final List<class_6862<class_1792>> tags;

    class_1856(List<class_1792> items, List<class_6862<class_1792>> tags) {
        this.items = items;
        this.tags = tags;
    }

    /** test(stack) */
    public boolean method_8093(class_1799 stack) {
        if (items.isEmpty() && tags.isEmpty()) return stack.method_7960();
        return !stack.method_7960() && (items.contains(stack.method_7909()) || tags.stream().anyMatch(stack::method_31573));
    }
}
