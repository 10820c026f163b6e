// Stand-in for Fabric API's Storage: resources that can be inserted and extracted inside a transaction;
// iterating gives its views.
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.Collections;
import java.util.Iterator;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> extends Iterable<StorageView<T>> {
    /** A storage that holds nothing and moves nothing. */
    static <T> Storage<T> empty() {
        return new Storage<>() {
            @Override public boolean supportsInsertion() { return false; }
            @Override public long insert(T resource, long maxAmount, TransactionContext transaction) { return 0; }
            @Override public boolean supportsExtraction() { return false; }
            @Override public long extract(T resource, long maxAmount, TransactionContext transaction) { return 0; }
            @Override public Iterator<StorageView<T>> iterator() { return Collections.emptyIterator(); }
        };
    }

    default boolean supportsInsertion() {
        return true;
    }

    /** Inserts up to maxAmount of the resource; returns how much went in. */
    long insert(T resource, long maxAmount, TransactionContext transaction);

    default boolean supportsExtraction() {
        return true;
    }

    /** Extracts up to maxAmount of the resource; returns how much came out. */
    long extract(T resource, long maxAmount, TransactionContext transaction);

    @Override
    Iterator<StorageView<T>> iterator();
}
