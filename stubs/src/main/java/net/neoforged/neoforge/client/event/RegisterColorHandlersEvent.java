// Stand-in for NeoForge's RegisterColorHandlersEvent (mod bus, client): mods give items their tint functions,
// which go into the game's item colours (class_325).
package net.neoforged.neoforge.client.event;

import net.minecraft.class_1935;
import net.minecraft.class_325;
import net.minecraft.class_326;
import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    public static class Item extends RegisterColorHandlersEvent {
        public void register(class_326 color, class_1935... items) {
            class_325.method_1708(color, items);
        }
    }
}
