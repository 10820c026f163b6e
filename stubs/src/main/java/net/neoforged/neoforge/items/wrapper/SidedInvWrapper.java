// Stand-in for NeoForge's SidedInvWrapper: one face of a sided inventory as an item handler, with the face's rules.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.class_1278;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * NeoForge's SidedInvWrapper overrides equals and hashCode to compare the inventory and the side;
 * this stub does not, so two wrappers are equal only when they are the same object.
 */
public class SidedInvWrapper implements IItemHandlerModifiable {
    private final class_1278 inv;
    private final class_2350 side;

    public SidedInvWrapper(class_1278 inv, class_2350 side) {
        this.inv = inv;
        this.side = side;
    }

    private int slot(int index) {
        int[] slots = inv.method_5494(side);
        return index >= 0 && index < slots.length ? slots[index] : -1;
    }

    @Override
    public int getSlots() { return inv.method_5494(side).length; }

    @Override
    public class_1799 getStackInSlot(int index) {
        int slot = slot(index);
        return slot < 0 ? class_1799.field_8037 : inv.method_5438(slot);
    }

    @Override
    public class_1799 insertItem(int index, class_1799 stack, boolean simulate) {
        int slot = slot(index);
        if (stack.method_7960() || slot < 0 || !isItemValid(index, stack)) return stack;
        class_1799 present = inv.method_5438(slot);
        if (!present.method_7960() && !class_1799.method_31577(present, stack)) return stack;
        int room = Math.min(inv.method_5444(), stack.method_7914()) - present.method_7947();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.method_7947());
        if (!simulate) {
            inv.method_5447(slot, stack.method_46651(present.method_7947() + moved));
            inv.method_5431();
        }
        return moved == stack.method_7947() ? class_1799.field_8037 : stack.method_46651(stack.method_7947() - moved);
    }

    @Override
    public class_1799 extractItem(int index, int amount, boolean simulate) {
        int slot = slot(index);
        if (amount <= 0 || slot < 0) return class_1799.field_8037;
        class_1799 present = inv.method_5438(slot);
        if (present.method_7960() || !inv.method_5493(slot, present, side)) return class_1799.field_8037;
        int taken = Math.min(amount, present.method_7947());
        if (simulate) return present.method_46651(taken);
        class_1799 out = inv.method_5434(slot, taken);
        inv.method_5431();
        return out;
    }

    @Override
    public int getSlotLimit(int index) { return inv.method_5444(); }

    @Override
    public boolean isItemValid(int index, class_1799 stack) {
        int slot = slot(index);
        return slot >= 0 && inv.method_5437(slot, stack) && inv.method_5492(slot, stack, side);
    }

    @Override
    public void setStackInSlot(int index, class_1799 stack) {
        int slot = slot(index);
        if (slot >= 0) inv.method_5447(slot, stack);
    }
}
