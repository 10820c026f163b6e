// Stand-in for Minecraft's NbtDouble / DoubleTag (intermediary class_2489), written from how the mod calls it.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2489 extends class_2514 {
    public class_2489(double value) {
        super(value);
    }

    @Override
    public byte method_10711() {
        return 6;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeDouble(value.doubleValue());
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
