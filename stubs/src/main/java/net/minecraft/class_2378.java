// Stand-in for Minecraft's Registry (intermediary class_2378), written from how the mod calls it: ids to
// entries and back, in registration order, with tag membership. class_2370 is the implementation.
package net.minecraft;

public interface class_2378<T> extends Iterable<T>, class_7225.class_7226<T> {
    /** register(registry, id, entry): returns the entry. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), entry);
    }

    /** register(registry, key, entry) */
    static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
        ((class_2370<V>) registry).add(key, entry);
        return entry;
    }

    /** getKey: the key of this registry. */
    class_5321<? extends class_2378<T>> method_30517();

    /** get(id): null when absent. */
    T method_10223(class_2960 id);

    /** getId: null for an entry that is not registered here. */
    class_2960 method_10221(T entry);

    /** getRawId: the registration index, -1 when absent. */
    int method_10206(T entry);

    /** get(rawId): null when absent. */
    T method_10200(int rawId);

    /** containsId */
    default boolean method_10250(class_2960 id) {
        return method_10223(id) != null;
    }

    /** Stand-in: whether the entry is in the tag (tags are bound with class_2370.bindTag). */
    boolean isInTag(T entry, class_6862<T> tag);
}
