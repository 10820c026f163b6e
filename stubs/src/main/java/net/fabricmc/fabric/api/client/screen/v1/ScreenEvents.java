// Stand-in for Fabric API's ScreenEvents: fired after a screen has run its init, through the stand-in
// Screen's after-init hooks (where Fabric hooks Screen.init).
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(AfterInit.class, listeners -> (client, screen, w, h) -> {
        for (AfterInit l : listeners) l.afterInit(client, screen, w, h);
    });

    static {
        class_437.AFTER_INIT.add(screen -> AFTER_INIT.invoker().afterInit(class_310.method_1551(), screen, screen.field_22789, screen.field_22790));
    }

    private ScreenEvents() {
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }
}
