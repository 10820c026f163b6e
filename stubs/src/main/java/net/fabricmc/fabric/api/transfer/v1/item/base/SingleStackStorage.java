// Stand-in for Fabric API's SingleStackStorage: one item stack, read and written through getStack and
// setStack; an aborted transaction writes the stack it had back through setStack.
package net.fabricmc.fabric.api.transfer.v1.item.base;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.class_1799;

public abstract class SingleStackStorage extends SnapshotParticipant<class_1799> implements SingleSlotStorage<ItemVariant> {
    protected abstract class_1799 getStack();

    protected abstract void setStack(class_1799 stack);

    protected boolean canInsert(ItemVariant variant) {
        return true;
    }

    protected boolean canExtract(ItemVariant variant) {
        return true;
    }

    /** How many of this variant the slot holds at most. */
    protected int getCapacity(ItemVariant variant) {
        return variant.toStack(1).method_7914();
    }

    @Override
    public long insert(ItemVariant variant, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(variant, maxAmount);
        class_1799 stack = getStack();
        if (!(stack.method_7960() || variant.matches(stack)) || !canInsert(variant)) return 0;
        int moved = (int) Math.min(maxAmount, getCapacity(variant) - stack.method_7947());
        if (moved <= 0) return 0;
        updateSnapshots(transaction);
        // Always builds a new stack from the variant, whereas Fabric API grows a non-empty stored
        // stack in place.
        class_1799 result = variant.toStack(stack.method_7960() ? moved : stack.method_7947() + moved);
        setStack(result);
        return moved;
    }

    @Override
    public long extract(ItemVariant variant, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(variant, maxAmount);
        class_1799 stack = getStack();
        if (!variant.matches(stack) || !canExtract(variant)) return 0;
        int moved = (int) Math.min(maxAmount, stack.method_7947());
        if (moved <= 0) return 0;
        updateSnapshots(transaction);
        class_1799 result = getStack();
        result.method_7934(moved);
        setStack(result);
        return moved;
    }

    @Override public boolean isResourceBlank() { return getStack().method_7960(); }

    @Override public ItemVariant getResource() { return ItemVariant.of(getStack()); }

    @Override public long getAmount() { return getStack().method_7947(); }

    /**
     * Returns a copy and leaves the stored stack in place, whereas Fabric API returns the stored
     * stack itself as the snapshot and sets a copy in its place.
     */
    @Override
    protected class_1799 createSnapshot() {
        return getStack().method_7972();
    }

    @Override
    protected void readSnapshot(class_1799 snapshot) {
        setStack(snapshot);
    }
}
