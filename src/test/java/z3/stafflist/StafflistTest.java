package z3.stafflist;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the stand-in server with the plugin in a fresh folder, as the README's start command does. */
public class StafflistTest
{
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
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "org.bukkit.Server").directory(folder.getRoot())
				.redirectErrorStream(true).start();
		try (OutputStream in = p.getOutputStream())
		{
			in.write(String.join("\n", console).getBytes(StandardCharsets.UTF_8));
		}
		Scanner out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A");
		return out.hasNext() ? out.next() : "";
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
}
