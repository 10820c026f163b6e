// Stand-in for NeoForge's BlockCapability: found by position through providers registered per block entity type.
package net.neoforged.neoforge.capabilities;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;

public final class BlockCapability<T, C> {
    private final Map<class_2591<?>, List<ICapabilityProvider<class_2586, C, T>>> providers = new ConcurrentHashMap<>();

    private BlockCapability() {
    }

    /** A capability queried with a side (null: no particular side). */
    public static <T> BlockCapability<T, class_2350> createSided(class_2960 name, Class<T> typeClass) {
        return new BlockCapability<>();
    }

    @SuppressWarnings("unchecked")
    void register(class_2591<?> type, ICapabilityProvider<?, C, T> provider) {
        providers.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add((ICapabilityProvider<class_2586, C, T>) provider);
    }

    /** The first non-null answer of the providers of the block entity at the position; null when none. */
    public T getCapability(class_1937 level, class_2338 pos, C context) {
        class_2586 entity = level.method_8321(pos);
        if (entity == null) return null;
        for (ICapabilityProvider<class_2586, C, T> provider : providers.getOrDefault(entity.method_11017(), List.of())) {
            T found = provider.getCapability(entity, context);
            if (found != null) return found;
        }
        return null;
    }
}
