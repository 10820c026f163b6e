// Stand-in for Minecraft's Inventory / Container (intermediary class_1263), written from how the mod
// calls it: numbered slots of item stacks.
package net.minecraft;

public interface class_1263 {
    int method_5439(); // size
    boolean method_5442(); // isEmpty
    class_1799 method_5438(int slot); // getStack
    class_1799 method_5434(int slot, int amount); // removeStack(slot, amount)
    class_1799 method_5441(int slot); // removeStack(slot)
    void method_5447(int slot, class_1799 stack); // setStack
    void method_5431(); // markDirty
    boolean method_5443(class_1657 player); // canPlayerUse
    void method_5448(); // clear

    /** getMaxCountPerStack */
    default int method_5444() { return 99; }

    /** getMaxCount(stack): the smaller of the slot's and the stack's limit. */
    default int method_54270(class_1799 stack) { return Math.min(method_5444(), stack.method_7914()); }

    /** count(item): how many of the item the slots hold. */
    default int method_18861(class_1792 item) {
        int count = 0;
        for (int slot = 0; slot < method_5439(); slot++) if (method_5438(slot).method_31574(item)) count += method_5438(slot).method_7947();
        return count;
    }

    /** onOpen / onClose: a player opened or closed a menu on this inventory. */
    default void method_5435(class_1657 player) {}
    default void method_5432(class_1657 player) {}

    /** isValid: whether the stack may go into the slot. */
    default boolean method_5437(int slot, class_1799 stack) { return true; }

    /** canPlayerUse(blockEntity, player): still in the world and within 8 blocks. */
    static boolean method_49105(class_2586 blockEntity, class_1657 player) {
        class_1937 world = blockEntity.method_10997();
        class_2338 pos = blockEntity.method_11016();
        return world != null && world.method_8321(pos) == blockEntity && player.method_37908() == world
                && player.method_19538().method_1025(class_243.method_24953(pos)) <= 64;
    }
}
