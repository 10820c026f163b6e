// Stand-in for Fabric API's CombinedStorage: several storages used as one, in list order.
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import java.util.Iterator;
import java.util.List;
import java.util.stream.StreamSupport;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public class CombinedStorage<T, S extends Storage<T>> implements Storage<T> {
    public final List<S> parts;

    public CombinedStorage(List<S> parts) {
        this.parts = parts;
    }

    @Override
    public boolean supportsInsertion() {
        return parts.stream().anyMatch(Storage::supportsInsertion);
    }

    @Override
    public long insert(T resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notNegative(maxAmount);
        long moved = 0;
        for (S part : parts) {
            if (moved == maxAmount) break;
            moved += part.insert(resource, maxAmount - moved, transaction);
        }
        return moved;
    }

    @Override
    public boolean supportsExtraction() {
        return parts.stream().anyMatch(Storage::supportsExtraction);
    }

    @Override
    public long extract(T resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notNegative(maxAmount);
        long moved = 0;
        for (S part : parts) {
            if (moved == maxAmount) break;
            moved += part.extract(resource, maxAmount - moved, transaction);
        }
        return moved;
    }

    @Override
    public Iterator<StorageView<T>> iterator() {
        return parts.stream().<StorageView<T>>flatMap(part -> StreamSupport.stream(part.spliterator(), false)).iterator();
    }
}
