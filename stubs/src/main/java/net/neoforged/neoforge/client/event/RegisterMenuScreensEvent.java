// Stand-in for NeoForge's RegisterMenuScreensEvent (mod bus, client): mods name the screen each menu type opens.
package net.neoforged.neoforge.client.event;

import net.minecraft.class_1703;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_437;
import net.neoforged.bus.api.Event;

public class RegisterMenuScreensEvent extends Event {
    public <M extends class_1703, U extends class_437> void register(class_3917<? extends M> type,
            class_3929.class_3930<M, U> factory) {
        class_3929.method_17542(type, factory);
    }
}
