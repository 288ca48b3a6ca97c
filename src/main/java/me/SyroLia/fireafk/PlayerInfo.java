/*
 * Holds one tracked player's AFK state: the last sampled location, an accumulated idle count and
 * the AFK flag, all changed by FireAFK's task and commands.
 */
package me.SyroLia.fireafk;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerInfo {
	
	private Location lastLocation;
	private int idleTime;
	private boolean afk;
	private Player player;
	
	public PlayerInfo(Player player) {
		// Starting from the current position makes the first check compare against where tracking
		// began.
		lastLocation = player.getLocation();
		idleTime = 0;
		this.player = player;
		afk = false;
	}
	
	public void setLastLocation(Location lastLocation) {
		this.lastLocation = lastLocation;
	}
	
	public Location getLastLocation() {
		return lastLocation;
	}
	
	public int getIdleTime() {
		return idleTime;
	}
	
	public void increaseIdleTime(int increaseBy) {
		idleTime += increaseBy;
	}
	
	public void setIdleTime(int idleTime) {
		this.idleTime = idleTime;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public void setAfk(boolean afk) {
		this.afk = afk;
	}
	
	public boolean getAfk() {
		return afk;
	}

}
