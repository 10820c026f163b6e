// Stand-in for NeoForge's IItemHandler: slots that automation inserts into and extracts from.
package net.neoforged.neoforge.items;

import net.minecraft.class_1799;

public interface IItemHandler {
    int getSlots();

    /** Not to be modified by the caller. */
    class_1799 getStackInSlot(int slot);

    /** The part that did not fit (empty: all of it went in). */
    class_1799 insertItem(int slot, class_1799 stack, boolean simulate);

    /** What came out (empty: nothing). */
    class_1799 extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, class_1799 stack);
}
