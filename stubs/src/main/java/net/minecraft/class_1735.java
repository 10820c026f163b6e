// Stand-in for Minecraft's Slot (intermediary class_1735), written from how the mod calls it: one
// slot of an inventory, shown in a menu.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871; // inventory
    private final int index;
    public int field_7874; // id in the menu
    public final int field_7873; // x
    public final int field_7872; // y

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public class_1799 method_7677() { return field_7871.method_5438(index); } // getStack
    public boolean method_7681() { return !method_7677().method_7960(); } // hasStack
    public int method_34266() { return index; } // getIndex

    /** setStack (as a player does) */
    public void method_7673(class_1799 stack) { method_53512(stack); }

    /** setStackNoCallbacks */
    public void method_53512(class_1799 stack) {
        field_7871.method_5447(index, stack);
        method_7668();
    }

    public void method_7668() { field_7871.method_5431(); } // markDirty
    public boolean method_7680(class_1799 stack) { return true; } // canInsert
    public boolean method_7682() { return true; } // isEnabled
    public boolean method_7674(class_1657 player) { return true; } // canTakeItems
    /** canTakePartial: the player may take some of the stack and put it back. */
    public boolean method_32754(class_1657 player) { return method_7674(player) && method_7680(method_7677()); }

    public int method_7675() { return field_7871.method_5444(); } // getMaxItemCount

    /** getMaxItemCount(stack) */
    public int method_7676(class_1799 stack) { return Math.min(method_7675(), stack.method_7914()); }

    /** takeStack(amount) */
    public class_1799 method_7671(int amount) { return field_7871.method_5434(index, amount); }

    /** onTakeItem */
    public void method_7667(class_1657 player, class_1799 stack) { method_7668(); }

    /** insertStack(stack, count): puts up to count of the stack here; returns the stack with what is left. */
    public class_1799 method_32756(class_1799 stack, int count) {
        if (stack.method_7960() || !method_7680(stack)) return stack;
        class_1799 held = method_7677();
        int moved = Math.min(Math.min(count, stack.method_7947()), method_7676(stack) - held.method_7947());
        if (moved <= 0) return stack;
        if (held.method_7960()) {
            method_7673(stack.method_7971(moved));
        } else if (class_1799.method_31577(held, stack)) {
            stack.method_7934(moved);
            held.method_7933(moved);
            method_7673(held);
        }
        return stack;
    }
}
