/*
 * Parses the flags once in the constructor, then hands out the level file, the settings and a
 * lazily built communicator and logger for each run. Flags may come in any order. A value that
 * fails to parse, such as a non-numeric -t, also throws and so leads to the usage text and exit
 * code 1. reset() marks that the next run needs a new client and logger, which getCommunicator and
 * getLogger then build.
 */
package server.utils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import server.communication.Communicator;
import server.communication.LogCommunicator;
import server.communication.ShellCommunicator;
import server.logger.Logger;

/**
 * The command-line arguments of the server. A missing or unknown argument prints what is wrong
 * and the usage, and ends the program with exit code 1.
 */
public class Arguments {

	public enum Type {
		Regular
	}

	private static final String USAGE = "Usage: java -jar server.jar -l <level> (-c \"<client command>\" | -r <log>) [options]\n"
			+ "  -l <file>     level file\n"
			+ "  -c <command>  client program to start, e.g. -c \"java -cp client Client\"\n"
			+ "  -r <file>     replay a log written with -o instead of starting a client\n"
			+ "  -o <file>     write a log of the run to this file\n"
			+ "  -g [ms]       show the level in a window, ms per joint action (default 150, below 30: fastest)\n"
			+ "  -p            start paused (with -g)\n"
			+ "  -t <seconds>  end the run after this many seconds (0: no limit)\n"
			+ "  -s <seed>     seed for the order in which a step's actions are applied";

	private File level, replay, output;
	private String command;
	private Long seed;
	private boolean gui, paused, reset;
	/**
	 * Milliseconds per joint action when -g has no number after it.
	 */
	private int guiState = 150;
	private long timeout;
	private Communicator communicator;
	private Logger logger;

	public Arguments(Type type, String[] args) {
		try {
			for (int i = 0; i < args.length; i++) {
				switch (args[i]) {
				case "-l":
					// ++i steps past the value, so the loop resumes at the next flag.
					this.level = new File(value(args, ++i));
					break;
				case "-c":
					this.command = value(args, ++i);
					break;
				case "-r":
					this.replay = new File(value(args, ++i));
					break;
				case "-o":
					this.output = new File(value(args, ++i));
					break;
				case "-g":
					this.gui = true;
					// The number is optional and taken only when it is all digits, so "-g -p"
					// keeps 150 and still reads -p as a flag.
					if (i + 1 < args.length && args[i + 1].matches("[0-9]+"))
						this.guiState = Integer.parseInt(args[++i]);
					break;
				case "-p":
					this.paused = true;
					break;
				case "-t":
					this.timeout = Long.parseLong(value(args, ++i));
					break;
				case "-s":
					this.seed = Long.parseLong(value(args, ++i));
					break;
				default:
					Utils.die("Unknown argument: %s", args[i]);
				}
			}
			if (this.level == null)
				Utils.die("Missing level: -l <file>");
			// True when both or neither of -c and -r were given.
			if ((this.command == null) == (this.replay == null))
				Utils.die("Give exactly one of -c <command> and -r <log>");
		} catch (RuntimeException e) {
			// Utils.die and the number parsing throw RuntimeExceptions, so each problem found
			// above ends here.
			System.err.println("[Arguments] " + e.getMessage());
			System.err.println(USAGE);
			System.exit(1);
		}
	}

	private static String value(String[] args, int i) {
		// i is one past the flag, so args[i - 1] names the flag that lacks its value.
		if (i >= args.length)
			Utils.die("Missing value after %s", args[i - 1]);
		return args[i];
	}

	public File getLevel() {
		return this.level;
	}

	/**
	 * The client of the run, started once; after reset() a fresh instance of it.
	 */
	public Communicator getCommunicator() throws IOException {
		if (this.communicator == null)
			this.communicator = this.command != null ? new ShellCommunicator(this.command)
					: new LogCommunicator(this.replay);
		else if (this.reset)
			this.communicator = this.communicator.getClonedInstance();
		// Cleared so later calls return the same client until the next reset().
		this.reset = false;
		return this.communicator;
	}

	public Logger getLogger() throws IOException {
		// After reset() has cleared it, a new Logger reopens the output file, and FileWriter
		// overwrites what was there.
		if (this.logger == null)
			this.logger = new Logger(this.output);
		return this.logger;
	}

	/**
	 * A replay uses the seed of its log, so conflicts resolve as in the logged run.
	 */
	public long getSeed() throws IOException {
		// Reading the seed may itself create the communicator.
		if (this.replay != null)
			return ((LogCommunicator) getCommunicator()).getLogParser().getSeed();
		// Without -s, each call draws a different random seed.
		return this.seed != null ? this.seed : new Random().nextLong();
	}

	public boolean getPaused() {
		return this.paused;
	}

	public long getTimeout() {
		return this.timeout;
	}

	public boolean useGui() {
		return this.gui;
	}

	public int getGuiState() {
		return this.guiState;
	}

	/**
	 * Before starting over: the next run gets a new client and a new logger.
	 */
	public void reset() {
		// Acted on lazily by the next getCommunicator and getLogger.
		this.reset = true;
		this.logger = null;
	}
}
