// Stand-in for NeoForge's DeferredHolder: a registry entry named now and bound when its DeferredRegister registers it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_5321;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final class_5321<R> key;
    private volatile T value;

    protected DeferredHolder(class_5321<R> key) {
        this.key = key;
    }

    void bind(T value) { this.value = value; }

    public class_2960 getId() { return key.method_29177(); }

    /** The registered entry; IllegalStateException before the registry's RegisterEvent. */
    @Override
    public T get() {
        T bound = value;
        if (bound == null) throw new IllegalStateException("Registry entry not registered yet: " + key);
        return bound;
    }
}
