/*
 * Records each player's lower-cased name and UUID on join unless that name is already stored, so a
 * renamed player gets another row with the same UUID.
 */
package com.pelrivo.punishmentlogger;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener{
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		String ign = player.getName();		
		String uuid = player.getUniqueId().toString();
		boolean Stored = PunishmentLogger.getIfStored(ign);
		if (Stored == false) {
			PunishmentLogger.setPlayer(ign, uuid);
		}	
	}
}
