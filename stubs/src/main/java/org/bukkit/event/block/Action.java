// Stand-in for the Bukkit API: how a player touches a block.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK, LEFT_CLICK_BLOCK
}
