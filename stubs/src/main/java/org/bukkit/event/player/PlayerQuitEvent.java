// Stand-in for the Bukkit API: a player leaves.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerQuitEvent(Player player) {

	public Player getPlayer() {
		return player;
	}

}
