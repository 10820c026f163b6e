// Stand-in for Minecraft's ServerCommandSource / CommandSourceStack (intermediary class_2168), written
// from how the mod calls it: who runs a command, at which permission level, and where feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_8839<class_2168> {
    /** REQUIRES_PLAYER_EXCEPTION */
    public static final SimpleCommandExceptionType field_9824 = new SimpleCommandExceptionType(class_2561.method_43471("permissions.requires.player"));

    private final class_2165 output;
    private final class_243 position;
    private final class_3218 world;
    private final int level;
    private final String name;
    private final class_2561 displayName;
    private final MinecraftServer server;
    private final class_1297 entity;
    private final class_241 rotation;
    private final boolean silent;
    private final class_8935 returnValueConsumer;

    public class_2168(class_2165 output, class_243 position, class_241 rotation, class_3218 world, int level, String name,
                      class_2561 displayName, MinecraftServer server, class_1297 entity) {
        this(output, position, rotation, world, level, name, displayName, server, entity, false, (ok, value) -> {});
    }

    private class_2168(class_2165 output, class_243 position, class_241 rotation, class_3218 world, int level, String name,
                       class_2561 displayName, MinecraftServer server, class_1297 entity, boolean silent, class_8935 returnValueConsumer) {
        this.rotation = rotation;
        this.silent = silent;
        this.returnValueConsumer = returnValueConsumer;
        this.output = output;
        this.position = position;
        this.world = world;
        this.level = level;
        this.name = name;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /** withSilent: a copy whose feedback is not sent. */
    public class_2168 method_9217() {
        return new class_2168(output, position, rotation, world, level, name, displayName, server, entity, true, returnValueConsumer);
    }

    /** withReturnValueConsumer: a copy that reports how its commands end. */
    public class_2168 method_9231(class_8935 consumer) {
        return new class_2168(output, position, rotation, world, level, name, displayName, server, entity, silent, consumer);
    }

    /** getReturnValueConsumer */
    public class_8935 method_54310() { return returnValueConsumer; }

    /** hasPermissionLevel */
    public boolean method_9259(int required) { return level >= required; }

    /** sendFeedback(text, broadcastToOps): the text goes to this source's output. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored here. Vanilla also sends the feedback to online operators when
        // it is true and the game rules allow it.
        if (!silent) output.method_43496(feedback.get());
    }

    /** sendMessage */
    public void method_45068(class_2561 message) {
        if (!silent) output.method_43496(message);
    }

    /** sendError: the text in red */
    public void method_9213(class_2561 message) {
        if (!silent) output.method_43496(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }

    public MinecraftServer method_9211() { return server; } // getServer
    public class_243 method_9222() { return position; } // getPosition

    /** getPlayerOrThrow */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) return player;
        throw field_9824.create();
    }
}
