// Stand-in for Cobblemon's SimpleObservable / EventObservable: handlers run by priority, highest first.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SimpleObservable<T> implements Observable<T> {
    private final List<ObservableSubscription<T>> subscriptions = new CopyOnWriteArrayList<>();

    @Override
    public ObservableSubscription<T> subscribe(Priority priority, Function1<T, Unit> handler) {
        ObservableSubscription<T> subscription = new ObservableSubscription<>(this, priority, handler);
        List<ObservableSubscription<T>> sorted = new ArrayList<>(subscriptions);
        sorted.add(subscription);
        sorted.sort(Comparator.comparingInt(s -> s.priority.ordinal()));
        subscriptions.clear();
        subscriptions.addAll(sorted);
        return subscription;
    }

    void unsubscribe(ObservableSubscription<T> subscription) {
        subscriptions.remove(subscription);
    }

    @SafeVarargs
    public final void emit(T... values) {
        for (T value : values) {
            for (ObservableSubscription<T> subscription : subscriptions) subscription.handler.invoke(value);
        }
    }
}
