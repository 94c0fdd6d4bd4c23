/*
 * Tests the Stafflist plugin end to end: each test starts org.bukkit.Server in a separate JVM
 * inside the temporary folder, feeds it console lines and compares everything it prints. run is
 * the single path to the server; it writes config.yml when given one, sends all lines at once and
 * closes the input so the server's loop ends. runPaged and page build the 54-name paged case and
 * its expected text, and assertInOrder checks outputs that also hold lines left uncompared.
 */
package z3.stafflist;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Scanner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the stand-in server with the plugin in a fresh folder, as the README's start command does. */
public class StafflistTest
{
	/**
	 * Dave is configured but never joins in any test, so he stands for a name with no Player.
	 */
	private static final String STAFF = "Groups: [Admin, Mod]\nAdmin: [Alice, Carol]\nMod: [Bob, Dave]\n";
	private static final String UUID = "\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String run(String config, String... console) throws Exception
	{
		if (config != null)
		{
			File f = new File(folder.getRoot(), "plugins/Stafflist/config.yml");
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		// The same java binary and class path let the child load the stubs, the plugin and
		// plugin.yml; merged stderr puts any stack trace into the compared text.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "org.bukkit.Server").directory(folder.getRoot())
				.redirectErrorStream(true).start();
		// Closing the input ends the server's read loop, which lets the process exit and the read
		// below finish.
		try (OutputStream in = p.getOutputStream())
		{
			in.write(String.join("\n", console).getBytes(StandardCharsets.UTF_8));
		}
		// \A matches only at the start, so the single token is the whole output; empty output
		// yields no token, hence the empty string.
		Scanner out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A");
		return out.hasNext() ? out.next() : "";
	}

	/** The parts must stand in out in this order. */
	private static void assertInOrder(String out, String... parts)
	{
		int at = 0;
		for (String part : parts)
		{
			// Searching on from the last match's end keeps parts from overlapping: in "abab", the
			// parts "ab", "ab" match at 0 and then at 2.
			at = out.indexOf(part, at);
			assertTrue(out + "\nlacks, in order: " + part, at >= 0);
			at += part.length();
		}
	}

	@Test
	public void firstStartCreatesEmptyConfig() throws Exception
	{
		String out = run(null, "staff");
		assertEquals("PLAYER ONLY COMMAND\n", out);
		File config = new File(folder.getRoot(), "plugins/Stafflist/config.yml");
		assertTrue(config.isFile());
		assertEquals(0, config.length());
	}

	@Test
	public void staffListsEveryConfiguredName() throws Exception
	{
		String out = run(STAFF, "join Alice staff.list", "join Bob", "join Carol", "Alice /staff");
		assertEquals("[Alice] opens §1Staff\n0 SKULL_ITEM Alice [§9Group: Admin]\n1 SKULL_ITEM Carol [§9Group: Admin]\n"
				+ "2 SKULL_ITEM Bob [§9Group: Mod]\n3 SKULL_ITEM Dave [§9Group: Mod]\n", out);
	}

	@Test
	public void staffRefusesConsoleAndPlayersWithoutPermission() throws Exception
	{
		// Bob lacks staff.list and his /staff prints nothing, so the console's refusal is the
		// whole output.
		assertEquals("PLAYER ONLY COMMAND\n", run(STAFF, "join Bob", "staff", "Bob /staff"));
	}

	@Test
	public void clickOnHeadOpensDetailViewOrSaysNeverJoined() throws Exception
	{
		String out = run(STAFF, "join Alice staff.list", "join Bob", "join Carol", "Alice /staff", "click Alice 1",
				"click Alice 4", "Alice /staff", "click Alice 3", "click Alice 3");
		// (?s) lets .* span lines; nothing may come between Carol's detail view and the next Staff
		// list.
		assertTrue(out, out.matches("(?s).*\\[Alice\\] opens Carol\n1 PAPER §6Status \\[§aCurrently Online\\]\n"
				+ "4 EMERALD_BLOCK §5Rank \\[§7Staff Rank: Admin\\]\n7 BARRIER §2Carol UUID \\[" + UUID + "\\]\n"
				+ "\\[Alice\\] opens §1Staff\n.*"));
		// The second click on Dave's head finds it still there: the first was cancelled.
		String never = "[Alice] §c§lError, the player you have clicked has never joined the server!\n";
		assertTrue(out, out.endsWith("\n" + never + never));
	}

	@Test
	public void statusCountsSecondsOffline() throws Exception
	{
		// Each join makes a new Player; each quit counts anew, once the count before it has ended.
		String out = run(STAFF, "join Alice staff.list", "join Carol", "quit Carol", "tick 70", "Alice /staff",
				"click Alice 1", "join Carol", "Alice /staff", "click Alice 1", "tick 20", "quit Carol", "tick 20",
				"join Carol", "tick 20", "quit Carol", "tick 20", "join Carol", "tick 20", "quit Carol", "tick 20",
				"Alice /staff", "click Alice 1");
		assertInOrder(out, "opens Carol\n1 PAPER §6Status [§7Offline for 4 Seconds]\n4 REDSTONE_BLOCK",
				"opens Carol\n1 PAPER §6Status [§aCurrently Online]\n4 EMERALD_BLOCK",
				"opens Carol\n1 PAPER §6Status [§7Offline for 1 Seconds]\n4 REDSTONE_BLOCK");
	}

	/** 54 names in two groups, of which N0 to N49 have joined, N0 holding staff.list; then the lines. */
	private String runPaged(String... lines) throws Exception
	{
		StringBuilder config = new StringBuilder("Groups: [Admin, Mod]\nAdmin: [N0");
		String[] console = new String[50 + lines.length];
		console[0] = "join N0 staff.list";
		for (int n = 1; n < 54; n++)
		{
			// n = 30 closes Admin and opens Mod, so Admin holds N0 to N29 and Mod holds N30 to
			// N53.
			config.append(n == 30 ? "]\nMod: [N" : ", N").append(n);
			if (n < 50)
			{
				console[n] = "join N" + n;
			}
		}
		// Joins fill console[0] to [49], so N50 to N53 never join; the caller's lines follow from
		// index 50.
		System.arraycopy(lines, 0, console, 50, lines.length);
		return run(config + "]\n", console);
	}

	/** The books of a page and the heads of Nfirst to Nlast from slot 9 on. */
	private static String page(int number, int first, int last)
	{
		// The trailing null is the unset lore, as Player.openInventory prints it.
		String page = "[N0] opens §1StaffList §5Page " + number + "\n0 BOOK §aPrevious Page null\n8 BOOK §6Next Page null\n";
		for (int n = first; n <= last; n++)
		{
			// Heads start at slot 9: page(2, 45, 49) puts N45 at slot 9 and N49 at 13.
			page += (9 + n - first) + " SKULL_ITEM N" + n + " null\n";
		}
		return page;
	}

	@Test
	public void staffFillsPagesWithJoinedNames() throws Exception
	{
		String error = "[N0] Error the player defined in configuration is null\n";
		// Four errors match the four names that never joined, N50 to N53; N1 quit yet keeps a head
		// on page 1.
		assertEquals(String.join("", Collections.nCopies(4, error)) + page(1, 0, 44),
				runPaged("quit N1", "tick 20", "N0 /staff"));
	}

	@Test
	public void booksTurnPagesAndHeadsOpenDetailViews() throws Exception
	{
		String out = runPaged("N0 /staff", "click N0 0", "click N0 8", "click N0 8", "click N0 0", "click N0 9");
		// Page 1 has no previous page and page 2 no next; the last click hits slot 9, N0's own
		// head.
		assertInOrder(out, page(1, 0, 44), "[N0] §c§lYou are at the first page\n" + page(2, 45, 49)
				+ "[N0] §c§lYou are at the last page\n" + page(1, 0, 44) + "[N0] opens N0\n1 PAPER §6Status [§aCurrently Online]\n");
	}
}
