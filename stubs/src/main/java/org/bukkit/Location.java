// Stand-in for the Bukkit API: a place in a world, with the way it faces (yaw 0 south, 90 west, 180 north, 270 east).
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Unlike Bukkit's Location, equality here is identity.
 */
public class Location {
	private final World world;
	private final double x;
	private final double y;
	private final double z;
	private float yaw;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getYaw() {
		return yaw;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public Block getBlock() {
		return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}
}
