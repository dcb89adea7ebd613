package server.action;

import server.level.Agent;
import server.level.Environment;

/**
 *
 * The NoOp action is an action an agent of the team can execute.
 *
 */
public class NoOp extends Action {

	public static final String identifier = "NoOp";

	public NoOp(String actionString, Agent agent) {
		this.agent = agent;
	}

	/**
	 * Leaves the environment untouched and only sets the agent's percept flag.
	 */
	@Override
	public void Apply(Environment environment) {
		agent.setPercept(true);
	}

	@Override
	public String toString() {
		return identifier;
	}

}
