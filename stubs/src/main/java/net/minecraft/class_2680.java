// Stand-in for Minecraft's BlockState (intermediary class_2680), written from how the mod calls it:
// one state of a block, with property values that really get and set.
package net.minecraft;

import java.util.Map;

public final class class_2680 extends class_2688<class_2248, class_2680> {
    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        super(block, values);
    }

    /** getBlock */
    public class_2248 method_26204() { return field_24739; }

    /** isOf(block) */
    public boolean method_27852(class_2248 block) { return field_24739 == block; }

    /** isAir */
    public boolean method_26215() { return field_24739 == class_2246.field_10124; }

    /** hasBlockEntity */
    public boolean method_31709() { return field_24739 instanceof class_2343; }

    /** hasComparatorOutput / getComparatorOutput */
    public boolean method_26221() { return field_24739.method_9498(this); }
    public int method_26176(class_1937 world, class_2338 pos) { return field_24739.method_9572(this, world, pos); }

    /** rotate */
    public class_2680 method_26186(class_2470 rotation) { return field_24739.method_9598(this, rotation); }
}
