// Stand-in for the Bukkit server API.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	static final Server server = new Server();

	public static Server getServer() { return server; }

	/** The online player of that name, else null. */
	public static Player getPlayer(String name) {
		// Takes the exact name only, unlike Bukkit, which also matches a case-insensitive name
		// prefix.
		Player p = server.players.get(name);
		return p != null && p.isOnline() ? p : null;
	}

	public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }

	public static int broadcast(String message, String permission) {
		int count = 0;
		for (Player p : server.players.values())
			if (p.isOnline() && p.hasPermission(permission)) { p.sendMessage(message); count++; }
		return count;
	}
}
