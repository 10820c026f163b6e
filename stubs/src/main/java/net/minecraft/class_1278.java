// Stand-in for Minecraft's SidedInventory / WorldlyContainer (intermediary class_1278): an inventory
// that hands out slots per side, for hoppers and pipes.
package net.minecraft;

public interface class_1278 extends class_1263 {
    int[] method_5494(class_2350 side); // getAvailableSlots
    boolean method_5492(int slot, class_1799 stack, class_2350 side); // canInsert (side may be null)
    boolean method_5493(int slot, class_1799 stack, class_2350 side); // canExtract
}
