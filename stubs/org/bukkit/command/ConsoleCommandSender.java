package org.bukkit.command;

/** Stand-in for Bukkit's ConsoleCommandSender interface. */
public interface ConsoleCommandSender extends CommandSender {
}
