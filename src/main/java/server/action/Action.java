package server.action;

import server.level.Agent;
import server.level.Environment;
import server.utils.Point;

/**
 * An action of one agent within a joint action.
 */
public abstract class Action {

	protected Agent agent;

	/**
	 * Subclasses apply the action to the level at once and set the agent's percept to whether it
	 * succeeded, success or not.
	 */
	public abstract void Apply(Environment environment);

	/**
	 * A cell may be entered when nothing blocks it now and it was free before the step.
	 */
	protected static boolean isFree(Environment environment, Point cell) {
		// Only the cell itself is checked, so a caller that needs two free cells must ask about
		// each.
		return !environment.getLevel().getEntity(cell).isBlocking() && !environment.oldPositionUsed(cell);
	}
}
