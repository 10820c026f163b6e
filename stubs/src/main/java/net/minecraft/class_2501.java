// Stand-in for Minecraft's NbtLongArray / LongArrayTag (intermediary class_2501), written from how the mod calls it.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.StringJoiner;

/**
 * Minecraft's long array element also hands out its entries by index as long elements; this stub
 * gives only the raw array.
 */
public final class class_2501 implements class_2520 {
    private final long[] value;

    public class_2501(long[] value) { this.value = value; }

    /** getLongArray */
    public long[] method_10615() { return value; }

    @Override
    public byte method_10711() { return 12; }

    @Override
    public class_2520 method_10707() { return new class_2501(value.clone()); }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long l : value) out.writeLong(l);
    }

    @Override
    public String toString() {
        StringJoiner text = new StringJoiner(",", "[L;", "]");
        for (long l : value) text.add(l + "L");
        return text.toString();
    }

    @Override
    public boolean equals(Object other) { return other instanceof class_2501 a && Arrays.equals(a.value, value); }

    @Override
    public int hashCode() { return Arrays.hashCode(value); }
}
