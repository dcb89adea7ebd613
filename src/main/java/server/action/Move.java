/*
 * Parses a single-direction step from its action text and applies it: the agent moves only when
 * its target cell passes isFree, and the outcome is recorded as the agent's percept and current
 * action.
 */
package server.action;

import server.level.Agent;
import server.level.Environment;
import server.utils.Direction;
import server.utils.Point;

/**
 * Move(d): the agent steps one cell in direction d.
 */
public class Move extends Action {

	private final Direction dir;

	public Move(String actionString, Agent agent) {
		this.agent = agent;
		// Index 5 is the letter after "Move(", so "Move(E)" gives E.
		this.dir = Direction.valueOf(actionString.substring(5, 6));
	}

	public Direction getDir() {
		return this.dir;
	}

	@Override
	public void Apply(Environment environment) {
		Point target = this.agent.getPosition().move(this.dir);
		boolean success = isFree(environment, target);
		if (success)
			environment.getLevel().moveEntity(this.agent, target);
		this.agent.setPercept(success);
		this.agent.setCurrentAction(this);
	}

	@Override
	public String toString() {
		return "Move(" + this.dir + ")";
	}
}
