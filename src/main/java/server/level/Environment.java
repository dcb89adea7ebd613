package server.level;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import server.action.Action;
import server.action.JointAction;
import server.communication.Communicator;
import server.logger.Logger;
import server.utils.ColorConverter;
import server.utils.Point;
import server.utils.Utils;

/**
 * Level state. Items and goals are keyed by uppercase letter, so goal 'a' matches items 'A'.
 */
public class Environment {
	private Level grid;
	private Random random;
	private JointAction appliedAction;
	private List<Agent> agents;

	private Map<Character, Set<Item>> items = new HashMap<>(); // items, by letter

	private Map<Character, Set<Goal>> goals = new HashMap<>(); // goals, by letter
	private HashMap<Point, Character> goalPositions = new HashMap<>();

	/**
	 * visited is wrapped for synchronized access; collisions is not.
	 */
	private Set<Point> visited = Collections.synchronizedSet(new HashSet<>());
	private Set<Point> collisions = new HashSet<>();

	private Communicator communicator;
	private int numActions;
	private Logger logger;
	/**
	 * -1 means no update yet. The first update starts both clocks.
	 */
	private long startTime = -1;
	private long timeAfterLastUpdate = -1;//is the timestamp checked by the latest action




	public Environment(File file) throws IOException {
		readFile(file);
	}

	public Environment(File file, Communicator communicator, Logger logger, Random random)
			throws IOException {
		this(file, communicator, logger, false, random);
	}

	public Environment(File file, Communicator communicator, Logger logger, boolean bi, Random random)
			throws IOException {
		readFile(file);
		appliedAction = null;
		this.communicator = communicator;
		this.logger = logger;
		this.random = random;
		sendInitialState(file, bi);
	}

	public void update() throws IOException {
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
			timeAfterLastUpdate = System.currentTimeMillis();
		}
		JointAction jointAction = communicator.getJointAction(agents);
		// Time since the previous update. On the first call both clocks were just set, so it is
		// near zero.
		logger.recordJointAction(jointAction, System.currentTimeMillis() - timeAfterLastUpdate);
		

		if (jointAction.actionCount() != agents.size()) {
			Utils.die("Number of actions does not match number of agents: %s", jointAction);
		}

		// Clear the current agents and items and mark as the previous position
		collisions.clear();
		for (Agent a : agents) {
			collisions.add(a.getPosition());
			a.setCurrentAction(null);
		}

		for (Set<Item> itemByColor : items.values())
			for (Item ib : itemByColor) {
				ib.resetPrevious();
				collisions.add(ib.getPosition());
			}

		// Apply actions in an order determined by the random variable
		for (Action action : jointAction.getActions(random)) {
			action.Apply(this);
		}

		// Take note of changes to the level
		getLevel().setDeffered();

		// Keep track of visited positions
		for (Agent agent : agents) {
			visited.add(agent.getPosition());
		}

		// Remember the applied action
		this.appliedAction = jointAction;

		// Percepts are sent only after every action of the step has been applied.
		communicator.sendPercepts(agents);

		timeAfterLastUpdate = System.currentTimeMillis();
		numActions++;
	}

	public JointAction getAppliedAction() {
		return this.appliedAction;
	}

	// Method to set the applied action (for the GUI mode)
	public void setAppliedAction(JointAction jaction) {
		this.appliedAction = jaction;
	}

	// Method that checks if the level is solved
	public boolean isSolved() {
		// a level is solved if all goal positions have an item of the matching
		// letter on top
		for (Map.Entry<Character, Set<Goal>> entry : goals.entrySet()) {
			for (Goal gl : entry.getValue()) {
				boolean found = false;
				for (Item i : items.get(entry.getKey())) {
					if (i.getPosition().equals(gl.getPosition())) {
						found = true;
						break;
					}
				}

				if (!found)
					return false;
			}
		}

		return true;
	}

	// Method for sending initial level state ("print the level")
	private void sendInitialState(File file, boolean bi) throws IOException {
		// Streams the raw level file to the client, then two blank lines. Each chunk is checked
		// for '*' before it is written. A '*' ends the process with -1, after earlier chunks were
		// already sent.
		byte[] buffer = new byte[1024];
		int read = 0;
		try (FileInputStream in = new FileInputStream(file)) {
			while ((read = in.read(buffer)) != -1) {
				for (int i = 0; i < read; i++) {
					if (buffer[i] == '*') {
						System.err.println(
								"[Environment Error] This server does not support '*' characters (previously used for unknown obstacles). Exiting. ");
						System.exit(-1);
					}
				}
				communicator.getOutbound().write(buffer, 0, read);
			}
			communicator.getOutbound().println();
			communicator.getOutbound().println();
			communicator.getOutbound().flush();
		}
	}




	@Override // overrides the objects toString() - gets a string representation of the level
	public String toString() {
		return grid.toString();
	}

	// Method that returns true if a given point was occupied before the current update
	public boolean oldPositionUsed(Point p) {
		return collisions.contains(p);
	}

	public Level getLevel() {
		return grid;
	}

	public int getNumActions() {
		return numActions;
	}

	public Map<Character, Set<Goal>> getGoals() {
		return goals;
	}

	// Method that returns true if goal is at a given position
	public boolean isGoalAt(Point p) {
		return goalPositions.containsKey(p);
	}

	public Set<Item> getItems(Character color) {
		return items.get(color);
	}

	public List<Agent> getAgents() {
		return agents;
	}

	public Set<Point> getVisited() {
		return visited;
	}

	/*
	 * Read input level txt file
	 */
	private void readFile(File file) throws IOException {
		try (LineNumberReader lineReader = new LineNumberReader(new FileReader(file))) {
			Map<Character, Color> colors = new HashMap<>();
			Map<Character, Agent> agentsParsed = new HashMap<>();
			Map<Character, Set<Item>> itemsParsed = new HashMap<>();
			Map<Character, Set<Goal>> goalsParsed = new HashMap<>();
			List<GridEntity[]> rows = new LinkedList<>();
			String line;
			// Header lines look like "red: 0, A". The first line that does not match stays in line
			// and becomes the first map row.
			while ((line = lineReader.readLine()) != null && line.matches("^[a-z]+:\\s*[0-9A-Z](,\\s*[0-9A-Z])*\\s*$")) {
				line = line.replaceAll("\\s", "");
				Color color = ColorConverter.fromString(line.split(":")[0]);
				for (String id : line.split(":")[1].split(",")) {
					// Each agent or item id may be given a color only once.
					if (colors.containsKey(id.charAt(0)))
						Utils.die("Multiple color declaration of item/agent %s", id);
					colors.put(id.charAt(0), color);
				}
			}
			// The first map line was already read, so it gets row 0. For example, two header lines
			// give line number 3, so 3 - 3 = 0.
			int rowStart = lineReader.getLineNumber();
			int maxWidth = 0;

			while (line != null) {
				if (line.matches("^\\s*$") || line.isEmpty()) {
					// A blank line is no row: the rows after it are numbered as if it were not there.
					rowStart++;
					line = lineReader.readLine();
					continue;
				}

				Utils.matchOrDie(lineReader.getLineNumber(), line, "^[0-9a-zA-Z+* ]+$");
				GridEntity[] row = new GridEntity[line.length()];
				int rowNum = lineReader.getLineNumber() - rowStart;
				// Rows wider than 75 cells are rejected.
				if (row.length > 75) {
					throw new RuntimeException("Map too wide. Width of map row " + (rowNum + 1) + " is " + row.length
							+ ", max allowable width is 75. (Violated at input file line number "
							+ lineReader.getLineNumber() + ")");
				}
				if (rowNum >= 75) {
					throw new RuntimeException("Map too large. At most 75 rows are allowed. (Violated at input file line number "
							+ lineReader.getLineNumber() + ")");
				}

				// Width of map is determined as widest row -- note, map doesn't have to be
				// rectangular
				if (row.length > maxWidth)
					maxWidth = row.length;
				for (int i = 0; i < row.length; i++) {
					switch (line.charAt(i)) {
					case '+': // Wall
						row[i] = Wall.INSTANCE;
						break;

					case ' ': // Free cell
						row[i] = Empty.INSTANCE;
						break;

					case '*':
						row[i] = UnknownObstacle.INSTANCE;
						break;

					// Agents, items, and goals
					default:

						// Uppercasing lets goals share keys and colors with items of the same
						// letter.
						Character c = Character.toUpperCase(line.charAt(i));
						Color col = colors.get(c);
						// The blue fallback applies only to goals. Agents and items get the raw
						// lookup, possibly null.
						col = col != null ? col : Color.BLUE;

						// Save and remember agents, items, and goals for bookkeeping
						if (agentsParsed.containsKey(c))
							Utils.die("Agent \"%s\" found twice", c);

						if ('0' <= line.charAt(i) && line.charAt(i) <= '9') {

							// Agent id is the digit's value. x is the column and y the row.
							Agent agent = new Agent(c - '0', new Point(i, lineReader.getLineNumber() - rowStart),
									colors.get(c));
							row[i] = agent;
							agentsParsed.put(c, agent);

						}

						else if ('A' <= line.charAt(i) && line.charAt(i) <= 'Z') {
							Item item = new Item(c, new Point(i, lineReader.getLineNumber() - rowStart),
									colors.get(c));
							row[i] = item;
							if (!itemsParsed.containsKey(c))
								itemsParsed.put(c, new HashSet<Item>());
							itemsParsed.get(c).add(item);
						} else if ('a' <= line.charAt(i) && line.charAt(i) <= 'z') {
							row[i] = Empty.INSTANCE;

							if (!goalsParsed.containsKey(c))
								goalsParsed.put(c, new HashSet<Goal>());

							goalsParsed.get(c).add(new Goal(new Point(i, lineReader.getLineNumber() - rowStart), col, c));
						}

						break;
					}

				}


				rows.add(row);
				line = lineReader.readLine();
			}

			// Check for empty regions of map, exit with appropriate messages -- covers
			// empty files
			if (agentsParsed.size() == 0)
				Utils.die("No agents found");
			if (itemsParsed.size() == 0)
				Utils.die("No items found");
			if (goalsParsed.size() == 0)
				Utils.die("No goals found");

			// A goal letter without items counts as having 0 of them.
			for (Character c : goalsParsed.keySet())
				itemsParsed.putIfAbsent(c, new HashSet<Item>());
			for (Map.Entry<Character, Set<Item>> a : itemsParsed.entrySet())
				if (goalsParsed.containsKey(a.getKey()))
					if (a.getValue().size() < goalsParsed.get(a.getKey()).size())
						Utils.die("Fewer items than goals for <%s>. %s items and %s goals", a.getKey(), a.getValue().size(),
								goalsParsed.get(a.getKey()).size());

			// Agent ids must be contiguous from 0. For example, 0, 1 and 3 give 3 ids but a max of
			// 3 - 0 + 1 = 4, so parsing dies.
			if (agentsParsed.keySet().size() != Collections.max(agentsParsed.keySet()) - '0' + 1)
				Utils.die("Agents must include all numbers 0..[maxAgentId]!");

			agents = new ArrayList<Agent>(agentsParsed.values());
			// Sorted by id, so list index equals agent id.
			Collections.sort(agents);

			// Update remainder of level
			Set<Point> occupied = new HashSet<>();

			for (Agent a : agents) {
				this.visited.add(a.getPosition());
				occupied.add(a.getPosition());
			}

			for (Map.Entry<Character, Set<Item>> e : itemsParsed.entrySet()) {
				if (!this.items.containsKey(e.getKey()))
					this.items.put(e.getKey(), new HashSet<>());
				this.items.get(e.getKey()).addAll(e.getValue());
				for (Item i : e.getValue()){
					occupied.add(i.getPosition());
				}

			}
			for (Map.Entry<Character, Set<Goal>> e : goalsParsed.entrySet()) {
				if (!this.goals.containsKey(e.getKey()))
					this.goals.put(e.getKey(), new HashSet<>());
				this.goals.get(e.getKey()).addAll(e.getValue());
				for (Goal g : e.getValue()) {
					goalPositions.put(g.getPosition(), g.id);
				}
				for (Goal g : e.getValue()) {
					occupied.add(g.getPosition());
				}
			}

			grid = new Level(rows, occupied, maxWidth,goalPositions);

		} catch (RuntimeException e) {
			System.err.println("[readFile RuntimeException] " + e.getMessage());
			throw e;

		}
	}

	public long getStartTime() {
		return this.startTime;
	}


}
