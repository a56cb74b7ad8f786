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

// Calendar chests that can be bound to any date, not only to the December days
public class allYear implements Listener{
	private Adventskalender plugin;
    
     public allYear(Adventskalender plugin){
        this.plugin = plugin;            
        // register Own Listener Class
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
     }
     public boolean chestwirdgenutzt = false;
     
    /**
     * These fields are static, so there is one pending creator and one pending remover for the
     * whole server, and tag, monat and jahr give the date of the next chest created.
     */
    public static Player erstellP = null;
    public static Player loeschP = null;
    public static int tag = 0;
    public static int monat = 0;
    public static int jahr = 0;
    
    
    /*
     * Event listener for deleting a chest from a Calendar
     */
    @EventHandler
    public void chestLoeschen(PlayerInteractEvent event){
   	 // Only the player stored in loeschP removes a chest; clicking a non-chest keeps the player
   	 // pending, while an unregistered chest or a finished removal clears it.
   	 if(loeschP == null) return;
   	 if(!loeschP.equals(event.getPlayer())) return;
   	 if(event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
   	 if(event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.LEFT_CLICK_BLOCK) return;
   	 if(!event.getClickedBlock().getType().equals(Material.CHEST)){
   		 event.getPlayer().sendMessage(ChatColor.RED+" Must be a chest!");
   		 return;
   	 }
   		 ChestsFile.getReadyLocations();
   		 Map<String,String> locations = ChestsFile.loadLocations();
   		if(locations == null){
   			System.out.println("Error: Location file couldn't be loaded");
   			return;
   		}
   		 if(!locations.containsKey(LocToString(event.getClickedBlock().getLocation()))){
   			 event.getPlayer().sendMessage(ChatColor.RED+"This chest isn't registered.");
   			loeschP = null;
   			return;
   			}
   		  // Location File
   		 Location loc = event.getClickedBlock().getLocation();
   		 // All four records are keyed by the same location: the locations entry, the content file,
   		 // the players file and the date entry.
   		 locations.remove(LocToString(event.getClickedBlock().getLocation()));
   		 ChestsFile.saveLocation(locations);
   		// Content file löschen
   		 ChestsFile.deleteFile(ChestContentLocationToString(loc));
   		// aus der Playerfile löschen
   		 ChestsFile.deleteFile(ChestPlayersLocationToString(loc));
   		// Datefile ins Objekt
   		 ChestsFile.getReadyDates();
   		 Map<String,String> dates = ChestsFile.loadDates();
   		// checken ob der Eintrag existiert
   		 if(dates.containsKey(LocToString(event.getClickedBlock().getLocation()))){
   			dates.remove(LocToString(event.getClickedBlock().getLocation()));
   			ChestsFile.saveDate(dates);
   		 }
   		 loeschP = null;
   		 // alles Files gelöscht, fertig
   		 event.getPlayer().sendMessage(ChatColor.GREEN+"Removed successful");
    }
    
    
	/*
	 * Event listener for recording a chest
	 */
	@EventHandler
	public void chestErstellen(PlayerInteractEvent event){
		if(erstellP == null) return;
		if(!erstellP.equals(event.getPlayer())) return;
		if(event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		if(event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.LEFT_CLICK_BLOCK) return;
		if(!event.getClickedBlock().getType().equals(Material.CHEST)){
			event.getPlayer().sendMessage(ChatColor.RED+" Must be a chest!");
			return;
		}
			// The chest's current contents become the calendar content, so it must be filled
			// before the click.
			Chest chest = (Chest) event.getClickedBlock().getState();
			// 1. step create and set the contents in a file
			Map<Integer, String> items = new HashMap<Integer, String>();
			// Schreibweis Itemid + "," + amount + "," + data
			// lets take each slot
	    	for(int i = 0; i < chest.getInventory().getSize(); i++){
	    		// damit keine Leeren gespeichert werden
	    		if(chest.getInventory().getItem(i) == null) continue;
	    		ItemStack item = chest.getInventory().getItem(i);
	    		// Example: slot 3 holding 5 items of type id 17 with data 2 is stored as 3 mapped
	    		// to "17,5,2".
	    		items.put(i, item.getTypeId()+","+item.getAmount()+","+item.getData().getData());
	    	}
	    	// Chest muss gespeichert werden
	    	String dateiname = ChestContentLocationToString(event.getClickedBlock().getLocation());
	    	ChestsFile.getReadyContent(dateiname);
	    	ChestsFile.saveContent(items, dateiname);
	    // 2. Register Chest Location
	    	ChestsFile.getReadyLocations();
	    	Map<String,String> locations = ChestsFile.loadLocations();
	    	// The location string maps to the content file name, which is read back when the chest
	    	// is opened.
	    	locations.put(LocToString(event.getClickedBlock().getLocation()), dateiname);
	    	ChestsFile.saveLocation(locations);
	    	// Register the Date
	    	ChestsFile.getReadyDates();
	    	Map<String,String> dates = ChestsFile.loadDates();
	    	// The date comes from the static tag, monat and jahr as they are at the moment of the
	    	// click.
	    	dates.put(LocToString(event.getClickedBlock().getLocation()), DateToString());
	    	ChestsFile.saveDate(dates);
	    	// 3. Step all Done, reset all vorbereitungen
	    	erstellP = null;
	    	// Cancelling keeps the chest from opening on the click that registers it.
	    	event.setCancelled(true);
	    	event.getPlayer().sendMessage(ChatColor.GREEN+"Created successful!");
	}
    
    
	
	
    /*
     * Handelt ob Spieler eine Tür aufmacht
     */
    @EventHandler
    public void tuerchenAufmachen(PlayerInteractEvent event){
    	if(event.isCancelled()) return;
    	Player p = event.getPlayer();
    	if(!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
    	if(! event.getClickedBlock().getType().equals(Material.CHEST)) return;
    	Location loc = event.getClickedBlock().getLocation();
    	// Prüfen ob diese Location schon registriert wurde
    	ChestsFile.getReadyLocations();
    	 Map<String,String> locations = ChestsFile.loadLocations();
    	if(locations == null){
    		System.out.println("Error: Location file couldn't be loaded");
    		return;
    	}
    	if(!locations.containsKey(LocToString(event.getClickedBlock().getLocation()))) return;
    	// Prüfen ob der Spieler schon geöffnet hat
    	String dateiname = ChestPlayersLocationToString(loc);
   	    ChestsFile.getReadyPlayers(dateiname);
   	    // Playerfile ins Obj laden
    	Set<String> players = ChestsFile.loadPlayers(dateiname);
    	if(players == null){
    		System.out.println("Error loading the PlayersFile");
    		return;
    	}
    	
    	// Players with OpenDoorsSeveralTimes may take the contents again.
    	if(players.contains(p.getName()) && !p.hasPermission("Adventcalendar.OpenDoorsSeveralTimes")){
    		p.sendMessage(ChatColor.RED+"You already opened this chest!");
    		event.setCancelled(true);
    		return;
    	}else{
    		// wann darf er das öffen
    		ChestsFile.getReadyDates();
    		Map<String,String> dates = ChestsFile.loadDates();
    		if(dates == null){
    			System.out.println("Error: Dates file couldn't be loaded");
    			return;
    		}
    		if(!dates.containsKey(LocToString(event.getClickedBlock().getLocation()))){
    			System.out.println("Error: Location of Chest registered but Date isnt found in DateFile");
    			return;
    		}
    		// 0 ist der Tag, 1 der Monat, 2 das Jahr
    		String[] gewollt = splitString(dates.get(LocToString(event.getClickedBlock().getLocation())));
    		if(gewollt.length != 3){
    			System.out.println("Error in Dates File from AdventCalendar");
    			return;
    		}
    		if(checkIfTodayIsEqualDate(gewollt) || p.hasPermission("Adventcalendar.OpenAllDoors")){
    			// Der Spieler darf es jetzt öffen
    			// Content Datei ins Obj
    	    	dateiname = locations.get(LocToString(event.getClickedBlock().getLocation()));
    			if(!ChestsFile.contentExists(dateiname)){
    				System.out.println("Error: Chest is registered but no Content File found!");
    				return;
    			}
    			// copy the items in the chest
    			Chest chest = (Chest) loc.getBlock().getState();
    			// Darf nicht spawnen, wenn an der Kiste jemand arbeitet
    			if(!chest.getInventory().getViewers().isEmpty()){
    		    	if(!chest.getInventory().getViewers().get(0).getName().equalsIgnoreCase(p.getName())){
    		    		p.sendMessage(ChatColor.RED+"Chest is opened by another player atm, wait a sec");
    		    		event.setCancelled(true);
    		    		return;
    		    	}
    			}
    			Map<Integer,String> content = ChestsFile.loadContent(dateiname);
    			// Items aus der Map in die Kiste schreiben
    			for(int i = 0; i < chest.getInventory().getSize(); i++){
    				if(content.containsKey(i)){
    					String[] data = splitString(content.get(i));
    					if(data.length != 3){
    		    			System.out.println("Error in Content File from AdventCalendar");
    		    			return;
    		    		}
    					Material mat = Material.getMaterial(Integer.parseInt(data[0]));
    					int amount = Integer.parseInt(data[1]);
    					byte byt = Byte.parseByte(data[2]);
    					// Durability is always 0; only the data byte from the file is restored.
    					ItemStack item = new ItemStack(mat, amount, (short) 0, byt);
    					chest.getInventory().setItem(i, item);
    				}
    			}
    			// Player eintragen lassen, das er das Chest bekommen hat
    			players.add(p.getName());
    			ChestsFile.savePlayer(players, ChestPlayersLocationToString(loc));
    		}else{
    			p.sendMessage(ChatColor.RED+"This chest will be available at "+ChatColor.WHITE+gewollt[0]+"."+gewollt[1]+"."+gewollt[2]+ChatColor.RED+"!");
        		event.setCancelled(true);
    			return;
    		}
    	}
    }
	
    
    /*
     * checks if the given date is today
     * (0,0,0 means always), if yes, return true
     */
    public static boolean checkIfTodayIsEqualDate(String[] gewollt){
    	// Each part must parse as an int, otherwise NumberFormatException is thrown.
    	int gewolltT = Integer.parseInt(gewollt[0]);
    	int gewolltM = Integer.parseInt(gewollt[1]);
    	int gewolltJ = Integer.parseInt(gewollt[2]);
    	// Players Date, 0 für immer
    	Calendar cal = Calendar.getInstance();
    	int day = cal.get(Calendar.DATE);
    	// Calendar.MONTH counts from 0, so adding 1 matches the stored month where December is 12.
    	int month = cal.get(Calendar.MONTH) + 1;
    	int year = cal.get(Calendar.YEAR);
    	// "0,0,0" marks a chest that can be opened on any day.
    	if(gewolltT == 0 && gewolltM == 0 && gewolltJ == 0){
    		return true;
    	}
    	// Date must be today
    	if(gewolltT == day && gewolltM == month && gewolltJ == year){
    		return true;
    	}
    	
    	return false;
    }
    
    
    public static String[] splitString(String s){
    	// No trimming is done, so "1, 2, 3" yields parts with leading spaces that fail parseInt.
    	String[] data = s.split(",");
    	return data;
    }
    
    /*
     * Saves the Date in a String
     */
    private String DateToString(){
    	// Example: tag 0, monat 0, jahr 0 gives "0,0,0", the any-day date.
    	String s = tag+","+monat+","+jahr;
    	return s;
    }
    
    
    
	/*
	 * Dateiname für die Spieler, die die Kiste an dieser
	 * Location schon geöffnet haben
	 */
	public static String ChestPlayersLocationToString(Location loc){
		// Players_x223y68z-163world20_Block
		int x = (int) loc.getX();
		// Casting truncates toward zero; block locations are whole numbers, so they convert
		// unchanged.
		int y = (int) loc.getY();
		int z = (int) loc.getZ();
		// Example: x 223, y 68, z -163 in world "world20" gives "Players_x223y68z-163world20".
		String locString = "Players_x"+x+"y"+y+"z"+z+"world"+loc.getWorld().getName();
		return locString;
	}
	
	
	/*
	 * Dateiname für den Inhalt der Kiste an dieser Location
	 */
	public static String ChestContentLocationToString(Location loc){
		// ChestContent_x223y68z-163world20_Block
		int x = (int) loc.getX();
		int y = (int) loc.getY();
		int z = (int) loc.getZ();
		// Same pattern as the players file name with the prefix "ChestContent_", so both names for
		// one chest differ only in prefix.
		String locString = "ChestContent_x"+x+"y"+y+"z"+z+"world"+loc.getWorld().getName();
		return locString;
	}
    
    
	    /*
		 * Location der Kiste als String
		 */
		public static String LocToString(Location loc){
			// Location_x223y68z-163world20_Block
			int x = (int) loc.getX();
			int y = (int) loc.getY();
			int z = (int) loc.getZ();
			// This string is the key in the locations and dates maps, e.g.
			// "Location_x223y68z-163world20" for the example above.
			String locString = "Location_x"+x+"y"+y+"z"+z+"world"+loc.getWorld().getName();
			return locString;
		}
    
	
}
