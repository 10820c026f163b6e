// Stand-in for Fabric API's TransactionContext: an open transaction as participants see it.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    /** Called when this transaction closes, last registered first. */
    void addCloseCallback(CloseCallback closeCallback);

    /** Called once the transaction has closed and no transaction is open any more. */
    void addOuterCloseCallback(OuterCloseCallback outerCloseCallback);

    enum Result {
        ABORTED,
        COMMITTED;

        public boolean wasAborted() { return this == ABORTED; }
    }

    @FunctionalInterface
    interface CloseCallback {
        void onClose(TransactionContext transaction, Result result);
    }

    @FunctionalInterface
    interface OuterCloseCallback {
        void afterOuterClose(Result result);
    }
}
