// Stand-in for NeoForge's ScreenEvent (game bus, client): Init.Post comes after a screen has built its widgets.
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;

import net.minecraft.class_364;
import net.minecraft.class_437;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final class_437 screen;

    protected ScreenEvent(class_437 screen) {
        this.screen = screen;
    }

    public class_437 getScreen() { return screen; }

    public abstract static class Init extends ScreenEvent {
        private final Consumer<class_364> add;

        /** add: puts a listener (a widget) into the screen, supplied by whoever posts the event. */
        protected Init(class_437 screen, Consumer<class_364> add) {
            super(screen);
            this.add = add;
        }

        public void addListener(class_364 listener) { add.accept(listener); }

        public static class Post extends Init {
            public Post(class_437 screen, Consumer<class_364> add) { super(screen, add); }
        }
    }
}
