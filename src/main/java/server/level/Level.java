package server.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.utils.Direction;
import server.utils.Point;

/**
 * The grid of the level, a row of entities per line of the level file. Moves within a step are
 * kept aside, so the rows the display draws change only when setDeffered takes them in.
 */
public class Level {
	private final List<GridEntity[]> rows;
	private final int maxWidth;
	private final Map<Point, Character> goals;
	private final Set<Point> reachables = new HashSet<>();
	private final Map<Point, GridEntity> changes = new HashMap<>();

	public Level(List<GridEntity[]> rows, Set<Point> occupied, int maxWidth, HashMap<Point, Character> goals) {
		// A new list is made, but the row arrays in it are the same arrays passed in.
		this.rows = new ArrayList<>(rows);
		this.maxWidth = maxWidth;
		this.goals = goals;
		// Cells joined to an agent, item or goal through cells that are not walls.
		Deque<Point> todo = new ArrayDeque<>(occupied);
		// Flood fill from every occupied cell. Cells outside the rows read as walls, so the fill
		// stays inside the grid and stops.
		while (!todo.isEmpty()) {
			Point p = todo.poll();
			// add is false for a cell already seen, so each cell is expanded at most once.
			if (!(getEntity(p) instanceof Wall) && this.reachables.add(p))
				for (Direction d : Direction.values())
					todo.add(p.move(d));
		}
	}

	public int getGridRowCount() {
		return this.rows.size();
	}

	public GridEntity[] getGridRow(int row) {
		return this.rows.get(row);
	}

	public int getWidth() {
		return this.maxWidth;
	}

	public Set<Point> getReachables() {
		return this.reachables;
	}

	/**
	 * The entity in a cell now, moves of this step included; a cell outside a row is a wall.
	 */
	public GridEntity getEntity(Point p) {
		// Moves made earlier in this step come first, so later actions of the same step see them.
		if (this.changes.containsKey(p))
			return this.changes.get(p);
		if (p.getY() < 0 || p.getY() >= this.rows.size() || p.getX() < 0 || p.getX() >= this.rows.get(p.getY()).length)
			return Wall.INSTANCE;
		return this.rows.get(p.getY())[p.getX()];
	}

	/**
	 * Moves the entity from its position to the given cell and sets its new position.
	 */
	public void moveEntity(GridEntity entity, Point to) {
		// The old cell is emptied before the target is set, so an entity moved to its own cell
		// stays in it.
		this.changes.put(entity.getPosition(), Empty.INSTANCE);
		this.changes.put(to, entity.setPosition(to));
	}

	/**
	 * Takes the moves of the step into the rows.
	 */
	public void setDeffered() {
		// Each key is a cell an entity left or entered. Those cells are inside the rows, since
		// blocked cells are never entered.
		for (Map.Entry<Point, GridEntity> change : this.changes.entrySet())
			this.rows.get(change.getKey().getY())[change.getKey().getX()] = change.getValue();
		this.changes.clear();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < this.rows.size(); y++) {
			GridEntity[] row = this.rows.get(y);
			for (int x = 0; x < row.length; x++) {
				Character goal = this.goals.get(new Point(x, y));
				// A goal's letter shows only while its cell is empty. Whatever stands on it is
				// printed instead.
				sb.append(row[x] == Empty.INSTANCE && goal != null ? Character.toLowerCase(goal) : row[x]);
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
