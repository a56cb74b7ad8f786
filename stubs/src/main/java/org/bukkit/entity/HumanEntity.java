// Stand-in for the Bukkit API: a human that can look into an inventory.
package org.bukkit.entity;

public interface HumanEntity {
	String getName();
}
