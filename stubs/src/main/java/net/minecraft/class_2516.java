// Stand-in for Minecraft's NbtShort / ShortTag (intermediary class_2516), written from how the mod calls it.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2516 extends class_2514 {
    public class_2516(short value) {
        super(value);
    }

    @Override
    public byte method_10711() {
        return 2;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeShort(value.shortValue());
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
