// Stand-in for the Bukkit API: the static way in to the one running server.
package org.bukkit;

public class Bukkit {

	public static Server server;

	public static Server getScheduler() {
		return server;
	}

}
