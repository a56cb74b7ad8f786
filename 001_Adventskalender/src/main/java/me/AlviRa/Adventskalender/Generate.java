package me.AlviRa.Adventskalender;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Generate {

	static String[] richtungen = {"south", "southwest", "west", "northwest", "north", "northeast", "east", "southeast"};

	// Blickrichtung aus dem Yaw: 0 Süden, 90 Westen, 180 Norden, 270 Osten, je 45 Grad
	public static String blickRichtung(Player p)
	{
		// Folds any yaw into 0 to 360, so -90 gives 270, east.
		float yaw = (p.getLocation().getYaw() % 360 + 360) % 360;
		// Yaw 337.5 and up rounds to 8, which the modulo wraps back to south.
		return richtungen[Math.round(yaw / 45) % richtungen.length];
	}

	// Baut 24 Kisten als Wand drei Blöcke vor dem Spieler: 6 Spalten, 4 Reihen, Türchen 1 oben links
	public static void go(Player p)
	{
		String richtung = blickRichtung(p);
		if(!(richtung.equals("north") || richtung.equals("east") || richtung.equals("west") || richtung.equals("south")))
		{
			p.sendMessage((ChatColor.GOLD+"[Adventskalender] "+ChatColor.GREEN+" Du musst nach Norden Süden Osten oder Westen schauen beim Platzieren"));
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

		for(int tuer = 1; tuer <= 24; tuer++)
		{
			// nach rechts ist (-vorZ, vorX); Spalten zwei Blöcke auseinander, damit sich keine Kisten verbinden
			int seite = 2 * ((tuer - 1) % 6) - 5;
			// Door 1 lands at side -5 in the top row, y + 3; door 24 at side 5 in row y.
			Block block = loc.getWorld().getBlockAt(x - seite * vorZ, y + 3 - (tuer - 1) / 6, z + seite * vorX);
			block.setType(Material.CHEST);
			Adventskalender.config.set("ChestLocations." + tuer, allYear.LocToString(block.getLocation()));
		}
	}
}
