// Stand-in for the Bukkit server API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private Map<?, ?> values = new HashMap<>();

	public FileConfiguration(File file) {
		if (file.exists())
			try (Reader in = Files.newBufferedReader(file.toPath())) {
				Map<?, ?> loaded = new Yaml().load(in);
				if (loaded != null)
					values = loaded;
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = values.get(path);
		if (value instanceof List)
			for (Object o : (List<?>) value)
				list.add(String.valueOf(o));
		return list;
	}

	/** There are no defaults to copy, so the options are the configuration itself. */
	public FileConfiguration options() { return this; }

	public FileConfiguration copyDefaults(boolean value) { return this; }
}
