// Stand-in for Fabric API's ColorProviderRegistry: tint providers registered per item, handed on to the
// game's item colours (class_325), which the renderer asks.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_1935;
import net.minecraft.class_325;
import net.minecraft.class_326;

public final class ColorProviderRegistry<T, P> {
    public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>(class_1935::method_8389);

    private final Function<T, Object> key;
    private final Map<Object, P> providers = new ConcurrentHashMap<>();

    private ColorProviderRegistry(Function<T, Object> key) {
        this.key = key;
    }

    @SafeVarargs
    public final void register(P provider, T... objects) {
        for (T object : objects) {
            providers.put(key.apply(object), provider);
            // Fabric API's item registry feeds the game's item colours.
            if (this == ITEM) class_325.method_1708((class_326) provider, (class_1935) object);
        }
    }

    public @Nullable P get(T object) {
        return providers.get(key.apply(object));
    }
}
