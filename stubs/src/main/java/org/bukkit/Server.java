// Stand-in for the Minecraft server: loads the plug-ins in plugins/, enables them and lets an admin drive
// them from the console, one action a line; end of input disables them and stops the server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final World world = new World("world");
	private final Map<String, Player> players = new HashMap<>();
	private final Map<Player, Inventory> opened = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				if (!line.trim().isEmpty()) {
					server.run(line);
				}
			} catch (Exception e) {
				System.out.println("Error in '" + line + "': " + e + (e.getCause() == null ? "" : ", caused by " + e.getCause()));
			}
		}
		server.stop();
	}

	// reads plugin.yml, creates the plug-in's main class and enables it
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = JavaPlugin.create(Class.forName(description.getMain(), true, loader));
		plugin.init(this, description);
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Returns the single world of this stub; a Bukkit server has no getWorld() without arguments
	 * and instead finds a world by its name or UUID.
	 */
	public World getWorld() {
		return world;
	}

	/**
	 * Looks up the exact, case-sensitive name only, whereas a Bukkit server's getPlayer(String)
	 * also matches a player whose name starts with the given text, ignoring case.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	// one console action, such as "click alex 0 64 3"
	public void run(String line) {
		String[] a = line.trim().split("\\s+");
		Player player = a.length > 1 ? players.get(a[1]) : null;
		switch (a[0]) {
		case "join":
			player = new Player(a[1], new Location(world, 0, 64, 0));
			players.put(a[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			break;
		case "perm":
			player.addPermission(a[2]);
			break;
		case "look":
			player.getLocation().setYaw(Float.parseFloat(a[2]));
			break;
		case "give":
			player.setItemInHand(new ItemStack(Material.valueOf(a[2]), 1));
			break;
		case "place":
			Block placed = block(a, 2);
			placed.setType(player.getItemInHand().getType());
			pluginManager.callEvent(new BlockPlaceEvent(placed, player));
			break;
		case "put":
			block(a, 1).getState().getInventory().addItem(new ItemStack(Material.valueOf(a[4]), Integer.parseInt(a[5])));
			break;
		case "click":
			Block clicked = block(a, 2);
			PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, clicked);
			pluginManager.callEvent(event);
			if (!event.isCancelled() && clicked.getType() == Material.CHEST) {
				close(player);
				Inventory inventory = clicked.getState().getInventory();
				inventory.getViewers().add(player);
				opened.put(player, inventory);
				System.out.println(a[1] + " opens the chest: " + inventory);
			}
			break;
		case "close":
			close(player);
			break;
		case "cmd":
			// as on a server, the arguments are split at each single space
			String[] words = line.trim().split("\\s+", 4);
			String[] args = words.length < 4 ? new String[0] : words[3].split(" ");
			for (JavaPlugin plugin : plugins) {
				if (plugin.getDescription().getCommands().containsKey(a[2])) {
					// The boolean from onCommand is ignored in this stub, whereas a Bukkit server
					// shows the command's usage from plugin.yml when it returns false.
					plugin.onCommand(player, new Command(a[2]), a[2], args);
					return;
				}
			}
			System.out.println("Unknown command: " + a[2]);
			break;
		default:
			System.out.println("Actions: join, perm, look, give, place, put, click, close, cmd");
		}
	}

	// a player has one chest open at the most
	private void close(Player player) {
		Inventory closed = opened.remove(player);
		if (closed != null) {
			closed.getViewers().remove(player);
		}
	}

	private Block block(String[] a, int from) {
		return world.getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
	}
}
