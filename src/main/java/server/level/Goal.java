package server.level;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Set;

import server.utils.Point;

/**
 * A goal cell ('a'-'z'), met when an item of its upper-case letter stands on it.
 */
public class Goal {
	public final Character id;
	private final Point position;
	private final Color color;

	public Goal(Point position, Color color, Character letter) {
		this.position = position;
		this.color = color;
		// The id is kept as given. Drawing and level printing lower-case it themselves.
		this.id = letter;
	}

	public Point getPosition() {
		return this.position;
	}

	/**
	 * A met goal fills its cell in its colour; an open one shows its lower-case letter.
	 */
	public void draw(Graphics2D g, float scale, Set<Item> items) {
		float x = this.position.getX() * scale, y = this.position.getY() * scale;
		g.setColor(this.color);
		// Only positions are compared, so the set passed in decides which items fill this goal.
		for (Item item : items)
			if (item.getPosition().equals(this.position)) {
				g.fill(new Rectangle2D.Float(x, y, scale, scale));
				return;
			}
		g.setFont(g.getFont().deriveFont(Font.BOLD, scale * 0.6f));
		// Offsets put the letter roughly in the middle of the cell: 0.32 of a cell across and 0.68
		// down to the baseline.
		g.drawString(Character.toString(Character.toLowerCase(this.id)), x + scale * 0.32f, y + scale * 0.68f);
	}
}
