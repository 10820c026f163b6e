// Stand-in for Fabric API's Event: listeners kept in registration order; the invoker, rebuilt on each
// registration from the listener array, calls them as the event's own combining rule says.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

public final class Event<T> {
    private final Function<T[], T> combine;
    private T[] listeners;
    private volatile T invoker;

    @SuppressWarnings("unchecked")
    public Event(Class<? super T> type, Function<T[], T> combine) {
        this.combine = combine;
        this.listeners = (T[]) Array.newInstance(type, 0);
        this.invoker = combine.apply(listeners);
    }

    public synchronized void register(T listener) {
        Objects.requireNonNull(listener, "listener");
        listeners = Arrays.copyOf(listeners, listeners.length + 1);
        listeners[listeners.length - 1] = listener;
        invoker = combine.apply(listeners);
    }

    /** The listener that stands for all registered ones; firing the event means calling it. */
    public T invoker() {
        return invoker;
    }
}
