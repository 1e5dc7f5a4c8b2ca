/*
 * Handles the /check command by looking up the target name's stored UUID and then sending the
 * sender one line per punishment logged against any name recorded for that UUID. Only players get
 * a reply, and it returns true in every case.
 */
package com.pelrivo.punishmentlogger;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandCheck implements CommandExecutor {
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (sender instanceof Player) {
		if (args.length == 0) {
			sender.sendMessage(ChatColor.RED + "Usage: /check <player>");
			return true;
		}
		String target = args[0];
		String targetUUID = PunishmentLogger.getUUID(target);
		if (targetUUID == null) {
			sender.sendMessage(ChatColor.RED + "Player " + target + " not found.");
		}
		else {
			List<String> punishments = PunishmentLogger.getPunishment(targetUUID, "punishment");
			List<String> times = PunishmentLogger.getPunishment(targetUUID, "time");
			List<String> reasons = PunishmentLogger.getPunishment(targetUUID, "reason");
			List<String> senders = PunishmentLogger.getPunishment(targetUUID, "sender");
			if (punishments.isEmpty()) {
				sender.sendMessage("Player " + target + " has no punishments.");
			}
			// Each line combines the i-th entry of the four column lists, so all four come from
			// separate getPunishment calls over the same matching rows.
			for (int i = 0; i < punishments.size(); i++) {
				sender.sendMessage(punishments.get(i) + " (" + times.get(i) + "): " + reasons.get(i) + ", by " + senders.get(i));
			}
		}
	}
		return true;
}
}
