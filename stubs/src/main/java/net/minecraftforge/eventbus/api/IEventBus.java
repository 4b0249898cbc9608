// Stand-in for Forge's IEventBus, written from the mod's calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** An instance subscribes its @SubscribeEvent instance methods, a Class its static ones. */
    void register(Object target);

    void post(Event event);
}
