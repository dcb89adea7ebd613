/*
 * Checks level reading by writing a level text to a temporary file and building an Environment
 * from it. A good level must print back without its colour lines and give the agents their
 * colours. Each broken level must fail with a RuntimeException whose message starts with the
 * expected text.
 */
package server.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Reading level files with Environment.readFile, and printing them back.
 */
public class LevelFileTest {

	static Environment read(String level) throws Exception {
		File file = File.createTempFile("level", ".lvl");
		Files.writeString(file.toPath(), level);
		return new Environment(file);
	}

	@Test
	public void goodLevelReadsAndPrintsBack() throws Exception {
		Environment env = read("red: 0, A\n\n+++++++\n+0 A a+\n+ 1B b+++\n+++++++\n");
		assertEquals("+++++++\n+0 A a+\n+ 1B b+++\n+++++++\n", env.getLevel().toString());
		assertEquals(Color.RED, env.getAgents().get(0).getColor());
		// Agent 1 has no colour line, so it gets the default.
		assertEquals(GridEntity.DEFAULT_COLOR, env.getAgents().get(1).getColor());
		// The ten inner cells; the walls and the cells beyond them are not reachable.
		assertEquals(10, env.getLevel().getReachables().size());
	}

	@Test
	public void brokenLevelsEndWithTheirMessage() throws Exception {
		// 4 + 71 + 1 = 76 characters, the width the message reports.
		String wide = "+0Aa" + " ".repeat(71) + "+\n";
		// 1 + 75 = 76 rows, one more than the message allows.
		String tall = "+0Aa+\n" + "+   +\n".repeat(75);
		String[][] cases = { { "+0Aa!+\n", "Line 1 does not match" }, { "purple: 0\n+0Aa+\n", "Unknown color: purple" },
				{ "red: 0, A\nblue: A\n+0Aa+\n", "Multiple color declaration of item/agent A" },
				{ "+0A0a+\n", "Agent \"0\" found twice" }, { "+Aa+\n", "No agents found" }, { "+0a+\n", "No items found" },
				{ "+0A+\n", "No goals found" }, { "+0Aaa+\n", "Fewer items than goals for <A>. 1 items and 2 goals" },
				{ "+0Aab+\n", "Fewer items than goals for <B>. 0 items and 1 goals" },
				{ "+0 2Aa+\n", "Agents must include all numbers 0..[maxAgentId]!" },
				{ wide, "Map too wide. Width of map row 1 is 76" }, { tall, "Map too large. At most 75 rows are allowed." } };
		for (String[] c : cases)
			try {
				read(c[0]);
				// fail throws an AssertionError, which the RuntimeException catch below does not
				// take, so a level that reads without error fails the test.
				fail(c[1]);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(c[1]));
			}
	}
}
