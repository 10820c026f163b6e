// Stand-in for Minecraft's NbtIntArray / IntArrayTag (intermediary class_2495), written from how the mod calls it.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.StringJoiner;

/**
 * Minecraft's int array element also hands out its entries by index as int elements; this stub
 * gives only the raw array.
 */
public final class class_2495 implements class_2520 {
    private final int[] value;

    public class_2495(int[] value) { this.value = value; }

    /** getIntArray */
    public int[] method_10588() { return value; }

    @Override
    public byte method_10711() { return 11; }

    @Override
    public class_2520 method_10707() { return new class_2495(value.clone()); }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int i : value) out.writeInt(i);
    }

    @Override
    public String toString() {
        StringJoiner text = new StringJoiner(",", "[I;", "]");
        for (int i : value) text.add(String.valueOf(i));
        return text.toString();
    }

    @Override
    public boolean equals(Object other) { return other instanceof class_2495 a && Arrays.equals(a.value, value); }

    @Override
    public int hashCode() { return Arrays.hashCode(value); }
}
