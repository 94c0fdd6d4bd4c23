// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.*;

public class ItemStack {
	private final Material type;
	private ItemMeta meta;

	public ItemStack(Material type) { this.type = type; }

	/**
	 * Drops amount and damage, which Bukkit's ItemStack keeps.
	 */
	public ItemStack(Material type, int amount, short damage) { this(type); }

	public Material getType() { return type; }

	public ItemMeta getItemMeta() {
		if (meta == null)
			meta = type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
		return meta;
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta;
		return true;
	}
}
