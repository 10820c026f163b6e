// Stand-in for Minecraft's RegistryEntry / Holder (intermediary class_6880): a registry value known by its key.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    /** getKey */
    Optional<class_5321<T>> method_40230();
}
