// Stand-in for NeoForge's RegisterColorHandlersEvent (mod bus, client): mods give items their tint functions.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1792;
import net.minecraft.class_1935;
import net.minecraft.class_326;
import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<class_1792, class_326> colors = new ConcurrentHashMap<>();

        public void register(class_326 color, class_1935... items) {
            for (class_1935 item : items) colors.put(item.method_8389(), color);
        }

        /** Loader hook: the tint function of an item, null when none. */
        public class_326 get(class_1935 item) { return colors.get(item.method_8389()); }
    }
}
