// Stand-in for the Bukkit API: a stack of items of one material.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final MaterialData data;

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0, (byte) 0);
	}

	/**
	 * The damage argument is dropped here, unlike Bukkit, which keeps it.
	 */
	public ItemStack(Material type, int amount, short damage, Byte data) {
		this.type = type;
		this.amount = amount;
		this.data = new MaterialData(data);
	}

	public Material getType() {
		return type;
	}

	/**
	 * This gives the enum ordinal, not Bukkit's numeric material ID.
	 */
	public int getTypeId() {
		return type.ordinal();
	}

	public int getAmount() {
		return amount;
	}

	public MaterialData getData() {
		return data;
	}

	@Override
	public String toString() {
		return type + " x " + amount;
	}
}
