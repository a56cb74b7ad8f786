/*
 * Checks the English-language plugin's start and stop, the help and permission refusal, the
 * generated 24-chest wall, and the date chests: their creation, their opening by date, and their
 * removal. It reuses ServerTestBase's reset, actions and readers. Its own two helpers chain
 * together, so a date chest is registered by a command followed by a click on a filled chest.
 */
package me.AlviRa.Adventskalender;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.Test;

// Start and stop, the command, generating the calendar and the date chests of allYear
public class AdventCalendarTest extends ServerTestBase {

	/**
	 * Places a chest holding 3 wheat and 2 apples, the items later expected back from ChestsFile.
	 */
	String chestWithItems(String pos) {
		run("give alex CHEST", "place alex " + pos, "put " + pos + " WHEAT 3", "put " + pos + " APPLE 2");
		return pos;
	}

	/**
	 * Arms creation with the given date first, so the click that follows registers the filled
	 * chest.
	 */
	String dateChest(String pos, String date) {
		run("cmd alex adventcalendar door " + date, "click alex " + chestWithItems(pos));
		return pos;
	}

	@Test
	public void startWritesConfigAndStopDeactivates() throws Exception {
		Path config = new File("plugins/AdventCalendar/config.yml").toPath();
		String yml = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
		assertTrue(yml.contains("PlayersCanOpenMissedDoors: false"));
		assertTrue(yml.contains("PlayersAreInformedAboutNotOpenedDoor: true"));
		// The file is edited on disk before the reload, so the assertion on the loaded config
		// proves the saved value is read and not the default.
		Files.write(config, yml.replace("MissedDoors: false", "MissedDoors: true").getBytes(StandardCharsets.UTF_8));

		// System.out is swapped only during stop and reload and restored in finally, so a failing
		// load cannot leave the console captured.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			server.stop();
			server = new Server();
			server.load(getClass().getClassLoader());
		} finally {
			System.setOut(console);
		}
		// Stop logs deactivation before the new load logs activation. The \r characters are
		// removed so the check also holds with Windows line endings.
		assertEquals("[Advent calendar] Version 1.0 by HolidayDev deactivated\n[Advent calendar] Version 1.0 by HolidayDev activated\n",
				out.toString("UTF-8").replace("\r", ""));
		assertTrue(Adventskalender.config.getBoolean("Config.Settings.PlayersCanOpenMissedDoors"));
		assertEquals("[WHEAT x 10, MUSHROOM_SOUP x 1]", String.valueOf(Adventskalender.config.get("Config.Items.1")));
		assertEquals("[DRAGON_EGG x 1, DIAMOND_BLOCK x 1, DIAMOND_BLOCK x 1, DIAMOND_BLOCK x 1]", String.valueOf(Adventskalender.config.get("Config.Items.24")));
	}

	@Test
	public void helpListsUsageAndPlayersWithoutPermissionAreRefused() {
		// Clearing first makes the count of five cover the help lines alone.
		server.getPlayer("alex").messages.clear();
		run("cmd alex adventcalendar help");
		assertEquals(5, server.getPlayer("alex").messages.size());
		assertEquals(PREFIX + "/adventcalendar door remove: Remove adventcalendar-like chest", last("alex"));
		// Without the generate permission nothing is built. -5 67 -3 is where door 1 would stand
		// for this north-facing player.
		run("join bob", "look bob 180", "cmd bob adventcalendar generate");
		assertEquals("Sorry, no permissions", last("bob"));
		assertEquals(Material.AIR, server.getWorld().getBlockAt(-5, 67, -3).getType());
	}

	@Test
	public void generateBuildsTheWallFacingACardinalWayOnly() throws Exception {
		// Yaw 225 maps to northeast, a diagonal, so neither chests nor ChestLocations are written.
		run("look alex 225", "cmd alex adventcalendar generate");
		assertEquals(PREFIX + " You need to look north, south, east or west when placing the chest", last("alex"));
		assertNull(Adventskalender.config.get("ChestLocations"));
		assertEquals(Material.AIR, server.getWorld().getBlockAt(-5, 67, -3).getType());

		// Facing north (yaw 180), forward is (0, -1) and the wall stands at z -3. Door n has side
		// 2((n-1)%6)-5 and sits 3-(n-1)/6 blocks above y 64, so door 1 is at -5 67, door 7 at -5
		// 66, and door 24 at 5 64.
		run("look alex 180", "cmd alex adventcalendar generate");
		String yml = new String(Files.readAllBytes(new File("plugins/AdventCalendar/config.yml").toPath()), StandardCharsets.UTF_8);
		assertTrue(yml.contains("'1': Location_x-5y67z-3worldworld\n  '2': Location_x-3y67z-3worldworld"));
		assertTrue(yml.contains("'7': Location_x-5y66z-3worldworld"));
		assertTrue(yml.contains("'24': Location_x5y64z-3worldworld"));
		// Odd x holds chests and even x holds air. For negative odd x the % gives -1, which is
		// still non-zero.
		for (int x = -5; x <= 5; x++) {
			for (int y = 64; y <= 67; y++) {
				assertEquals(x % 2 == 0 ? Material.AIR : Material.CHEST, server.getWorld().getBlockAt(x, y, -3).getType());
			}
		}

		// Facing east (yaw 270), forward is (1, 0) and right is (0, 1). The wall stands at x 3
		// along z from -5 to 5 and replaces the saved locations.
		run("look alex 270", "cmd alex adventcalendar generate");
		assertEquals("Location_x3y67z-5worldworld", Adventskalender.config.getString("ChestLocations.1"));
		assertEquals("Location_x3y64z5worldworld", Adventskalender.config.getString("ChestLocations.24"));
		assertEquals(Material.CHEST, server.getWorld().getBlockAt(3, 64, 5).getType());
	}

	@Test
	public void dateChestIsSavedWithItsItemsDateAndPlace() {
		// A bad day, the empty month from the double space, and then an impossible month are each
		// refused with their own message.
		run("cmd alex adventcalendar door x 1 2030");
		assertEquals(PREFIX + "Date must be like this: /adventcalendar door <day> <month> <year>", last("alex"));
		// a double space gives an empty argument
		run("cmd alex adventcalendar door 5  2030");
		assertEquals(PREFIX + "Date must be like this: /adventcalendar door <day> <month> <year>", last("alex"));
		run("cmd alex adventcalendar door 1 13 2030");
		assertEquals(PREFIX + "Your date isnt correct or too much in future/past", last("alex"));
		// Only one player may create at a time, and the second creator is told who holds creation.
		run("cmd alex adventcalendar door 24 12 2030", "join bob", "perm bob Adventcalendar.generate", "cmd bob adventcalendar door 1 1 2030");
		assertEquals(PREFIX + "alex is creating chest atm, wait a sec ", last("bob"));
		// A click on a non-chest block is refused but leaves creation armed for the next click.
		run("click alex 9 64 9");
		assertEquals(" Must be a chest!", last("alex"));

		run("click alex " + chestWithItems("5 64 5"));
		assertEquals("Created successful!", last("alex"));
		// All records are keyed by coordinates. Location maps to a content key, location maps to
		// "day,month,year", and content holds one entry per stack ending in its amount and ",0".
		assertEquals("ChestContent_x5y64z5worldworld", ChestsFile.loadLocations().get("Location_x5y64z5worldworld"));
		assertEquals("24,12,2030", ChestsFile.loadDates().get("Location_x5y64z5worldworld"));
		Map<Integer, String> content = ChestsFile.loadContent("ChestContent_x5y64z5worldworld");
		assertEquals(2, content.size());
		assertTrue(content.get(0).endsWith(",3,0") && content.get(1).endsWith(",2,0"));
	}

	@Test
	public void dateChestOpensOnItsDateOncePerPlayer() {
		// One is added to the zero-based month to fit the command's order.
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		String today = dateChest("5 64 5", day + " " + month + " " + year);
		String always = dateChest("7 64 5", "0 0 0");
		String other = dateChest("9 64 5", day + " " + month + " " + (year - 1));
		run("join bob");
		// Both today's chest and the 0 0 0 chest refill after being emptied.
		for (String pos : new String[] {today, always}) {
			chest(pos).clear();
			run("click bob " + pos);
			assertEquals("[WHEAT x 3, APPLE x 2]", chest(pos).toString());
		}
		assertTrue(ChestsFile.loadPlayers("Players_x5y64z5worldworld").contains("bob"));
		chest(today).clear();
		run("click bob " + today);
		// A second click by the same player is refused and leaves the chest empty. The
		// OpenDoorsSeveralTimes permission then allows a refill.
		assertEquals("You already opened this chest!", last("bob"));
		assertEquals("[]", chest(today).toString());
		run("perm bob Adventcalendar.OpenDoorsSeveralTimes", "click bob " + today);
		assertEquals("[WHEAT x 3, APPLE x 2]", chest(today).toString());

		chest(other).clear();
		run("click bob " + other);
		// Last year's date is refused and shown as day.month.year. OpenAllDoors bypasses the date
		// check.
		assertEquals("This chest will be available at " + day + "." + month + "." + (year - 1) + "!", last("bob"));
		run("perm bob Adventcalendar.OpenAllDoors", "click bob " + other);
		assertEquals("[WHEAT x 3, APPLE x 2]", chest(other).toString());
		// The earlier player still has the chest open, so this player is refused and not added to
		// the Players record.
		run("join carl", "perm carl Adventcalendar.OpenAllDoors", "click carl " + other);
		assertEquals("Chest is opened by another player atm, wait a sec", last("carl"));
		assertFalse(ChestsFile.loadPlayers("Players_x9y64z5worldworld").contains("carl"));
	}

	@Test
	public void doorRemoveTakesADateChestAway() {
		// The chest to be removed is opened and closed first, so its Players record exists.
		String gone = dateChest("5 64 5", "0 0 0");
		String stays = dateChest("7 64 5", "0 0 0");
		run("join bob", "click bob " + gone, "close bob");
		// Another player in creation mode does not stop the remover from starting. Only a second
		// remover is blocked.
		run("join carl", "perm carl Adventcalendar.generate", "cmd carl adventcalendar door 1 1 2030");
		run("cmd alex adventcalendar door remove");
		assertEquals(PREFIX + " Now Rightclick the chest that shall be removed", last("alex"));
		run("cmd carl adventcalendar door remove");
		assertEquals(PREFIX + "alex is removing a chest atm, wait a sec ", last("carl"));

		// All four records are deleted. Afterwards a click leaves the chest empty, and with
		// removal mode over, the kept chest stays registered.
		run("click alex " + gone);
		assertEquals("Removed successful", last("alex"));
		assertFalse(ChestsFile.loadLocations().containsKey("Location_x5y64z5worldworld"));
		assertFalse(ChestsFile.loadDates().containsKey("Location_x5y64z5worldworld"));
		assertFalse(ChestsFile.contentExists("ChestContent_x5y64z5worldworld"));
		assertFalse(ChestsFile.PlayersFileExists("Players_x5y64z5worldworld"));
		chest(gone).clear();
		run("click bob " + gone, "click alex " + stays);
		assertEquals("[]", chest(gone).toString());
		assertTrue(ChestsFile.loadLocations().containsKey("Location_x7y64z5worldworld"));

		// An unregistered chest is reported and not removed.
		run("cmd alex adventcalendar door remove", "click alex " + chestWithItems("9 64 5"));
		assertEquals("This chest isn't registered.", last("alex"));
	}
}
