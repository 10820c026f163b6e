// Stand-in for Minecraft's NbtFloat / FloatTag (intermediary class_2494), written from how the mod calls it.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2494 extends class_2514 {
    public class_2494(float value) {
        super(value);
    }

    @Override
    public byte method_10711() {
        return 5;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeFloat(value.floatValue());
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
