// Stand-in for Minecraft's ResourceReloader / PreparableReloadListener (intermediary class_3302): a listener that
// prepares data from a resource manager, waits at the synchronizer until every listener has prepared, then applies.
// class_3302.reloadAll is the stand-in's driver of one reload (a data pack load).
package net.minecraft;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public interface class_3302 {
    /** reload */
    CompletableFuture<Void> method_25931(class_4045 synchronizer, class_3300 manager, class_3695 prepareProfiler,
                                         class_3695 applyProfiler, Executor prepareExecutor, Executor applyExecutor);

    /** ResourceReloader.Synchronizer */
    interface class_4045 {
        /** whenPrepared: completes with the value once every listener has prepared. */
        <T> CompletableFuture<T> method_18352(T prepared);
    }

    /** Stand-in: runs one reload of all listeners; the future completes when every one has applied. */
    static CompletableFuture<Void> reloadAll(List<? extends class_3302> listeners, class_3300 manager,
                                             Executor prepareExecutor, Executor applyExecutor) {
        CompletableFuture<Void> allPrepared = new CompletableFuture<>();
        AtomicInteger waiting = new AtomicInteger(listeners.size());
        if (listeners.isEmpty()) allPrepared.complete(null);
        class_4045 synchronizer = new class_4045() {
            @Override
            public <T> CompletableFuture<T> method_18352(T prepared) {
                if (waiting.decrementAndGet() == 0) allPrepared.complete(null);
                return allPrepared.thenApply(ignored -> prepared);
            }
        };
        return CompletableFuture.allOf(listeners.stream().map(listener -> listener.method_25931(synchronizer, manager,
                class_3689.field_16280, class_3689.field_16280, prepareExecutor, applyExecutor)).toArray(CompletableFuture[]::new));
    }
}
