// Stand-in for Minecraft's ServerWorld / ServerLevel (intermediary class_3218), written from how the
// mod calls it: a world of a server, with its saved data. The server ticks it (method_18765).
package net.minecraft;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStates;

    /** saveDirectory: where this world's files go (its saved data under data/). */
    public class_3218(MinecraftServer server, class_5321<class_1937> key, Path saveDirectory) {
        super(key, false);
        this.server = server;
        this.persistentStates = new class_26(saveDirectory.resolve("data"), server.method_30611());
    }

    @Override public MinecraftServer method_8503() { return server; }
    @Override public class_5455 method_30349() { return server.method_30611(); }

    /** getPersistentStateManager */
    public class_26 method_17983() { return persistentStates; }

    /** tick */
    public void method_18765(BooleanSupplier shouldKeepTicking) { tickWorld(); }
}
