/*
 * Runs a second, date-based calendar that keeps its data in files through ChestsFile instead of
 * the config. The static erstellP and loeschP each name one player whose next right-click on a
 * chest registers or unregisters that chest. Registering snapshots each occupied slot as
 * "typeId,amount,data" into a content file. It also maps the location string to that file's name
 * and stores the date held in the static tag, monat and jahr. Opening a registered chest checks
 * the players file, the date (0,0,0 means any day) and other viewers. It then writes the saved
 * items back into their slots and records the player. The three location-string builders share one
 * coordinate format with different prefixes, which ties a block to its location entry, content
 * file and players file. Every ChestsFile load here is preceded by its getReady call.
 */
package me.AlviRa.Adventskalender;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class allYear implements Listener{
private Adventskalender plugin;

public allYear(Adventskalender plugin) {
	this.plugin = plugin;
	plugin.getServer().getPluginManager().registerEvents(this , plugin);

}

public boolean chestwirdgenutzt = false;
	/**
	 * Only one player at a time can be in create mode. It is reset to null after a successful
	 * registration.
	 */
	public static Player erstellP = null;
	/**
	 * Delete mode ends after a removal or after clicking an unregistered chest, but it stays on
	 * when a block that is not a chest is clicked.
	 */
	public static Player loeschP = null;
	/**
	 * tag, monat and jahr give the date assigned to the next created chest. All three are 0 by
	 * default, which checkIfTodayIsEqualDate treats as any day.
	 */
	public static int tag = 0;
	public static int monat = 0;
	public static int jahr = 0;



	@EventHandler
	public void chestLoeschen(PlayerInteractEvent event){

		// Every interact event reaches this handler. It returns unless the event comes from the
		// delete-mode player right-clicking.
		if(loeschP==null)return;
		if(!(loeschP.equals(event.getPlayer())))return;
		if(!(event.getAction()==Action.RIGHT_CLICK_BLOCK))return;
		if(!(event.getAction()==Action.RIGHT_CLICK_BLOCK||event.getAction()==Action.LEFT_CLICK_BLOCK))return;
		if(!(event.getClickedBlock().getType().equals(Material.CHEST))){
			event.getPlayer().sendMessage(ChatColor.RED+" Du musst eine Truhe rechtsklicken!" );
			return;
			}

		ChestsFile.getReadyLocations();
		Map<String, String> locations = ChestsFile.loadLocations();
		if(locations==null){
			System.out.println("Error: Location file couldn't be loaded");
			return;
		}

		// Clicking an unregistered chest also ends delete mode, so the player must enter it again.
		if(!locations.containsKey(LocToString(event.getClickedBlock().getLocation()))){
			event.getPlayer().sendMessage(ChatColor.RED + "Diese Kiste ist nicht registriert.");
			loeschP = null;
			return;
		}

		Location loc = event.getClickedBlock().getLocation();
		locations.remove(LocToString(event.getClickedBlock().getLocation()));
		ChestsFile.saveLocation(locations);
		// The file names are rebuilt from the coordinates. They match the stored ones because
		// chestErstellen saves exactly the name ChestContentLocationToString returns.
		ChestsFile.deleteFile(ChestContentLocationToString(loc));
		ChestsFile.deleteFile(ChestPlayersLocationToString(loc));

		ChestsFile.getReadyDates();
		Map<String, String> dates = ChestsFile.loadDates();

		// A chest without a date entry is still removed. The dates file is rewritten only when an
		// entry existed.
		if(dates.containsKey(LocToString(event.getClickedBlock().getLocation()))){
			dates.remove(LocToString(event.getClickedBlock().getLocation()));
			ChestsFile.saveDate(dates);
		}

		loeschP = null;

		event.getPlayer().sendMessage(ChatColor.GREEN+"Erfolgreich entfernt");

}

	@EventHandler
	public void chestErstellen(PlayerInteractEvent event) {
		if(erstellP==null)return;
		if(!(erstellP.equals(event.getPlayer())))return;
		if(!(event.getAction()==Action.RIGHT_CLICK_BLOCK))return;
		if(!(event.getAction()==Action.RIGHT_CLICK_BLOCK||event.getAction()==Action.LEFT_CLICK_BLOCK))return;
		if(!(event.getClickedBlock().getType().equals(Material.CHEST))){
			event.getPlayer().sendMessage(ChatColor.RED+" Du musst eine Truhe rechtsklicken!" );
			return;
		}
		Chest chest = (Chest) event.getClickedBlock().getState();

		// Slot -> "typeId,amount,data"
		Map<Integer, String> items = new HashMap<Integer, String>();
		// Empty slots are not stored, so opening later leaves those slots untouched. Durability is
		// not saved. For example, a stack of 3 with data 0 in slot 4 is stored as 4 ->
		// "<typeId>,3,0".
		for(int i=0; i<chest.getInventory().getSize(); i++){
			if(chest.getInventory().getItem(i)!=null){
				ItemStack is = chest.getInventory().getItem(i);
				items.put(i,is.getTypeId()+","+is.getAmount()+","+is.getData().getData());
			}
		}

		final String dateiname = ChestContentLocationToString(event.getClickedBlock().getLocation());
		ChestsFile.getReadyContent(dateiname);
		ChestsFile.saveContent(items, dateiname);

		ChestsFile.getReadyLocations();
		Map<String, String> locations = ChestsFile.loadLocations();
		// put replaces any earlier entry, so registering the same chest again overwrites its
		// content file and date but keeps its players file.
		locations.put(LocToString(event.getClickedBlock().getLocation()), dateiname);
		ChestsFile.saveLocation(locations);

		ChestsFile.getReadyDates();
		Map<String, String> dates = ChestsFile.loadDates();

		dates.put(LocToString(event.getClickedBlock().getLocation()), DateToString());
		ChestsFile.saveDate(dates);

		erstellP = null;

		// Cancelling keeps the creation click from opening the chest.
		event.setCancelled(true);
		event.getPlayer().sendMessage(ChatColor.GREEN+"Erfolgreich erstellt!");

	}


	@EventHandler
	public void tuerchenAufmachen(PlayerInteractEvent event){
		if(event.isCancelled())return;

		final Player p = event.getPlayer();

		if(!event.getAction().equals(Action.RIGHT_CLICK_BLOCK))return;
		if(!event.getClickedBlock().getType().equals(Material.CHEST))return;

		Location loc = event.getClickedBlock().getLocation();
		ChestsFile.getReadyLocations();
		Map<String, String> locations = ChestsFile.loadLocations();
		if(locations==null){
			System.out.println("Error: Location file couldn't be loaded");
			return;
		}
		if(!locations.containsKey(LocToString(event.getClickedBlock().getLocation())))return;

		//Hier ist die Truhe registriert


		//PRÜFEN OB SPIELER BEREITS IN DER TRUHE WAR
		String dateiname = ChestPlayersLocationToString(loc);
		ChestsFile.getReadyPlayers(dateiname);
		Set<String> players = ChestsFile.loadPlayers(dateiname);

		if(players==null){
			System.out.println("Error loading the PlayersFile");
			return;
		}

		// The players file holds names, so a player counts as having opened a chest by name.
		if(players.contains(p.getName())&&!p.hasPermission("Adventskalender.TuerenMehrmalsOeffnen")){
			p.sendMessage(ChatColor.RED+"Du hast diese Truhe bereits geöffnet!");
			event.setCancelled(true);
			return;
		}

		//PRÜFEN OB DIE KISTE LÄNGST GEÖFFNET WERDEN DARF

		ChestsFile.getReadyDates();

		Map<String, String> dates = ChestsFile.loadDates();
		if(dates==null){
			System.out.println("Error: Dates file couldn't be loaded");
			return;
		}

		if(!dates.containsKey(LocToString(event.getClickedBlock().getLocation()))){
			System.out.println("Error: Location of Chest registered but Date isnt found in DateFile");
			return;
		}

		// A date is stored as "day,month,year". Any other number of parts aborts the opening.
		String[] gewollt = splitString(dates.get(LocToString(event.getClickedBlock().getLocation())));
		if(gewollt.length!=3){
			System.out.println("Error in Dates File from AdventCalendar");
			return;
		}

		// The empty branch means the player may continue. The else branch refuses and shows the
		// required date.
		if(checkIfTodayIsEqualDate(gewollt)||p.hasPermission("Adventskalender.AlleTuerenOeffnen")){

		}else{
			p.sendMessage(ChatColor.RED+"Diese Truhe darf erst am "+ChatColor.WHITE+gewollt[0]+"."+gewollt[1]+"."+gewollt[2]+ChatColor.RED+" geöffnet werden!");
			event.setCancelled(true);
			return;
		}


		//SPIELER DARF JETZT DIE TRUHE ÖFFNEN UND DIE ITEMS KRIEGEN

		dateiname = locations.get(LocToString(event.getClickedBlock().getLocation()));

		if(!ChestsFile.contentExists(dateiname)){
			System.out.println("Error: Chest is registered but no Content File found!");
			return;
		}

		Chest chest = (Chest) loc.getBlock().getState();

		if((!chest.getInventory().getViewers().isEmpty())) {
			if(!chest.getInventory().getViewers().get(0).getName().equalsIgnoreCase(p.getName())) {
				p.sendMessage((ChatColor.RED+"Diese Truhe wird gerade von einem anderen Spieler geöffnet"));
				event.setCancelled(true);
				return;
			}
		}

		Map<Integer, String> content = ChestsFile.loadContent(dateiname);
		// Only slots that appear in the content file are overwritten. Any other items already in
		// the chest stay.
		for(int i=0; i<chest.getInventory().getSize(); i++){
			if(content.containsKey(i)){
				String[] data = splitString(content.get(i));
				if(data.length!=3){
					System.out.println("Error in Content File from AdventCalendar");
					// Returning here leaves the slots set so far filled and does not record the
					// player.
					return;
				}
				Material mat = Material.getMaterial(Integer.parseInt(data[0]));
				int amount = Integer.parseInt(data[1]);
				byte byt = Byte.parseByte(data[2]);
				// Durability is always 0 and the data byte comes from the third part. For example,
				// "<typeId>,3,0" gives a stack of 3.
				ItemStack itemstack = new ItemStack(mat, amount, (short) 0, byt);
				chest.getInventory().setItem(i, itemstack);
			}
		}

		// The player is recorded only after all slots are filled, in the file named by
		// ChestPlayersLocationToString.
		players.add(p.getName());
		ChestsFile.savePlayer(players, ChestPlayersLocationToString(loc));



	}



	/**
	 * Integer.parseInt throws NumberFormatException if a part is not numeric. Only an exact match
	 * of day, month and year, or 0,0,0, returns true. For example, 5,12,y matches only on day 5 of
	 * month 12 in year y. Both dates are printed on every call.
	 */
	public static boolean checkIfTodayIsEqualDate(String[] gewollt){
		int gewolltT = Integer.parseInt(gewollt[0]);
		int gewolltM = Integer.parseInt(gewollt[1]);
		int gewolltJ = Integer.parseInt(gewollt[2]);
		Calendar cal = Calendar.getInstance();
		int tag = cal.get(Calendar.DAY_OF_MONTH);
		int monat = cal.get(Calendar.MONTH)+1;
		int jahr = cal.get(Calendar.YEAR);
		System.out.println("Datum der Kiste:"+gewolltT+"."+gewolltM+"."+gewolltJ+" || Aktuelles Datum:"+tag+"."+monat+"."+jahr);

		// 0.0.0 means the chest may be opened on any day
		if(gewolltT==0&&gewolltM==0&&gewolltJ==0)return true;

		if(gewolltT==tag&&gewolltM==monat&&gewolltJ==jahr)return true;
		return false;
	}

	/**
	 * String.split drops trailing empty strings, so "5,12," yields two parts and fails the
	 * callers' length check.
	 */
	public static String[] splitString(String s){
		String[] data = s.split(",");
		return data;
	}






	/**
	 * The result comes from the static fields, so it is "0,0,0" until they are set elsewhere.
	 */
	private String DateToString(){
		String s = tag+","+monat+","+jahr;
		return s;
	}

	/**
	 * The int casts truncate toward zero. Block locations are already whole numbers, so no
	 * information is lost. For example, x=-3, y=64, z=10 in world "w" gives
	 * "Players_x-3y64z10worldw".
	 */
	public static String ChestPlayersLocationToString(Location loc){
		int x = (int) loc.getX();
		int y = (int) loc.getY();
		int z = (int) loc.getZ();

		String locString = "Players_x" + x + "y" + y + "z" + z + "world" + loc.getWorld().getName();

		return locString;
	}

	/**
	 * Uses the same format with a different prefix, so a block's content file name never equals
	 * its players file name.
	 */
	public static String ChestContentLocationToString(Location loc){
		int x = (int) loc.getX();
		int y = (int) loc.getY();
		int z = (int) loc.getZ();

		String locString = "ChestContent_x" + x + "y" + y + "z" + z + "world" + loc.getWorld().getName();

		return locString;
	}

	/**
	 * This string is the key in both the locations map and the dates map, and PlayerListener
	 * stores it in the config as well.
	 */
	public static String LocToString(Location loc){
		int x = (int) loc.getX();
		int y = (int) loc.getY();
		int z = (int) loc.getZ();

		String locString = "Location_x" + x + "y" + y + "z" + z + "world" + loc.getWorld().getName();

		return locString;
	}


}
