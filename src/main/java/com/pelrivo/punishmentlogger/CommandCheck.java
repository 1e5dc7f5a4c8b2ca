package com.pelrivo.punishmentlogger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandCheck implements CommandExecutor {
	/**
	 * Always returns true, so Bukkit never prints the usage text. Console senders get no reply.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (sender instanceof Player) {
		String target = args[0];
		String targetUUID = PunishmentLogger.getUUID(target);
		if (targetUUID == null) {
			sender.sendMessage(ChatColor.RED + "Player " + target + " not found.");
		}
	}
		return true;
}
}
