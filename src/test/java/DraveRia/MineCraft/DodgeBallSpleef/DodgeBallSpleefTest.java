/*
 * Checks the DodgeBallSpleef plug-in end to end. Each test types console lines into a
 * ConsoleServer whose root is a fresh temporary folder. It then compares what players are told,
 * the holds lines printed after clicks, and the config.yml on disk. run builds the server lazily
 * and returns only the output of the lines it was given. stop shuts the server down through its
 * console so the plug-in's onDisable runs, and the next run starts a new server over the same
 * folder to test saving and reloading.
 */
package DraveRia.MineCraft.DodgeBallSpleef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ConsoleServer;

/** Drives the plug-in through the stand-in server's console, in a temporary folder. */
public class DodgeBallSpleefTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Shared by every server a test starts; run clears it after creating one, so text printed
	 * while the plug-in is enabled never reaches the result.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server;

	/** Runs console lines, starting a server first if none runs, and returns what they printed. */
	private String run(String... lines) throws Exception {
		if (server == null)
			server = new ConsoleServer(folder.getRoot(), new PrintStream(out, true));
		out.reset();
		for (String line : lines)
			server.run(line);
		return out.toString();
	}

	private void stop() throws Exception {
		// A reader holding only stop makes console call onDisable at once; clearing server makes
		// the next run start a new one.
		server.console(new BufferedReader(new StringReader("stop")));
		server = null;
	}

	/** An op, m, picks 10 64 10 and 20 64 20 in m's world and saves them as name. */
	private String arena(String name) throws Exception {
		// m starts at 0 64 0 in world, so both corners land in world; item 262 is used because the
		// next test shows other items pick nothing.
		return run("op m", "m hold 262", "m left_click_block 10 64 10", "m right_click_block 20 64 20", "m /dbssave " + name);
	}

	private Path config() {
		// Matches plugins/NAME from plugin.yml, which the server gives the plug-in as its data
		// folder.
		return folder.getRoot().toPath().resolve("plugins/DodgeBallSpleef/config.yml");
	}

	@Test
	public void startLoadsArenasFromConfig() throws Exception {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), "arenas:\n  count: 1\n  arena1: {name: a, world: WORLD, x1: 1, y1: 2, z1: 3, x2: 4, y2: 5, z2: 6}\n");
		assertEquals("[m] Arena 'a'\n[m] World: world\n[m] Location 1: X:1.0 Y:2.0 Z:3.0\n[m] Location 2: X:4.0 Y:5.0 Z:6.0\n",
				run("op m", "m /dbsloc a"));
	}

	@Test
	public void arrowPicksCornersForOpsOnly() throws Exception {
		// p is not an op and m holds 261, so neither click may print a position.
		assertFalse(run("p hold 262", "p left_click_block 1 2 3", "op m", "m hold 261", "m right_click_block 1 2 3").contains("Position"));
		String told = run("m hold 262", "m left_click_block 1 2 3", "m right_click_block 4 5 6", "m left_click_air");
		assertTrue(told.contains("[m] [DodgeBallSpleef] Arena Position 1 is set to X:1.0 Y:2.0 Z:3.0"));
		assertTrue(told.contains("[m] [DodgeBallSpleef] Arena Position 2 is set to X:4.0 Y:5.0 Z:6.0"));
	}

	@Test
	public void saveChecksCornersWorldsAndName() throws Exception {
		assertTrue(run("op m", "m /dbssave a").contains("You must set both locations"));
		assertTrue(run("m hold 262", "m left_click_block 1 2 3", "world w2", "m at w2 0 0 0", "m right_click_block 1 2 3",
				"m /dbssave a").contains("Locations must be in the same world."));
		// Both corners lie at Y 2; the expected save reports a height of 3 and writes y1 as 5.0,
		// which is 2 plus 3, just as arena() gives Y 67.0 from 64.
		String told = run("m at world 0 0 0", "m right_click_block 4 2 6", "m /dbssave a");
		assertTrue(told.contains("adjusted to a height of 3") && told.contains("The Arena 'a' has been saved!"));
		assertTrue(Files.readString(config()).contains("name: a\n    world: world\n    x1: 1.0\n    y1: 5.0"));
		assertTrue(run("m /dbssave a").contains("The arena name 'a' already exists."));
	}

	@Test
	public void listNamesArenas() throws Exception {
		arena("a");
		arena("b");
		String told = run("m /dbslist");
		assertTrue(told.contains("[m]  - a\n") && told.contains("[m]  - b\n"));
	}

	@Test
	public void deleteRemovesArenaAndRewritesConfig() throws Exception {
		arena("a");
		arena("b");
		assertEquals("[m] The Arena 'a' has been deleted!\n", run("m /dbsdel a"));
		assertTrue(Files.readString(config()).contains("count: 1"));
		assertTrue(run("m /dbslist").endsWith("--\n[m]  - b\n"));
		assertTrue(run("m /dbsdel a").contains("The Arena 'a' has does not exist!"));
	}

	@Test
	public void locShowsWorldAndCorners() throws Exception {
		arena("a");
		assertTrue(run("m /dbsloc a").contains("World: world\n[m] Location 1: X:10.0 Y:67.0 Z:10.0\n[m] Location 2: X:20.0 Y:64.0 Z:20.0"));
		assertTrue(run("m /dbsloc b").contains("The Arena 'b' has does not exist!"));
	}

	@Test
	public void usageIsShown() throws Exception {
		// Missing arguments and use by the non-op p both end in the usage text from plugin.yml,
		// which the server prints when onCommand returns false.
		assertEquals("[m] /dbs - /dbssave NAME, /dbslist, /dbsdel NAME, /dbsloc NAME\n[m] /dbsdel NAME\n[p] /dbslist\n",
				run("op m", "m /dbs", "m /dbsdel", "p /dbslist"));
	}

	@Test
	public void bowIsRefreshedInsideArena() throws Exception {
		arena("a");
		assertEquals("[q] Your Bow has been refreshed!\nq holds item 261 damage 0\n",
				run("q at world 21 66 21", "q hold 261 300", "q right_click_air"));
		// Expected: damage 299, a block click and a left click leave the bow alone, and so do X
		// 21.5 and Y 68, though X 21 at Y 66 refreshed above.
		assertEquals("q holds item 261 damage 299\nq holds item 261 damage 300\nq holds item 261 damage 300\nq holds item 261 damage 300\n",
				run("q hold 261 299", "q right_click_block 1 2 3", "q hold 261 300", "q left_click_air",
						"q at world 21.5 66 15", "q right_click_air", "q at world 15 68 15", "q right_click_air"));
	}

	@Test
	public void worldLoadGivesArenaItsWorld() throws Exception {
		run("world w2", "m at w2 0 0 0");
		arena("a");
		stop();
		// After the restart only world is loaded, so the arena saved in w2 does not apply there.
		assertFalse(run("q at world 15 65 15", "q hold 261 300", "q right_click_air").contains("refreshed"));
		// Loading w2 fires WorldLoadEvent, after which the arena applies in w2.
		assertTrue(run("world w2", "q at w2 15 65 15", "q right_click_air").contains("refreshed"));
	}

	@Test
	public void stopWritesArenasForNextStart() throws Exception {
		run("world w2", "m at w2 0 0 0");
		arena("a");
		// With the file gone, whatever the next start reads must have been written by onDisable.
		Files.delete(config());
		stop();
		// w2 is not loaded yet, but the arena still reports its saved world name.
		assertTrue(run("op m", "m /dbsloc a").contains("World: w2\n[m] Location 1: X:10.0 Y:67.0 Z:10.0"));
		assertTrue(arena("b").endsWith("The Arena 'b' has been saved!\n"));
		stop();
		String told = run("world w2", "op m", "m /dbsloc a", "m /dbsloc b");
		assertTrue(told.contains("World: w2") && told.contains("Arena 'b'\n[m] World: world"));
	}
}
