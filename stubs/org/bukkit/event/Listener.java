package org.bukkit.event;

/** Stand-in for Bukkit's Listener interface. */
public interface Listener {
}
