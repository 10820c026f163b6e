// Stand-in for Cobblemon's ObservableSubscription: one handler on one observable.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ObservableSubscription<T> {
    final Priority priority;
    final Function1<T, Unit> handler;
    private final SimpleObservable<T> observable;

    ObservableSubscription(SimpleObservable<T> observable, Priority priority, Function1<T, Unit> handler) {
        this.observable = observable;
        this.priority = priority;
        this.handler = handler;
    }

    public void unsubscribe() {
        observable.unsubscribe(this);
    }
}
