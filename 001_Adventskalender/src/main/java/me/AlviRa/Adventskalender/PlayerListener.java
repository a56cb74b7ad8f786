/*
 * Runs a December advent calendar with doors 1 to 24, keeping all of its state in the plugin
 * config and saving after each write. On join, a player is reminded if today's door is still
 * unopened. Placing a chest while listed in Adventskalender.kalenderPlayers stores that chest's
 * location string under ChestLocations.<value>. Right-clicking a chest looks its location up among
 * those entries. It then checks whether the door was already opened, the date rules and other
 * viewers, marks the door opened under Userdata, and refills the chest from Config.Items.<door>.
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

	public PlayerListener(Adventskalender plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this , plugin);

	}

	public boolean chestwirdgenutzt = false;

	@EventHandler
	public void RememberNotOpened(PlayerJoinEvent event){
		// getBoolean reads false for a missing key, so the reminder is off unless this setting
		// exists and is true.
		if(plugin.getConfig().getBoolean("Config.Grundeinstellungen.SollenSpielerUeberUngeoeffneteTuerchenInformiertWerden")==false)return;
		Calendar cal = Calendar.getInstance();
		final int tag = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so adding 1 gives 12 for December.
		int monat = cal.get(Calendar.MONTH)+1;
		if(monat!=12)return;
		// Only days 1 to 24 have doors; on day 25 or later no reminder is sent.
		if(tag>24)return;

		final Player p = event.getPlayer();

		boolean spielerschongeoeffnet = plugin.getConfig().getBoolean("Userdata.Doornumber."+tag+"."+p.getName());
		if(spielerschongeoeffnet==false){
			p.sendMessage((ChatColor.GOLD+"[Adventskalender] "+ChatColor.GREEN+" Ho Ho Ho! Du hast dein Türchen heute noch nicht geöffnet!"));
		}

	}


	@EventHandler
	public void chestPlatzieren(BlockPlaceEvent event){
		// The value stored for this player becomes the suffix under ChestLocations, which the
		// interact handler searches as door numbers 1 to 24.
		if(!(Adventskalender.kalenderPlayers.containsKey(event.getPlayer())))return;
		if(!(event.getBlockPlaced().getType().equals(Material.CHEST)))return;
		Player p = event.getPlayer();

		String richtung = Generate.blickRichtung(p);
		// The player stays in kalenderPlayers when the direction is not one of these four, so the
		// next chest placement tries again. The block itself is still placed.
		if(richtung.equalsIgnoreCase("north")||richtung.equalsIgnoreCase("east")||richtung.equalsIgnoreCase("west")||richtung.equalsIgnoreCase("south")){

			Location loc = event.getBlockPlaced().getLocation();



			// The location string holds integer coordinates and the world name, so the interact
			// handler can match it by string comparison.
			plugin.getConfig().set("ChestLocations."+Adventskalender.kalenderPlayers.get(event.getPlayer()),allYear.LocToString(loc));
			plugin.saveConfig();		
			event.getPlayer().sendMessage(ChatColor.GOLD+"[Adventskalender] "+ChatColor.GREEN+" Türchen erfolgreich erstellt!");
			Adventskalender.kalenderPlayers.remove(event.getPlayer());
		}else{
			p.sendMessage((ChatColor.GOLD+"[Adventskalender] "+ChatColor.GREEN+" Du musst nach Norden Süden Osten oder Westen schauen beim Platzieren"));
		}
	}

	@EventHandler
	public void tuerchenAufmachen(PlayerInteractEvent event){
		Player p = event.getPlayer();
		if(event.isCancelled())return;

		if(!event.getAction().equals(Action.RIGHT_CLICK_BLOCK))return;
		if(!event.getClickedBlock().getType().equals(Material.CHEST))return;
			Location loc = event.getClickedBlock().getLocation();
			String locStr = allYear.LocToString(loc);

			int gewollterTag = 0;
			boolean chestEingetragen = false;

		// Every door is scanned without breaking, so if two doors hold the same location the
		// higher number wins.
		for(int i=1; i<25; i++){

			// Doors with no entry are skipped before getString is called.
			if(!(plugin.getConfig().get("ChestLocations."+i)==null)){

				if(plugin.getConfig().getString("ChestLocations."+i).equalsIgnoreCase(locStr)){
					gewollterTag = i;
					chestEingetragen = true;
				}
			}
		}

		if(!chestEingetragen)return;



		boolean spielerschongeoeffnet = plugin.getConfig().getBoolean("Userdata.Doornumber."+gewollterTag+"."+p.getName());
		// The TuerenMehrmalsOeffnen permission lets a player reopen and refill a door any number
		// of times.
		if(spielerschongeoeffnet==true&&!p.hasPermission("Adventskalender.TuerenMehrmalsOeffnen")){
			p.sendMessage((ChatColor.GOLD+"[Adventskalender] "+ChatColor.WHITE+"Du hast das Türchen schon geöffnet"));
			event.setCancelled(true);
		}else{
			Calendar cal = Calendar.getInstance();
			int tag = cal.get(Calendar.DAY_OF_MONTH);
			int monat = cal.get(Calendar.MONTH)+1;



			// Players with AlleTuerenOeffnen skip all date checks.
			if(!p.hasPermission("Adventskalender.AlleTuerenOeffnen")){


				// With missed doors allowed, only early doors or dates outside December are
				// refused. For example, door 5 on day 10 of December opens.
				if(plugin.getConfig().getBoolean("Config.Grundeinstellungen.DuerfenAuchVerpassteTuerenGeoeffnetWerden")&&((monat==12&&tag<gewollterTag)||(monat!=12))){
					p.sendMessage(ChatColor.GOLD+"[Adventskalender] "+ChatColor.WHITE+"Oh Oh du kannst es wohl kaum erwarten :) Gedulde dich noch etwas");
					event.setCancelled(true);
					return;
				}
				// With missed doors not allowed, this check and the next one together let only
				// today's door through. For example, door 10 on day 10 passes both.
				if(!plugin.getConfig().getBoolean("Config.Grundeinstellungen.DuerfenAuchVerpassteTuerenGeoeffnetWerden")&&((monat==12&&tag<gewollterTag)||(monat!=12))){
					p.sendMessage(ChatColor.GOLD+"[Adventskalender] "+ChatColor.WHITE+"Oh Oh du kannst es wohl kaum erwarten :) Gedulde dich noch etwas");
					event.setCancelled(true);
					return;
				}
				if(!plugin.getConfig().getBoolean("Config.Grundeinstellungen.DuerfenAuchVerpassteTuerenGeoeffnetWerden")&&((monat==12&&tag>gewollterTag)||(monat!=12))){
					p.sendMessage(ChatColor.GOLD+"[Adventskalender] "+ChatColor.WHITE+"Da bist du leider zu spät gekommen");
					event.setCancelled(true);
					return;
				}

			}


			Chest chest = (Chest) event.getClickedBlock().getState();

			// The refill below clears the inventory, so it is refused while a different player is
			// the first viewer. The clicking player's own view is allowed.
			if((chest.getInventory().getViewers().size() > 0)) {
				if(!chest.getInventory().getViewers().get(0).getName().equalsIgnoreCase(p.getName())) {
					p.sendMessage((ChatColor.GOLD+"[Adventskalender] "+ChatColor.WHITE+"Dieses Türchen wird gerade von einem anderen Spieler geöffnet"));
					event.setCancelled(true);
					return;
				}
			}
			// The door is marked opened and saved before the items load, so it still counts as
			// opened if loading fails below.
			plugin.getConfig().set("Userdata.Doornumber."+gewollterTag+"."+p.getName(), true);
			plugin.saveConfig();



			ItemStack[] itemsinchest = null;


			// The items may be stored either as an array or as a list. A list is converted to an
			// array.
			Object o =  plugin.getConfig().get("Config.Items."+gewollterTag);


			if(o instanceof ItemStack[]) {
			    itemsinchest = (ItemStack[]) o;
			} else if(o instanceof List)
			{ //If you have saved it as a List<ItemStack>
			    itemsinchest = (((List<?>)o).toArray(new ItemStack[0]));
			}else {
				System.out.println("Fehler beim Laden der Items aus der Kiste für Türchen "+gewollterTag);
				return;
			}

			if(itemsinchest==null){
				System.out.println("Fehler beim Laden der Items aus der Kiste für Türchen "+gewollterTag);
				return;
			}

			// Clearing first makes the chest hold only the configured items. addItem fills the
			// first free slots rather than keeping the original slot positions.
			chest.getInventory().clear();
			chest.getInventory().addItem(itemsinchest);


		}
	}
}
