/*
 * Shared setup for the English plugin's tests. Before each test it wipes the plugins folder and
 * the static creator, remover and calendar-player state, loads a fresh server, and brings one
 * player online with the generate permission. run sends actions, last and chest read results back,
 * and door places numbered calendar doors.
 */
package me.AlviRa.Adventskalender;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.junit.Before;

// The English edition as the stand-in server loads it, driven by console actions
public abstract class ServerTestBase {
	static final String PREFIX = "[Advent Calendar] ";
	final Calendar cal = Calendar.getInstance();
	final int day = cal.get(Calendar.DAY_OF_MONTH);
	final boolean december = cal.get(Calendar.MONTH) == Calendar.DECEMBER;
	Server server;

	@Before
	public void start() throws Exception {
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(new File("plugins").toPath())) {
				// Reverse path order deletes each folder's contents before the folder itself.
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		allYear.erstellP = null;
		allYear.loeschP = null;
		Adventskalender.kalenderPlayers.clear();
		server = new Server();
		server.load(getClass().getClassLoader());
		run("join alex", "perm alex Adventcalendar.generate");
	}

	void run(String... actions) {
		for (String action : actions) {
			server.run(action);
		}
	}

	String last(String player) {
		List<String> messages = server.getPlayer(player).messages;
		// Strips each section-sign colour code and the character after it, and returns null when
		// no message has arrived.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1).replaceAll("\u00a7.", "");
	}

	Inventory chest(String pos) {
		String[] c = pos.split(" ");
		return server.getWorld().getBlockAt(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2])).getState().getInventory();
	}

	// door n through /adventcalendar door n, placed facing south
	String door(int n) {
		// Putting door n at x = n keeps each door on its own block.
		run("cmd alex adventcalendar door " + n, "place alex " + n + " 64 10");
		return n + " 64 10";
	}
}
