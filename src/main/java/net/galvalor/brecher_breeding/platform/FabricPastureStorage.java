/*
 * Exposes a pasture block entity's eggs as Fabric Transfer API item storage that can only be
 * extracted from. The of method builds one Slot per index reported by PastureEggExtraction.slots
 * and combines them. Each Slot reads and writes its stack through peek and set, allows extraction
 * only while enabled returns true, and calls commit once the outer transaction commits.
 */
package net.galvalor.brecher_breeding.platform;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.item.base.SingleStackStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.CombinedStorage;
import net.minecraft.class_1799;
import net.minecraft.class_2586;
import net.galvalor.brecher_breeding.pasture.PastureEggExtraction;

/**
 * Bridges the pasture's eggs ({@link PastureEggExtraction}) to Transfer API item storage: one
 * extract-only {@link SingleStackStorage} slot per pasture egg slot, behind a {@link CombinedStorage}.
 */
public final class FabricPastureStorage {
    private FabricPastureStorage() {
    }

    public static Storage<ItemVariant> of(final class_2586 pasture) {
        final List<Slot> slots = new ArrayList<>();
        // The slot count is read when the storage is built, so if slots returns 3 the storage
        // holds indices 0, 1 and 2 and does not change later.
        for (int i = 0; i < PastureEggExtraction.slots(pasture); i++) {
            slots.add(new Slot(pasture, i));
        }
        return new CombinedStorage<>(slots);
    }

    private static final class Slot extends SingleStackStorage {
        private final class_2586 pasture;
        private final int index;

        Slot(final class_2586 pasture, final int index) {
            this.pasture = pasture;
            this.index = index;
        }

        @Override
        protected class_1799 getStack() {
            return PastureEggExtraction.peek(this.pasture, this.index);
        }

        @Override
        protected void setStack(final class_1799 stack) {
            // SingleStackStorage calls this both when extracting and when rolling back a
            // transaction, so set must accept any earlier stack.
            PastureEggExtraction.set(this.pasture, this.index, stack);
        }

        @Override
        protected boolean canInsert(final ItemVariant variant) {
            return false;
        }

        @Override
        protected boolean canExtract(final ItemVariant variant) {
            return PastureEggExtraction.enabled(this.pasture);
        }

        @Override
        public boolean supportsInsertion() {
            // Reporting no insertion support lets callers skip insert attempts, while canInsert
            // returning false still rejects any that are made.
            return false;
        }

        @Override
        protected void onFinalCommit() {
            // Runs only after the outermost transaction commits, so commit sees the final stacks
            // and not intermediate ones that might be rolled back.
            PastureEggExtraction.commit(this.pasture);
        }
    }
}
