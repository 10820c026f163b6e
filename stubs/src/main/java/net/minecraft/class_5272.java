// Stand-in for Minecraft's ModelPredicateProviderRegistry / ItemProperties (intermediary class_5272): the item model
// predicates registered per item, which the item renderer evaluates to pick a model override.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5272 {
    private static final Map<class_1792, Map<class_2960, class_6395>> PROVIDERS = new ConcurrentHashMap<>();

    /** register(item, id, provider) */
    public static void method_27879(class_1792 item, class_2960 id, class_6395 provider) {
        PROVIDERS.computeIfAbsent(item, i -> new ConcurrentHashMap<>()).put(id, provider);
    }

    /** The predicate registered for the item under the id, null if none. */
    public static class_6395 get(class_1792 item, class_2960 id) {
        return PROVIDERS.getOrDefault(item, Map.of()).get(id);
    }
}
