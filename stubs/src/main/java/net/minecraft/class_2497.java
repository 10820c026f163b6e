// Stand-in for Minecraft's NbtInt / IntTag (intermediary class_2497), written from how the mod calls it.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2497 extends class_2514 {
    public class_2497(int value) {
        super(value);
    }

    @Override
    public byte method_10711() {
        return 3;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeInt(value.intValue());
    }

    @Override
    public String toString() {
        return value + "";
    }
}
