// Stand-in for the Bukkit API: the base of a plug-in; its data folder is plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private FileConfiguration config;
	private static boolean creating;

	// the server's loader creates each plug-in; like a server's, it refuses an instance made anywhere else
	public static JavaPlugin create(Class<?> main) throws ReflectiveOperationException {
		creating = true;
		try {
			return (JavaPlugin) main.getDeclaredConstructor().newInstance();
		} finally {
			creating = false;
		}
	}

	protected JavaPlugin() {
		if (!creating) {
			throw new IllegalStateException("A plug-in is created by the server's plug-in loader only");
		}
	}

	// called by the server before it enables the plug-in
	public final void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			// Unlike Bukkit, no defaults from the jar's config.yml are added.
			config = FileConfiguration.loadConfiguration(configFile());
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			System.out.println("Could not save " + configFile() + ": " + e);
		}
	}

	private File configFile() {
		return new File("plugins" + File.separator + description.getName(), "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
