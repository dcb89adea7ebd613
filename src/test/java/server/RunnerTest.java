/*
 * Tests whole runs through Runner.main, either in this JVM with swapped standard streams or, where
 * the exit code matters, as a separate java process. Each case checks printed text: the level
 * grids, the report lines and the runner's messages. The client is a shell script that sends the
 * joint actions of a file.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The jobs, run through Runner.main as a user starts them, with the stand-in client of stubs/.
 */
public class RunnerTest {
	static final String CLIENT = "sh stubs/client.sh stubs/example.actions";

	/** Runs the server in this JVM with the given standard input; gives its output, then its errors. */
	static String run(String input, String... args) {
		// Saved so the finally block restores the real streams even when main throws; otherwise
		// later tests would write into these buffers.
		InputStream in = System.in;
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
		try {
			// The input stands in for keys typed during the run; "\n" makes
			// enterStartsOverWithAFreshClient start over once.
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(outBytes, true));
			System.setErr(new PrintStream(errBytes, true));
			Runner.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		// Output first, then errors, joined so assertions search both.
		return outBytes + "\n" + errBytes;
	}

	static int count(String text, String part) {
		// part is a regex, and the limit -1 keeps trailing empty pieces, so a match at the very
		// end still counts: "a*b*" split on "\\*" gives 3 pieces, count 2.
		return text.split(part, -1).length - 1;
	}

	static String levels(String output) {
		// Keeps only lines starting with '+', the printed grid rows, so two runs are compared by
		// their boards alone.
		return output.lines().filter(l -> l.startsWith("+")).collect(Collectors.joining("\n"));
	}

	@Test
	public void playsTheExampleLevelWithAClient() {
		String out = run("", "-l", "levels/example.lvl", "-c", CLIENT);
		assertTrue(out, out.contains("Initial State\n++++++++\n+a  A0 +\n+      +\n+   B1b+\n++++++++\n"));
		assertTrue(out, out.contains("++++++++\n+A0    +\n+     1+\n+     B+\n++++++++\n\nsuccess\n * Level solved: yes\n * Joint actions: 3"));
		assertTrue(out, out.contains("* Runner completed"));
	}

	@Test
	public void missingArgumentsEndWithUsageAndExitCode1() throws Exception {
		// No level, no client, both -c and -r, and an unknown flag.
		String[][] cases = { { "-c", CLIENT }, { "-l", "levels/example.lvl" }, { "-l", "levels/example.lvl", "-c", "x", "-r", "y" },
				{ "-l", "levels/example.lvl", "-c", CLIENT, "-x" } };
		for (String[] args : cases) {
			// A child process, since these runs end in System.exit, which would stop this JVM.
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
					"server.Runner");
			pb.command().addAll(Arrays.asList(args));
			// Errors are merged into standard output, so the usage text is read from one stream.
			Process p = pb.redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			// Reading all bytes first drains the pipe before waiting for the exit code.
			assertEquals(out, 1, p.waitFor());
			assertTrue(out, out.contains("Usage:"));
		}
	}

	@Test
	public void clientThatCannotStartEndsWithRunnersMessage() {
		String out = run("", "-l", "levels/example.lvl", "-c", "no-such-client-program");
		assertTrue(out, out.contains("[Runner Exception, Terminating] Cannot run program"));
	}

	@Test(timeout = 10000)
	public void timeoutEndsARunWhoseClientNeverAnswers() {
		// The client sleeps 30 s, so the one-second limit ends the run before any joint action,
		// well inside the 10 s test limit.
		String out = run("", "-t", "1", "-l", "levels/example.lvl", "-c", "sleep 30");
		assertTrue(out, out.contains(" * Level solved: no\n * Joint actions: 0"));
		assertTrue(out, out.contains("* Runner completed"));
	}

	@Test
	public void enterStartsOverWithAFreshClient() {
		String out = run("\n", "-l", "levels/example.lvl", "-c", CLIENT);
		// One Enter gives exactly one restart, and both runs solve the level.
		assertEquals(out, 1, count(out, "\\* Starting over"));
		assertEquals(out, 2, count(out, "Level solved: yes"));
	}

	@Test
	public void windowPlaysTheLevel() {
		// 30 is the lowest speed not treated as fastest.
		String out = run("", "-g", "30", "-l", "levels/example.lvl", "-c", CLIENT);
		assertTrue(out, out.contains("success\n * Level solved: yes\n * Joint actions: 3"));
		assertFalse(out, out.contains("Exception"));
	}

	/**
	 * Agents 0 and 1 both step into one cell; only when 0 wins can 1 then push A onto its goal.
	 */
	@Test
	public void replayOfALogEndsAsTheLoggedRun() throws Exception {
		File dir = Files.createTempDirectory("replay").toFile();
		File level = new File(dir, "conflict.lvl"), actions = new File(dir, "actions"), log = new File(dir, "run.log");
		Files.writeString(level.toPath(), "red: 0, 1, A\n+++++++\n+0 1Aa+\n+++++++\n");
		Files.writeString(actions.toPath(), "[Move(E), Move(W)]\n[NoOp, Push(E,E)]\n");
		// The two seeds ActionRulesTest uses to give the shared cell to different agents.
		for (String seed : new String[] { "1", "12345" }) {
			String played = run("", "-s", seed, "-o", log.getPath(), "-l", level.getPath(), "-c", "sh stubs/client.sh " + actions);
			String replayed = run("", "-r", log.getPath(), "-l", level.getPath());
			assertTrue(replayed, replayed.contains(" * Seed: " + seed));
			// The replay must print the same grids, because the log carries the seed that orders
			// the conflicting moves.
			assertEquals(levels(played), levels(replayed));
			assertEquals(played.contains("Level solved: yes"), replayed.contains("Level solved: yes"));
		}
	}
}
