// Stand-in for the Bukkit server API, and the host: main loads the plugin that plugin.yml names and
// reads console lines (see the README) until the end of its input.
package org.bukkit;

import java.io.*;
import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface; this class also holds the players, the listeners and the tick
 * timer.
 */
public class Server {
	final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	/** Each task's next tick and period. */
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long tick;

	public PluginManager getPluginManager() { return pluginManager; }

	public void schedule(Runnable task, long delay, long period) { tasks.put(task, new long[] {tick + delay, period}); }

	public void cancel(Runnable task) { tasks.remove(task); }

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.dataFolder = new File("plugins", (String) description.get("name"));
		plugin.onEnable();
		Set<?> commands = ((Map<?, ?>) description.get("commands")).keySet();
		Server server = Bukkit.getServer();
		CommandSender console = new CommandSender() {
			public void sendMessage(String message) { System.out.println(message); }

			public boolean hasPermission(String permission) { return true; }
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			try {
				Player p = server.players.get(w.length > 1 ? w[1] : "");
				if (w[0].equals("join")) {
					// Each join makes a new Player: one that quit stays offline.
					p = new Player(w[1]);
					server.players.put(w[1], p);
					p.online = true;
					p.permissions = new HashSet<>(Arrays.asList(w).subList(2, w.length));
				} else if (w[0].equals("quit")) {
					p.online = false;
					server.pluginManager.callEvent(new PlayerQuitEvent(p));
				} else if (w[0].equals("click")) {
					int slot = Integer.parseInt(w[2]);
					InventoryClickEvent event = new InventoryClickEvent(p, p.open, slot);
					server.pluginManager.callEvent(event);
					// An uncancelled click clears the slot, where Bukkit would move the item to
					// the cursor.
					if (!event.isCancelled())
						event.getInventory().setItem(slot, null);
				} else if (w[0].equals("tick")) {
					for (int n = Integer.parseInt(w[1]); n > 0; n--) {
						server.tick++;
						for (Map.Entry<Runnable, long[]> task : new ArrayList<>(server.tasks.entrySet()))
							if (task.getValue()[0] <= server.tick) {
								task.getValue()[0] = server.tick + task.getValue()[1];
								task.getKey().run();
							}
					}
				} else if (!w[0].isEmpty()) {
					boolean typed = w.length > 1 && w[1].startsWith("/");
					CommandSender sender = typed ? server.players.get(w[0]) : console;
					String label = typed ? w[1].substring(1) : w[0];
					String[] rest = Arrays.copyOfRange(w, typed ? 2 : 1, w.length);
					if (commands.contains(label))
						plugin.onCommand(sender, new Command(), label, rest);
					else
						sender.sendMessage("Unknown command");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
