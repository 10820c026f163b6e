// Stand-in for Minecraft's StringNbtReader / TagParser (intermediary class_2522): parses SNBT text, e.g.
// {id:"minecraft:stone",count:2b,list:[1,2],ints:[I;1,2],name:'x'}. Bare words are typed by their form
// (1b, 2s, 3, 4L, 1.5f, 2.0 or 2d, true/false as bytes), anything else is a string.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class class_2522 {
    private static final Pattern INTEGER = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)([bslBSL]?)");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+\\.?|[0-9]*\\.[0-9]+)(?:[eE][-+]?[0-9]+)?([fdFD]?)");
    private final StringReader reader;

    private class_2522(StringReader reader) {
        this.reader = reader;
    }

    /** parse: a compound, with nothing after it. */
    public static class_2487 method_10718(String text) throws CommandSyntaxException {
        class_2522 parser = new class_2522(new StringReader(text));
        class_2487 compound = parser.compound();
        parser.reader.skipWhitespace();
        if (parser.reader.canRead()) throw parser.error("Unexpected trailing data");
        return compound;
    }

    private CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(() -> message).createWithContext(reader);
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead() || reader.peek() != c) throw error("Expected '" + c + "'");
        reader.skip();
    }

    private boolean next(char c) {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == c) {
            reader.skip();
            return true;
        }
        return false;
    }

    private class_2520 value() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw error("Expected value");
        char c = reader.peek();
        if (c == '{') return compound();
        if (c == '[') return list();
        if (StringReader.isQuotedStringStart(c)) return new class_2519(reader.readQuotedString());
        String word = reader.readUnquotedString();
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private static class_2520 typed(String word) {
        var integer = INTEGER.matcher(word);
        try {
            if (integer.matches()) {
                String digits = word.substring(0, word.length() - integer.group(1).length());
                return switch (integer.group(1).toLowerCase()) {
                    case "b" -> new class_2481(Byte.parseByte(digits));
                    case "s" -> new class_2516(Short.parseShort(digits));
                    case "l" -> new class_2503(Long.parseLong(digits));
                    default -> new class_2497(Integer.parseInt(digits));
                };
            }
            var decimal = DECIMAL.matcher(word);
            if (decimal.matches() && !word.equals(".")) {
                String digits = word.substring(0, word.length() - decimal.group(1).length());
                return decimal.group(1).equalsIgnoreCase("f") ? new class_2494(Float.parseFloat(digits)) : new class_2489(Double.parseDouble(digits));
            }
        } catch (NumberFormatException outOfRange) {
            return new class_2519(word);
        }
        if (word.equalsIgnoreCase("true")) return new class_2481((byte) 1);
        if (word.equalsIgnoreCase("false")) return new class_2481((byte) 0);
        return new class_2519(word);
    }

    private class_2487 compound() throws CommandSyntaxException {
        expect('{');
        class_2487 compound = new class_2487();
        if (next('}')) return compound;
        do {
            reader.skipWhitespace();
            if (!reader.canRead()) throw error("Expected key");
            String key = reader.readString();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            compound.method_10566(key, value());
        } while (next(','));
        expect('}');
        return compound;
    }

    private class_2520 list() throws CommandSyntaxException {
        expect('[');
        if (reader.canRead(2) && reader.peek(1) == ';' && "BIL".indexOf(reader.peek()) >= 0) {
            char kind = reader.read();
            reader.skip();
            List<class_2514> numbers = new ArrayList<>();
            if (!next(']')) {
                do {
                    // Any number is accepted and narrowed to the array's kind, so [I;1b,2L] gives
                    // [I;1,2]; Minecraft's reader rejects an element whose type differs from the
                    // array's.
                    if (!(value() instanceof class_2514 n)) throw error("Expected a number in the array");
                    numbers.add(n);
                } while (next(','));
                expect(']');
            }
            return switch (kind) {
                case 'B' -> {
                    byte[] bytes = new byte[numbers.size()];
                    for (int i = 0; i < bytes.length; i++) bytes[i] = numbers.get(i).method_10698();
                    yield new class_2479(bytes);
                }
                case 'I' -> new class_2495(numbers.stream().mapToInt(class_2514::method_10701).toArray());
                default -> new class_2501(numbers.stream().mapToLong(class_2514::method_10699).toArray());
            };
        }
        class_2499 list = new class_2499();
        if (next(']')) return list;
        do {
            class_2520 element = value();
            if (!list.isEmpty() && list.method_10601() != element.method_10711()) throw error("Can't insert " + element + " into a list of another type");
            list.add(element);
        } while (next(','));
        expect(']');
        return list;
    }
}
