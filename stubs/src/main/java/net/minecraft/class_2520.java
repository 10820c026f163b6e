// Stand-in for Minecraft's NbtElement / Tag (intermediary class_2520), written from how the mod calls it.
// toString() gives the element as SNBT; the payload is written in the standard binary NBT layout.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    /** getType: the NBT type id (1 byte ... 12 long array, 10 compound, 9 list). */
    byte method_10711();

    /** copy */
    class_2520 method_10707();

    /** write: the payload alone, without type id or name. */
    void method_10713(DataOutput out) throws IOException;

    /** asString: the raw text of a string element, SNBT for every other element. */
    default String method_10714() {
        return toString();
    }
}
