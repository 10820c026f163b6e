// Stand-in for Brigadier's StringReader, written from how the mod and its command arguments call
// it: a cursor over the command text that reads words, quoted strings and numbers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Function;

public class StringReader {
    private static final DynamicCommandExceptionType EXPECTED = new DynamicCommandExceptionType(what -> () -> "Expected " + what);
    private static final DynamicCommandExceptionType INVALID = new DynamicCommandExceptionType(what -> () -> "Invalid " + what);

    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public String getRead() { return string.substring(0, cursor); }

    public String getRemaining() { return string.substring(cursor); }

    public int getRemainingLength() { return string.length() - cursor; }

    public boolean canRead(int length) { return cursor + length <= string.length(); }

    public boolean canRead() { return canRead(1); }

    public char peek() { return string.charAt(cursor); }

    public char peek(int offset) { return string.charAt(cursor + offset); }

    public char read() { return string.charAt(cursor++); }

    public void skip() { cursor++; }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) {
            skip();
        }
    }

    public static boolean isAllowedNumber(char c) { return c >= '0' && c <= '9' || c == '.' || c == '-'; }

    public static boolean isQuotedStringStart(char c) { return c == '"' || c == '\''; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private <N> N readNumber(String kind, Function<String, N> parser) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) {
            skip();
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw EXPECTED.createWithContext(this, kind);
        }
        try {
            return parser.apply(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw INVALID.createWithContext(this, kind + " '" + number + "'");
        }
    }

    public int readInt() throws CommandSyntaxException { return readNumber("integer", Integer::parseInt); }

    public long readLong() throws CommandSyntaxException { return readNumber("long", Long::parseLong); }

    public double readDouble() throws CommandSyntaxException { return readNumber("double", Double::parseDouble); }

    public float readFloat() throws CommandSyntaxException { return readNumber("float", Float::parseFloat); }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        char quote = peek();
        if (!isQuotedStringStart(quote)) {
            throw EXPECTED.createWithContext(this, "quote to start a string");
        }
        skip();
        return readStringUntil(quote);
    }

    /** Reads up to the closing {@code terminator}, honouring backslash escapes. */
    public String readStringUntil(char terminator) throws CommandSyntaxException {
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != terminator && c != '\\') {
                    cursor--;
                    throw INVALID.createWithContext(this, "escape sequence '\\" + c + "' in quoted string");
                }
                result.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == terminator) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw EXPECTED.createWithContext(this, "end of quote");
    }

    public String readString() throws CommandSyntaxException {
        return canRead() && isQuotedStringStart(peek()) ? readQuotedString() : readUnquotedString();
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String value = readString();
        if (value.isEmpty()) {
            throw EXPECTED.createWithContext(this, "bool");
        }
        if (value.equals("true") || value.equals("false")) {
            return value.equals("true");
        }
        cursor = start;
        throw INVALID.createWithContext(this, "bool, expected true or false but found '" + value + "'");
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) {
            throw EXPECTED.createWithContext(this, "'" + c + "'");
        }
        skip();
    }
}
