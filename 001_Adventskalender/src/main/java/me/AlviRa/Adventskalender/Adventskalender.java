/*
 * Runs the Advent calendar plugin: on enable it writes 24 default item lists and two settings into
 * the plugin configuration, then builds the two listener objects. Every /adventskalender
 * subcommand goes through onCommand and needs one permission. The command either calls
 * Generate.go, or stores what a player asked for where other code can read it: a door number in
 * kalenderPlayers, or a date and claiming player in static fields of allYear. The allYear create
 * and remove slots each hold one player, so only one player can create or remove a chest at a
 * time.
 */
package me.AlviRa.Adventskalender;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Adventskalender extends JavaPlugin
{

    /**
     * Both listener references are only assigned in registerEvent and are never read in this
     * class.
     */
    private PlayerListener playerListener;
    private allYear allYearListener;
    /**
     * Static handle to the same object getConfig() returns, set in loadConfig, so code without a
     * plugin reference can read settings.
     */
    public static FileConfiguration config; 
    /**
     * Maps each player to the door number, 1 to 24, that they chose with "door <n>"; keys are
     * Player objects, not names.
     */
    public static HashMap<Player, Integer> kalenderPlayers = new HashMap<Player, Integer>();
    
	@Override
	public void onDisable()
	{
		PluginDescriptionFile pdFile = this.getDescription();
		System.out.println("[Adventskalender] Version " + pdFile.getVersion() + " by ExampleDev deactivated");
		
	}

	@Override
	public void onEnable()
	{
		// loadConfig runs before registerEvent, so the static config field is already set when the
		// listeners are constructed.
		loadConfig();
		registerEvent();
		PluginDescriptionFile pdFile = this.getDescription();
		System.out.println("[Adventskalender] Version " + pdFile.getVersion() + " by ExampleDev activated");
	}
	
	// Befehle
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args)
	{
		Player p = (Player) sender;
		
		// Any other command name returns false, which Bukkit treats as a usage failure.
		if (cmd.getName().equalsIgnoreCase("adventskalender"))
		{
			// Every subcommand, including the help text, sits behind this one permission.
			if (p.hasPermission("Adventskalender.generate"))					
			{
				// A single argument other than "generate" or "door" falls through the length
				// checks below to the help text.
				if (args.length == 1 )
				{
					if(args[0].equalsIgnoreCase("generate"))
					{
						Generate.go(p);
						// Writes the in-memory configuration to the config file right after
						// Generate.go returns.
						saveConfig();
						return true;
					}
					else if(args[0].equalsIgnoreCase("door"))
					{
						p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + "Das Türchen muss eine Nummer haben, z.B. /adventskalender door 1");
						return true;
					}				
				}
				if(args.length == 2 && args[0].equalsIgnoreCase("door"))
				{				
					if(args[1].equalsIgnoreCase("remove")){
						// A null loeschP means the remove slot is free; the first player claims it
						// and any later player is told who holds it.
						if(allYear.loeschP == null)
						{
							allYear.loeschP = p;
							p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + " Jetzt Rechtsklick auf die Kiste die entfernt werden soll");
						}
						else{
							p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + allYear.loeschP.getDisplayName() + " löscht gerade eine Kiste. Gleichzeitig geht leider nicht ");
						}
						return true;
					}
					else if(!isNumeric(args[1]))
					{
						p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + "Das Türchen muss eine Nummer haben, z.B. /adventskalender door 1");
						return true;
					}
					else if(Integer.parseInt(args[1]) >= 1 && Integer.parseInt(args[1]) <= 24)
					{
						// Whatever the player held is replaced by a single chest.
						p.setItemInHand(new ItemStack(Material.CHEST, 1));
						// put overwrites the earlier choice, so "door 3" followed by "door 7"
						// leaves 7 for that player.
						kalenderPlayers.put(p, Integer.parseInt(args[1]));
						p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + " Stell die Kiste jetzt ab wo du das Türchen haben möchtest");
						return true;
					}
					else
					{
						p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + "Die Nummer des Türchens muss zwischen 1 und 24 sein, ist ja auch ein Adventskalender :P");
						return true;
					}					
				}
				if (args.length == 4 && args[0].equalsIgnoreCase("door"))
				{
					// All three date parts must be plain digits; a sign such as "-1" already fails
					// here.
					if (!isNumeric(args[1]) || !isNumeric(args[2]) || !isNumeric(args[3]))
					{
						p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + "Das Datum muss wie folgt eingegeben werden: /adventskalender door <tag> <monat> <jahr>");
						return true;
					}					
					else
					{
						if(allYear.erstellP == null)
						{
							// Day, month and year are written to allYear before the range check,
							// so a rejected date still overwrites them, but erstellP stays null.
							allYear.tag = Integer.parseInt(args[1]);
							allYear.monat = Integer.parseInt(args[2]);
							allYear.jahr = Integer.parseInt(args[3]);
							// Bounds are inclusive, so 24 12 2013 passes, 32 1 2013 is rejected,
							// and 0 is accepted for any part.
							if(allYear.tag < 0 || allYear.tag > 31 || allYear.monat < 0 || allYear.monat > 12 || allYear.jahr < 0 || allYear.jahr > 2100 )
							{
								p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + "Dieses Datum ist unlogisch oder zu weit in der Zukunft / Vergangenheit");
								return true;
							}
							// Claims the create slot only after the date has passed the range
							// check.
							allYear.erstellP = p;
							p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + " Jetzt Rechtsklick auf die Kiste. (Die Items in der Kiste werden gespeichert und für denjenigen der die Kiste öffnet verfügbar gemacht)");
						}
						else{
							p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + allYear.erstellP.getDisplayName() + " erstellt gerade eine Kiste. Gleichzeitig geht leider nicht ");
						}
						return true;
					}
				}
				else
				{
					 // Help text covers argument counts 0 and 3, any count above 4, and any first
					 // argument other than "door" at lengths 2 and 4.
					 p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + "von " + ChatColor.RED + "ExampleDev");
					 p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + "/adventskalender generate: Baut dir einen Adventskalender");
					 p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + "/adventskalender door <Nummer>: Lässt dich ein einzelnes Türchen erstellen");
					 p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + "/adventskalender door <Tag> <Monat> <Jahr>: Lässt dich eine Truhe für ein beliebiges Datum erstellen");
					 p.sendMessage(ChatColor.GOLD + "[Adventskalender] " + ChatColor.WHITE + "/adventskalender door remove: Entferne eine 'Nicht-Adventskalender' Truhe");
					 return true;
				}
			}
			else
			{
				 p.sendMessage("Du darfst den Befehl leider nicht nutzen.");
				 return true;
			}
		}
		return false;
	}
	/**
	 * Returns true only for a non-empty string made entirely of Character.isDigit characters;
	 * null, "", "-1" and "1.5" all return false.
	 */
	public static boolean isNumeric(String str)
	{
	    if (str == null || str.isEmpty())
	    {
	        return false;
	    }
	    int sz = str.length();
	    for (int i = 0; i < sz; i++)
	    {
	        if (Character.isDigit(str.charAt(i)) == false)
	        {
	            return false;
	        }
	    }
	    return true;
	}

	/**
	 * Builds one default item array per door and registers it under "Config.Items.<n>" for n from
	 * 1 to 24, next to two boolean settings.
	 */
	private void loadConfig()
	{
		ItemStack t1[] = {new ItemStack(Material.WHEAT, 10),new ItemStack(Material.MUSHROOM_SOUP, 1)};
		ItemStack t2[] = {new ItemStack(Material.WATER_LILY, 10),new ItemStack(Material.APPLE, 15)};
		ItemStack t3[] = {new ItemStack(Material.COCOA, 10),new ItemStack(Material.BLAZE_ROD, 10)};
		ItemStack t4[] = {new ItemStack(Material.COAL, 64),new ItemStack(Material.BUCKET, 1),new ItemStack(Material.CAKE, 1)};
		ItemStack t5[] = {new ItemStack(Material.COMPASS, 1),new ItemStack(Material.SNOW_BALL, 64)};
		ItemStack t6[] = {new ItemStack(Material.DIAMOND, 10)};
		ItemStack t7[] = {new ItemStack(Material.COOKIE, 10),new ItemStack(Material.COOKED_FISH, 10)};
		ItemStack t8[] = {new ItemStack(Material.ARROW, 64),new ItemStack(Material.BOW, 1)};
		ItemStack t9[] = {new ItemStack(Material.DIAMOND_SPADE, 10),new ItemStack(Material.BED, 10)};
		ItemStack t10[] = {new ItemStack(Material.DETECTOR_RAIL, 10),new ItemStack(Material.RAILS, 64)};
		ItemStack t11[] = {new ItemStack(Material.POWERED_RAIL, 20),new ItemStack(Material.RAILS, 64)};
		ItemStack t12[] = {new ItemStack(Material.ENDER_PEARL, 10),new ItemStack(Material.EMERALD_BLOCK, 1)};
		ItemStack t13[] = {new ItemStack(Material.DIAMOND_AXE, 1),new ItemStack(Material.WOOD, 64)};
		ItemStack t14[] = {new ItemStack(Material.RAW_BEEF, 10),new ItemStack(Material.RAW_CHICKEN, 10), new ItemStack(Material.RAW_FISH, 10)};
		ItemStack t15[] = {new ItemStack(Material.MILK_BUCKET, 1),new ItemStack(Material.COOKIE, 10)};
		ItemStack t16[] = {new ItemStack(Material.NETHER_WARTS, 10),new ItemStack(Material.NETHER_FENCE, 64)};
		ItemStack t17[] = {new ItemStack(Material.JUKEBOX, 10),new ItemStack(Material.RECORD_11, 1),new ItemStack(Material.RECORD_5, 1),new ItemStack(Material.RECORD_7, 1),new ItemStack(Material.RECORD_3, 1)};
		ItemStack t18[] = {new ItemStack(Material.SNOW_BLOCK, 64),new ItemStack(Material.SNOW_BALL, 64)};
		ItemStack t19[] = {new ItemStack(Material.REDSTONE, 64),new ItemStack(Material.REDSTONE_LAMP_OFF, 10),new ItemStack(Material.REDSTONE_TORCH_ON, 20)};
		ItemStack t20[] = {new ItemStack(Material.DIAMOND_BOOTS, 1),new ItemStack(Material.DIAMOND_CHESTPLATE, 1),new ItemStack(Material.DIAMOND_LEGGINGS, 1),new ItemStack(Material.DIAMOND_HELMET, 1)};
		ItemStack t21[] = {new ItemStack(Material.TNT, 20),new ItemStack(Material.GOLD_INGOT, 20)};
		ItemStack t22[] = {new ItemStack(Material.ENDER_CHEST, 1)};
		ItemStack t23[] = {new ItemStack(Material.ICE, 20),new ItemStack(Material.APPLE, 15)};
		ItemStack t24[] = {new ItemStack(Material.DRAGON_EGG, 1),new ItemStack(Material.DIAMOND_BLOCK, 1),new ItemStack(Material.DIAMOND_BLOCK, 1),new ItemStack(Material.DIAMOND_BLOCK, 1)};

		// Assigned before the defaults are added; this is the same object, so the defaults are
		// visible through the static field too.
		config = getConfig();
	
		getConfig().addDefault("Config.Grundeinstellungen.DuerfenAuchVerpassteTuerenGeoeffnetWerden", false);
		getConfig().addDefault("Config.Grundeinstellungen.SollenSpielerUeberUngeoeffneteTuerchenInformiertWerden", true);
		getConfig().addDefault("Config.Items.1", t1);
		getConfig().addDefault("Config.Items.2", t2);
		getConfig().addDefault("Config.Items.3", t3);
		getConfig().addDefault("Config.Items.4", t4);
		getConfig().addDefault("Config.Items.5", t5);
		getConfig().addDefault("Config.Items.6", t6);
		getConfig().addDefault("Config.Items.7", t7);
		getConfig().addDefault("Config.Items.8", t8);
		getConfig().addDefault("Config.Items.9", t9);
		getConfig().addDefault("Config.Items.10", t10);
		getConfig().addDefault("Config.Items.11", t11);
		getConfig().addDefault("Config.Items.12", t12);
		getConfig().addDefault("Config.Items.13", t13);
		getConfig().addDefault("Config.Items.14", t14);
		getConfig().addDefault("Config.Items.15", t15);
		getConfig().addDefault("Config.Items.16", t16);
		getConfig().addDefault("Config.Items.17", t17);
		getConfig().addDefault("Config.Items.18", t18);
		getConfig().addDefault("Config.Items.19", t19);
		getConfig().addDefault("Config.Items.20", t20);
		getConfig().addDefault("Config.Items.21", t21);
		getConfig().addDefault("Config.Items.22", t22);
		getConfig().addDefault("Config.Items.23", t23);
		getConfig().addDefault("Config.Items.24", t24);


		// copyDefaults fills in only keys missing from the loaded file, so values already in the
		// file are kept, and saveConfig then writes the merged result.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	private void registerEvent()
	{
		// Both listeners receive this plugin instance.
		this.playerListener = new PlayerListener(this);
        this.allYearListener = new allYear(this);
	}
}
