// Stand-in for Fabric API's transaction manager: at most one open transaction per thread (nothing here
// nests them), used, committed or aborted on its own thread only.
package net.fabricmc.fabric.impl.transfer;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;

public final class TransactionImpl implements Transaction {
    private static final ThreadLocal<TransactionImpl> OPEN = new ThreadLocal<>();

    private final List<CloseCallback> closeCallbacks = new ArrayList<>();
    private final List<OuterCloseCallback> outerCloseCallbacks = new ArrayList<>();
    private boolean open = true;

    private TransactionImpl() {
    }

    /**
     * Only an outer transaction can be opened in this stub, unlike Fabric API, where an open
     * transaction can also open nested ones through openNested.
     */
    public static Transaction openOuter() {
        if (OPEN.get() != null) throw new IllegalStateException("A transaction is already open on this thread");
        TransactionImpl transaction = new TransactionImpl();
        OPEN.set(transaction);
        return transaction;
    }

    private void checkOpen() {
        if (!open || OPEN.get() != this) throw new IllegalStateException("The transaction is closed or not of this thread");
    }

    @Override public void abort() { close(Result.ABORTED); }

    @Override public void commit() { close(Result.COMMITTED); }

    @Override
    public void close() {
        if (open) abort();
    }

    private void close(Result result) {
        checkOpen();
        for (int i = closeCallbacks.size() - 1; i >= 0; i--) closeCallbacks.get(i).onClose(this, result);
        open = false;
        OPEN.remove();
        for (OuterCloseCallback callback : outerCloseCallbacks) callback.afterOuterClose(result);
    }

    @Override
    public void addCloseCallback(CloseCallback closeCallback) {
        checkOpen();
        closeCallbacks.add(closeCallback);
    }

    @Override
    public void addOuterCloseCallback(OuterCloseCallback outerCloseCallback) {
        checkOpen();
        outerCloseCallbacks.add(outerCloseCallback);
    }
}
