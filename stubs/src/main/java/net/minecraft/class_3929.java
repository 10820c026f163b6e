// Stand-in for Minecraft's HandledScreens / MenuScreens (intermediary class_3929): the screen factory registered for
// each menu type, used by the host when the server opens a menu for the client's player.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> FACTORIES = new ConcurrentHashMap<>();

    /** register(type, factory) */
    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type,
                                                                              class_3930<M, U> factory) {
        FACTORIES.put(type, factory);
    }

    /** Opens on the client the screen registered for the menu's type; without one, warns and opens nothing (null). */
    @SuppressWarnings("unchecked")
    public static <M extends class_1703> class_437 open(class_3917<M> type, M menu, class_1661 inventory,
                                                        class_2561 title) {
        class_3930<M, ?> factory = (class_3930<M, ?>) FACTORIES.get(type);
        if (factory == null) {
            org.slf4j.LoggerFactory.getLogger(class_3929.class).warn("Failed to create screen for menu type {}", type);
            return null;
        }
        class_437 screen = factory.create(menu, inventory, title);
        class_310.method_1551().method_1507(screen);
        return screen;
    }

    /** Provider */
    public interface class_3930<M extends class_1703, U extends class_437> {
        U create(M menu, class_1661 inventory, class_2561 title);
    }
}
