// Stand-in for Minecraft's DirectionProperty (intermediary class_2753): an enum property over
// directions.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public final class class_2753 extends class_2754<class_2350> {
    private class_2753(String name, List<class_2350> values) {
        super(name, class_2350.class, values);
    }

    /** of(name, filter) */
    public static class_2753 method_11845(String name, Predicate<class_2350> filter) {
        return new class_2753(name, List.of(class_2350.values()).stream().filter(filter).toList());
    }

    /** of(name, values...) */
    public static class_2753 method_11844(String name, class_2350... values) {
        return new class_2753(name, List.of(values));
    }
}
