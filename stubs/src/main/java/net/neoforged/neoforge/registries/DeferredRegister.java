// Stand-in for NeoForge's DeferredRegister: entries named ahead, registered in order on their registry's RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final class_5321<? extends class_2378<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(class_5321<? extends class_2378<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(class_5321<? extends class_2378<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Items createItems(String namespace) { return new Items(namespace); }

    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }

    /**
     * NeoForge rejects a repeated name and any entry added after RegisterEvent; this stub checks
     * neither, so a repeated name adds a second entry.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(class_5321.method_29179(registryKey, class_2960.method_60655(namespace, name)));
        entries.put(holder, supplier);
        return holder;
    }

    /** Listens on the mod bus for this registry's RegisterEvent. */
    public void register(IEventBus modBus) {
        modBus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (event.getRegistryKey() != registryKey) return;
        class_2378<T> registry = (class_2378<T>) event.getRegistry();
        entries.forEach((holder, supplier) -> bind(holder, class_2378.method_10230(registry, holder.getId(), supplier.get())));
    }

    @SuppressWarnings("unchecked")
    private static <R, I extends R> void bind(DeferredHolder<R, I> holder, R value) { holder.bind((I) value); }

    public static class Items extends DeferredRegister<class_1792> {
        protected Items(String namespace) { super(class_7924.field_41197, namespace); }
    }

    public static class Blocks extends DeferredRegister<class_2248> {
        protected Blocks(String namespace) { super(class_7924.field_41254, namespace); }
    }
}
