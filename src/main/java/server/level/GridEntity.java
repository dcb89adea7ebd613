package server.level;

import java.awt.Color;
import java.awt.Graphics2D;

import server.utils.Point;

/**
 * Whatever stands in a cell of the level.
 */
public interface GridEntity {

	/**
	 * Used for items and agents whose colour no colour line of the level declares.
	 */
	Color DEFAULT_COLOR = Color.BLUE;

	boolean isMovable(Agent agent);

	boolean isBlocking();

	/**
	 * True among the shown cells only for UnknownObstacle.
	 */
	boolean isUnknown();

	/**
	 * Level.moveEntity stores the returned entity in the target cell.
	 */
	GridEntity setPosition(Point position);

	Point getPosition();

	/**
	 * Places the entity for drawing at the given fraction (interp) of its way to the cell (row,
	 * column).
	 */
	DirtyRectangle move(int row, int column, float scale, float interp);

	void draw(Graphics2D g);
}
