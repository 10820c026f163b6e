// Stand-in for Minecraft's MinecraftClient / Minecraft (intermediary class_310), written from how the mod calls it:
// the one client of the process, with its font, world, player and screen. A host creates it (which makes it the
// instance), sets the world and player, opens screens and renders frames; tasks handed to execute() from another
// thread run on the client's next frame. Its resource packs (the loader adds the mods' built-in ones) serve assets
// while enabled.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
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
    private final List<Pack> packs = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** One pack of the pack list (Mojang: a ResourcePackProfile); a required pack cannot be switched off. */
    public static final class Pack {
        public final String id;
        public final class_2561 title;
        public final Path root;
        public final boolean required;
        private volatile boolean enabled;

        private Pack(String id, class_2561 title, Path root, boolean required, boolean enabled) {
            this.id = id;
            this.title = title;
            this.root = root;
            this.required = required;
            this.enabled = required || enabled;
        }

        public boolean enabled() {
            return enabled;
        }
    }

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

    /** Offers a pack, over those offered before. */
    public void addPack(String id, class_2561 title, Path root, boolean required, boolean enabled) {
        packs.add(new Pack(id, title, root, required, enabled));
    }

    /** The pack list, bottom first. */
    public List<Pack> packs() {
        return List.copyOf(packs);
    }

    /** The player switches a pack on or off in the pack screen; a required pack stays on (false). */
    public boolean setPackEnabled(String id, boolean enabled) {
        for (Pack pack : packs) {
            if (pack.id.equals(id)) {
                if (pack.required && !enabled) {
                    return false;
                }
                pack.enabled = enabled;
                return true;
            }
        }
        return false;
    }

    /** Whether an asset (assets/<namespace>/<path>) is in an enabled pack or in the game's and mods' own. */
    public boolean hasResource(String path) {
        return resource(path) != null;
    }

    /** The asset's text, from the top enabled pack that has it, else the game's and mods' own; null if none. */
    public String readResource(String path) {
        URL url = resource(path);
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private URL resource(String path) {
        try {
            for (Pack pack : packs.reversed()) {
                if (pack.enabled && Files.exists(pack.root.resolve(path))) {
                    return pack.root.resolve(path).toUri().toURL();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return (loader != null ? loader : class_310.class.getClassLoader()).getResource(path);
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
