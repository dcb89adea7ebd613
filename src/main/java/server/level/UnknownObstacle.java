package server.level;

import java.awt.Color;

import server.display.LevelDisplayer;

/**
 * Shared instance for unknown obstacles ('*'): blocking like a wall, drawn in its own colour.
 */
public class UnknownObstacle extends Wall {

	public static final UnknownObstacle INSTANCE = new UnknownObstacle();

	/**
	 * Private, so INSTANCE is the only unknown obstacle.
	 */
	private UnknownObstacle() {}

	@Override
	public boolean isUnknown() {
		return true;
	}

	@Override
	public String toString() {
		return "*";
	}

	@Override
	protected Color getColor() {
		// The colour is taken from the display, unlike a wall's fixed dark gray.
		return LevelDisplayer.unknownCol;
	}
}
