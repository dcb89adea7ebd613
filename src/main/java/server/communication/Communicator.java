package server.communication;

import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.action.JointAction;
import server.action.Move;
import server.action.MoveBox;
import server.action.NoOp;
import server.level.Agent;
import server.utils.Direction;

/**
 *
 * The Communicator is responsible for all communication between the Client and
 * the server. It can be used for communication with a real Client as well as
 * different simulation options, like replaying a log.
 *
 */
public abstract class Communicator {

	/*
	 * The following definitions are used for regular expression constructs that
	 * parse JointActions received from the Client.
	 */
	public static final String SPC = "\\s*";
	public static final String DIRS = SPC + "[NESW]" + SPC;
	public static final String PARM1 = "\\(" + SPC + "[NESW]" + SPC + "\\)";
	public static final String PARM2 = "\\(" + SPC + "[NESW]" + SPC + "," + SPC + "[NESW]" + SPC + "\\)";
	public static final String PARM3 = "\\(" + SPC + "[NESW]" + SPC + "," + SPC + "[NESW]" + SPC + "," + SPC
			+ "[NESW]" + SPC + "\\)";
	public static final String ACTION_PATTERN = "Move" + PARM1 + "|Push" + PARM2 + "|Pull" + PARM2 + "|NoOp";
	/**
	 * The whole string must be a bracketed, comma-separated list of at least one action, with
	 * whitespace allowed around commas and inside parentheses, e.g. "[Move(N), NoOp]".
	 */
	public static final String JOINT_ACTION_PATTERN = String.format("^\\[(%s)(\\s*,\\s*(%s))*\\]$", ACTION_PATTERN,
			ACTION_PATTERN);


	public abstract PrintStream getOutbound() throws IOException;
	protected abstract String nextActionString() throws IOException;
	public abstract void close() throws IOException;
	public abstract Communicator getClonedInstance() throws IOException;


	/**
	 *
	 * Sends a string representing a list of percepts to the client. This list is
	 * ordered by the ordering of the given agents.
	 *
	 * @param percepts the list of agents whose percepts are sent to the client.
	 */
	public void sendPercepts(List<Agent> percepts) throws IOException {
		String percept = "[";
		for (Agent agent : percepts)
			percept += agent.getPercept() + ", ";

		// Drops the final ", ". The list must hold at least one agent: for an empty list the
		// substring end is -1 and this throws.
		percept = percept.substring(0, percept.length() - 2) + "]\n";
		this.getOutbound().print(percept);
		this.getOutbound().flush();
	}

	/**
	 *
	 * Gets a JointAction from the separate process. The string received from this
	 * process is expected to match JOINT_ACTION_PATTERN. If it is null or not
	 * formatted correctly a RuntimeException is thrown.
	 *
	 * @param agents The agents, in the order their actions are expected.
	 */
	public JointAction getJointAction(List<Agent> agents) throws IOException {

		// A null here means the source has no more actions, and the run ends with the exception
		// below.
		String jointActionString = this.nextActionString();
		if (jointActionString == null) {
			throw new RuntimeException("Communicator received a null action");
		}

		// The full-string check comes first, so the find loop below only walks well-formed
		// actions.
		if (!Pattern.compile(JOINT_ACTION_PATTERN).matcher(jointActionString).matches()) {
			throw new RuntimeException("Communicator received " + jointActionString + " which does not match pattern: "
					+ JOINT_ACTION_PATTERN);
		}

		JointAction jointAction = new JointAction();

		// Instantiate the matcher to find the action strings
		Matcher matcher = Pattern.compile(ACTION_PATTERN).matcher(jointActionString);

		int actionCount = 0;
		// Each match is given to the next agent in list order. More actions than agents makes
		// agents.get throw. With fewer actions, the remaining agents get none, and ofAgent returns
		// null for them.
		while (matcher.find()) {
			String actionString = matcher.group();
			Agent agent = agents.get(actionCount);

			if (actionString.startsWith("Move(")) {
				jointAction.addAction(new Move(actionString, agent));
			} else if (actionString.startsWith("MoveBox(")) {
				jointAction.addAction(new MoveBox(actionString, agent));
			} else if (actionString.startsWith("Push(") || actionString.startsWith("Pull(")) {
				// Reads the two direction letters from fixed positions, e.g. "Push(N,E)" gives N
				// and E. This assumes no whitespace inside the parentheses, which
				// ShellCommunicator removes.
				jointAction.addAction(new MoveBox(actionString, agent, Direction.valueOf(actionString.substring(5, 6)),
						Direction.valueOf(actionString.substring(7, 8))));
			} else if (actionString.startsWith("NoOp")) {
				jointAction.addAction(new NoOp(actionString, agent));
			} else {
				throw new RuntimeException("Error in ControllerProcess.java. Should never reach this point");
			}
			actionCount++;
		}

		return jointAction;
	}
}
