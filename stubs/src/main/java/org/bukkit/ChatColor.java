// Stand-in for the Bukkit API: chat colours, read as Minecraft's colour codes.
package org.bukkit;

public enum ChatColor {
	RED('c'), WHITE('f'), DARK_PURPLE('5'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}

}
