// Stand-in for Minecraft's NbtByteArray / ByteArrayTag (intermediary class_2479), written from how the mod calls it.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.StringJoiner;

/**
 * Unlike Minecraft's byte array tag, which can also be used as a list of byte tags, this stub has
 * no list methods.
 */
public final class class_2479 implements class_2520 {
    private final byte[] value;

    public class_2479(byte[] value) { this.value = value; }

    /** getByteArray */
    public byte[] method_10521() { return value; }

    @Override
    public byte method_10711() { return 7; }

    @Override
    public class_2520 method_10707() { return new class_2479(value.clone()); }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeInt(value.length);
        out.write(value);
    }

    @Override
    public String toString() {
        StringJoiner text = new StringJoiner(",", "[B;", "]");
        for (byte b : value) text.add(b + "B");
        return text.toString();
    }

    @Override
    public boolean equals(Object other) { return other instanceof class_2479 a && Arrays.equals(a.value, value); }

    @Override
    public int hashCode() { return Arrays.hashCode(value); }
}
