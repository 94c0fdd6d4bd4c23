// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Material { BARRIER, BOOK, EMERALD_BLOCK, PAPER, REDSTONE_BLOCK, SKULL_ITEM }
