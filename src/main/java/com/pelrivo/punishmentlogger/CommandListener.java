/*
 * Watches every command a player types and records kick, ban, tempban, mute and warn commands that
 * the player has permission for. It splits the raw message on spaces by hand, picks out the
 * target, optional duration and reason, and passes them to PunishmentLogger.log, which both stores
 * the case and broadcasts it. The target's UUID comes from the players table that JoinListener
 * fills, so it is null for names never seen joining.
 */
package com.pelrivo.punishmentlogger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandListener implements Listener{
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		String message = event.getMessage();
		// Quick filter: the check is on the whole message in lower case, so any command containing
		// one of these words anywhere gets past it, and the switch below does the exact match.
		if (!message.toLowerCase().contains("ban") && !message.toLowerCase().contains("kick") && !message.toLowerCase().contains("tempban") &&
		!message.toLowerCase().contains("mute") && !message.toLowerCase().contains("warn")) {
			return;
		}		
		String operation;
	    String sender;
	    String target;
	    String targetUUID;
	    String time;
	    String reason;
		// There is room for every piece: one more than the number of spaces.
		String[] args = new String[message.split(" ", -1).length];
		int argsCount = 0;
		int spaceLocation = 0;		

		//Code to parse message into multiple arguments
		for (int i = 0; i < message.length(); i++) {
			// Each piece after the first keeps its leading space, because spaceLocation points at
			// the space itself; the later replace calls remove it. For "/ban Steve griefing", args
			// becomes "/ban", " Steve", " griefing" and argsCount ends at 2.
			if (message.charAt(i) == ' ') {
				args[argsCount] = message.substring(spaceLocation, i);
				spaceLocation = i;
				argsCount = argsCount + 1;
			}
		}
		// argsCount counts spaces, so it is also the index of the last piece; with no space the
		// whole message is the command.
		if (argsCount == 0) {
			args[0] = message;
		}
		else {
		args[argsCount] = message.substring(spaceLocation, message.length());
		}
		// The command word is lower-cased, so "/BAN" and "/ban" both match.
		switch (args[0].toLowerCase()) {
		/*Only the listed commands are logged, and only when the player
		has the matching permission; anything else is ignored.*/
		case "/kick":
			if (!event.getPlayer().hasPermission("essentials.kick")) {
				return;
			} else if (argsCount < 1) {
				return;
			} else {
				operation = "Kick";
				sender = event.getPlayer().getName();
				target = args[1];
				target = target.replace(" ", "");
				targetUUID = PunishmentLogger.getUUID(target);
				reason = "";
				// Reason words are joined with single spaces starting at index 2, so "/kick Steve
				// spam bot" gives reason "spam bot"; with no words the reason stays empty.
				for (int i = 2; i <= argsCount; i++) {
					args[i] = args[i].replace(" ", "");
					if (i == 2) {
						reason = reason + args[i];
					} else 
						reason = reason + " " + args[i];
					}				
				operation = operation.replace(" ", "");
				sender = sender.replace(" ", "");
				// log both inserts the case and sends the broadcast, so with Discord Logging off
				// nothing is stored either.
				if (PunishmentLogger.discordLogging == true) {
				PunishmentLogger.log(sender, operation, target, "NULL", reason, targetUUID);}
				break;
			}
		case "/ban":
			if (!event.getPlayer().hasPermission("essentials.ban")) {
				return;
			} else if (argsCount < 1) {
				return;
			} else {
			operation = "Permban";
			sender = event.getPlayer().getName();
			target = args[1];
			target = target.replace(" ", "");
			targetUUID = PunishmentLogger.getUUID(target);
			reason = "";
			for (int i = 2; i <= argsCount; i++) {
				args[i] = args[i].replace(" ", "");
				if (i == 2) {
					reason = reason + args[i];
				}
				else {
					reason = reason + " " + args[i];
				}
			}
			operation = operation.replace(" ", "");
			sender = sender.replace(" ", "");
			if (PunishmentLogger.discordLogging == true) {
			PunishmentLogger.log(sender, operation, target, "PERM", reason, targetUUID);}
			break;
			}
		case "/tempban":
			if (!event.getPlayer().hasPermission("essentials.tempban")) {
				return;
			}
			else if (argsCount < 2) {
				return;
			}
			else {
			operation = "Tempban";
			sender = event.getPlayer().getName();
			target = args[1];
			target = target.replace(" ", "");
			targetUUID = PunishmentLogger.getUUID(target);
			// The duration is taken as typed, for example "1d", and is stored in the time column
			// as text.
			time = args[2];
			reason = "";
			for (int i = 3; i <= argsCount; i++) {
				args[i] = args[i].replace(" ", "");
				if (i == 3) {
					reason = reason + args[i];
				}
				else {
					reason = reason + " " + args[i];
				}
			}
			operation = operation.replace(" ", "");
			sender = sender.replace(" ", "");
			time = time.replace(" ", "");
			if (PunishmentLogger.discordLogging == true) {
			PunishmentLogger.log(sender, operation, target, time, reason, targetUUID);}
			break;
			}
		case "/mute":
			if (!event.getPlayer().hasPermission("essentials.mute")) {
				return;
			}
			else if (argsCount < 2) {
				return;
			}
			else {
			operation = "Mute";
			sender = event.getPlayer().getName();
			target = args[1];
			target = target.replace(" ", "");
			targetUUID = PunishmentLogger.getUUID(target);
			time = args[2];
			reason = "";
			for (int i = 3; i <= argsCount; i++) {
				args[i] = args[i].replace(" ", "");
				if (i == 3) {
					reason = reason + args[i];
				}
				else {
					reason = reason + " " + args[i];
				}
			}
			operation = operation.replace(" ", "");
			sender = sender.replace(" ", "");
			time = time.replace(" ",  "");
			if (PunishmentLogger.discordLogging == true) {
			PunishmentLogger.log(sender, operation, target, time, reason, targetUUID);}
			break;
			}
		case "/warn":
			if (!event.getPlayer().hasPermission("warning.warn")) {
				return;
			}
			else if (argsCount < 1) {
				return;
			}
			else {
			operation = "Warning";
			sender = event.getPlayer().getName();
			target = args[1];
			target = target.replace(" ", "");
			targetUUID = PunishmentLogger.getUUID(target);
			reason = "";
			for (int i = 2; i <= argsCount; i++) {
				args[i] = args[i].replace(" ", "");
				if (i == 2) {
					reason = reason + args[i];
				}
				else {
					reason = reason + " " + args[i];
				}
			}
			operation = operation.replace(" ", "");
			sender = sender.replace(" ", "");
			if (PunishmentLogger.discordLogging == true) {
			PunishmentLogger.log(sender, operation, target, "NULL", reason, targetUUID);}
			break;
			}
		default:
			return;
		}	
	}
}
