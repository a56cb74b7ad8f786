package me.AlviRa.Adventskalender;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Generate {

	static String[] richtungen = {"south", "southwest", "west", "northwest", "north", "northeast", "east", "southeast"};

	/*
	 * Way the player looks, from the yaw: 0 south, 90 west, 180 north, 270 east, 45 degrees each
	 */
	public static String blickRichtung(Player p){
		// Folds any yaw into 0 to 360, so -90 gives 270, east.
		float yaw = (p.getLocation().getYaw() % 360 + 360) % 360;
		// Yaw 337.5 and up rounds to 8, which the modulo wraps back to south.
		return richtungen[Math.round(yaw / 45) % richtungen.length];
	}

	/*
	 * Builds 24 chests as a wall three blocks in front of the player: 6 columns, 4 rows, door 1 top left
	 */
	public static void go(Player p){
		String richtung = blickRichtung(p);
		if(!(richtung.equals("north") || richtung.equals("east") || richtung.equals("west") || richtung.equals("south"))){
			p.sendMessage(ChatColor.GOLD+"[Advent Calendar] "+ChatColor.GREEN+" You need to look north, south, east or west when placing the chest");
			return;
		}
		Location loc = p.getLocation();
		double winkel = Math.toRadians(Math.round(loc.getYaw() / 90) * 90);
		// Forward step per axis: yaw 0 gives (0, 1), 180 gives (0, -1), 270 gives (1, 0).
		int vorX = (int) Math.round(-Math.sin(winkel));
		int vorZ = (int) Math.round(Math.cos(winkel));
		int x = (int) Math.floor(loc.getX()) + 3 * vorX;
		int y = (int) Math.floor(loc.getY());
		int z = (int) Math.floor(loc.getZ()) + 3 * vorZ;
		for(int tuer = 1; tuer <= 24; tuer++){
			// right is (-vorZ, vorX); columns two blocks apart, so that no chests merge
			int seite = 2 * ((tuer - 1) % 6) - 5;
			// Door 1 lands at side -5 in the top row, y + 3; door 24 at side 5 in row y.
			Block block = loc.getWorld().getBlockAt(x - seite * vorZ, y + 3 - (tuer - 1) / 6, z + seite * vorX);
			block.setType(Material.CHEST);
			Adventskalender.config.set("ChestLocations." + tuer, allYear.LocToString(block.getLocation()));
		}
	}
}
