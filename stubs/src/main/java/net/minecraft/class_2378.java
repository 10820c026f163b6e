// Stand-in for Minecraft's Registry (intermediary class_2378), written from how the mod calls it: ids to
// entries and back, in registration order, with tag membership. class_2370 is the implementation.
package net.minecraft;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface class_2378<T> extends Iterable<T>, class_7225.class_7226<T> {
    /** register(registry, id, entry): returns the entry. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), entry);
    }

    /** register(registry, "id", entry) */
    static <T> T method_10226(class_2378<? super T> registry, String id, T entry) {
        return method_10230(registry, class_2960.method_60654(id), entry);
    }

    /** register(registry, key, entry) */
    static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
        ((class_2370<V>) registry).add(key, entry);
        return entry;
    }

    /** getKey: the key of this registry. */
    class_5321<? extends class_2378<T>> method_30517();

    @Override
    default class_5321<? extends class_2378<? extends T>> method_46765() {
        return method_30517();
    }

    /** get(id): null when absent. */
    T method_10223(class_2960 id);

    /** get(key): null when absent. */
    default T method_29107(class_5321<T> key) {
        return key == null ? null : method_10223(key.method_29177());
    }

    /** getOrEmpty(id) */
    default Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(method_10223(id));
    }

    /** getId: null for an entry that is not registered here. */
    class_2960 method_10221(T entry);

    /** getKey(entry) */
    default Optional<class_5321<T>> method_29113(T entry) {
        class_2960 id = method_10221(entry);
        return id == null ? Optional.empty() : Optional.of(class_5321.method_29179(method_30517(), id));
    }

    /** getRawId: the registration index, -1 when absent. */
    int method_10206(T entry);

    /** get(rawId): null when absent. */
    T method_10200(int rawId);

    /** containsId */
    default boolean method_10250(class_2960 id) {
        return method_10223(id) != null;
    }

    /** getIds */
    Set<class_2960> method_10235();

    /** size */
    int method_10204();

    /** stream */
    default Stream<T> method_10220() {
        return StreamSupport.stream(spliterator(), false);
    }

    /** Stand-in: whether the entry is in the tag (tags are bound with class_2370.bindTag). */
    boolean isInTag(T entry, class_6862<T> tag);
}
