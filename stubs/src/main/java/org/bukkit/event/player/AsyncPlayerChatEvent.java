// Stand-in for the Bukkit API: a player says something in chat.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record AsyncPlayerChatEvent(Player player) {

	public Player getPlayer() {
		return player;
	}

}
