// Stand-in for Fabric API's SnapshotParticipant: takes a snapshot the first time it changes in a
// transaction, restores it on abort, and calls onFinalCommit once the transaction has committed.
package net.fabricmc.fabric.api.transfer.v1.transaction.base;

import org.jetbrains.annotations.Nullable;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public abstract class SnapshotParticipant<T> implements TransactionContext.CloseCallback, TransactionContext.OuterCloseCallback {
    // Taken in the open transaction; null = none yet.
    private @Nullable T snapshot;

    /** The state to return to; never null. */
    protected abstract T createSnapshot();

    protected abstract void readSnapshot(T snapshot);

    protected void onFinalCommit() {
    }

    /** Call before changing state inside this transaction. */
    public void updateSnapshots(TransactionContext transaction) {
        if (snapshot == null) {
            snapshot = createSnapshot();
            transaction.addCloseCallback(this);
        }
    }

    @Override
    public void onClose(TransactionContext transaction, TransactionContext.Result result) {
        T taken = snapshot;
        snapshot = null;
        if (result.wasAborted()) readSnapshot(taken);
        else transaction.addOuterCloseCallback(this);
    }

    @Override
    public void afterOuterClose(TransactionContext.Result result) {
        onFinalCommit();
    }
}
