package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitScheduler interface. */
public interface BukkitScheduler {
	BukkitTask runTask(Plugin plugin, Runnable task);
}
