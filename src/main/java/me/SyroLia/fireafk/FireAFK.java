/*
 * Marks tracked players as AFK when they stay in the same block long enough, and clears the mark
 * when they move, chat or use /afk. A repeating main-thread task walks the shared onlinePlayers
 * list. It compares each player's current block with a stored one through locationCheck, then
 * calls nowAfk or nolongerAfk. Join, quit and startup keep that list in step with players who hold
 * flameafk.use or flameafk.admin. Settings load from the config in onEnable before the task
 * starts, can be changed with /flameafk, and are written back in onDisable.
 */
package me.SyroLia.fireafk;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class FireAFK extends JavaPlugin implements Listener {

	/**
	 * Players being watched; only those with a flameafk permission at join or at enable time are
	 * added, so others never go AFK and their /afk does nothing.
	 */
	ArrayList<PlayerInfo> onlinePlayers;
	/**
	 * Threshold compared against the idle count, which grows by 5 on each unmoved run of the
	 * repeating task.
	 */
	int afkAfter;
	boolean fireRing;
	boolean chatMsgs;
	
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		loadConfig();
		onlinePlayers = new ArrayList<PlayerInfo>();

		// Players already online when the plugin enables produce no join event for it, so they are
		// added here.
		loadOnlinePlayers();

		// Runs on the main thread every 50 ticks with no initial delay. For an AFK player the
		// baseline stays where AFK began, so leaving that block ends AFK. For everyone else the
		// baseline is replaced on each run, so only movement since the previous run resets the
		// count.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				for (int i = 0; i < onlinePlayers.size(); i++) {
					if (onlinePlayers.get(i).getAfk() == true) {
						if (locationCheck(onlinePlayers.get(i)) == false) {
							nolongerAfk(onlinePlayers.get(i));
						}
						else {
							if (fireRing == true) {
								Location loc = onlinePlayers.get(i).getPlayer().getLocation();
								// Shows flame particles at the player's position on each run while
								// they are AFK and fireRing is on.
								loc.getWorld().playEffect(loc, Effect.MOBSPAWNER_FLAMES, 0);
							}
						}
					}
					else {
						if (locationCheck(onlinePlayers.get(i)) == true) {
							// Each unmoved run adds 5. With afkAfter at 300, AFK starts on the
							// 60th such run in a row. With afkAfter at 0 or below, it starts on
							// the first one.
							onlinePlayers.get(i).increaseIdleTime(5);
							if (onlinePlayers.get(i).getIdleTime() >= afkAfter) {
								nowAfk(onlinePlayers.get(i));
							}
						}
						else {
							onlinePlayers.get(i).setIdleTime(0);
						}
						onlinePlayers.get(i).setLastLocation(onlinePlayers.get(i).getPlayer().getLocation());
					}

				}	
			}
		}, 0L, 50L);

		getLogger().info("Now enabled");

	}

	public void onDisable() {
		saveConfigFile();
		getLogger().info("Now disabled");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// A console sender of /afk fails this test and, since the name is not flameafk, gets false
		// back.
		if (sender instanceof Player && cmd.getName().equalsIgnoreCase("afk")) {
			if (sender.hasPermission("flameafk.use") || sender.hasPermission("flameafk.admin")) {
				Player player = (Player) sender;
				PlayerInfo playerInfo = findPlayerInfo(player);
				// Null when the player was not tracked, for example given the permission after
				// joining; the command then does nothing.
				if (playerInfo != null) {
					if (playerInfo.getAfk() == true) {
						nolongerAfk(playerInfo);
					}
					else {
						nowAfk(playerInfo);
					}
				}
			} 
			else {
				sender.sendMessage(ChatColor.RED + "You dont have permission to do that");
			}
			return true;
		}	
		else if (cmd.getName().equalsIgnoreCase("flameafk") && sender.hasPermission("flameafk.admin")) {
			if (args.length == 0) {
				sender.sendMessage(ChatColor.RED + "FlameAFK" + ChatColor.WHITE + ": Help");
				sender.sendMessage(ChatColor.RED + "/flameafk flames" + ChatColor.WHITE + ": Toggle the afk flames");
				sender.sendMessage(ChatColor.RED + "/flameafk time 'seconds'" + ChatColor.WHITE + ": Set idle time for afk");
				sender.sendMessage(ChatColor.RED + "/flameafk time" + ChatColor.WHITE + ": View idle time for afk");
				sender.sendMessage(ChatColor.RED + "/flameafk msgs 'true/false'" + ChatColor.WHITE + ": Display msgs in the chat");
				sender.sendMessage(ChatColor.RED + "/afk" + ChatColor.WHITE + ": Toggle afk");
			}
			else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("time")) {
					sender.sendMessage(ChatColor.RED + "FlameAFK Idle" + ChatColor.WHITE + ": " + afkAfter);
				}
				else {
					// Any single argument other than time toggles fireRing, not only the word
					// flames.
					if (fireRing == true) {
						fireRing = false;
						sender.sendMessage(ChatColor.RED + "FlameAFK: FireRing disabled");
					}
					else {
						fireRing = true;
						sender.sendMessage(ChatColor.RED + "FlameAFK: FireRing enabled");
					}						
				}
			}
			else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("time")) {
					try {
				        // The new value applies from the next run of the task and reaches the
				        // config file only in onDisable.
				        afkAfter = Integer.parseInt(args[1]); 
				        sender.sendMessage(ChatColor.RED + "FlameAFK: Idle time saved");
				    } 
				    catch (NumberFormatException e) {
				        sender.sendMessage(ChatColor.RED + "FlameAFK: Invalid number");
				    }
				}
				else if (args[0].equalsIgnoreCase("msgs")) {
					if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {
						// No confirmation message is sent when the value is accepted.
						chatMsgs = Boolean.parseBoolean(args[1]);
					}
					else {
						sender.sendMessage(ChatColor.RED + "FlameAFK: Invalid boolean");
					}				

				}				
			}
			return true;
		}

		return false;

	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		// Chat events arrive off the main thread; deferring to a sync task keeps onlinePlayers
		// access on the same thread as the repeating task.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				PlayerInfo playerInfo = findPlayerInfo(event.getPlayer());
				if (playerInfo != null) {
					if (playerInfo.getAfk() == true) { 
						nolongerAfk(playerInfo);
					}
				}
			}
		});
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		if (event.getPlayer().hasPermission("flameafk.use") || event.getPlayer().hasPermission("flameafk.admin")) {
			PlayerInfo newPlayer = new PlayerInfo(event.getPlayer());
			onlinePlayers.add(newPlayer);
		}
	}

	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent event) {
		PlayerInfo playerInfo = findPlayerInfo(event.getPlayer());
		if (playerInfo != null) {
			// Removing on quit keeps departed players' references out of the task's scan.
			onlinePlayers.remove(playerInfo);
		}

	}

	public void loadOnlinePlayers() {
		Collection<? extends Player> currentPlayers = getServer().getOnlinePlayers();
		for (int i = 0; i < currentPlayers.size(); i++) {
			// The Collection has no positional get, so it is converted to an array for each index.
			Player player = (Player) (currentPlayers.toArray())[i];
			if (player.hasPermission("flameafk.use") || player.hasPermission("flameafk.admin")) {
				PlayerInfo newPlayerInfo = new PlayerInfo(player);
				onlinePlayers.add(newPlayerInfo);
			}
		}
	}

	/**
	 * Linear scan by Player equality; returns null for players who are not tracked.
	 */
	public PlayerInfo findPlayerInfo(Player player) {
		for (int i = 0; i < onlinePlayers.size(); i++) {
			if (onlinePlayers.get(i).getPlayer().equals(player)) {
				return onlinePlayers.get(i);
			}
		}
		return null;
	}

	public boolean locationCheck(PlayerInfo playerInfo) {
		// Compares blocks, not exact coordinates, so turning or moving within one block counts as
		// unmoved.
		if (playerInfo.getLastLocation().getBlock().equals(playerInfo.getPlayer().getLocation().getBlock())) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void loadConfig() {
		// Writes the bundled config only when no file exists; a key missing from both file and
		// defaults reads as 0 or false.
		saveDefaultConfig();
		getConfig().options().copyDefaults(true);
		afkAfter = getConfig().getInt("afkAfter");
		fireRing = getConfig().getBoolean("fireRing");
		chatMsgs = getConfig().getBoolean("chatMsgs");
	}
	
	public void saveConfigFile() {
		// Stores values changed by /flameafk so they survive a restart.
		getConfig().set("afkAfter", afkAfter);
		getConfig().set("fireRing", fireRing);
		getConfig().set("chatMsgs", chatMsgs);
		saveConfig();
	}

	public void nowAfk(PlayerInfo playerInfo) {
		playerInfo.setAfk(true);
		// Both state changes reset the count and take the current position as the new baseline, so
		// the next check starts fresh.
		playerInfo.setIdleTime(0);
		playerInfo.setLastLocation(playerInfo.getPlayer().getLocation());
		if (chatMsgs == true) {
			getServer().broadcastMessage(ChatColor.DARK_PURPLE + playerInfo.getPlayer().getName() + ChatColor.GRAY + " is now afk");
		}
	}

	/**
	 * Called from the repeating task, /afk and the chat task, all of which run on the main thread.
	 */
	public void nolongerAfk(PlayerInfo playerInfo) {
		playerInfo.setAfk(false);
		playerInfo.setIdleTime(0);
		playerInfo.setLastLocation(playerInfo.getPlayer().getLocation());
		if (chatMsgs == true) {
			getServer().broadcastMessage(ChatColor.DARK_PURPLE + playerInfo.getPlayer().getName() + ChatColor.GRAY + " is no longer afk");
		}
	}



}
