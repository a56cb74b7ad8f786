/*
 * Bukkit plugin entry class for an advent calendar. On enable, it writes config defaults (two
 * boolean flags and 24 item lists) and then builds the two listener objects. onCommand parses
 * /adventcalendar by argument count and records what the player chose in shared static state.
 * Chosen door numbers go into kalenderPlayers. Remove and create requests, and the requested date,
 * go into static fields on allYear. Those allYear player fields act as single-player slots: while
 * one is non-null, the same kind of request from anyone else is refused.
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

public class Adventskalender extends JavaPlugin {
	
	/**
	 * Both references are filled only by registerEvent, which passes this plugin to each
	 * constructor.
	 */
	private PlayerListener playerListener;
	private allYear allYearListener;

    /**
     * Assigned in loadConfig, so it is null until onEnable has run; it is the same object
     * getConfig returns.
     */
    public static FileConfiguration config;

    /**
     * Maps a player to the door number (1 to 24) picked with "/adventcalendar door <n>". A second
     * pick by the same player overwrites the first.
     */
    public static HashMap<Player, Integer> kalenderPlayers = new HashMap<Player, Integer>();

	public void onDisable() {
		PluginDescriptionFile descFile = this.getDescription();
		System.out.println("[Advent calendar] Version " + descFile.getVersion() +
				" by HolidayDev deactivated");
	}
	
	public void onEnable() {
        // Defaults are registered and the static config field is set before either listener is
        // constructed.
        this.loadConfig();
		this.registerEvent();
		
		PluginDescriptionFile descFile = this.getDescription();
		System.out.println("[Advent calendar] Version " + descFile.getVersion() +
				" by HolidayDev activated");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		Player p = (Player) sender;
		
		if(cmd.getName().equalsIgnoreCase("adventcalendar")){
			// One permission node gates every subcommand, including the help text; without it the
			// player gets a refusal and the method still returns true.
			if(p.hasPermission("Adventcalendar.generate")){
				// Dispatch is by argument count (1, 2 or 4). Any other count, or an unmatched
				// first word, falls through to the help text below.
				if(args.length == 1) {
					if(args[0].equalsIgnoreCase("generate")) {
						Generate.go(p);
                        // Writes the plugin configuration to disk as soon as Generate.go returns.
                        saveConfig();
						return true;
					} else if(args[0].equalsIgnoreCase("door")) {
						p.sendMessage(ChatColor.GOLD + "[Advent Calendar] "
                                + ChatColor.WHITE + "the door needs a number, for example: /adventcalendar door 1");
						return true;
					}
				}
                if(args.length == 2) {
                    if(args[0].equalsIgnoreCase("door")) {
                        if(args[1].equalsIgnoreCase("remove")) {
                            // loeschP works as a single slot: while it holds a player, any other
                            // remove request is answered with that player's name. Nothing in this
                            // method clears it.
                            if(allYear.loeschP != null) {
                                p.sendMessage(ChatColor.GOLD + "[Advent Calendar] "
                                        + ChatColor.WHITE + allYear.loeschP.getDisplayName() + " is removing a chest atm, wait a sec ");
                                return true;
                            }
                            allYear.loeschP = p;
                            p.sendMessage(ChatColor.GOLD + "[Advent Calendar] "
                                    + ChatColor.WHITE + " Now Rightclick the chest that shall be removed");
                            return true;
                        }
                        // isNumeric accepts only digit characters, so "-3" or "3 " gets the usage
                        // message rather than the 1 to 24 range message.
                        if(!isNumeric(args[1])) {
                            p.sendMessage(ChatColor.GOLD + "[Advent Calendar] "
                                    + ChatColor.WHITE + "the door needs a number, for example: /adventcalendar door 1");
                            return true;
                        }
                        // The range is inclusive: "1" and "24" pass, "0" and "25" are rejected.
                        if(Integer.parseInt(args[1]) >= 1 && Integer.parseInt(args[1]) <= 24) {
                            // The player's held item is replaced by one chest; the door number is
                            // stored next so the placement can be matched to it.
                            p.setItemInHand(new ItemStack(Material.CHEST, 1));
                            kalenderPlayers.put(p, Integer.parseInt(args[1]));
                            p.sendMessage(ChatColor.GOLD + "[Advent Calendar] "
                                    + ChatColor.WHITE + " Now place the chest where you want the door of the calendar to be");
                            return true;
                        } else {
                            p.sendMessage(ChatColor.GOLD + "[Advent Calendar] "
                                    + ChatColor.WHITE + "Number needs to be between 1 and 24");
                            return true;
                        }
                    }
                }
                if(args.length == 4) {
                    if(args[0].equalsIgnoreCase("door")) {
                        // All three parts must be digit-only strings before the creation slot is
                        // even checked.
                        if(!isNumeric(args[1]) || !isNumeric(args[2]) || !isNumeric(args[3])) {
                            p.sendMessage(ChatColor.GOLD + "[Advent Calendar] "
                                    + ChatColor.WHITE + "Date must be like this: /adventcalendar door <day> <month> <year>");
                            return true;
                        }
                        // erstellP is a single slot like loeschP: only one player at a time can be
                        // in creation mode through this command.
                        if(allYear.erstellP != null) {
                            p.sendMessage(ChatColor.GOLD + "[Advent Calendar] "
                                    + ChatColor.WHITE + allYear.erstellP.getDisplayName() + " is creating chest atm, wait a sec ");
                            return true;
                        }
                        // The parsed values are written to the static allYear fields before
                        // validation, so a rejected date stays in those fields while erstellP
                        // remains null.
                        allYear.tag = Integer.parseInt(args[1]);
                        allYear.monat = Integer.parseInt(args[2]);
                        allYear.jahr = Integer.parseInt(args[3]);
                        // Each bound is inclusive and checked independently. Zero passes, and day
                        // and month are not checked against each other, so "31 2 2024" is
                        // accepted.
                        if(!(allYear.tag >= 0 && allYear.tag <= 31 && allYear.monat >= 0 && allYear.monat <= 12 && allYear.jahr >= 0 && allYear.jahr <= 2100)) {
                            p.sendMessage(ChatColor.GOLD + "[Advent Calendar] "
                                    + ChatColor.WHITE + "Your date isnt correct or too much in future/past");
                            return true;
                        }
                        // The player is claimed into the slot only after the date passed the
                        // bounds check.
                        allYear.erstellP = p;
                        p.sendMessage(ChatColor.GOLD + "[Advent Calendar] "
                                + ChatColor.WHITE + " Now Rightclick the chest. (Items in Chest will be saved and available for the Players who open it)");
                        return true;
                    }
                }
                // Reached for zero or three arguments, for an unknown first word, and for an
                // unhandled 4-argument form.
                p.sendMessage(ChatColor.GOLD + " Advent Calendar " + ChatColor.WHITE + "by " + ChatColor.RED + "HolidayDev");
				p.sendMessage(ChatColor.GOLD + "[Advent Calendar] " + ChatColor.WHITE + "/adventcalendar generate: Builds an advent calendar");
                p.sendMessage(ChatColor.GOLD + "[Advent Calendar] " + ChatColor.WHITE + "/adventcalendar door <number>: Allows you to setup a single door for the calendar");
                p.sendMessage(ChatColor.GOLD + "[Advent Calendar] " + ChatColor.WHITE + "/adventcalendar door <Day> <Month> <Year>: Add a adventcalendar-like chest with the date you like");
                p.sendMessage(ChatColor.GOLD + "[Advent Calendar] " + ChatColor.WHITE + "/adventcalendar door remove: Remove adventcalendar-like chest");
				return true;
			} else {
                p.sendMessage("Sorry, no permissions");
                return true;
            }
		}
		// Returning false for other command names lets Bukkit print that command's usage string.
		return false;
	}

    /**
     * Returns true only for a non-null, non-empty string whose every character passes
     * Character.isDigit. For example, "12" gives true, while "1a" and "" give false.
     */
    public static boolean isNumeric(String str)
    {
        if (str == null || str.isEmpty()) {
            return false;
        }
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one default reward array per door and registers each under Config.Items.<door>. With
     * copyDefaults(true), keys missing from config.yml are filled in and existing values are kept.
     * saveConfig then writes the merged result.
     */
    private void loadConfig() {
        ItemStack[] t1 = new ItemStack[]{
                new ItemStack(Material.WHEAT, 10),
                new ItemStack(Material.MUSHROOM_SOUP, 1)
        };
        ItemStack[] t2 = new ItemStack[]{
                new ItemStack(Material.WATER_LILY, 10),
                new ItemStack(Material.APPLE, 15)
        };
        ItemStack[] t3 = new ItemStack[]{
                new ItemStack(Material.COCOA, 10),
                new ItemStack(Material.BLAZE_ROD, 10)
        };
        ItemStack[] t4 = new ItemStack[]{
                new ItemStack(Material.COAL, 64),
                new ItemStack(Material.BUCKET, 1),
                new ItemStack(Material.CAKE, 1)
        };
        ItemStack[] t5 = new ItemStack[]{
                new ItemStack(Material.COMPASS, 1),
                new ItemStack(Material.SNOW_BALL, 64)
        };
        ItemStack[] t6 = new ItemStack[]{
                new ItemStack(Material.DIAMOND, 10)
        };
        ItemStack[] t7 = new ItemStack[]{
                new ItemStack(Material.COOKIE, 10),
                new ItemStack(Material.COOKED_FISH, 10)
        };
        ItemStack[] t8 = new ItemStack[]{
                new ItemStack(Material.ARROW, 64),
                new ItemStack(Material.BOW, 1)
        };
        ItemStack[] t9 = new ItemStack[]{
                new ItemStack(Material.DIAMOND_SPADE, 10),
                new ItemStack(Material.BED, 10)
        };
        ItemStack[] t10 = new ItemStack[]{
                new ItemStack(Material.DETECTOR_RAIL, 10),
                new ItemStack(Material.RAILS, 64)
        };
        ItemStack[] t11 = new ItemStack[]{
                new ItemStack(Material.POWERED_RAIL, 20),
                new ItemStack(Material.RAILS, 64)
        };
        ItemStack[] t12 = new ItemStack[]{
                new ItemStack(Material.ENDER_PEARL, 10),
                new ItemStack(Material.EMERALD_BLOCK, 1)
        };
        ItemStack[] t13 = new ItemStack[]{
                new ItemStack(Material.DIAMOND_AXE, 1),
                new ItemStack(Material.WOOD, 64)
        };
        ItemStack[] t14 = new ItemStack[]{
                new ItemStack(Material.RAW_BEEF, 10),
                new ItemStack(Material.RAW_CHICKEN, 10),
                new ItemStack(Material.RAW_FISH, 10)
        };
        ItemStack[] t15 = new ItemStack[]{
                new ItemStack(Material.MILK_BUCKET, 1),
                new ItemStack(Material.COOKIE, 10)
        };
        ItemStack[] t16 = new ItemStack[]{
                new ItemStack(Material.NETHER_WARTS, 10),
                new ItemStack(Material.NETHER_FENCE, 64)
        };
        ItemStack[] t17 = new ItemStack[]{
                new ItemStack(Material.JUKEBOX, 10),
                new ItemStack(Material.RECORD_11, 1),
                new ItemStack(Material.RECORD_5, 1),
                new ItemStack(Material.RECORD_7, 1),
                new ItemStack(Material.RECORD_3, 1)
        };
        ItemStack[] t18 = new ItemStack[]{
                new ItemStack(Material.SNOW_BLOCK, 64),
                new ItemStack(Material.SNOW_BALL, 64)
        };
        ItemStack[] t19 = new ItemStack[]{
                new ItemStack(Material.REDSTONE, 64),
                new ItemStack(Material.REDSTONE_LAMP_OFF, 10),
                new ItemStack(Material.REDSTONE_TORCH_ON, 20)
        };
        ItemStack[] t20 = new ItemStack[]{
                new ItemStack(Material.DIAMOND_BOOTS, 1),
                new ItemStack(Material.DIAMOND_CHESTPLATE, 1),
                new ItemStack(Material.DIAMOND_LEGGINGS, 1),
                new ItemStack(Material.DIAMOND_HELMET, 1)
        };
        ItemStack[] t21 = new ItemStack[]{
                new ItemStack(Material.TNT, 20),
                new ItemStack(Material.GOLD_INGOT, 20)
        };
        ItemStack[] t22 = new ItemStack[]{
                new ItemStack(Material.ENDER_CHEST, 1)
        };
        ItemStack[] t23 = new ItemStack[]{
                new ItemStack(Material.ICE, 20),
                new ItemStack(Material.APPLE, 15)
        };
        // Three separate one-item DIAMOND_BLOCK stacks rather than one stack of three.
        ItemStack[] t24 = new ItemStack[]{
                new ItemStack(Material.DRAGON_EGG, 1),
                new ItemStack(Material.DIAMOND_BLOCK, 1),
                new ItemStack(Material.DIAMOND_BLOCK, 1),
                new ItemStack(Material.DIAMOND_BLOCK, 1)
        };
        // Because config is the same object as getConfig(), the defaults added below are visible
        // through the static field too.
        config = this.getConfig();
        // The two flags sit under different parent sections (Settings and Grundeinstellungen), so
        // anything reading them must use these exact paths.
        this.getConfig().addDefault("Config.Settings.PlayersCanOpenMissedDoors", false);
        this.getConfig().addDefault("Config.Grundeinstellungen.PlayersAreInformedAboutNotOpenedDoor", true);
        this.getConfig().addDefault("Config.Items.1", t1);
        this.getConfig().addDefault("Config.Items.2", t2);
        this.getConfig().addDefault("Config.Items.3", t3);
        this.getConfig().addDefault("Config.Items.4", t4);
        this.getConfig().addDefault("Config.Items.5", t5);
        this.getConfig().addDefault("Config.Items.6", t6);
        this.getConfig().addDefault("Config.Items.7", t7);
        this.getConfig().addDefault("Config.Items.8", t8);
        this.getConfig().addDefault("Config.Items.9", t9);
        this.getConfig().addDefault("Config.Items.10", t10);
        this.getConfig().addDefault("Config.Items.11", t11);
        this.getConfig().addDefault("Config.Items.12", t12);
        this.getConfig().addDefault("Config.Items.13", t13);
        this.getConfig().addDefault("Config.Items.14", t14);
        this.getConfig().addDefault("Config.Items.15", t15);
        this.getConfig().addDefault("Config.Items.16", t16);
        this.getConfig().addDefault("Config.Items.17", t17);
        this.getConfig().addDefault("Config.Items.18", t18);
        this.getConfig().addDefault("Config.Items.19", t19);
        this.getConfig().addDefault("Config.Items.20", t20);
        this.getConfig().addDefault("Config.Items.21", t21);
        this.getConfig().addDefault("Config.Items.22", t22);
        this.getConfig().addDefault("Config.Items.23", t23);
        this.getConfig().addDefault("Config.Items.24", t24);
        // Without this, defaults are only returned on reads and would not be written to the file
        // by the save below.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
    }


	/**
	 * Only constructs the two listener objects with this plugin; nothing here calls the plugin
	 * manager directly.
	 */
	private void registerEvent() {
		
		this.playerListener = new PlayerListener(this);
		this.allYearListener = new allYear(this);
	}
}
