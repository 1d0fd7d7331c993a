// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods; any other object its instance ones. */
    void register(Object target);

    /** A listener whose event type is its parameter type (found out by calling it). */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Delivers the event to every listener of its type or a supertype; returns isCanceled(). */
    boolean post(Event event);
}
