// Stand-in for Forge's Event, written from the mod's calls: the base of every posted event.
package net.minecraftforge.eventbus.api;

public class Event {
}
