// Stand-in for Fabric API's Event: listeners kept in an array, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.Arrays;
import java.util.function.Function;

public final class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] listeners;

    @SuppressWarnings("unchecked")
    public Event(Class<T> type, Function<T[], T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.listeners = (T[]) java.lang.reflect.Array.newInstance(type, 0);
    }

    public void register(T listener) {
        listeners = Arrays.copyOf(listeners, listeners.length + 1);
        listeners[listeners.length - 1] = listener;
    }

    public T invoker() {
        // Builds a new invoker on each call; Fabric keeps one and rebuilds it on each register.
        return invokerFactory.apply(listeners);
    }
}
