package server.utils;

public class Utils {

	/**
	 * Ends the current run: throws a RuntimeException with the formatted message.
	 */
	public static void die(String format, Object... args) {
		// Callers rely on this throw, so no code after die runs.
		throw new RuntimeException(String.format(format, args));
	}

	public static void matchOrDie(int lineNumber, String line, String regex) {
		// matches tests the whole line, not just a part of it.
		if (!line.matches(regex))
			die("Line %d does not match %s: \"%s\"", lineNumber, regex, line);
	}
}
