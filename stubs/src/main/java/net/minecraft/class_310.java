// Stand-in for Minecraft's MinecraftClient / Minecraft (intermediary class_310), written from how the mod calls it:
// the one client of the process, with its font, world, player and screen. A host creates it (which makes it the
// instance), sets the world and player, opens screens and renders frames; tasks handed to execute() from another
// thread run on the client's next frame.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static volatile class_310 instance;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** world: null while not in a world */
    public class_638 field_1687;
    /** player: the local player, null while not in a world */
    public class_746 field_1724;
    /** currentScreen */
    public class_437 field_1755;
    /** The window's scaled size, the size screens get. */
    public int width = 480;
    public int height = 270;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        instance = this;
    }

    /** getInstance: the client, null before one is created */
    public static class_310 method_1551() {
        return instance;
    }

    /** setScreen: opens the screen (initialised to the window size), or closes the open one for null */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }

    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Runs the tasks handed over by other threads. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    /** Renders one frame of the open screen with the mouse at the given point and returns what was drawn. */
    public class_332 render(int mouseX, int mouseY) {
        runTasks();
        class_332 graphics = new class_332();
        if (field_1755 != null) {
            field_1755.method_25394(graphics, mouseX, mouseY, 0);
        }
        return graphics;
    }
}
