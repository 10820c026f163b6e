// Stand-in for Minecraft's RegistryWrapper / HolderLookup (intermediary class_7225): read access to the entries
// of one registry; its nested WrapperLookup (class_7874) hands out registries by key.
package net.minecraft;

import java.util.Optional;

public interface class_7225<T> {
    /** RegistryWrapper.Impl */
    interface class_7226<T> extends class_7225<T> {
    }

    /** RegistryWrapper.WrapperLookup / HolderLookup.Provider */
    interface class_7874 {
        /** getOptionalWrapper */
        <T> Optional<class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey);

        /** getWrapperOrThrow */
        default <T> class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registryKey) {
            return this.<T>method_46759(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey));
        }
    }
}
