package server.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import server.level.Agent;

/**
 *
 * The Joint Action encapsulates the actions taken by the agents in one server
 * cycle. Actions can be added using the addAction method. The toString method
 * gives the list of the contained actions.
 *
 */
public class JointAction {

	/*
	 * The actions of the agents, one per parsed action string, NoOps included.
	 */
	private List<Action> actions;

	public JointAction() {
		this.actions = new ArrayList<Action>();
	}

	/**
	 *
	 * Adds an action to the JointAction.
	 *
	 * @param action The action to add.
	 */
	public void addAction(Action action) {
		this.actions.add(action);
	}

	/**
	 *
	 * Provides the number of actions in the JointAction.
	 *
	 * @return The number of actions in the JointAction.
	 */
	public int actionCount() {
		return this.actions.size();
	}

	/**
	 * Shuffles the stored list in place, so later calls to ofAgent and toString see the new order.
	 * The same Random state always gives the same order.
	 */
	public List<Action> getActions(Random rand) {
		Collections.shuffle(this.actions, rand);
		return this.actions;
	}

	/**
	 * Returns the first action whose agent equals the given one, or null when that agent has none.
	 */
	public Action ofAgent(Agent agent) {
		Iterator<Action> it = this.actions.iterator();
		while (it.hasNext()) {
			Action action = it.next();
			if (action.agent.equals(agent))
				return action;
		}
		return null;
	}

	public String toString() {
		return this.actions.toString();
	}
}
