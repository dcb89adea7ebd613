package server.action;

import server.level.Agent;
import server.level.Environment;
import server.level.GridEntity;
import server.level.Level;
import server.utils.Direction;
import server.utils.Point;

/**
 * Moves an agent together with an item next to it. Push(a,b): the agent steps a into the item's
 * cell and the item moves b. Pull(a,b): the agent steps a and the item, in direction b of it,
 * follows into the agent's cell. MoveBox(a,b,c): the agent steps a and the item in direction b
 * moves c.
 */
public class MoveBox extends Action {

	private final String name;
	private final Direction agtDir, itemDir, moveDir;

	public MoveBox(String actionString, Agent agent, Direction first, Direction second) {
		this.agent = agent;
		// "Push" or "Pull"; any other four characters are read as a pull.
		this.name = actionString.substring(0, 4);
		this.agtDir = first;
		if (this.name.equals("Push")) {
			this.itemDir = first;
			this.moveDir = second;
		} else {
			this.itemDir = second;
			// A pull moves the item back towards the agent. Pull(W,E) has the item east of the
			// agent move west into the cell the agent leaves.
			this.moveDir = Direction.getOpposite(second);
		}
	}

	public MoveBox(String actionString, Agent agent) {
		this.agent = agent;
		this.name = "MoveBox";
		// Fixed positions of "MoveBox(a,b,c)": index 8 is a, 10 is b and 12 is c, so each
		// direction must be a single letter.
		this.agtDir = Direction.valueOf(actionString.substring(8, 9));
		this.itemDir = Direction.valueOf(actionString.substring(10, 11));
		this.moveDir = Direction.valueOf(actionString.substring(12, 13));
	}

	public Direction getAgtDir() {
		return this.agtDir;
	}

	public Direction getItemDir() {
		return this.itemDir;
	}

	public Direction getMoveDir() {
		return this.moveDir;
	}

	/**
	 * The cell the item leaves may be entered by the agent, and the cell the agent leaves by the
	 * item; whoever leaves a cell moves first.
	 */
	@Override
	public void Apply(Environment environment) {
		Level level = environment.getLevel();
		Point agtFrom = this.agent.getPosition();
		Point agtTo = agtFrom.move(this.agtDir);
		Point itemFrom = agtFrom.move(this.itemDir);
		Point itemTo = itemFrom.move(this.moveDir);
		GridEntity item = level.getEntity(itemFrom);
		// Only an item of the agent's colour passes this check. Walls never do.
		boolean success = item.isMovable(this.agent);
		// This is a push. If the item would go into the agent's own cell, isFree fails, because
		// the agent still stands there.
		if (agtTo.equals(itemFrom)) {
			success = success && isFree(environment, itemTo);
			if (success) {
				// The item moves first. If the agent moved first, moving the item would then write
				// Empty over the agent in the item's old cell.
				level.moveEntity(item, itemTo);
				level.moveEntity(this.agent, agtTo);
			}
		} else {
			// Both must not end in one cell. The item may take the agent's old cell, which counts
			// as free because the agent leaves it.
			success = success && isFree(environment, agtTo) && !itemTo.equals(agtTo)
					&& (itemTo.equals(agtFrom) || isFree(environment, itemTo));
			if (success) {
				// The agent moves first. Otherwise the agent's move would write Empty over the
				// item just placed in agtFrom.
				level.moveEntity(this.agent, agtTo);
				level.moveEntity(item, itemTo);
			}
		}
		this.agent.setPercept(success);
		this.agent.setCurrentAction(this);
	}

	@Override
	public String toString() {
		if (this.name.equals("Push"))
			return "Push(" + this.agtDir + "," + this.moveDir + ")";
		if (this.name.equals("Pull"))
			return "Pull(" + this.agtDir + "," + this.itemDir + ")";
		return "MoveBox(" + this.agtDir + "," + this.itemDir + "," + this.moveDir + ")";
	}
}
