// Stand-in for Fabric API's TransactionContext: an open transaction as participants see it.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    /** Opens a transaction nested in this one, which must be the innermost open one. */
    Transaction openNested();

    /** 0 for the outer transaction, one more per nesting level. */
    int nestingDepth();

    /** The open transaction at this depth, from the outer one (0) to this one. */
    TransactionContext getOpenTransaction(int nestingDepth);

    /** Called when this transaction closes, last registered first. */
    void addCloseCallback(CloseCallback closeCallback);

    /** Called once the outer transaction has closed and no transaction is open any more. */
    void addOuterCloseCallback(OuterCloseCallback outerCloseCallback);

    enum Result {
        ABORTED,
        COMMITTED;

        public boolean wasAborted() { return this == ABORTED; }

        public boolean wasCommitted() { return this == COMMITTED; }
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
