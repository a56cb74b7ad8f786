/*
 * Runs the numbered Advent calendar of doors 1 to 24, with all state kept in the plugin config.
 * The constructor registers the listener with the server's plugin manager, so one instance handles
 * three events. A block-place handler stores a chest's location under ChestLocations.<door> for a
 * player found in Adventskalender.kalenderPlayers. An interact handler later finds that door by
 * the same LocToString key, checks date and permissions, marks the player under
 * Userdata.Doornumber, and refills the chest from Config.Items.<door>. A join handler reads those
 * per-player flags to remind players during December 1 to 24.
 */
package me.AlviRa.Adventskalender;

import java.util.Calendar;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener{
	private Adventskalender plugin;
    
     public PlayerListener(Adventskalender plugin){
        this.plugin = plugin;            
        // register Own Listener Class
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
     }
     public boolean chestwirdgenutzt = false;
     
     
     
     /*
      * Erinnerung dass er die Tür offen vergessen hat
      */
     @EventHandler
     public void RememberNotOpened(PlayerJoinEvent event){
    	 // A missing key reads as false, so the reminder stays off unless the flag is set.
    	 if(!plugin.getConfig().getBoolean("Config.Grundeinstellungen.PlayersAreInformedAboutNotOpenedDoor")) return;
    	 Calendar cal = Calendar.getInstance();
    	 int day = cal.get(Calendar.DATE);
    	 // Calendar.MONTH counts from 0, so adding 1 gives 12 for December.
    	 int month = cal.get(Calendar.MONTH) + 1;
    	 if(month != 12) return;
    	 if(day > 24) return; 
    	 Player p = event.getPlayer();
    	 // The flag is keyed by today's door and player name, for example
    	 // Userdata.Doornumber.5.<name> on December 5; an absent entry reads false and triggers
    	 // the message.
    	 boolean spielerschongeoeffnet = plugin.getConfig().getBoolean("Userdata.Doornumber."+day+"."+p.getName());
    	 if(!spielerschongeoeffnet){
    		 p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.GREEN+" Ho Ho Ho! You haven't opened Advent Calendar door of today yet!");
    	 }
     }
     
     
     /*
      * Event Handelt ob ein Player den Kalender setzt
      */
     @EventHandler
     public void chestPlatzieren(BlockPlaceEvent event){
    	 // Only players already in kalenderPlayers are handled, and the value mapped to each
    	 // player becomes the door number in the config key.
    	 if(!Adventskalender.kalenderPlayers.containsKey(event.getPlayer())) return;
    	 if(!event.getBlockPlaced().getType().equals(Material.CHEST)) return;
    	 Player p = event.getPlayer();
    	 String richtung = Generate.blickRichtung(p);
    	 // On any other direction nothing is stored and the player stays in the map, so the next
    	 // chest placed is tried again.
    	 if(richtung.equalsIgnoreCase("north") || richtung.equalsIgnoreCase("east") || richtung.equalsIgnoreCase("west") ||richtung.equalsIgnoreCase("south")){
    		 Location loc = event.getBlockPlaced().getLocation();
    		 // The stored string must match what tuerchenAufmachen builds from the clicked block,
    		 // because lookup is a string comparison.
    		 plugin.getConfig().set("ChestLocations."+Adventskalender.kalenderPlayers.get(event.getPlayer()), allYear.LocToString(loc));
    		 plugin.saveConfig();
    		 event.getPlayer().sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.GREEN+" Calendar door successfully placed");
    		 Adventskalender.kalenderPlayers.remove(event.getPlayer());
    	 }else{	
    		 p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.GREEN+" You need to look north, south, east or west when placing the chest");
    	 }
     }
     
     
     /*
      * Handelt ob Spieler eine Tür aufmacht
      */
    @EventHandler
    public void tuerchenAufmachen(PlayerInteractEvent event){
    	Player p = event.getPlayer();
    	if(event.isCancelled()) return;
    	if(!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
    	if(! event.getClickedBlock().getType().equals(Material.CHEST)) return;
    	Location loc = event.getClickedBlock().getLocation();
    	String locStr = allYear.LocToString(loc);
    	int gewollterTag = 0;
    	// scanne alle Locations ab ob dort die Chest ist
    	boolean chestEingetragen = false;
    	// Doors 1 to 24 are scanned and a later match overwrites an earlier one, so if doors 3 and
    	// 7 share a location, door 7 is chosen.
    	for(int i = 1; i < 25; i++){
        	if(plugin.getConfig().get("ChestLocations."+i) != null &&  plugin.getConfig().getString("ChestLocations."+i).equalsIgnoreCase(locStr)){
        		gewollterTag = i;
        		chestEingetragen = true;
        	}
        }	
    	if(!chestEingetragen) return;
    	// chest eingetragen und tag wurde ausgewählt
    	boolean spielerschongeoeffnet = plugin.getConfig().getBoolean("Userdata.Doornumber."+gewollterTag+"."+p.getName());
	    	// das derzeitige Datum checken
	    	Calendar cal = Calendar.getInstance();
	    	int day = cal.get(Calendar.DATE);
	    	int month = cal.get(Calendar.MONTH) + 1;
    	if(spielerschongeoeffnet && !p.hasPermission("Adventcalendar.OpenDoorsSeveralTimes")){
    		p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.WHITE+"You already opened this one");
    		event.setCancelled(true);
    	}else{
    		if(!p.hasPermission("Adventcalendar.OpenAllDoors")){
    	    	// Without OpenAllDoors, a door ahead of today is refused whatever the setting, and
    	    	// so is every door outside December. With the setting off, a past door is also
    	    	// refused: on December 10, door 12 gets "wait", and door 8 gets "too late". With
    	    	// the setting on, door 8 passes.
    	    	if(plugin.getConfig().getBoolean("Config.Settings.PlayersCanOpenMissedDoors") && (month == 12 && day < gewollterTag || month != 12)) {
    	    		p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.WHITE+"Don't be greedy :P You need to wait for the correct date"); 
    	    		event.setCancelled(true);
    	    		return;
    	    	}else if(!plugin.getConfig().getBoolean("Config.Settings.PlayersCanOpenMissedDoors") && (month == 12 && day < gewollterTag || month != 12)){
    	    		p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.WHITE+"Don't be greedy :P You need to wait for the correct date");  
    	    		event.setCancelled(true);
    	    		return;
    	    	}else if(!plugin.getConfig().getBoolean("Config.Settings.PlayersCanOpenMissedDoors") && (month == 12 && day > gewollterTag || month != 12)){
    	    		p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.WHITE+"Sorry you're too late for this one");  
    	    		event.setCancelled(true);
    	    		return;
    	    	}
    		}
	    	Chest chest = (Chest) event.getClickedBlock().getState();
    		// Truhe darf gerade nicht geöffnet sein, sonst kann man durch tricksen viele Items bekommen
	    	if(chest.getInventory().getViewers().size() > 0){
		    	// Only the first viewer is compared, so the clicking player may reopen a chest
		    	// they are already viewing.
		    	if(!chest.getInventory().getViewers().get(0).getName().equalsIgnoreCase(p.getName())){
		    		p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.WHITE+"Somebody is opening this door atm, please wait");
		    		event.setCancelled(true);
		    		return;
		    	}
	    	}
	    	// Player bekommt item in die Truhe
	    	plugin.getConfig().set("Userdata.Doornumber."+gewollterTag+"."+p.getName(), true);
	    	plugin.saveConfig();
	    	// Das Item in die Kiste packen
	    	ItemStack[] itemsinchest = null;
	        Object o = plugin.getConfig().get("Config.Items."+gewollterTag);
	        // Depending on how the config was loaded, the stored item list can come back as an
	        // array or as a List.
	        if (o instanceof ItemStack[]) {
	            itemsinchest = ((ItemStack[]) o);
	        }
	        else if (o instanceof List<?>) {
	        	itemsinchest = (((List<ItemStack>) o).toArray(new ItemStack[0]));
	        }
	        // If the value is neither form, the chest keeps its current contents and only a
	        // console line is written.
	        if (itemsinchest == null){
	        	System.out.println("Problem loading Chest content for Day: "+gewollterTag);
	        	return;
	        }
	    	// Clearing first makes the chest hold exactly the door's items, and addItem then fills
	    	// free slots in order.
	    	chest.getInventory().clear();
			chest.getInventory().addItem(itemsinchest);
    	}
    }    
	
	
}
