/*
 * Exercises the door chests that PlayerListener handles in the English plugin: placing one from
 * the door command, opening it once per player, the per-day date rules, and the join reminder.
 * Setup and helpers come from ServerTestBase.
 */
package me.AlviRa.Adventskalender;

import static org.junit.Assert.*;

import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.Test;

// The jobs of PlayerListener: placing a door, opening it, the join reminder
public class CalendarDoorTest extends ServerTestBase {

	@Test
	public void doorCommandGivesAChestWhosePlaceIsSaved() {
		// No number and a non-number share one message, and 25 is outside 1 to 24.
		run("cmd alex adventcalendar door");
		assertEquals(PREFIX + "the door needs a number, for example: /adventcalendar door 1", last("alex"));
		run("cmd alex adventcalendar door x");
		assertEquals(PREFIX + "the door needs a number, for example: /adventcalendar door 1", last("alex"));
		run("cmd alex adventcalendar door 25");
		assertEquals(PREFIX + "Number needs to be between 1 and 24", last("alex"));

		run("cmd alex adventcalendar door 7");
		assertEquals(Material.CHEST, server.getPlayer("alex").getItemInHand().getType());
		// Diagonal yaw 315 refuses placement and saves no location. West-facing yaw 90 saves the
		// chest's own block.
		run("look alex 315", "place alex 2 64 2");
		assertEquals(PREFIX + " You need to look north, south, east or west when placing the chest", last("alex"));
		assertNull(Adventskalender.config.get("ChestLocations.7"));
		run("look alex 90", "place alex 2 64 2");
		assertEquals(PREFIX + " Calendar door successfully placed", last("alex"));
		assertEquals("Location_x2y64z2worldworld", Adventskalender.config.getString("ChestLocations.7"));
	}

	@Test
	public void doorOpensOncePerPlayerWithThatDaysItems() {
		String pos = door(3);
		run("join bob", "perm bob Adventcalendar.OpenAllDoors");
		// a click that another plug-in has cancelled opens nothing and uses up no door
		PlayerInteractEvent cancelled = new PlayerInteractEvent(server.getPlayer("bob"), Action.RIGHT_CLICK_BLOCK, server.getWorld().getBlockAt(3, 64, 10));
		cancelled.setCancelled(true);
		server.getPluginManager().callEvent(cancelled);
		assertFalse(Adventskalender.config.getBoolean("Userdata.Doornumber.3.bob"));
		run("click bob " + pos);
		assertEquals("[COCOA x 10, BLAZE_ROD x 10]", chest(pos).toString());
		assertTrue(Adventskalender.config.getBoolean("Userdata.Doornumber.3.bob"));

		// The added wood lets the check show that reopening with OpenDoorsSeveralTimes resets the
		// chest to the day's items only.
		run("close bob", "put " + pos + " WOOD 1", "click bob " + pos);
		assertEquals(PREFIX + "You already opened this one", last("bob"));
		run("perm bob Adventcalendar.OpenDoorsSeveralTimes", "click bob " + pos);
		assertEquals("[COCOA x 10, BLAZE_ROD x 10]", chest(pos).toString());

		// The earlier player still has the door open, so this player is refused and not recorded.
		run("join carl", "perm carl Adventcalendar.OpenAllDoors", "click carl " + pos);
		assertEquals(PREFIX + "Somebody is opening this door atm, please wait", last("carl"));
		assertFalse(Adventskalender.config.getBoolean("Userdata.Doornumber.3.carl"));
	}

	@Test
	public void dateRulesDecideWhichDoorOpensToday() {
		for (int n = 1; n <= 24; n++) {
			door(n);
		}
		// A new player for each pass keeps the first pass's opened doors from counting in the
		// second.
		for (boolean missed : new boolean[] {false, true}) {
			String player = missed ? "dora" : "carl";
			Adventskalender.config.set("Config.Settings.PlayersCanOpenMissedDoors", missed);
			run("join " + player);
			for (int n = 1; n <= 24; n++) {
				run("click " + player + " " + n + " 64 10", "close " + player);
				boolean opened = Adventskalender.config.getBoolean("Userdata.Doornumber." + n + "." + player);
				// For example, on 10 December with missed doors off, door 11 waits, door 9 is too
				// late, and door 10 opens. With missed doors on, doors 1 to 10 open. Outside
				// December every door waits.
				if (!december || n > day) {
					assertEquals(PREFIX + "Don't be greedy :P You need to wait for the correct date", last(player));
				} else if (n < day && !missed) {
					assertEquals(PREFIX + "Sorry you're too late for this one", last(player));
				}
				assertEquals(december && (n == day || n < day && missed), opened);
			}
		}
	}

	@Test
	public void joinRemindsOfTodaysUnopenedDoorWhileTheSettingIsOn() {
		// Today's door is marked opened for one player, so only the other joiner is reminded, and
		// only on 1 to 24 December.
		Adventskalender.config.set("Userdata.Doornumber." + day + ".bob", true);
		run("join erik", "join bob");
		assertEquals(december && day <= 24 ? PREFIX + " Ho Ho Ho! You haven't opened Advent Calendar door of today yet!" : null, last("erik"));
		assertNull(last("bob"));
		Adventskalender.config.set("Config.Grundeinstellungen.PlayersAreInformedAboutNotOpenedDoor", false);
		run("join fritz");
		assertNull(last("fritz"));
	}
}
