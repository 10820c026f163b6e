// Stand-in for Minecraft's NbtLong / LongTag (intermediary class_2503), written from how the mod calls it.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2503 extends class_2514 {
    public class_2503(long value) {
        super(value);
    }

    @Override
    public byte method_10711() {
        return 4;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeLong(value.longValue());
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
