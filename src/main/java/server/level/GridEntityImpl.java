package server.level;

import java.awt.Graphics2D;

import server.utils.Point;

/**
 * Base of the cells that are shared by every position they stand in, and so keep none.
 */
public abstract class GridEntityImpl implements GridEntity {

	@Override
	public boolean isUnknown() {
		return false;
	}

	@Override
	public GridEntity setPosition(Point position) {
		// A shared instance has no position of its own. It returns itself so that it can still be
		// stored in a cell.
		return this;
	}

	@Override
	public Point getPosition() {
		// The entity stands in many cells, so there is no single position to give.
		return null;
	}

	/**
	 * Nothing to animate or draw on its own: drawAt draws the cell where it stands.
	 */
	@Override
	public DirtyRectangle move(int row, int column, float scale, float interp) {
		// Nothing to redraw here.
		return null;
	}

	@Override
	public void draw(Graphics2D g) {
	}

	public abstract void drawAt(Graphics2D g, int row, int column, float scale);
}
