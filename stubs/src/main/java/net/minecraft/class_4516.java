// Stand-in for Minecraft's GameTestHelper / TestContext (intermediary class_4516), written from how the
// mod calls it: a test over a server world, positions relative to the test's origin. Delayed tasks run
// from tick(), which the host calls once a game tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_4516 {
    private record Delayed(long due, Runnable task) {}

    private final class_3218 world;
    private final class_2338 origin;
    private final List<Delayed> delayed = new ArrayList<>();
    private long ticks;
    public boolean succeeded;

    public class_4516(class_3218 world, class_2338 origin) {
        this.world = world;
        this.origin = origin;
    }

    public class_3218 method_35943() { return world; } // getLevel / getWorld

    /** absolutePos(relative) */
    public class_2338 method_36052(class_2338 relative) {
        return origin.method_10069(relative.method_10263(), relative.method_10264(), relative.method_10260());
    }

    public void method_35984(class_2338 relative, class_2248 block) { method_35986(relative, block.method_9564()); } // setBlock
    public void method_35986(class_2338 relative, class_2680 state) { world.method_8652(method_36052(relative), state, 3); } // setBlock

    /** fail: throws the assertion exception */
    public void method_35995(String message) { throw new class_4512(message); }

    public void method_36036() { succeeded = true; } // succeed

    /** runAfterDelay(ticks, task) */
    public void method_36003(long delay, Runnable task) { delayed.add(new Delayed(ticks + delay, task)); }

    /** Stand-in: one game tick of the test; the tasks that are due run in the order they were given. */
    public void tick() {
        ticks++;
        for (Delayed task : List.copyOf(delayed)) {
            if (task.due() <= ticks) {
                delayed.remove(task);
                task.task().run();
            }
        }
    }
}
