/*
 * Runs one level session on its own thread. Callers configure it through the setters and then
 * start it. run builds an Environment from the level file, communicator, logger and random source,
 * then calls update until the level is solved, either drawing each step in a Swing window paced by
 * the controls or printing the level to standard output. Afterwards the finally block reports the
 * solved state to the logger and closes the communicator, done is set, and threads waiting on this
 * object are notified.
 */
package server.display;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.swing.UIManager;

import server.communication.Communicator;
import server.level.Environment;
import server.logger.Logger;
import server.utils.KillerTask;

public class MainLoop extends Thread {
	/**
	 * Unseeded by default; setSeed makes the action order chosen inside Environment.update
	 * repeatable.
	 */
	private Random random = new Random();
	
	private File level;
	private int timeslice = 0;
	private boolean paused = true;
	/**
	 * Seconds before the KillerTask is scheduled; zero or a negative value schedules none.
	 */
	private long timeout = Integer.MAX_VALUE;
	private boolean usegui = false;
	private Logger logger;
	private GuiControl controls;
	private LevelDisplayer display;
	private boolean done;
	private Communicator communicator;
	private boolean beenKilled;
	private Environment env;

	
	private Thread shutdownHandler = null;
	
	public Communicator getCommunicator() {
		return communicator;
	}

	public void setSeed(long seed) {
		random = new Random(seed);
	}
	
	public Environment getEnvironment(){
		return env;
	}
	
	public void setLevel(File levelFile){
		this.level = levelFile;
	}
	
	public void setPaused(boolean paused){
		this.paused = paused;
	}
	
	public void setTimeout(long timeout){
		this.timeout = timeout;
	}
	
	public void setGui(boolean usegui, int timeslice){
		this.usegui = usegui;
		// A timeslice under LevelDisplayer.minTimeslice is stored as -1 rather than clamped.
		if (timeslice < LevelDisplayer.minTimeslice){
			this.timeslice = -1;
		}
		else{
			this.timeslice = timeslice;
		}
	}
	
	public void setLogger(Logger logger){
		this.logger = logger;
	}
	
	public void setCommunicator(Communicator communicator){
		this.communicator = communicator;
	}
	
	public void dispose()

	{
		if (controls != null)
			controls.dispose();
		if (display != null)
			display.dispose();
	}

	@Override
	public void run() {
		try {

			// Removing any earlier hook keeps at most one hook from this object registered.
			if (shutdownHandler != null)
				Runtime.getRuntime().removeShutdownHook(shutdownHandler);
			env = new Environment(level, communicator, logger, random);
			shutdownHandler = new Thread() {
				@Override
				public void run() {
					logger.end(env.isSolved());
				}
			};

			Runtime.getRuntime().addShutdownHook(shutdownHandler);
			if (usegui) {
				try {
					// Set look & feel
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					display = new LevelDisplayer(env);
					Thread.sleep(200);
					// The control window is placed at the display's top-right corner.
					controls = new GuiControl(timeslice, paused, display.getRightTopX(), display.getRightTopY());
					Thread.sleep(200);
				} catch (Exception e) {
					System.err.println("[Critical Exception] " + e.getMessage());
					e.printStackTrace();
					throw e;
				}
			} else {
				System.out.println("\nInitial State");
				System.out.println(env.getLevel().toString());
			}

			// Converted to milliseconds for the timer, e.g. 60 gives 60000. A daemon timer keeps
			// no JVM alive once the runs are over.
			if (timeout > 0) {
				Timer timer = new Timer(true);
				KillerTask task = new KillerTask();
				task.setMainLoop(this);
				timer.schedule(task, timeout * 1000);
			}

			while (true) {
				if (usegui) {
					// Blocks on the controls' monitor while not playing, so stepping resumes only
					// after another thread notifies on controls.
					synchronized (controls) {
						while (!controls.isPlaying())
							controls.wait();
					}
					env.update();
					// Passes a changed timeslice from the controls to the display before drawing.
					if (display.getTimeSlice() != controls.getTs())
						display.setAnimationProps(controls.getTs());
					display.update();

				} else {
					env.update();
					System.out.println(env.getLevel().toString());
				}
				if (env.isSolved())
					break;
			}
			if (env.isSolved()) {
				System.out.println("success");
			}
		} catch (NullPointerException e) {
			System.err.println("[MainLoop NullPointerException]" + e.getMessage());
		} catch (RuntimeException e) {
			System.err.println("[MainLoop RuntimeException] " + e.getMessage());
		} catch (Exception e) {
			if (!beenKilled)
				System.err.println("[MainLoop Exception] " + e.getMessage());
		} finally {
			// env stays null if the Environment constructor failed, and then ending the log is
			// skipped.
			if (logger != null && env != null)
			logger.end(env.isSolved());
			if (communicator != null)
				try {
					communicator.close();
				} catch (IOException e) {
				}
		}

		done = true;
		// Waiters must synchronize on this MainLoop, and they can check Done() after waking.
		synchronized (this) {
			notify();
		}
	}

	public boolean Done() {
		return done;
	}

	public void beenKilled(boolean beenKilled) {
		this.beenKilled = beenKilled;
	}
}
