// Stand-in for Fabric API's transaction manager: one stack of open transactions per thread; only the
// innermost one may be nested, committed or aborted.
package net.fabricmc.fabric.impl.transfer;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public final class TransactionImpl implements Transaction {
    private static final ThreadLocal<List<TransactionImpl>> OPEN = ThreadLocal.withInitial(ArrayList::new);

    private final List<TransactionImpl> stack;
    private final int depth;
    private final List<CloseCallback> closeCallbacks = new ArrayList<>();
    private final List<OuterCloseCallback> outerCloseCallbacks = new ArrayList<>();
    private boolean open = true;

    private TransactionImpl(List<TransactionImpl> stack) {
        this.stack = stack;
        this.depth = stack.size();
        stack.add(this);
    }

    public static Transaction openOuter() {
        List<TransactionImpl> stack = OPEN.get();
        if (!stack.isEmpty()) throw new IllegalStateException("A transaction is already open on this thread");
        return new TransactionImpl(stack);
    }

    private void checkInnermost() {
        if (!open || OPEN.get() != stack || stack.getLast() != this) {
            throw new IllegalStateException("Only the innermost open transaction of its own thread can be used");
        }
    }

    private void checkOpen() {
        if (!open || OPEN.get() != stack) throw new IllegalStateException("The transaction is closed or not of this thread");
    }

    @Override
    public Transaction openNested() {
        checkInnermost();
        return new TransactionImpl(stack);
    }

    @Override public void abort() { close(Result.ABORTED); }

    @Override public void commit() { close(Result.COMMITTED); }

    @Override
    public void close() {
        if (open) abort();
    }

    private void close(Result result) {
        checkInnermost();
        for (int i = closeCallbacks.size() - 1; i >= 0; i--) closeCallbacks.get(i).onClose(this, result);
        open = false;
        stack.removeLast();
        if (depth == 0) {
            for (int i = 0; i < outerCloseCallbacks.size(); i++) outerCloseCallbacks.get(i).afterOuterClose(result);
        }
    }

    @Override public int nestingDepth() { return depth; }

    @Override
    public TransactionContext getOpenTransaction(int nestingDepth) {
        checkOpen();
        if (nestingDepth < 0 || nestingDepth > depth) throw new IndexOutOfBoundsException("No open transaction at depth " + nestingDepth);
        return stack.get(nestingDepth);
    }

    @Override
    public void addCloseCallback(CloseCallback closeCallback) {
        checkOpen();
        closeCallbacks.add(closeCallback);
    }

    @Override
    public void addOuterCloseCallback(OuterCloseCallback outerCloseCallback) {
        checkOpen();
        stack.getFirst().outerCloseCallbacks.add(outerCloseCallback);
    }
}
