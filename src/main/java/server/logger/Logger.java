package server.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import server.action.JointAction;

/**
 * Records a run: the seed, each joint action with the ms the client took for it, and the result.
 * Without a file only the report at the end is printed.
 */
public class Logger {
	private PrintWriter out;
	private int actions;
	private long time;
	private boolean ended;

	public Logger(File file) throws IOException {
		// With no file, write does nothing, and only the report at the end is printed.
		if (file != null)
			this.out = new PrintWriter(new FileWriter(file));
	}

	public void setSeed(long seed) {
		write("seed " + seed);
	}

	/**
	 * Written at once, so the actions stand in the order the client sent them.
	 */
	public synchronized void recordJointAction(JointAction jointAction, long ms) {
		this.actions++;
		this.time += ms;
		// This line format is what LogParser reads back: the joint action, a space, then the ms.
		write(jointAction + " " + ms);
	}

	/**
	 * Reports the run and finishes the log; only the first call does anything.
	 */
	public synchronized void end(boolean solved) {
		if (this.ended)
			return;
		this.ended = true;
		String result = solved ? "yes" : "no";
		System.out.println(report(result, this.actions, this.time));
		write("solved " + result);
		if (this.out != null)
			this.out.close();
	}

	static String report(String solved, int actions, long time) {
		// ms are shown as seconds with three decimals: 1234 ms gives "1.234 s".
		return String.format(" * Level solved: %s\n * Joint actions: %d\n * Time: %.3f s", solved, actions, time / 1000f);
	}

	private void write(String line) {
		if (this.out != null) {
			this.out.println(line);
			// Each line is flushed at once, so the log holds every action written before the run
			// stopped.
			this.out.flush();
		}
	}
}
