// Stand-in for NeoForge's RegisterEvent (mod bus): one registry is open; its DeferredRegisters add their entries.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2378;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

public class RegisterEvent extends Event {
    private final class_2378<?> registry;

    public RegisterEvent(class_2378<?> registry) {
        this.registry = registry;
    }

    public class_5321<? extends class_2378<?>> getRegistryKey() { return registry.method_30517(); }

    public class_2378<?> getRegistry() { return registry; }

    /** Loader hook: posts one RegisterEvent per registry of the root registry: blocks, items, then the rest in order. */
    public static void postAll(IEventBus modBus) {
        List<class_2378<?>> order = new ArrayList<>();
        for (class_2378<?> registry : class_7923.field_41167) order.add(registry);
        order.sort((a, b) -> rank(a) - rank(b));
        order.forEach(registry -> modBus.post(new RegisterEvent(registry)));
    }

    private static int rank(class_2378<?> registry) {
        return registry.method_30517() == class_7924.field_41254 ? 0 : registry.method_30517() == class_7924.field_41197 ? 1 : 2;
    }
}
