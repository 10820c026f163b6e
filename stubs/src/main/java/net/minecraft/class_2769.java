// Stand-in for Minecraft's Property (intermediary class_2769), written from how the mod calls it: a
// named block-state property with a fixed set of values.
package net.minecraft;

import java.util.Collection;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    /** getName */
    public String method_11899() { return name; }

    /** getType */
    public Class<T> method_11902() { return type; }

    /** getValues, in their declared order. */
    public abstract Collection<T> method_11898();

    /** name(value): the value as written in a state string. */
    public abstract String method_11901(T value);

    /** parse: empty for a name that is no value of this property. */
    public Optional<T> method_11900(String text) {
        for (T value : method_11898()) if (method_11901(value).equals(text)) return Optional.of(value);
        return Optional.empty();
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + method_11898() + "}"; }
}
