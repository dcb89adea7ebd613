package server.utils;

import java.io.IOException;
import java.util.TimerTask;

import server.display.MainLoop;

/**
 * Ends a run when its time is up: marks the loop as killed, closes its communicator (ending the
 * client) and interrupts it, so it stops whether it waits for the client or is paused.
 */
public class KillerTask extends TimerTask {
	/**
	 * Must be set before the timer fires.
	 */
	private MainLoop mainLoop;

	public void setMainLoop(MainLoop mainLoop) {
		this.mainLoop = mainLoop;
	}

	@Override
	public void run() {
		System.err.println("[KillerTask] Time is up, ending the run");
		// The loop is marked first, so it sees the stop as a kill when the close or the interrupt
		// wakes it.
		this.mainLoop.beenKilled(true);
		try {
			// A failing close is ignored, so the interrupt below still happens.
			this.mainLoop.getCommunicator().close();
		} catch (IOException e) {
		}
		this.mainLoop.interrupt();
	}
}
