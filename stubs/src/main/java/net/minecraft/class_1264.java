// Stand-in for Minecraft's ItemScatterer / Containers (intermediary class_1264), written from how the
// mod calls it: drops stacks into the world as item entities.
package net.minecraft;

public final class class_1264 {
    /** spawn(world, pos, inventory): every stack of the inventory, at the block centre. */
    public static void method_5451(class_1937 world, class_2338 pos, class_1263 inventory) {
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            method_5449(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, inventory.method_5438(slot));
        }
    }

    /** spawn(world, x, y, z, stack): the stack drops as one item entity (nothing for an empty stack). */
    public static void method_5449(class_1937 world, double x, double y, double z, class_1799 stack) {
        if (stack.method_7960()) return;
        world.method_8649(new class_1542(world, x, y, z, stack.method_7971(stack.method_7947())));
    }
}
