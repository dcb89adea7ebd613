package server.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

import server.communication.LogCommunicator;
import server.logger.Logger;

/**
 * The rules of the actions, played through Environment.update from a level file and a log.
 */
public class ActionRulesTest {
	/** Seeds under which agents 0, 1 and 2 act in different orders. */
	static final long[] SEEDS = { 1, 12345 };

	/** Plays the joint actions on the level; gives the environment after them. */
	static Environment play(String level, long seed, String... jointActions) throws Exception {
		File levelFile = File.createTempFile("level", ".lvl"), log = File.createTempFile("actions", ".log");
		Files.writeString(levelFile.toPath(), level);
		// The log format that LogParser reads: a seed line, then each joint action followed by "
		// 0" ms.
		Files.writeString(log.toPath(), "seed " + seed + "\n" + String.join(" 0\n", jointActions) + " 0\n");
		// A Logger with no file writes nothing. The Random shares the log's seed.
		Environment env = new Environment(levelFile, new LogCommunicator(log), new Logger(null), new Random(seed));
		// One update per joint action in the log.
		for (int i = 0; i < jointActions.length; i++)
			env.update();
		return env;
	}

	static void assertPlay(String expectedLevel, String expectedPercepts, Environment env) {
		assertEquals(expectedLevel, env.getLevel().toString());
		assertEquals(expectedPercepts, percepts(env));
	}

	static String percepts(Environment env) {
		// Percepts are listed in agent order, separated by spaces.
		return env.getAgents().stream().map(a -> "" + a.getPercept()).collect(Collectors.joining(" "));
	}

	@Test
	public void pushPullAndRefusedMoves() throws Exception {
		String level = "red: 0, A\nblue: 1, B\n++++++++\n+a A0  +\n+ 1B b +\n++++++++\n";
		// Agent 0 pushes A west; agent 1 steps west and pulls B after it.
		assertPlay("++++++++\n+aA0   +\n+1B  b +\n++++++++\n", "true true", play(level, 1, "[Push(W,W), Pull(W,E)]"));
		// Two steps in a row. The second push puts A on its goal.
		assertPlay("++++++++\n+A0    +\n+1B  b +\n++++++++\n", "true true",
				play(level, 1, "[Push(W,W), Pull(W,E)]", "[Push(W,W), NoOp]"));
		// Into a wall; a push into the agent's own cell; agent 0 may not push B, of another colour.
		assertPlay("++++++++\n+a A0  +\n+ 1B b +\n++++++++\n", "false false", play(level, 1, "[Move(N), Push(E,W)]"));
		// Agent 0 first moves south next to B. Its push west is refused because B is blue.
		assertPlay("++++++++\n+a A   +\n+ 1B0b +\n++++++++\n", "false true", play(level, 1, "[Move(S), NoOp]", "[Push(W,W), NoOp]"));
	}

	@Test
	public void cellsTakenWithinAStep() throws Exception {
		String level = "red: 0, 1, 2, A\n+++++++\n+0 1Aa+\n+  2  +\n+++++++\n";
		// Both enter one cell: whichever comes first in the seeded order wins, the other is refused.
		Set<String> outcomes = new HashSet<>();
		for (long seed : SEEDS) {
			Environment env = play(level, seed, "[Move(E), Move(W), NoOp]");
			outcomes.add(env.getLevel().toString().split("\n")[1] + " " + percepts(env));
		}
		// Both outcomes appear, so SEEDS order agents 0 and 1 both ways.
		assertEquals(Set.of("+ 01Aa+ true false true", "+01 Aa+ false true true"), outcomes);
		// Agent 2 may not enter the cell agent 1 leaves in the same step, in either order.
		for (long seed : SEEDS)
			assertPlay("+++++++\n+0  1A+\n+  2  +\n+++++++\n", "true true false", play(level, seed, "[NoOp, Push(E,E), Move(N)]"));
	}

	@Test
	public void badJointActionsEndTheRun() throws Exception {
		String level = "red: 0, 1, A\n+++++++\n+0 1Aa+\n+++++++\n";
		// Too few actions for the agents, and an unknown action name.
		String[][] cases = { { "[NoOp]", "Number of actions does not match number of agents: [NoOp]" },
				{ "[Jump(N), NoOp]", "does not match pattern" } };
		for (String[] c : cases)
			try {
				play(level, 1, c[0]);
				fail(c[0]);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
			}
	}
}
