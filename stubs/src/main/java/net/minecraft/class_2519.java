// Stand-in for Minecraft's NbtString / StringTag (intermediary class_2519), written from how the mod calls it.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2519 implements class_2520 {
    private final String value;

    public class_2519(String value) {
        this.value = java.util.Objects.requireNonNull(value);
    }

    /** of */
    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    /** escape: the text quoted as SNBT. */
    public static String method_10706(String text) {
        // Always quotes with double quotes and escapes each one; Minecraft uses single quotes when
        // a double quote comes first, so a"b gives 'a"b' there.
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == '"') out.append('\\');
            out.append(c);
        }
        return out.append('"').toString();
    }

    @Override
    public byte method_10711() { return 8; }

    @Override
    public class_2520 method_10707() { return this; }

    @Override
    public void method_10713(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override
    public String method_10714() { return value; }

    @Override
    public String toString() { return method_10706(value); }

    @Override
    public boolean equals(Object other) { return other instanceof class_2519 s && s.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }
}
