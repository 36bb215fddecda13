// Stand-in for Forge's CancellableEventBus: a listener that returns true cancels the event, and later listeners are skipped.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class CancellableEventBus<T> {
    private final List<Predicate<T>> listeners = new ArrayList<>();

    public void addListener(Predicate<T> listener) {
        listeners.add(listener);
    }

    /** Returns whether a listener cancelled the event. */
    public boolean post(T event) {
        return listeners.stream().anyMatch(listener -> listener.test(event));
    }
}
