package server.communication;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import server.logger.LogParser;

/**
 *
 * The LogCommunicator replays the JointActions read from a log, to be executed
 * in the environment. Anything sent to the client is discarded.
 *
 */
public class LogCommunicator extends Communicator {

	private PrintStream out;
	private LogParser lp;

	public LogCommunicator(File logFile) throws IOException {
		// Every byte written here is dropped, so percepts sent during a replay go nowhere.
		this.out = new PrintStream(new OutputStream() {@Override public void write(int b) {}});
		System.out.println(" * Reading log from " + logFile.getCanonicalPath());
		this.lp = new LogParser(logFile);
		System.out.println(lp.getFullReport());
	}

	@Override
	public PrintStream getOutbound() throws IOException {
		return this.out;
	}

	/**
	 *
	 * Takes the next joint action string from the log, or null when the log has
	 * no more actions.
	 *
	 */
	@Override
	protected String nextActionString() throws IOException {
		// pollFirst removes the action, so each one is replayed only once. Null once the log is
		// used up makes getJointAction throw.
		return this.lp.getActions().pollFirst();
	}

	public void close() throws IOException {
		this.out.close();
	}

	public LogParser getLogParser() {
		return this.lp;
	}

	@Override
	public Communicator getClonedInstance() {
		// A replay cannot be restarted this way; every call throws.
		throw new RuntimeException("getClonedInstance not implemented for log communicator");
	}
}
