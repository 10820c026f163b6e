// Stand-in for Fabric API's Transaction: an undoable unit of transfer work, nested per thread.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import net.fabricmc.fabric.impl.transfer.TransactionImpl;

public interface Transaction extends AutoCloseable, TransactionContext {
    /** Opens the outer transaction of this thread; fails while one is open. */
    static Transaction openOuter() {
        return TransactionImpl.openOuter();
    }

    /** Closes this transaction, rolling back what was done in it. */
    void abort();

    /** Closes this transaction, keeping what was done in it. */
    void commit();

    /** Aborts unless already closed. */
    @Override
    void close();
}
