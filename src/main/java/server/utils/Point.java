package server.utils;

/**
 * A cell of the grid: x is the column, y the row.
 */
public class Point {
	private final int x, y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	/**
	 * The neighbouring cell in the given direction; N is the row above.
	 */
	public Point move(Direction dir) {
		switch (dir) {
		case N:
			// Rows grow downward, so north is y - 1.
			return new Point(this.x, this.y - 1);
		case S:
			return new Point(this.x, this.y + 1);
		case E:
			return new Point(this.x + 1, this.y);
		default:
			// W is the only direction left.
			return new Point(this.x - 1, this.y);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point && ((Point) o).x == this.x && ((Point) o).y == this.y;
	}

	@Override
	public int hashCode() {
		// Agrees with equals. Different cells may share a hash: (0, 31) and (1, 0) both give 31.
		return 31 * this.x + this.y;
	}

	@Override
	public String toString() {
		return "(" + this.x + ", " + this.y + ")";
	}
}
