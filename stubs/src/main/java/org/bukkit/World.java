// Stand-in for the Bukkit API: the one world; it draws nothing and prints its effects on the console.
package org.bukkit;

public record World(String name) {

	public void playEffect(Location location, Effect effect, int data) {
		Bukkit.server.sendMessage(effect + " at " + location);
	}

}
