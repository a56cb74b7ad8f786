// Stand-in for the Bukkit API: the 27 slots of a chest and the players looking into it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;

public class Inventory {
	private final ItemStack[] slots = new ItemStack[27];
	private final List<HumanEntity> viewers = new ArrayList<>();

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	public void clear() {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}
	}

	// each item into the first empty slot; what finds no slot is lost
	public void addItem(ItemStack... items) {
		int slot = 0;
		for (ItemStack item : items) {
			while (slot < slots.length && slots[slot] != null) {
				slot++;
			}
			if (slot < slots.length) {
				slots[slot] = item;
			}
		}
	}

	public List<HumanEntity> getViewers() {
		return viewers;
	}

	@Override
	public String toString() {
		List<ItemStack> items = new ArrayList<>();
		for (ItemStack item : slots) {
			if (item != null) {
				items.add(item);
			}
		}
		return items.toString();
	}
}
