// Stand-in for Minecraft's SimpleInventory / SimpleContainer (intermediary class_1277), written from
// how the mod calls it: a plain fixed-size inventory.
package net.minecraft;

/**
 * Holds the stacks in one fixed-size list; markDirty does nothing here, whereas Minecraft's
 * SimpleInventory passes each change on to its registered listeners.
 */
public class class_1277 implements class_1263 {
    public final class_2371<class_1799> field_5828; // heldStacks

    public class_1277(int size) {
        field_5828 = class_2371.method_10213(size, class_1799.field_8037);
    }

    @Override public int method_5439() { return field_5828.size(); }
    @Override public boolean method_5442() { return field_5828.stream().allMatch(class_1799::method_7960); }
    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < field_5828.size() ? field_5828.get(slot) : class_1799.field_8037; }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 taken = class_1262.method_5430(field_5828, slot, amount);
        if (!taken.method_7960()) method_5431();
        return taken;
    }

    @Override public class_1799 method_5441(int slot) { return class_1262.method_5428(field_5828, slot); }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        field_5828.set(slot, stack);
        if (stack.method_7947() > method_54270(stack)) stack.method_7939(method_54270(stack));
        method_5431();
    }

    @Override public void method_5431() {}
    @Override public boolean method_5443(class_1657 player) { return true; }
    @Override public void method_5448() { field_5828.clear(); method_5431(); }
}
