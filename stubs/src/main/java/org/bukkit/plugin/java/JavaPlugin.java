// Stand-in for the Bukkit API: the class a plugin's main class extends, and the plugin's settings, read from YAML over the bundled defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	private final Server server = Bukkit.server;
	private final File file = new File(server.dataFolder, "config.yml");
	private FileConfiguration config;

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return Logger.getLogger(server.dataFolder.getName());
	}

	public void saveDefaultConfig() {
		file.getParentFile().mkdirs();
		if (!file.exists()) {
			io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath()));
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration(io(() -> new Yaml().load(Files.readString(file.toPath()))), new Yaml().load(getClass().getResourceAsStream("/config.yml")));
		}
		return config;
	}

	public void saveConfig() {
		io(() -> Files.writeString(file.toPath(), new Yaml().dump(config.values)));
	}

	private <T> T io(Callable<T> action) {
		try {
			return action.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static class FileConfiguration {

		private final Map<String, Object> values;
		private final Map<String, Object> defaults;

		FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
			this.values = values;
			this.defaults = defaults;
		}

		public FileConfiguration options() {
			return this;
		}

		public void copyDefaults(boolean copy) {
			if (copy) {
				defaults.forEach(values::putIfAbsent);
			}
		}

		/**
		 * A missing or non-integer value throws here, unlike Bukkit, which returns 0.
		 */
		public int getInt(String path) {
			return (Integer) get(path);
		}

		public boolean getBoolean(String path) {
			return (Boolean) get(path);
		}

		private Object get(String path) {
			return values.getOrDefault(path, defaults.get(path));
		}

		public void set(String path, Object value) {
			values.put(path, value);
		}

	}

}
