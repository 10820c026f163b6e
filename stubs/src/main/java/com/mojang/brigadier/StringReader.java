// Stand-in for Brigadier's StringReader, written from how the mod and its command arguments call
// it: a cursor over the command text that reads words and quoted strings.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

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

    public String getRemaining() { return string.substring(cursor); }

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

    public static boolean isQuotedStringStart(char c) { return c == '"' || c == '\''; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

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
        // Brigadier's message for an unterminated quote is "Unclosed quoted string"; this stub
        // says "Expected end of quote".
        throw EXPECTED.createWithContext(this, "end of quote");
    }

    public String readString() throws CommandSyntaxException {
        return canRead() && isQuotedStringStart(peek()) ? readQuotedString() : readUnquotedString();
    }
}
