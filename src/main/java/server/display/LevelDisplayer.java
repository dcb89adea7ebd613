package server.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;

import server.level.Agent;
import server.level.DirtyRectangle;
import server.level.Environment;
import server.level.Goal;
import server.level.GridEntity;
import server.level.GridEntityImpl;
import server.level.Level;
import server.utils.Point;

/**
 * 
 * The LevelDisplayer is responsible for drawing a level using the Environment.
 * It draws the goals, the entities, the grid lines and the agents' arms from
 * this Environment.
 * 
 */
public class LevelDisplayer {

	/**
	 * Timeslices below this many milliseconds get no in-between frames; entities jump straight to
	 * their new cells.
	 */
	public static final int minTimeslice = 30;

	private float scale; // Nr. of pixels per grid cell
	private Environment env;

	JPanel level;
	JFrame frame;
	private int timeslice, sleeptime, fpts;
	private int drawCount = 0;

	public static final Color emptyCol = new Color(0.82f, 0.82f, 0.82f);
	public static final Color unknownCol = new Color(0.4f, 0.4f, 0.4f);
	protected static final Color visCol = Color.WHITE;
	private static final float visDiameter = 0.07f;

	private final int paintSamples = 30;
	private long paintTimes[] = new long[paintSamples];
	private int paintTimeIndex = 0;
	private float currentFrameRate = 0;

	private ArrayList<DirtyRectangle> dirtyRectangles = new ArrayList<DirtyRectangle>();

	/**
	 *
	 * The LevelDisplayer is used to draw a JPanel for a specific Level stored in
	 * the given Environment.
	 *
	 * @param env The Environment this LevelDisplayer is a 'view' of.
	 */
	public LevelDisplayer(Environment env) {

		Arrays.fill(this.paintTimes, -1);
		this.env = env;
		this.frame = new JFrame();
		this.frame.setLocation(10, 10);
		this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.frame.setVisible(true);

		// Gathers gridSize from Level
		final Level lvl = env.getLevel();
		final DisplayMode displayMode = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDisplayMode();
		// Largest cell size that keeps the level within 70% of the screen in both width and
		// height.
		this.scale = Math.min(displayMode.getWidth() / lvl.getWidth() * 0.7f,
				displayMode.getHeight() / lvl.getGridRowCount() * 0.7f);
		// Places entities at the computed scale before the first paint.
		this.doMove(0);

		this.level = new JPanel(true) {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				// A start time of zero or less shows the waiting title instead of the timing
				// figures.
				if (env.getStartTime() > 0) {
					float time = (System.currentTimeMillis() - env.getStartTime()) / 1000f;
					float avgFrameRate = LevelDisplayer.this.drawCount / time;
					calculateFrameRate();
					frame.setTitle(String.format("Actions taken: %5d | Time used: %6.2fs | FPS: %.1f / %.1f (Current/Average)",
							env.getNumActions(), time, currentFrameRate, avgFrameRate));
				} else
					frame.setTitle("Waiting for first action from client");

				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				this.setBackground(emptyCol);

				draw(g2);
				g2.dispose();
			}
		};

		this.level.setPreferredSize(new Dimension((int) (lvl.getWidth() * this.scale),
				(int) (lvl.getGridRowCount() * this.scale)));
		this.frame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				Dimension currentSize = LevelDisplayer.this.frame.getSize();
				// After a resize the cells fill the frame without the 70% margin. doMove(0) then
				// re-places entities at the new scale.
				LevelDisplayer.this.scale = Math.min(currentSize.width / lvl.getWidth(),
						currentSize.height / lvl.getGridRowCount());
				LevelDisplayer.this.doMove(0);
				LevelDisplayer.this.frame.repaint();
			}
		});

		this.frame.setResizable(true);
		this.frame.getContentPane().add(level);
		this.frame.pack();
	}

	/**
	 * Keeps the last paintSamples paint times in a ring buffer. After writing now, the index
	 * points at the oldest entry, e.g. 30 paints spread over 500 ms gives 30 / 0.5 = 60 FPS.
	 */
	private void calculateFrameRate() {
		long now = System.currentTimeMillis();

		this.paintTimes[this.paintTimeIndex] = now;
		this.paintTimeIndex = ++this.paintTimeIndex % this.paintSamples;
		// Until the buffer has filled, the oldest entry is -1, so dif is about the current time
		// and the rate reads near zero.
		long dif = now - this.paintTimes[this.paintTimeIndex];
		this.currentFrameRate = this.paintSamples / (dif / 1000f);
	}

	public void clippedRepaint() {
		frame.repaint();
	}

	public void update() {
		if (this.timeslice < minTimeslice) {
			this.doMove(0);
			this.clippedRepaint();
		} else {
			try {
				for (int i = 1; i <= this.fpts; i++) {
					long s = System.nanoTime();
					this.doMove(i);
					this.clippedRepaint();
					// Holds nanoseconds left in this frame's sleeptime after the frame's own work.
					// E.g. sleeptime 16 and 4 ms of work sleeps 12 ms.
					long ns = (this.sleeptime * 1000000) - (System.nanoTime() - s);
					if (ns > 0)
						Thread.sleep(ns / 1000000L);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * i = 0 moves entities to their final position. i in 1..fpts gives the fraction i / fpts, e.g.
	 * 3 of 9 gives 0.333. Locking this keeps draw from seeing a half-moved grid.
	 */
	private void doMove(int i) {
		synchronized (this) {

			Level level = this.env.getLevel();
			this.dirtyRectangles.clear();

			float ts = 1f;
			if (i > 0)
				ts = (float) i / this.fpts;

			// Loop over the entire grid and do the movement
			for (int j = 0; j < level.getGridRowCount(); j++) {
				GridEntity[] gridEntityRow = level.getGridRow(j);
				for (int k = 0; k < gridEntityRow.length; k++) {
					GridEntity e = gridEntityRow[k];
					if (e != null) {
						DirtyRectangle dr = e.move(j, k, this.scale, ts);
						if (dr != null)
							this.dirtyRectangles.add(dr);
					}
				}
			}//for j
		}
	}

	/**
	 * Drawing order sets layering: goals, then dots and entities, then grid lines, then arms on
	 * top.
	 */
	private void draw(Graphics2D g2) {
		synchronized (this) {
			this.drawCount++;
			try {

				Level level = this.env.getLevel();

				//draw goal first, since it should be underneath the other entities
				for (Map.Entry<Character, Set<Goal>> ge : env.getGoals().entrySet()) {
					for (Goal g : ge.getValue()) {
						g.draw(g2, scale, env.getItems(ge.getKey()));
					}
				}

				// Draw entities in the rows of the level
				for (int i = 0; i < level.getGridRowCount(); i++) {

					GridEntity[] gridEntityRow = level.getGridRow(i);
					for (int j = 0; j < gridEntityRow.length; j++) {

						GridEntity e = gridEntityRow[j];
						Point coor = new Point(j, i);
						// Marks reachable cells that are not visited yet and hold no goal with a dot
						if (!env.getVisited().contains(coor)) {
							if (level.getReachables().contains(coor)) {
								if (!env.isGoalAt(coor)) {
									g2.setColor(Color.black);
									g2.fill(new Ellipse2D.Float((coor.getX() + 0.5f - visDiameter * 0.5f)
											* this.scale, (coor.getY() + 0.5f - visDiameter * 0.5f)
											* this.scale, visDiameter * this.scale, visDiameter * this.scale));
								}
							}
						}

						if (e != null) {
							if (e instanceof GridEntityImpl) {
								// GridEntityImpl is drawn at its row and column using the current
								// scale; other entities draw from their own state.
								((GridEntityImpl) e).drawAt(g2, i, j, this.scale);
							} else {
								e.draw(g2);
							}
						}
					}
				}

				// Draws the lines of the grid
				g2.setColor(Color.black);
				// Grid lines are drawn only around reachable cells.
				for (Point coor : level.getReachables()) {
					float left = coor.getX() * this.scale;
					float right = (coor.getX() + 1) * this.scale;
					float top = coor.getY() * this.scale;
					float bottom = (coor.getY() + 1) * this.scale;
					g2.draw(new Line2D.Float(left, top, right, top));
					g2.draw(new Line2D.Float(left, bottom, right, bottom));
					g2.draw(new Line2D.Float(left, top, left, bottom));
					g2.draw(new Line2D.Float(right, top, right, bottom));
				}

				for (Agent agent : env.getAgents()) {
					agent.drawArm(g2);
				}

			} catch (NullPointerException npe) {
				// The rest of this frame is skipped
			}
		}
	}

	/**
	 *
	 * Sets the timeslice and the animation steps for it. When the given timeslice
	 * is smaller than the minimum timeslice, the timeslice is set to 0.
	 *
	 * @param timeslice The timeslice to set
	 */
	public void setAnimationProps(int timeslice) {
		this.timeslice = 0;
		this.fpts = 0;
		this.sleeptime = 0;

		if (timeslice >= minTimeslice) {
			this.timeslice = timeslice;
			// 60 frames per second over the timeslice, e.g. 150 ms gives 9 frames of 150 / 9 = 16
			// ms each. The division is integer, so the round does nothing. At the 30 ms minimum
			// fpts is 2, so the divisor is never zero.
			this.fpts = Math.round(timeslice * 60 / 1000f);
			this.sleeptime = Math.round(timeslice / fpts);
		}
	}

	public int getTimeSlice() {
		return this.timeslice;
	}

	public int getFpts() {
		return this.fpts;
	}

	/**
	 * The x just past the frame's right edge, in screen coordinates.
	 */
	public int getRightTopX() {
		return this.frame.getWidth() + this.frame.getX();
	}

	public int getRightTopY() {
		return this.frame.getY();
	}

	public void dispose() {
		this.frame.dispose();
	}
}
