package server.level;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import server.utils.Point;

/**
 * An item ('A'-'Z') that agents of its colour push and pull. Drawn as its letter on its colour,
 * sliding from the cell it stood in before the step.
 */
public class Item implements GridEntity {
	private final Character letter;
	private final Color color;
	private Point position, previous;
	private float scale, row, column;

	public Item(Character letter, Point position, Color color) {
		this.letter = letter;
		this.position = position;
		// Previous starts at the current cell, so the first animation does not slide the item.
		this.previous = position;
		// An item with no declared colour gets DEFAULT_COLOR.
		this.color = color != null ? color : DEFAULT_COLOR;
	}

	@Override
	public boolean isMovable(Agent agent) {
		// Only agents of exactly the same colour may push or pull this item.
		return this.color.equals(agent.getColor());
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	public boolean isUnknown() {
		return false;
	}

	@Override
	public GridEntity setPosition(Point position) {
		// Previous is left unchanged until resetPrevious, so the animation still starts from the
		// old cell.
		this.position = position;
		return this;
	}

	@Override
	public Point getPosition() {
		return this.position;
	}

	/**
	 * The current cell becomes the one the next animation starts from.
	 */
	public void resetPrevious() {
		this.previous = this.position;
	}

	@Override
	public DirtyRectangle move(int row, int column, float scale, float interp) {
		this.scale = scale;
		// Linear step from the previous cell: previous row 2, target row 4 and interp 0.5 give row
		// 3.
		this.row = this.previous.getY() + (row - this.previous.getY()) * interp;
		this.column = this.previous.getX() + (column - this.previous.getX()) * interp;
		return null;
	}

	@Override
	public void draw(Graphics2D g) {
		float x = this.column * this.scale, y = this.row * this.scale;
		g.setColor(this.color);
		// The item fills the middle 80% of the cell, leaving a 10% margin on each side.
		g.fill(new Rectangle2D.Float(x + this.scale * 0.1f, y + this.scale * 0.1f, this.scale * 0.8f, this.scale * 0.8f));
		g.setColor(Color.BLACK);
		g.setFont(g.getFont().deriveFont(Font.BOLD, this.scale * 0.6f));
		g.drawString(toString(), x + this.scale * 0.3f, y + this.scale * 0.72f);
	}

	@Override
	public String toString() {
		return this.letter.toString();
	}
}
