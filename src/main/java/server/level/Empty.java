/*
 * Shared singleton for a free grid cell. It neither blocks nor can be moved, prints as a space,
 * has no position and draws nothing. The level parser also puts it in cells that hold goal
 * letters.
 */
package server.level;

import java.awt.Graphics2D;

import server.utils.Point;

public class Empty extends GridEntityImpl {

	public static final Empty INSTANCE = new Empty();

	private Empty() {}



	@Override
	public boolean isMovable(Agent agent) {
		return false;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public String toString() {
		return " ";
	}






	@Override
	public DirtyRectangle move(int row, int column, float scale, float interp) {
		return null;
	}

	@Override
	public void draw(Graphics2D g) {

	}


	@Override
	public Point getPosition() {
		return null;
	}



	@Override
	public void drawAt(Graphics2D g, int row, int column, float scale) {
	}

}
