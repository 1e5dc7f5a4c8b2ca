package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player interface. */
public interface Player extends CommandSender {
	String getName();

	UUID getUniqueId();
}
