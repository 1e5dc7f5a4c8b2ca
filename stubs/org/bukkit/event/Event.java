package org.bukkit.event;

/** Stand-in for Bukkit's Event class. */
public abstract class Event {
}
