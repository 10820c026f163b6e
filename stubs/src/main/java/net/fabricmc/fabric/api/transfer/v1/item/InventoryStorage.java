// Stand-in for Fabric API's InventoryStorage: a vanilla inventory as item storage, one slot wrapper per
// slot; a sided inventory seen from a side offers only that side's slots and asks it before each move.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.fabricmc.fabric.api.transfer.v1.item.base.SingleStackStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.CombinedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.minecraft.class_1263;
import net.minecraft.class_1278;
import net.minecraft.class_1799;
import net.minecraft.class_2350;

public final class InventoryStorage extends CombinedStorage<ItemVariant, SingleSlotStorage<ItemVariant>> {
    private InventoryStorage(List<SingleSlotStorage<ItemVariant>> slots) {
        super(slots);
    }

    /**
     * Builds a new wrapper on every call, unlike Fabric API, which keeps one wrapper per
     * inventory, so two calls here give different objects.
     */
    public static InventoryStorage of(class_1263 inventory, @Nullable class_2350 direction) {
        class_1278 sided = direction != null && inventory instanceof class_1278 s ? s : null;
        List<SingleSlotStorage<ItemVariant>> slots = new ArrayList<>();
        if (sided != null) {
            for (int slot : sided.method_5494(direction)) slots.add(new Slot(inventory, sided, direction, slot));
        } else {
            for (int slot = 0; slot < inventory.method_5439(); slot++) slots.add(new Slot(inventory, null, null, slot));
        }
        return new InventoryStorage(slots);
    }

    private static final class Slot extends SingleStackStorage {
        private final class_1263 inventory;
        private final @Nullable class_1278 sided;
        private final @Nullable class_2350 direction;
        private final int slot;

        Slot(class_1263 inventory, @Nullable class_1278 sided, @Nullable class_2350 direction, int slot) {
            this.inventory = inventory;
            this.sided = sided;
            this.direction = direction;
            this.slot = slot;
        }

        @Override protected class_1799 getStack() { return inventory.method_5438(slot); }

        @Override protected void setStack(class_1799 stack) { inventory.method_5447(slot, stack); }

        @Override
        protected boolean canInsert(ItemVariant variant) {
            class_1799 stack = variant.toStack(1);
            return inventory.method_5437(slot, stack) && (sided == null || sided.method_5492(slot, stack, direction));
        }

        @Override
        protected boolean canExtract(ItemVariant variant) {
            return sided == null || sided.method_5493(slot, getStack(), direction);
        }

        @Override
        protected int getCapacity(ItemVariant variant) {
            return Math.min(inventory.method_5444(), super.getCapacity(variant));
        }

        /**
         * Marks the inventory dirty once per changed slot at commit, where Fabric API does so once
         * per inventory per transaction.
         */
        @Override
        protected void onFinalCommit() {
            inventory.method_5431();
        }
    }
}
