// Stand-in for Minecraft's NbtByte / ByteTag (intermediary class_2481), written from how the mod calls it.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2481 extends class_2514 {
    public class_2481(byte value) {
        super(value);
    }

    @Override
    public byte method_10711() {
        return 1;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeByte(value.byteValue());
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
