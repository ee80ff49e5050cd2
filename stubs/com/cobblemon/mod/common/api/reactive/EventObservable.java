// Stand-in for Cobblemon's event observables: subscribers are called, in order, for each event emitted.
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventObservable<T> {
    private final List<Consumer<T>> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Consumer<T> handler) {
        subscribers.add(handler);
    }

    /** Called by the host where the event happens. */
    public void emit(T event) {
        subscribers.forEach(subscriber -> subscriber.accept(event));
    }

    public void clear() {
        subscribers.clear();
    }
}
