/*
 * A single shared, blocking, unmovable wall cell, drawn by drawAt as a full cell in getColor,
 * which a subclass may override to recolour it.
 */
package server.level;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Shared instance for wall cells ('+'): blocking, drawn as a filled cell.
 */
public class Wall extends GridEntityImpl {

	public static final Wall INSTANCE = new Wall();

	protected Wall() {}

	@Override
	public boolean isMovable(Agent agent) {
		return false;
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	public String toString() {
		return "+";
	}

	protected Color getColor() {
		return Color.DARK_GRAY;
	}

	@Override
	public void drawAt(Graphics2D g, int row, int column, float scale) {
		g.setColor(getColor());
		// Column gives x and row gives y: row 2, column 3 at scale 10 fills x 30 to 40, y 20 to
		// 30.
		g.fill(new Rectangle2D.Float(column * scale, row * scale, scale, scale));
	}
}
