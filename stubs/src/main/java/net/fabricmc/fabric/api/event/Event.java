// Stand-in for Fabric's Event: handlers are registered in order, and the invoker calls them all.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Event<T> {
    private final List<T> handlers = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
    }

    public void register(T handler) {
        handlers.add(handler);
    }

    public T invoker() {
        return invokerFactory.apply(List.copyOf(handlers));
    }
}
