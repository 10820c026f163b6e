// Stand-in for Minecraft's ItemColors (intermediary class_325): the tint provider of each item, which the item
// renderer asks for every tinted model layer; the loaders' colour registries put theirs here.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_325 {
    private static final Map<class_1792, class_326> PROVIDERS = new ConcurrentHashMap<>();

    /** register(provider, items) */
    public static void method_1708(class_326 provider, class_1935... items) {
        for (class_1935 item : items) PROVIDERS.put(item.method_8389(), provider);
    }

    /** getColor(stack, tintIndex): -1 (untinted) when the item has no provider */
    public static int method_1704(class_1799 stack, int tintIndex) {
        class_326 provider = PROVIDERS.get(stack.method_7909());
        return provider == null ? -1 : provider.getColor(stack, tintIndex);
    }
}
