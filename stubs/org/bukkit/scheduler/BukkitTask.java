package org.bukkit.scheduler;

/** Stand-in for Bukkit's BukkitTask interface. */
public interface BukkitTask {
}
