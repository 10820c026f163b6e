// Stand-in for Fabric API's BlockApiLookup: providers of an API (e.g. item storage) registered per block
// entity type, asked in registration order for the block entity at a world position.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;

public final class BlockApiLookup<A, C> {
    private static final Map<class_2960, BlockApiLookup<?, ?>> LOOKUPS = new ConcurrentHashMap<>();

    private final Map<class_2591<?>, List<BiFunction<class_2586, C, A>>> byType = new ConcurrentHashMap<>();

    private BlockApiLookup() {
    }

    /** The lookup with this id, made on first request. */
    @SuppressWarnings("unchecked")
    public static <A, C> BlockApiLookup<A, C> get(class_2960 id, Class<A> apiClass, Class<C> contextClass) {
        return (BlockApiLookup<A, C>) LOOKUPS.computeIfAbsent(id, k -> new BlockApiLookup<>());
    }

    @SuppressWarnings("unchecked")
    public <T extends class_2586> void registerForBlockEntity(BiFunction<? super T, C, A> provider, class_2591<T> type) {
        byType.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>())
                .add((be, context) -> provider.apply((T) be, context));
    }

    /** The first non-null API that a provider of the block entity there gives, or null. */
    public @Nullable A find(class_1937 world, class_2338 pos, @Nullable C context) {
        class_2586 be = world.method_8321(pos);
        if (be == null) return null;
        for (BiFunction<class_2586, C, A> provider : byType.getOrDefault(be.method_11017(), List.of())) {
            A api = provider.apply(be, context);
            if (api != null) return api;
        }
        return null;
    }
}
