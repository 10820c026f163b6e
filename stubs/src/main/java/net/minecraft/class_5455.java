// Stand-in for Minecraft's DynamicRegistryManager / RegistryAccess (intermediary class_5455): registries by key.
// The stand-in game builds one over the built-in root registry: class_5455.method_40302(class_7923.field_41167).
package net.minecraft;

import java.util.Optional;

public interface class_5455 extends class_7225.class_7874 {
    /** getOptional */
    <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key);

    @Override
    @SuppressWarnings("unchecked")
    default <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> key) {
        return this.<T>method_33310(key).map(registry -> (class_7225.class_7226<T>) registry);
    }

    /** of(rootRegistry): a manager over every registry in the root registry. */
    @SuppressWarnings("unchecked")
    static class_5455 method_40302(class_2378<? extends class_2378<?>> root) {
        return new class_5455() {
            @Override
            public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
                return Optional.ofNullable((class_2378<E>) root.method_10223(key.method_29177()));
            }
        };
    }
}
