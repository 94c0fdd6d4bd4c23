// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java;

import java.io.File;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	/** Set by the server before onEnable: plugins/<name>/. */
	public File dataFolder;
	private FileConfiguration config;

	public void onEnable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	public File getDataFolder() { return dataFolder; }

	/** Read from the data folder's config.yml on the first call. */
	public FileConfiguration getConfig() {
		if (config == null)
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}
}
