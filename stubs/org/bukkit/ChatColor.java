// Stand-in for the Bukkit server API.
package org.bukkit;

public enum ChatColor {
	BLUE('9');

	private final char code;

	ChatColor(char code) { this.code = code; }

	@Override
	public String toString() { return "§" + code; }
}
