// Stand-in for the Bukkit API: the effects a world can play.
package org.bukkit;

public enum Effect {
	MOBSPAWNER_FLAMES
}
