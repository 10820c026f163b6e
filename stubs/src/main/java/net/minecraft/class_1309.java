// Stand-in for Minecraft's LivingEntity (intermediary class_1309), written from how the mod calls it:
// an entity that holds stacks in its hands.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    private class_1799 mainHand = class_1799.field_8037, offHand = class_1799.field_8037;

    protected class_1309(class_1937 world) {
        super(world);
    }

    public class_1799 method_6047() { return mainHand; } // getMainHandStack
    public class_1799 method_6079() { return offHand; } // getOffHandStack

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? method_6047() : method_6079(); }

    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack;
        else offHand = stack;
    }
}
