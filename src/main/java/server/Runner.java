package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import server.display.MainLoop;
import server.logger.Logger;
import server.utils.Arguments;

/**
 *
 * The Runner starts the main loop with the level, client and settings taken
 * from the command-line arguments, and offers to start over once a run has
 * completed.
 *
 */
public class Runner {

	/**
	 *
	 * Starts the system with the given command-line arguments.
	 *
	 * @param args The parameters used when starting the Runner.
	 */
	public static void main(String[] args) {
		Arguments arguments = new Arguments(Arguments.Type.Regular, args);
		MainLoop ml = null;
		System.out.println("\n* Runner starting\n");
		try {
			while (true) {
				// The logger and seed are fetched again on every pass, so each new run uses
				// freshly read arguments.
				Logger logger = arguments.getLogger();
				long seed = arguments.getSeed();
				logger.setSeed(seed);
	
				ml = new MainLoop();
				ml.setSeed(seed);
				ml.setPaused(arguments.getPaused());
				ml.setTimeout(arguments.getTimeout());
				ml.setGui(arguments.useGui(), arguments.getGuiState());
				ml.setLogger(logger);
				ml.setLevel(arguments.getLevel());
				ml.setCommunicator(arguments.getCommunicator());
	
				ml.start();
				// Re-checks Done() after each wakeup, so a wakeup before the run has finished just
				// waits again.
				synchronized (ml) {
					while (!ml.Done())
						ml.wait();
					System.out.println("\n* Runner completed");
					System.out.println("  - Press enter to start over, Control+C to exit");
					System.out.println("  - Modifications to level and client will be reflected when starting over");
					// A null line means standard input has ended, so the loop stops instead of
					// starting over.
					if (new BufferedReader(new InputStreamReader(System.in)).readLine() == null)
						break;
					System.out.println("* Starting over\n");
					arguments.reset();
					ml.dispose();
					Thread.sleep(200);
				}
			}
		} catch (Exception e) {
			System.err.println("[Runner Exception, Terminating] " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (ml != null)
				ml.dispose();
		}
	}
	
}
