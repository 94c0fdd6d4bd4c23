// Stand-in for the Bukkit server API.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	static final Server server = new Server();

	public static Server getServer() { return server; }

	/** The player of that name who has joined since the server started, online or not; else null. */
	public static Player getPlayer(String name) { return server.players.get(name); }

	public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }

	public static int broadcast(String message, String permission) {
		int count = 0;
		for (Player p : server.players.values())
			if (p.isOnline() && p.hasPermission(permission)) { p.sendMessage(message); count++; }
		return count;
	}
}
