package org.bukkit.command;

/** Stand-in for Bukkit's Command class. */
public abstract class Command {
	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
