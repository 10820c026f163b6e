// Stand-in for Cobblemon's PokemonPropertiesArgumentType: the rest of the command line, parsed as properties.
package com.cobblemon.mod.common.command.argument;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.minecraft.class_2561;

public class PokemonPropertiesArgumentType implements ArgumentType<PokemonProperties> {
    public static final Companion Companion = new Companion();
    private static final DynamicCommandExceptionType INVALID = new DynamicCommandExceptionType(
            reason -> class_2561.method_43470("Invalid Pokémon properties: " + reason));

    @Override
    public PokemonProperties parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.getRemaining();
        try {
            PokemonProperties properties = PokemonProperties.Companion.parse(text);
            reader.setCursor(reader.getString().length());
            return properties;
        } catch (RuntimeException e) {
            reader.setCursor(start);
            throw INVALID.createWithContext(reader, e.getMessage());
        }
    }

    public static final class Companion {
        public PokemonPropertiesArgumentType properties() {
            return new PokemonPropertiesArgumentType();
        }

        public <S> PokemonProperties getPokemonProperties(CommandContext<S> context, String name) {
            return context.getArgument(name, PokemonProperties.class);
        }
    }
}
