// Stand-in for Fabric API's ColorProviderRegistry: tint providers registered per item, handed on to the
// game's item colours (class_325), which the renderer asks.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_1935;
import net.minecraft.class_325;
import net.minecraft.class_326;

public final class ColorProviderRegistry<T, P> {
    public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>();

    private ColorProviderRegistry() {
    }

    @SafeVarargs
    public final void register(P provider, T... objects) {
        // Fabric API's item registry feeds the game's item colours.
        for (T object : objects) class_325.method_1708((class_326) provider, (class_1935) object);
    }
}
