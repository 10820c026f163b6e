// Stand-in for Minecraft's MinecraftServer (intermediary and Mojang name alike), written from how the
// mod calls it. A host creates one over a world folder, joins players through the player list, runs
// ticks (method_3748, one game tick each) and commands (method_3734().method_44252). Console output
// is logged and kept (consoleMessages()).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1863;
import net.minecraft.class_2989;
import net.minecraft.class_1937;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements class_2165, Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private final Path worldDirectory;
    private final boolean dedicated;
    private final class_5455 registries = class_5455.method_40302(class_7923.field_41167);
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();
    private final class_3312 userCache = new class_3312();
    private final class_1863 recipeManager = new class_1863();
    private final class_2989 advancementLoader = new class_2989();
    private class_3300 resourceManager;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<class_2561> console = new CopyOnWriteArrayList<>();
    private volatile Thread thread = Thread.currentThread();
    private volatile boolean running = true;

    /** A server over the world folder, with the overworld, the nether and the end. */
    public MinecraftServer(Path worldDirectory, boolean dedicated) {
        this.worldDirectory = worldDirectory;
        this.dedicated = dedicated;
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, worldDirectory));
        worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, worldDirectory.resolve("DIM-1")));
        worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, worldDirectory.resolve("DIM1")));
    }

    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); } // getOverworld
    public class_3324 method_3760() { return playerManager; } // getPlayerManager
    public class_2170 method_3734() { return commandManager; } // getCommandManager
    public class_3312 method_3793() { return userCache; } // getUserCache
    public class_1863 method_3772() { return recipeManager; } // getRecipeManager (a data-pack reload listener)
    public class_2989 method_3851() { return advancementLoader; } // getAdvancementLoader (a data-pack reload listener)

    /** getResourceManager: the server data (data/) that the class path holds, indexed on first use. */
    public synchronized class_3300 method_34864() {
        if (resourceManager == null) {
            resourceManager = class_3300.ofClassPath(class_3264.field_14190, Thread.currentThread().getContextClassLoader(), List.of());
        }
        return resourceManager;
    }

    /** Stand-in: the data the host's data pack load read (class path plus the world's data packs). */
    public synchronized void setResourceManager(class_3300 manager) { resourceManager = manager; }
    public class_5455 method_30611() { return registries; } // getRegistryManager
    public boolean method_3816() { return dedicated; } // isDedicated
    public boolean method_3806() { return running; } // isRunning

    /** getSavePath */
    public Path method_27050(class_5218 path) { return worldDirectory.resolve(path.method_27423()).normalize(); }

    /** getPermissionLevel: the operator level, 0 for others. */
    public int method_3835(GameProfile profile) { return playerManager.operatorLevel(profile); }

    /** getCommandSource: the console, at level 4. */
    public class_2168 method_3739() {
        class_3218 overworld = method_30002();
        return new class_2168(this, class_243.field_1353, new class_241(0, 0), overworld, 4, "Server", class_2561.method_43470("Server"), this, null);
    }

    /** sendMessage: console output */
    @Override
    public void method_43496(class_2561 message) {
        console.add(message);
        LOGGER.info(message.getString());
    }

    /** Stand-in: what the console was told, oldest first. */
    public List<class_2561> consoleMessages() { return console; }

    /** execute: runs the task now on the server thread, else at the start of the next tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Stand-in: makes the calling thread the server thread (for a host that ticks on its own thread). */
    public void claimThread() { thread = Thread.currentThread(); }

    /** tick: one game tick; queued tasks run first, then every world ticks. */
    public void method_3748(BooleanSupplier shouldKeepTicking) {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (class_3218 world : new ArrayList<>(worlds.values())) world.method_18765(shouldKeepTicking);
    }

    /** saveAll(suppressLogs, flush, force): every world's saved data. */
    public boolean method_3723(boolean suppressLogs, boolean flush, boolean force) {
        worlds.values().forEach(world -> world.method_17983().method_125());
        return true;
    }

    /** stop: saves, disconnects the players and stops. */
    public void method_3747(boolean waitForShutdown) {
        if (!running) return;
        method_3723(false, true, true);
        playerManager.method_14571().forEach(playerManager::method_14611);
        running = false;
    }
}
