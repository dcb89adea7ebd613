/*
 * Runs the client as an external process from the given command line and talks to it through its
 * standard streams. Percepts are written to its input through getOutbound, and each joint action
 * is one line read from its output. A background thread copies its error stream to System.err with
 * a prefix. close destroys the process and closes all three streams, and getClonedInstance starts
 * a new process from the stored command.
 */
package server.communication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class ShellCommunicator extends Communicator {

	private Process p;
	private BufferedReader in, err;
	private PrintStream out;
	private Thread errPrinter;
	private String command;
	
	public ShellCommunicator(String command) throws IOException {
		this.command = command;
		this.p = Runtime.getRuntime().exec(command);
		this.in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		this.err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		this.out = new PrintStream(p.getOutputStream());
		this.errPrinter = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String line = null;
					while ((line = err.readLine()) != null) {
						System.err.println("[Client said] " + line);
					}
				} catch (IOException e) {
					System.err.println("[Client IOException] " + e.getMessage());
				}
			}
		});
		this.errPrinter.start();
	}

	public void close() throws IOException {
		this.p.destroy();
		this.in.close();
		this.out.close();
		this.err.close();
	}

	@Override
	protected String nextActionString() {
		String actionString = null;
		try {
			// A null from readLine at end of stream makes replace throw, which surfaces as the
			// RuntimeException below; removing spaces keeps the fixed character offsets used to
			// parse Push and Pull valid.
			actionString = this.in.readLine().replace(" ", "");
		} catch (Exception e) {
			throw new RuntimeException("Unable to read next action from client");
		}
		return actionString;
	}

	@Override
	public PrintStream getOutbound() {
		return this.out;
	}

	@Override
	public Communicator getClonedInstance() throws IOException {
		return new ShellCommunicator(command);
	}
	
	
	
}
