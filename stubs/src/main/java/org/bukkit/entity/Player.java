// Stand-in for the Bukkit API: a player on the stand-in server; what it is sent is printed as "[name] message".
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements HumanEntity, CommandSender {
	public final List<String> messages = new ArrayList<>();
	private final String name;
	private final Location location;
	private final Set<String> permissions = new HashSet<>();
	private ItemStack itemInHand;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Bukkit lets the display name differ from the name; here it is always the name.
	 */
	public String getDisplayName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}

	/**
	 * A permission is true only after addPermission, with no operator rights or plugin.yml
	 * defaults as in Bukkit.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public Location getLocation() {
		return location;
	}
}
