// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {
	private final String name;
	public boolean online;
	public Set<String> permissions = new HashSet<>();
	/** The inventory this player has open, or null. */
	public Inventory open;

	public Player(String name) { this.name = name; }

	public String getName() { return name; }

	/**
	 * Derived from the name alone, unlike an online-mode Bukkit server, which uses the account's
	 * id.
	 */
	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }

	public boolean isOnline() { return online; }

	public boolean hasPermission(String permission) { return permissions.contains(permission); }

	public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

	public void openInventory(Inventory inventory) {
		open = inventory;
		sendMessage("opens " + inventory.getName());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null)
				System.out.println(slot + " " + item.getType() + " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
		}
	}
}
