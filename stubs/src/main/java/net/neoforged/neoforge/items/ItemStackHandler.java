// Stand-in for NeoForge's ItemStackHandler: a plain list of slots as a modifiable item handler.
package net.neoforged.neoforge.items;

import net.minecraft.class_1799;
import net.minecraft.class_2371;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected final class_2371<class_1799> stacks;

    public ItemStackHandler(int size) {
        this.stacks = class_2371.method_10213(size, class_1799.field_8037);
    }

    @Override
    public int getSlots() { return stacks.size(); }

    @Override
    public class_1799 getStackInSlot(int slot) { return stacks.get(slot); }

    @Override
    public void setStackInSlot(int slot, class_1799 stack) { stacks.set(slot, stack); }

    @Override
    public class_1799 insertItem(int slot, class_1799 stack, boolean simulate) {
        if (stack.method_7960() || !isItemValid(slot, stack)) return stack;
        class_1799 present = stacks.get(slot);
        if (!present.method_7960() && !class_1799.method_31577(present, stack)) return stack;
        int moved = Math.min(Math.min(getSlotLimit(slot), stack.method_7914()) - present.method_7947(), stack.method_7947());
        if (moved <= 0) return stack;
        if (!simulate) stacks.set(slot, stack.method_46651(present.method_7947() + moved));
        return moved == stack.method_7947() ? class_1799.field_8037 : stack.method_46651(stack.method_7947() - moved);
    }

    @Override
    public class_1799 extractItem(int slot, int amount, boolean simulate) {
        class_1799 present = stacks.get(slot);
        if (amount <= 0 || present.method_7960()) return class_1799.field_8037;
        int taken = Math.min(amount, present.method_7947());
        if (!simulate) stacks.set(slot, present.method_46651(present.method_7947() - taken));
        return present.method_46651(taken);
    }

    @Override
    public int getSlotLimit(int slot) { return 99; }

    @Override
    public boolean isItemValid(int slot, class_1799 stack) { return true; }
}
