/*
 * Runs the German-language plugin end to end on a test server driven by text actions (join, perm,
 * look, cmd, place, click, put, close), then checks the resulting chat lines, world blocks, config
 * values and ChestsFile records. Each test begins in start(), which wipes the plugins folder and
 * the static plugin state, so tests do not depend on run order. The helpers build on one another.
 * door and chestWithItems issue actions, and dateChest arms date-chest creation before clicking a
 * filled chest. last and chest read the results back.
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
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.junit.Before;
import org.junit.Test;

// The German edition as the stand-in server loads it, driven by console actions
public class AdventskalenderTest {
	static final String PREFIX = "[Adventskalender] ";
	/**
	 * Read once per test instance from the machine clock, so the date assertions below branch on
	 * today's real date and are not tied to a fixed day.
	 */
	final Calendar cal = Calendar.getInstance();
	final int day = cal.get(Calendar.DAY_OF_MONTH);
	/**
	 * Calendar months start at 0, which is why the comparison uses the DECEMBER constant.
	 */
	final boolean december = cal.get(Calendar.MONTH) == Calendar.DECEMBER;
	Server server;

	@Before
	public void start() throws Exception {
		// Files.walk lists a folder before its contents. Sorting in reverse order puts the deeper
		// paths first, so every file is deleted before the folder holding it. Without this the
		// plugin would load config and chest data left behind by an earlier test.
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(new File("plugins").toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		// Static fields keep their values across server instances in one JVM, so without this
		// reset an earlier test's leftovers would carry over into this one.
		allYear.erstellP = null;
		allYear.loeschP = null;
		Adventskalender.kalenderPlayers.clear();
		server = new Server();
		server.load(getClass().getClassLoader());
		// Every test starts with one player online who holds the generate permission. Players who
		// join later lack it unless a test grants it.
		run("join alex", "perm alex Adventskalender.generate");
	}

	/**
	 * Actions are sent in the order given, so a command that arms a mode must come before the
	 * click that uses it.
	 */
	void run(String... actions) {
		for (String action : actions) {
			server.run(action);
		}
	}

	/**
	 * Removes each section sign together with the character after it, which is how ChatColor
	 * writes its codes. For example, GOLD + "[Adventskalender] " becomes "[Adventskalender] ".
	 * Returns null when the player has received nothing, which the reminder test relies on.
	 */
	String last(String player) {
		List<String> messages = server.getPlayer(player).messages;
		return messages.isEmpty() ? null : messages.get(messages.size() - 1).replaceAll("\u00a7.", "");
	}

	Inventory chest(String pos) {
		// The position is "x y z" with single spaces, the same form that door and chestWithItems
		// return.
		String[] c = pos.split(" ");
		return server.getWorld().getBlockAt(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2])).getState().getInventory();
	}

	// door n through /adventskalender door n, placed facing south
	String door(int n) {
		// Door n is placed at x = n, so the 24 doors of one test each take their own block, and
		// the number also picks the door's day.
		run("cmd alex adventskalender door " + n, "place alex " + n + " 64 10");
		return n + " 64 10";
	}

	String chestWithItems(String pos) {
		// The chest is given, placed and filled with 3 wheat and 2 apples. These are the contents
		// the date-chest tests expect to be stored and later restored.
		run("give alex CHEST", "place alex " + pos, "put " + pos + " WHEAT 3", "put " + pos + " APPLE 2");
		return pos;
	}

	String dateChest(String pos, String date) {
		// The door command with a date arms creation for the first player, and the following click
		// on the filled chest registers it.
		run("cmd alex adventskalender door " + date, "click alex " + chestWithItems(pos));
		return pos;
	}

	@Test
	public void startWritesConfigAndStopDeactivates() throws Exception {
		// load() in start() has already written the default file before the test body runs.
		Path config = new File("plugins/Adventskalender/config.yml").toPath();
		String yml = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
		assertTrue(yml.contains("DuerfenAuchVerpassteTuerenGeoeffnetWerden: false"));
		assertTrue(yml.contains("SollenSpielerUeberUngeoeffneteTuerchenInformiertWerden: true"));
		// The setting is flipped on disk and the plugin is then reloaded. Because the loaded
		// config afterwards holds true, this shows that load reads the saved file and does not
		// overwrite it with defaults.
		Files.write(config, yml.replace("GeoeffnetWerden: false", "GeoeffnetWerden: true").getBytes(StandardCharsets.UTF_8));

		// Output is captured only around stop and reload. The finally block restores System.out
		// even if loading throws.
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
		// Stop logs its line before the new load logs its own. Carriage returns are stripped so
		// the check also holds with Windows line endings.
		assertEquals("[Adventskalender] Version 1.0 by ExampleDev deactivated\n[Adventskalender] Version 1.0 by ExampleDev activated\n",
				out.toString("UTF-8").replace("\r", ""));
		assertTrue(Adventskalender.config.getBoolean("Config.Grundeinstellungen.DuerfenAuchVerpassteTuerenGeoeffnetWerden"));
		// Item lists print as "TYPE x amount". These two assertions pin the default rewards for
		// the first and last doors.
		assertEquals("[WHEAT x 10, MUSHROOM_SOUP x 1]", String.valueOf(Adventskalender.config.get("Config.Items.1")));
		assertEquals("[DRAGON_EGG x 1, DIAMOND_BLOCK x 1, DIAMOND_BLOCK x 1, DIAMOND_BLOCK x 1]", String.valueOf(Adventskalender.config.get("Config.Items.24")));
	}

	@Test
	public void helpListsUsageAndPlayersWithoutPermissionAreRefused() {
		// Messages from start() are cleared so the count covers only the help output.
		server.getPlayer("alex").messages.clear();
		run("cmd alex adventskalender hilfe");
		assertEquals(5, server.getPlayer("alex").messages.size());
		assertEquals(PREFIX + "/adventskalender door remove: Entferne eine 'Nicht-Adventskalender' Truhe", last("alex"));
		// Facing north, the wall's first chest would sit at -5 67 -3, so air there shows the
		// refused command built nothing.
		run("join bob", "look bob 180", "cmd bob adventskalender generate");
		assertEquals("Du darfst den Befehl leider nicht nutzen.", last("bob"));
		assertEquals(Material.AIR, server.getWorld().getBlockAt(-5, 67, -3).getType());
	}

	@Test
	public void generateBuildsTheWallFacingACardinalWayOnly() throws Exception {
		// Yaw 225 divided by 45 gives index 5 of the directions, a diagonal, so generation is
		// refused before any chest or config entry is made.
		run("look alex 225", "cmd alex adventskalender generate");
		assertEquals(PREFIX + " Du musst nach Norden Süden Osten oder Westen schauen beim Platzieren", last("alex"));
		assertNull(Adventskalender.config.get("ChestLocations"));
		assertEquals(Material.AIR, server.getWorld().getBlockAt(-5, 67, -3).getType());

		// Yaw 180 gives forward (0, -1), so the wall stands at z = -3, and the expected blocks put
		// the player at 0 64 0. Door 1 has side 2*0-5 = -5, so x = 0-(-5)(-1) = -5 in the top row
		// at 64+3 = 67. Door 7 opens row two at y 66, and door 24 has side 5, landing at x 5, y
		// 64.
		run("look alex 180", "cmd alex adventskalender generate");
		String yml = new String(Files.readAllBytes(new File("plugins/Adventskalender/config.yml").toPath()), StandardCharsets.UTF_8);
		assertTrue(yml.contains("'1': Location_x-5y67z-3worldworld\n  '2': Location_x-3y67z-3worldworld"));
		assertTrue(yml.contains("'7': Location_x-5y66z-3worldworld"));
		assertTrue(yml.contains("'24': Location_x5y64z-3worldworld"));
		// Chests take the odd x values from -5 to 5 in all four rows, while even x stays air so
		// neighbouring chests cannot join. In Java -5 % 2 is -1, not 0, so negative odd x still
		// expects a chest.
		for (int x = -5; x <= 5; x++) {
			for (int y = 64; y <= 67; y++) {
				assertEquals(x % 2 == 0 ? Material.AIR : Material.CHEST, server.getWorld().getBlockAt(x, y, -3).getType());
			}
		}

		// Facing east (yaw 270), forward is (1, 0) and right is (0, 1). The wall moves to x 3 and
		// runs along z, with door 1 at z -5 and door 24 at z 5, and it replaces the saved
		// locations.
		run("look alex 270", "cmd alex adventskalender generate");
		assertEquals("Location_x3y67z-5worldworld", Adventskalender.config.getString("ChestLocations.1"));
		assertEquals("Location_x3y64z5worldworld", Adventskalender.config.getString("ChestLocations.24"));
		assertEquals(Material.CHEST, server.getWorld().getBlockAt(3, 64, 5).getType());
	}

	@Test
	public void doorCommandGivesAChestWhosePlaceIsSaved() {
		// A missing number and a non-number get the same message, and 25 falls outside 1 to 24.
		run("cmd alex adventskalender door");
		assertEquals(PREFIX + "Das Türchen muss eine Nummer haben, z.B. /adventskalender door 1", last("alex"));
		run("cmd alex adventskalender door x");
		assertEquals(PREFIX + "Das Türchen muss eine Nummer haben, z.B. /adventskalender door 1", last("alex"));
		run("cmd alex adventskalender door 25");
		assertEquals(PREFIX + "Die Nummer des Türchens muss zwischen 1 und 24 sein, ist ja auch ein Adventskalender :P", last("alex"));

		run("cmd alex adventskalender door 7");
		assertEquals(Material.CHEST, server.getPlayer("alex").getItemInHand().getType());
		// Yaw 315 is a diagonal, so placement is refused and nothing is saved for door 7. Yaw 90
		// faces west, and the placed block's own position is saved.
		run("look alex 315", "place alex 2 64 2");
		assertEquals(PREFIX + " Du musst nach Norden Süden Osten oder Westen schauen beim Platzieren", last("alex"));
		assertNull(Adventskalender.config.get("ChestLocations.7"));
		run("look alex 90", "place alex 2 64 2");
		assertEquals(PREFIX + " Türchen erfolgreich erstellt!", last("alex"));
		assertEquals("Location_x2y64z2worldworld", Adventskalender.config.getString("ChestLocations.7"));
	}

	@Test
	public void doorOpensOncePerPlayerWithThatDaysItems() {
		// The AlleTuerenOeffnen permission lets the click succeed whatever today's date is. The
		// chest fills with day 3's rewards and the player is recorded under door 3.
		String pos = door(3);
		run("join bob", "perm bob Adventskalender.AlleTuerenOeffnen", "click bob " + pos);
		assertEquals("[COCOA x 10, BLAZE_ROD x 10]", chest(pos).toString());
		assertTrue(Adventskalender.config.getBoolean("Userdata.Doornumber.3.bob"));

		// A wood block is added after closing, and the repeated click is refused. With
		// TuerenMehrmalsOeffnen the door reopens, and its contents are reset to exactly day 3's
		// items, with the wood gone.
		run("close bob", "put " + pos + " WOOD 1", "click bob " + pos);
		assertEquals(PREFIX + "Du hast das Türchen schon geöffnet", last("bob"));
		run("perm bob Adventskalender.TuerenMehrmalsOeffnen", "click bob " + pos);
		assertEquals("[COCOA x 10, BLAZE_ROD x 10]", chest(pos).toString());

		// The last click left the door open for the previous player, so a second player is turned
		// away and nothing is recorded for them.
		run("join carl", "perm carl Adventskalender.AlleTuerenOeffnen", "click carl " + pos);
		assertEquals(PREFIX + "Dieses Türchen wird gerade von einem anderen Spieler geöffnet", last("carl"));
		assertFalse(Adventskalender.config.getBoolean("Userdata.Doornumber.3.carl"));
	}

	@Test
	public void dateRulesDecideWhichDoorOpensToday() {
		for (int n = 1; n <= 24; n++) {
			door(n);
		}
		// One pass forbids missed doors and one allows them. A fresh player for each pass keeps
		// the first pass's records out of the second.
		for (boolean verpasste : new boolean[] {false, true}) {
			String player = verpasste ? "dora" : "carl";
			Adventskalender.config.set("Config.Grundeinstellungen.DuerfenAuchVerpassteTuerenGeoeffnetWerden", verpasste);
			run("join " + player);
			for (int n = 1; n <= 24; n++) {
				run("click " + player + " " + n + " 64 10", "close " + player);
				boolean offen = Adventskalender.config.getBoolean("Userdata.Doornumber." + n + "." + player);
				// For example, on 10 December with missed doors off, door 11 gives the wait
				// message, door 9 the too-late message, and only door 10 opens. With missed doors
				// on, doors 1 to 10 open. Outside December every door waits, and on 25 to 31
				// December only missed-door mode opens any.
				if (!december || n > day) {
					assertEquals(PREFIX + "Oh Oh du kannst es wohl kaum erwarten :) Gedulde dich noch etwas", last(player));
				} else if (n < day && !verpasste) {
					assertEquals(PREFIX + "Da bist du leider zu spät gekommen", last(player));
				}
				assertEquals(december && (n == day || n < day && verpasste), offen);
			}
		}
	}

	@Test
	public void joinRemindsOfTodaysUnopenedDoorWhileTheSettingIsOn() {
		// One player is marked as having opened today's door, so only the other joiner should get
		// a reminder, and only on 1 to 24 December.
		Adventskalender.config.set("Userdata.Doornumber." + day + ".bob", true);
		run("join erik", "join bob");
		assertEquals(december && day <= 24 ? PREFIX + " Ho Ho Ho! Du hast dein Türchen heute noch nicht geöffnet!" : null, last("erik"));
		assertNull(last("bob"));
		Adventskalender.config.set("Config.Grundeinstellungen.SollenSpielerUeberUngeoeffneteTuerchenInformiertWerden", false);
		run("join fritz");
		assertNull(last("fritz"));
	}

	@Test
	public void dateChestIsSavedWithItsItemsDateAndPlace() {
		// A non-number day and the empty month that the double space yields both give the format
		// message. Month 13 is rejected as illogical.
		run("cmd alex adventskalender door x 1 2030");
		assertEquals(PREFIX + "Das Datum muss wie folgt eingegeben werden: /adventskalender door <tag> <monat> <jahr>", last("alex"));
		// a double space gives an empty argument
		run("cmd alex adventskalender door 5  2030");
		assertEquals(PREFIX + "Das Datum muss wie folgt eingegeben werden: /adventskalender door <tag> <monat> <jahr>", last("alex"));
		run("cmd alex adventskalender door 1 13 2030");
		assertEquals(PREFIX + "Dieses Datum ist unlogisch oder zu weit in der Zukunft / Vergangenheit", last("alex"));
		// While one player is creating a date chest, a second player with the generate permission
		// is refused.
		run("cmd alex adventskalender door 24 12 2030", "join bob", "perm bob Adventskalender.generate", "cmd bob adventskalender door 1 1 2030");
		assertEquals(PREFIX + "alex erstellt gerade eine Kiste. Gleichzeitig geht leider nicht ", last("bob"));
		// A click on a block that is not a chest is refused without ending creation, so the later
		// click on a filled chest still registers it.
		run("click alex 9 64 9");
		assertEquals(" Du musst eine Truhe rechtsklicken!", last("alex"));

		run("click alex " + chestWithItems("5 64 5"));
		assertEquals("Erfolgreich erstellt!", last("alex"));
		// The location key maps to a content key built from the same coordinates. The date is kept
		// as "day,month,year", and the content holds one entry per stack, each ending with its
		// amount and ",0".
		assertEquals("ChestContent_x5y64z5worldworld", ChestsFile.loadLocations().get("Location_x5y64z5worldworld"));
		assertEquals("24,12,2030", ChestsFile.loadDates().get("Location_x5y64z5worldworld"));
		Map<Integer, String> content = ChestsFile.loadContent("ChestContent_x5y64z5worldworld");
		assertEquals(2, content.size());
		assertTrue(content.get(0).endsWith(",3,0") && content.get(1).endsWith(",2,0"));
	}

	@Test
	public void dateChestOpensOnItsDateOncePerPlayer() {
		// One is added to the zero-based month to match the command's day month year order.
		int monat = cal.get(Calendar.MONTH) + 1;
		int jahr = cal.get(Calendar.YEAR);
		String heute = dateChest("5 64 5", day + " " + monat + " " + jahr);
		// Date 0 0 0 makes a chest that opens on any day.
		String immer = dateChest("7 64 5", "0 0 0");
		// This chest has today's day and month but last year, so it must stay shut.
		String andere = dateChest("9 64 5", day + " " + monat + " " + (jahr - 1));
		run("join bob");
		for (String pos : new String[] {heute, immer}) {
			// Each chest is emptied first, so the stored items reappearing proves that the click
			// refilled it.
			chest(pos).clear();
			run("click bob " + pos);
			assertEquals("[WHEAT x 3, APPLE x 2]", chest(pos).toString());
		}
		// Each opener's name goes into the chest's Players record, which the repeat click checks.
		assertTrue(ChestsFile.loadPlayers("Players_x5y64z5worldworld").contains("bob"));
		chest(heute).clear();
		run("click bob " + heute);
		assertEquals("Du hast diese Truhe bereits geöffnet!", last("bob"));
		assertEquals("[]", chest(heute).toString());
		run("perm bob Adventskalender.TuerenMehrmalsOeffnen", "click bob " + heute);
		assertEquals("[WHEAT x 3, APPLE x 2]", chest(heute).toString());

		chest(andere).clear();
		run("click bob " + andere);
		// The refusal shows the saved date as day.month.year without leading zeros.
		assertEquals("Diese Truhe darf erst am " + day + "." + monat + "." + (jahr - 1) + " geöffnet werden!", last("bob"));
		run("perm bob Adventskalender.AlleTuerenOeffnen", "click bob " + andere);
		assertEquals("[WHEAT x 3, APPLE x 2]", chest(andere).toString());
		// The previous player still has this chest open, so another player is turned away and not
		// recorded.
		run("join carl", "perm carl Adventskalender.AlleTuerenOeffnen", "click carl " + andere);
		assertEquals("Diese Truhe wird gerade von einem anderen Spieler geöffnet", last("carl"));
		assertFalse(ChestsFile.loadPlayers("Players_x9y64z5worldworld").contains("carl"));
	}

	@Test
	public void doorRemoveTakesADateChestAway() {
		// Two always-open chests are created: one to remove, and one to show that removal leaves
		// others alone. The first is opened and closed so that it has a Players record for removal
		// to delete.
		String weg = dateChest("5 64 5", "0 0 0");
		String bleibt = dateChest("7 64 5", "0 0 0");
		run("join bob", "click bob " + weg, "close bob");
		// A third player enters creation mode. Removal is tracked separately, so the first player
		// can still start removing.
		run("join carl", "perm carl Adventskalender.generate", "cmd carl adventskalender door 1 1 2030");
		run("cmd alex adventskalender door remove");
		assertEquals(PREFIX + " Jetzt Rechtsklick auf die Kiste die entfernt werden soll", last("alex"));
		run("cmd carl adventskalender door remove");
		assertEquals(PREFIX + "alex löscht gerade eine Kiste. Gleichzeitig geht leider nicht ", last("carl"));

		// Removal deletes all four records of the clicked chest. Removal mode then ends, so the
		// later click on the other chest leaves it registered.
		run("click alex " + weg);
		assertEquals("Erfolgreich entfernt", last("alex"));
		assertFalse(ChestsFile.loadLocations().containsKey("Location_x5y64z5worldworld"));
		assertFalse(ChestsFile.loadDates().containsKey("Location_x5y64z5worldworld"));
		assertFalse(ChestsFile.contentExists("ChestContent_x5y64z5worldworld"));
		assertFalse(ChestsFile.PlayersFileExists("Players_x5y64z5worldworld"));
		// The chest is emptied first, so its staying empty shows a removed chest is no longer
		// refilled on click.
		chest(weg).clear();
		run("click bob " + weg, "click alex " + bleibt);
		assertEquals("[]", chest(weg).toString());
		assertTrue(ChestsFile.loadLocations().containsKey("Location_x7y64z5worldworld"));

		// A chest never registered as a date chest is reported and not removed.
		run("cmd alex adventskalender door remove", "click alex " + chestWithItems("9 64 5"));
		assertEquals("Diese Kiste ist nicht registriert.", last("alex"));
	}
}
