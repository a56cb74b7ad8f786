/*
 * Runs an advent calendar on chests whose locations are stored in the plugin config under
 * ChestLocations.<door>. A player who has a door number pending in Adventskalender.kalenderPlayers
 * places a chest to record that door's location. Right-clicking a recorded chest checks the date,
 * the permissions and per-player Userdata flags, then fills the chest with the items stored for
 * that door. On joining during 1–24 December, a player is reminded if today's door is not yet
 * flagged as opened. Config writes are saved immediately.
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
	/**
	 * Registers itself with the plugin manager on construction, so creating the object is enough
	 * to start receiving events.
	 */
	public PlayerListener(Adventskalender plugin){
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	public boolean chestwirdgenutzt = false;
	
	
	@EventHandler
	public void RememberNotOpened(PlayerJoinEvent event) {
		if(!plugin.getConfig().getBoolean("Config.Grundeinstellungen.PlayersAreInformedAboutNotOpenedDoor")) {
			return;
		}
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, so adding 1 makes December 12.
		int month = cal.get(Calendar.MONTH)+1;
		if(month!=12) {
			return;
		}
		if(day>24) {
			return;
		}
		Player p = event.getPlayer();
		// A missing entry reads as false, so a player with no record for today also gets the
		// reminder.
		boolean spielerschongeoeffnet = plugin.getConfig().getBoolean("Userdata.Doornumber."+day+"."+p.getName());
		if(!spielerschongeoeffnet) {
			p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.GREEN+" Ho Ho Ho! You haven't opened Advent Calendar door of today yet!");
		}
	}
	
	@EventHandler
	public void chestPlatzieren(BlockPlaceEvent event) {
		// The player's pending value from kalenderPlayers becomes the door key under
		// ChestLocations, and the entry is removed once a chest is placed, so each pending request
		// records one location.
		if(!Adventskalender.kalenderPlayers.containsKey(event.getPlayer())) {
			return;
		}
		if(!event.getBlockPlaced().getType().equals(Material.CHEST)) {
			return;
		}
		Player p = event.getPlayer();
		String richtung = Generate.blickRichtung(p);
		
		// Only the four compass directions are accepted, compared case-insensitively; on any other
		// result the player is told and the entry stays pending.
		if(!richtung.equalsIgnoreCase("north") && !richtung.equalsIgnoreCase("east") && !richtung.equalsIgnoreCase("west") && !richtung.equalsIgnoreCase("south")) {
			p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.GREEN+" You need to look north, south, east or west when placing the chest");
			return;
		}
		
		Location loc = event.getBlockPlaced().getLocation();
		
			plugin.getConfig().set("ChestLocations."+Adventskalender.kalenderPlayers.get(event.getPlayer()),allYear.LocToString(loc));
 		plugin.saveConfig();
		event.getPlayer().sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.GREEN+" Calendar door successfully placed");
		Adventskalender.kalenderPlayers.remove(event.getPlayer());
	}
	
	@EventHandler
	public void tuerchenAufmachen(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		if(event.isCancelled()) {
			return;
		}
		if(!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			return;
		}
		if(!event.getClickedBlock().getType().equals(Material.CHEST)) {
			return;
		}
		
		
		//Herausfinden, welche Tuer angeklickt wurde
			Location loc = event.getClickedBlock().getLocation();
			// The clicked location is matched by its string form against the stored door
			// locations.
			String locStr = allYear.LocToString(loc);
			boolean chestEingetragen = false;
			int gewollterTag = 0;
			//Gehe tatsaechlich alle Tueren durch
			for(int i = 1;i<25;i++){
				//Wenn die momentane Chest Tuer nicht eingetragen ist, dann ueberspringen
				if(plugin.getConfig().get("ChestLocations."+i)==null) {
					// Doors 1 to 24 without a stored location are skipped; if several doors share
					// a location, the highest number wins.
					continue;
				}
				//Wenn der geklickte Block der ist, die hier gerade eingetragen wurde
				if(plugin.getConfig().getString("ChestLocations."+i).equalsIgnoreCase(locStr)) {
					gewollterTag = i;
					chestEingetragen = true;
				}
			}			
		//Wenn kein Chest im eingetragenen Kalender auf diesem Block lag, dann ignorieren
		if(!chestEingetragen) {
			return;
		}
		
		//Ueberprueft, ob der Spieler diesen Tag schon geoeffnet hat. Wenn ja, abbrechen. Wenn nein value auf true setzen
		boolean spielerschongeoeffnet = plugin.getConfig().getBoolean("Userdata.Doornumber."+gewollterTag+"."+p.getName());
		// Holders of Adventcalendar.OpenDoorsSeveralTimes fall through and may open the door
		// again.
		if(spielerschongeoeffnet) {
			if(p.hasPermission("Adventcalendar.OpenDoorsSeveralTimes")){
			}
			else{
				p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.WHITE+"You already opened this one");
				event.setCancelled(true);
				return;
			}
		}
		
		
		//Wenn gewollter Tag heute ist oder frueher (Es darf erst an dem Tag geoeffnet werden/oder spaeter)
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH)+1;
		
			if(!p.hasPermission("Adventcalendar.OpenAllDoors")){
				// Outside December, or before the door's day, the door is refused whatever the
				// missed-doors setting is. For example, door 12 on 10 December gives day 10 < 12,
				// so the player must wait.
				if(plugin.getConfig().getBoolean("Config.Settings.PlayersCanOpenMissedDoors") && ((month == 12 && day < gewollterTag) || month!=12)){
					p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.WHITE+"Don't be greedy :P You need to wait for the correct date");
					event.setCancelled(true);
					return;
				}
				else if(!plugin.getConfig().getBoolean("Config.Settings.PlayersCanOpenMissedDoors") && ((month == 12 && day < gewollterTag) || month!=12)){
					p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.WHITE+"Don't be greedy :P You need to wait for the correct date");
					event.setCancelled(true);
					return;
				}
				else if(!plugin.getConfig().getBoolean("Config.Settings.PlayersCanOpenMissedDoors") && ((month == 12 && day > gewollterTag) || month!=12)){
					p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.WHITE+"Sorry you're too late for this one");
					event.setCancelled(true);
					return;
				}
			}
			
			
			//Wenn eine Truhe gerade von jemand anderem angeguckt wird
			Chest chest = (Chest)event.getClickedBlock().getState();
			// Only the first viewer is compared, so the player whose own view is listed first is
			// not blocked.
			if(chest.getInventory().getViewers().size() > 0 && !chest.getInventory().getViewers().get(0).getName().equalsIgnoreCase(p.getName())){
				p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.WHITE+"Somebody is opening this door atm, please wait");
				event.setCancelled(true);
				return;
			}
		
		
			//set spielerschongeoeffnet to true in den daten
			plugin.getConfig().set("Userdata.Doornumber."+gewollterTag+"."+p.getName(), true);
			plugin.saveConfig();
			
			//Get item array that is saved in config
			ItemStack[] itemsinchest = null;
			Object o = plugin.getConfig().get("Config.Items."+gewollterTag);
			if (o instanceof ItemStack[]) {
				itemsinchest = (ItemStack[]) o;
			} 
			else if (o instanceof List){
				// Config stored as YAML may return the items as a List, so it is converted to an
				// array.
				itemsinchest = (ItemStack[]) (((List) o).toArray(new ItemStack[0]));
			}
			if(itemsinchest == null){
				System.out.println("Problem loading Chest content for Day: "+gewollterTag);
				return;
			}
			
			// Clearing first replaces the chest's contents with exactly the configured items
			// instead of adding to what was left.
			chest.getInventory().clear();
			chest.getInventory().addItem(itemsinchest);
	}

}
