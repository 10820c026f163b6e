// Stand-in for NeoForge's IItemHandlerModifiable: an item handler whose slots may be set outright.
package net.neoforged.neoforge.items;

import net.minecraft.class_1799;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, class_1799 stack);
}
