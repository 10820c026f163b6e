// Stand-in for Minecraft's EntityArgumentType / EntityArgument (intermediary class_2186), written from
// how the mod calls it: a command argument naming one player.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class class_2186 implements ArgumentType<class_2300> {
    /** PLAYER_NOT_FOUND_EXCEPTION */
    public static final SimpleCommandExceptionType field_9863 = new SimpleCommandExceptionType(class_2561.method_43471("argument.entity.notfound.player"));

    /** player() */
    public static class_2186 method_9305() { return new class_2186(); }

    /** getPlayer(context, name) */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).method_9811(context.getSource());
    }

    /** A name, a UUID or a selector (@s, @p, @r). */
    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') reader.skip();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return new class_2300(reader.getString().substring(start, reader.getCursor()));
    }
}
