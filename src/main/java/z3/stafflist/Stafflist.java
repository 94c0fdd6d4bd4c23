/*
 * Shows the configured staff in chest GUIs. Names listed per group under the config's Groups list
 * become player heads, and clicking a head opens a 9-slot detail GUI with status, group and UUID.
 * onEnable chooses between one 54-slot window, used when fewer than 54 names are configured, and
 * numbered pages of 45 heads with book buttons, and records the choice in pageuse. The staff
 * command rebuilds everything through refreshGUI before opening the first window, and
 * onInventoryClick routes clicks by window title. onPlayerQuit keeps a per-player seconds counter
 * in lastOnlinePlayer, which refreshGUI reads for the offline status, and onEnable must run before
 * refreshGUI.
 */
package z3.stafflist;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Stafflist extends JavaPlugin implements Listener {
	
	/**
	 * Single-mode window. It stays null in paged mode, which onInventoryClick checks before
	 * comparing titles.
	 */
	private Inventory staff = null;
	/**
	 * Page windows keyed from 1 upward, created in onEnable and filled by refreshGUI. A missing
	 * key marks the edge for the page buttons.
	 */
	private HashMap<Integer, Inventory> pages = new HashMap<Integer, Inventory>();
	/**
	 * Detail GUIs keyed by the configured name, replaced on each refreshGUI for names that resolve
	 * to a Player.
	 */
	private HashMap<String, Inventory> playerGUIs = new HashMap<String, Inventory>();
	/**
	 * Seconds since quit, counted by the task that onPlayerQuit starts and keyed by the Player
	 * object.
	 */
	private HashMap<Player, Integer> lastOnlinePlayer = new HashMap<Player, Integer>();
	/**
	 * Holds page numbers 1 to n. Only its size is read, as the bound when onInventoryClick
	 * searches the pages.
	 */
	private ArrayList<Integer> pagelist = new ArrayList<Integer>();
	/**
	 * Boxed flag set in onEnable. Unboxing it earlier, in onCommand or refreshGUI, throws a
	 * NullPointerException.
	 */
	private Boolean pageuse = null;

	@Override
	public void onEnable()
	{
		registerConfig();
		// Adds one entry per configured name, null for names not online. Only the count is used,
		// so the page count follows the config size rather than who is online.
		ArrayList<Player> list = new ArrayList<Player>();
		for (String currentGroup : getConfig().getStringList("Groups")){
			 for (String currentPlayer : getConfig().getStringList(currentGroup)){
				 list.add(Bukkit.getPlayer(currentPlayer));
			 }
		}
		// With 53 names, refreshGUI(0) fills slots 0 to 52 of one window, so paging starts at 54.
		if(list.size() >= 54)
		{
			int page = 0;
			int nextPageAt = 0;
			for (int i = 0; i < list.size(); i++) {
				// Opens a new page every 45 entries, the heads that refreshGUI puts on a page (slots 9
				// to 53). For example, 54 names give 2 pages, 90 give 2, and 91 give 3.
				if (i == nextPageAt) {
					nextPageAt = nextPageAt + 45;
					page++;
					Inventory stafflist = Bukkit.createInventory(null, 54, "§1StaffList §5Page "
							+ Integer.toString(page));
					pages.put(page, stafflist);
					pagelist.add(page);
				}
			}
			pageuse = true;
		}
		else
		{
			staff = Bukkit.createInventory(null, 54, "§1Staff");
			pageuse = false;
		}
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}

	/**
	 * Both branches set copyDefaults. A missing file is first created empty along with the data
	 * folder, and an IOException there is printed and ignored.
	 */
	private void registerConfig()
	{
		File f = new File(getDataFolder(), "config.yml");
		if (f.exists())
		{
			getConfig().options().copyDefaults(true);
		}
		else
		{
			try
			{
				getDataFolder().mkdirs();
				f.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			getConfig().options().copyDefaults(true);
		}
	}

	/**
	 * Names the item, adds lore as one line only when lore is non-null, then puts the item in slot
	 * Slot of inv, replacing what was there. A null inv only prints a console message.
	 */
	@SuppressWarnings("deprecation")
	public void createDisplay(ItemStack item, Inventory inv, int Slot, String name, String lore)
	{
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		ArrayList<String> Lore = new ArrayList<String>();
		if (lore != null)
		{
			Lore.add(lore);
			meta.setLore(Lore);
		}
		item.setItemMeta(meta);
		if ((item != null) && (inv != null))
		{
			inv.setItem(Slot, item);
		}
		else {
			System.out.println("item or inv is null");
		}
	}

	/**
	 * Matches on the typed label. A player without staff.list gets true and no message, a console
	 * sender gets a message, and any other label returns false.
	 */
	public boolean onCommand(CommandSender s, Command cmd, String commandLabel, String[] args)
	{
		if (commandLabel.equalsIgnoreCase("staff"))
		{
			if (s instanceof Player)
			{
				if (s.hasPermission("staff.list"))
				{
					Player p = (Player)s;
					// Rebuilds heads and detail GUIs from the config and the current online state
					// on every use.
					refreshGUI(0);
					if(!pageuse)
					{
						p.openInventory(staff);	
					}
					else
					{
						p.openInventory(pages.get(1));
					}
				
					return true;
				}
				return true;
			}
			s.sendMessage("PLAYER ONLY COMMAND");
			return true;
		}
		return false;
	}
	@EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
		// Counts the seconds since the player left, reset when they are back online
		// (as a new Player object, found by name): the count is dropped and the task stops.
		new BukkitRunnable() {
            // The task runs first with no delay and then every 20 ticks, so the stored value is 1
            // after the first run and grows by one per run.
            int seconds = 0;
			
            @Override
            public void run() {
                if(Bukkit.getPlayer(event.getPlayer().getName()) == null)
                {
                    lastOnlinePlayer.remove(seconds);
                    seconds++;
                    // Stored under the quit Player object, which getStaffPlayer later finds by
                    // name.
                    lastOnlinePlayer.put(event.getPlayer(), seconds);
                }
                else
                {
                    lastOnlinePlayer.remove(event.getPlayer());
                    cancel();
                }
            }
        }.runTaskTimer(this, 0, 20);
    }
	
	/**
	 * GUIs are identified by title. A detail GUI's title is the player name, which is also its key
	 * in playerGUIs.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event)
	{
		Player player = (Player) event.getWhoClicked();
		ItemStack clicked = event.getCurrentItem();
		Inventory inventory = event.getInventory();
		// In single mode every click in the staff window is cancelled. A head's display name is
		// the configured name, which is the playerGUIs key.
		if (staff != null && inventory.getName().equalsIgnoreCase(staff.getName())) {
			event.setCancelled(true);
			// An empty slot or a click outside the window holds no item.
			if(clicked == null || clicked.getItemMeta() == null)
			{
				return;
			}
			// Heads of names that did not resolve still sit in the window but have no detail GUI,
			// so clicking them sends the error.
			if(playerGUIs.get(clicked.getItemMeta().getDisplayName()) != null)
			{
				player.openInventory(playerGUIs.get(clicked.getItemMeta().getDisplayName()));	
			}else{
				player.sendMessage("§c§lError, the player you have clicked has never joined the server!");
			}
		}else{
			// The second test compares the title with the stored GUI's own title, which equals its
			// key, so this branch runs for every window that is not a detail GUI.
			if(playerGUIs.get(inventory.getName()) == null || !inventory.getName().equalsIgnoreCase(playerGUIs.get(inventory.getName()).getName()))
			{
				// Finds the page whose title matches the clicked window. i is then the current
				// page number used by the book buttons.
				for(int i = 1; i <= pagelist.size(); i++)
				{

					if(clicked != null && inventory.getName().equalsIgnoreCase(pages.get(i).getName()))
					{
						if(clicked.getType() == Material.SKULL_ITEM)
						{
							event.setCancelled(true);
							if(playerGUIs.get(clicked.getItemMeta().getDisplayName()) != null)
							{
								player.openInventory(playerGUIs.get(clicked.getItemMeta().getDisplayName()));	
							}else{
								player.sendMessage("§c§lError, the player you have clicked has never joined the server!");
							}
						}else if(clicked.getType() == Material.BOOK && clicked.getItemMeta().getDisplayName().equalsIgnoreCase("§6Next Page")){
							// Page i+1 is absent past the last page. Both outcomes cancel the
							// click so the book stays in place.
							if(pages.get(i+1) != null)
							{
								event.setCancelled(true);
								player.openInventory(pages.get(i+1));
							}else{
								event.setCancelled(true);
								player.sendMessage("§c§lYou are at the last page");
							}
						}else if(clicked.getType() == Material.BOOK && clicked.getItemMeta().getDisplayName().equalsIgnoreCase("§aPrevious Page")){
							// pages has no key 0, so Previous Page on page 1 always gives the
							// message.
							if(pages.get(i-1) != null)
							{
								event.setCancelled(true);
								player.openInventory(pages.get(i-1));
							}else{
								event.setCancelled(true);
								player.sendMessage("§c§lYou are at the first page");
							}
						}
					}
				}
			}else{
				// Every click inside a detail GUI is cancelled.
				event.setCancelled(true);
			}	
		}
	}
	/**
	 * The online player of that name, else the one whose seconds offline lastOnlinePlayer counts,
	 * else null. Bukkit.getPlayer finds online players only.
	 */
	private Player getStaffPlayer(String name)
	{
		Player online = Bukkit.getPlayer(name);
		if(online != null)
		{
			return online;
		}
		// If several quit Player objects share the name, HashMap iteration order decides which one
		// is returned.
		for (Player quit : lastOnlinePlayer.keySet())
		{
			if(quit.getName().equalsIgnoreCase(name))
			{
				return quit;
			}
		}
		return null;
	}

	/**
	 * Rebuilds detail GUIs and head windows. In single mode, heads go into staff from slot i
	 * upward. i is unused in paged mode.
	 */
	@SuppressWarnings("deprecation")
	public void refreshGUI(int i)
	{
		if(!pageuse)
		{
			for (String currentGroup : getConfig().getStringList("Groups"))
			{
				for (String currentPlayer : getConfig().getStringList(currentGroup))
				{
					short damage = 3;
					ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, damage);
					SkullMeta meta = (SkullMeta)skull.getItemMeta();

					meta.setOwner(currentPlayer);

					skull.setItemMeta(meta);

					createDisplay(skull, staff, i, currentPlayer, ChatColor.BLUE + "Group: " + currentGroup);

					Inventory playerGUI = Bukkit.createInventory(null, 9, currentPlayer);
					ItemStack lastOnline = new ItemStack(Material.PAPER);
					String lore = null;
					// Bukkit.getPlayer returns online players, so this branch normally shows
					// Currently Online and the emerald block.
					if(Bukkit.getPlayer(currentPlayer) != null)
					{
						if(Bukkit.getPlayer(currentPlayer).isOnline())
						{
							lore = "§aCurrently Online";
						}else{	
							if(lastOnlinePlayer.get(Bukkit.getPlayer(currentPlayer)) == null)
							{
								lore = "§5Unknown";
							}else{
								// Seconds come from the counter that onPlayerQuit updates.
								lore = ("§7Offline for " + Integer.toString(lastOnlinePlayer.get(Bukkit.getPlayer(currentPlayer))) + " Seconds");
							}
						}
						// Detail layout: status paper in slot 1, a rank block in slot 4 (emerald
						// when online, redstone otherwise), and the UUID barrier in slot 7.
						createDisplay(lastOnline, playerGUI, 1, "§6Status", lore);

						ItemStack online = null;
						String onlinelore = null;

						if(Bukkit.getPlayer(currentPlayer).isOnline())
						{
							online = new ItemStack(Material.EMERALD_BLOCK);
							onlinelore = "§7Staff Rank: " + currentGroup;
						}else{
							online = new ItemStack(Material.REDSTONE_BLOCK);
							onlinelore = "§7Staff Rank: " + currentGroup;
						}

						createDisplay(online, playerGUI, 4, "§5Rank", onlinelore);

						ItemStack item = new ItemStack(Material.BARRIER);

						createDisplay(item, playerGUI, 7, "§2" + currentPlayer + " UUID", Bukkit.getPlayer(currentPlayer).getUniqueId().toString());
						playerGUIs.put(currentPlayer, playerGUI);
					}else if(getStaffPlayer(currentPlayer) != null){
						if(getStaffPlayer(currentPlayer).isOnline())
						{
							lore = "§aCurrently Online";
						}else{
							if(lastOnlinePlayer.get(getStaffPlayer(currentPlayer)) == null)
							{
								lore = "§5Unknown";
							}else{
								lore = ("§7Offline for " + Integer.toString(lastOnlinePlayer.get(getStaffPlayer(currentPlayer))) + " Seconds");
							}
						}
						createDisplay(lastOnline, playerGUI, 1, "§6Status", lore);

						ItemStack online = null;
						String onlinelore = null;

						if(getStaffPlayer(currentPlayer).isOnline())
						{
							online = new ItemStack(Material.EMERALD_BLOCK);
							onlinelore = "§7Staff Rank: " + currentGroup;
						}else{
							online = new ItemStack(Material.REDSTONE_BLOCK);
							onlinelore = "§7Staff Rank: " + currentGroup;
						}

						createDisplay(online, playerGUI, 4, "§5Rank", onlinelore);

						ItemStack item = new ItemStack(Material.BARRIER);

						createDisplay(item, playerGUI, 7, "§2" + currentPlayer + " UUID", getStaffPlayer(currentPlayer).getUniqueId().toString());
						playerGUIs.put(currentPlayer, playerGUI);
					}
					// Advances for every name, resolved or not. With i = 0 and names a, b and c,
					// the heads land in slots 0, 1 and 2.
					i++;
				}
			}
		}else{
			// In paged mode, only names that getStaffPlayer resolves are listed. Each other name
			// sends a broadcast to holders of staff.list.
			ArrayList<Player> list = new ArrayList<Player>();
			for (String currentGroup : getConfig().getStringList("Groups"))
			{
				for (String currentPlayer : getConfig().getStringList(currentGroup))
				{
					Inventory playerGUI = Bukkit.createInventory(null, 9, currentPlayer);
					ItemStack lastOnline = new ItemStack(Material.PAPER);
					String lore = null;
					if(getStaffPlayer(currentPlayer) != null)
					{
						if(getStaffPlayer(currentPlayer).isOnline())
						{
							lore = "§aCurrently Online";
						}else{	
							if(lastOnlinePlayer.get(getStaffPlayer(currentPlayer)) == null)
							{
								lore = "§5Unknown";
							}else{
								lore = ("§7Offline for " + Integer.toString(lastOnlinePlayer.get(getStaffPlayer(currentPlayer))) + " Seconds");
							}
						}
						createDisplay(lastOnline, playerGUI, 1, "§6Status", lore);

						ItemStack online = null;
						String onlinelore = null;

						if(getStaffPlayer(currentPlayer).isOnline())
						{
							online = new ItemStack(Material.EMERALD_BLOCK);
							onlinelore = "§7Staff Rank: " + currentGroup;
						}else{
							online = new ItemStack(Material.REDSTONE_BLOCK);
							onlinelore = "§7Staff Rank: " + currentGroup;
						}

						createDisplay(online, playerGUI, 4, "§5Rank", onlinelore);

						ItemStack item = new ItemStack(Material.BARRIER);

						createDisplay(item, playerGUI, 7, "§2" + currentPlayer + " UUID", getStaffPlayer(currentPlayer).getUniqueId().toString());
						playerGUIs.put(currentPlayer, playerGUI);
						list.add(getStaffPlayer(currentPlayer));	
					}else{
						Bukkit.broadcast("Error the player defined in configuration is null", "staff.list");
					}
				}
			}
			// slot starts equal to nextPageAt, so the first head opens page 1 at slot 9. After 45
			// heads slot reaches 54 and starts the next page, so 100 resolved names give pages of
			// 45, 45 and 10.
			int nextPageAt = 0;
			int slot = 0;
			int page = 0;
			for (int index = 0; index < list.size(); index++)
			{
				if(slot == nextPageAt)
				{
					slot = 9;
					nextPageAt = 54;
					page += 1;
					ItemStack prevpage = new ItemStack(Material.BOOK);

					// Books go in slots 0 and 8. onEnable made one page per 45 configured names,
					// and this list holds no more entries than there are names, so pages.get(page)
					// exists as long as the names have not grown since enable.
					createDisplay(prevpage, pages.get(page), 0, "§aPrevious Page", null);

					ItemStack nextpage = new ItemStack(Material.BOOK);

					createDisplay(nextpage, pages.get(page), 8, "§6Next Page", null);
				}

				short damage = 3;
				ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, damage);
				SkullMeta meta = (SkullMeta)skull.getItemMeta();

				meta.setOwner(list.get(index).getName());

				skull.setItemMeta(meta);

				// The display name is the Player's own name, which onInventoryClick uses as the
				// playerGUIs key. Unlike single mode, heads here carry no group lore.
				createDisplay(skull, pages.get(page), slot, list.get(index).getName(), null);
				slot++;
			}
		}
	}
}
