/*
 * Reads the whole log once in the constructor: a seed line, bracketed joint-action lines each
 * followed by its millisecond count, and a solved line. Actions are queued in file order for
 * replay, and the counts are summed for the report.
 */
package server.logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;

import server.utils.Utils;

/**
 * Reads a log written by the Logger.
 */
public class LogParser {
	private long seed;
	private Deque<String> actions = new ArrayDeque<>();
	private long time;
	private String solved = "unknown";

	public LogParser(File file) throws IOException {
		for (String line : Files.readAllLines(file.toPath())) {
			if (line.startsWith("seed ")) {
				this.seed = Long.parseLong(line.substring(5));
			} else if (line.startsWith("solved ")) {
				this.solved = line.substring(7);
			} else if (line.startsWith("[")) {
				// The count follows the last ']', so "[NoOp, Move(E)] 12" queues the bracketed
				// part and adds 12.
				int end = line.lastIndexOf(']') + 1;
				this.actions.add(line.substring(0, end));
				this.time += Long.parseLong(line.substring(end).trim());
			} else if (!line.isBlank()) {
				// Utils.die throws, so one stray line stops the parse.
				Utils.die("Unexpected line in log: %s", line);
			}
		}
	}

	public long getSeed() {
		return this.seed;
	}

	public Deque<String> getActions() {
		return this.actions;
	}

	public String getFullReport() {
		return " * Seed: " + this.seed + "\n" + Logger.report(this.solved, this.actions.size(), this.time);
	}
}
