package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender interface (hasPermission comes from Permissible in Bukkit). */
public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}
