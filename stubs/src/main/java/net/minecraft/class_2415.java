// Stand-in for Minecraft's BlockMirror / Mirror (intermediary class_2415).
package net.minecraft;

public enum class_2415 {
    field_11302, // NONE
    field_11300, // LEFT_RIGHT: flips north and south
    field_11301; // FRONT_BACK: flips west and east

    /** getRotation(direction): the turn that mirrors a facing. */
    public class_2470 method_10345(class_2350 direction) {
        boolean flips = switch (this) {
            case field_11302 -> false;
            case field_11300 -> direction.method_10165() != 0;
            case field_11301 -> direction.method_10148() != 0;
        };
        return flips ? class_2470.field_11464 : class_2470.field_11467;
    }
}
