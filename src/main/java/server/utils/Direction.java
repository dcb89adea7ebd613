package server.utils;

/**
 * The four directions, in clockwise order.
 */
public enum Direction {
	N, E, S, W;

	public static Direction getOpposite(Direction dir) {
		// In clockwise order, +2 gives the opposite: N (0) gives S (2), and W (3) gives E (1).
		return values()[(dir.ordinal() + 2) % 4];
	}
}
