// Stand-in for Minecraft's ItemColors (intermediary class_325): the item tints registered per item (by the loaders'
// colour registries), which the item renderer applies to the tinted layers.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_325 {
    private static final Map<class_1792, class_326> PROVIDERS = new ConcurrentHashMap<>();

    private class_325() {
    }

    public static void register(class_326 provider, class_1935... items) {
        for (class_1935 item : items) {
            PROVIDERS.put(item.method_8389(), provider);
        }
    }

    /** The tint of the stack's layer, -1 (none) for an item without a provider. */
    public static int getColor(class_1799 stack, int tintIndex) {
        class_326 provider = PROVIDERS.get(stack.method_7909());
        return provider == null ? -1 : provider.getColor(stack, tintIndex);
    }
}
