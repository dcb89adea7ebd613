package server.utils;

import java.awt.Color;

public class ColorConverter {

	/**
	 * Gives the colour of a lower-case name, one of the named colours of java.awt.Color, e.g.
	 * "red", "blue", "orange" or "gray".
	 */
	public static Color fromString(String name) {
		try {
			// Reads a public static field by name, so "RED" works as well as "red". A field that
			// is not a Color throws ClassCastException.
			return (Color) Color.class.getField(name).get(null);
		} catch (ReflectiveOperationException | ClassCastException e) {
			// An unknown name throws NoSuchFieldException, caught here.
			Utils.die("Unknown color: %s", name);
			// Never reached, because die always throws.
			return null;
		}
	}
}
