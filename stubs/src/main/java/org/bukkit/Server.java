// Stand-in for a Minecraft server: loads the plugin that plugin.yml names, runs ticks and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {

	public final File dataFolder;
	public JavaPlugin plugin;
	PrintStream out;
	Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
	World world = new World("world");
	List<Player> players = new ArrayList<>();
	List<Listener> listeners = new ArrayList<>();
	Map<Runnable, long[]> tasks = new HashMap<>();
	long tick;

	public Server(File plugins, PrintStream out) throws ReflectiveOperationException {
		Bukkit.server = this;
		this.out = out;
		dataFolder = new File(plugins, (String) description.get("name"));
		enable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			try {
				server.run(line);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		server.run("stop");
	}

	public void run(String line) throws ReflectiveOperationException {
		String[] words = line.split(" ");
		switch (words[0]) {
			case "join" -> {
				Player player = new Player(words[1], List.of(words).subList(2, words.length), new Location(world, 0.5, 64, 0.5));
				players.add(player);
				call(new PlayerJoinEvent(player));
			}
			case "move" -> player(words[1]).teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			// The chat event runs at once on the caller's thread, unlike Bukkit, which usually
			// fires AsyncPlayerChatEvent from a chat thread.
			case "chat" -> call(new AsyncPlayerChatEvent(player(words[1])));
			case "quit" -> {
				call(new PlayerQuitEvent(player(words[1])));
				players.remove(player(words[1]));
			}
			case "wait" -> {
				for (long end = tick + Long.parseLong(words[1]); tick < end; tick++) {
					tasks.forEach((task, times) -> {
						if (times[0] <= tick) {
							times[0] += times[1];
							task.run();
						}
					});
				}
			}
			case "reload" -> {
				run("stop");
				enable();
			}
			case "stop" -> {
				plugin.onDisable();
				tasks.clear();
				listeners.clear();
			}
			default -> {
				int at = line.startsWith("/") ? 0 : 1;
				CommandSender sender = at == 0 ? this : player(words[0]);
				String label = words[at].substring(1);
				Map<String, String> command = ((Map<String, Map<String, String>>) description.get("commands")).get(label);
				if (command == null) {
					sender.sendMessage("Unknown command");
				} else if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length))) {
					sender.sendMessage(command.get("usage").replace("<command>", label));
				}
			}
		}
	}

	private void enable() throws ReflectiveOperationException {
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	private Player player(String name) {
		return players.stream().filter(player -> player.getName().equals(name)).findFirst().get();
	}

	private void call(Object event) throws ReflectiveOperationException {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
					method.invoke(listener, event);
				}
			}
		}
	}

	/**
	 * The id is the task count, unlike Bukkit, which gives each task its own id; a Runnable
	 * scheduled twice replaces its own entry.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] {tick + delay, period});
		return tasks.size();
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task) {
		return scheduleSyncRepeatingTask(plugin, task, 0, Long.MAX_VALUE - tick);
	}

	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Returns the server's live list, unlike Bukkit, which returns a collection that can't be
	 * changed.
	 */
	public List<Player> getOnlinePlayers() {
		return players;
	}

	public void broadcastMessage(String message) {
		players.forEach(player -> player.sendMessage(message));
		out.println(message);
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	public boolean hasPermission(String name) {
		return true;
	}

}
