// Stand-in for Fabric API's Event: listeners registered with it are called through its invoker.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** The factory turns the live list of listeners into one listener that calls them all. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    /** Drops every listener, for a server that starts anew in the same process. */
    public void clear() {
        // Fabric API's Event has no clear, so its listeners stay registered.
        listeners.clear();
    }
}
