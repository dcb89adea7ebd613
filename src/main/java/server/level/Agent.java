/*
 * Represents a numbered, colored agent on the grid and animates it between cells. Its position and
 * current action are set from outside. move turns a row, column and interpolation fraction into
 * fractional cell coordinates agi and agj, and for a Move or MoveBox while percept is true it also
 * builds a four-corner arm polygon in pixels. draw paints the agent's circle and id from those
 * coordinates and drawArm paints the arm, so move has to run first in each frame.
 */
package server.level;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.text.AttributedString;

import server.action.Action;
import server.action.Move;
import server.action.MoveBox;
import server.action.NoOp;
import server.utils.Direction;
import server.utils.Point;

public class Agent implements GridEntity, Comparable<Agent> {
	final int id;
	private final Color color;
	
	private boolean percept;

	private Point position;
	private Action currentAct;

	private GeneralPath arm = null;
	/**
	 * A cell is one unit: the circle is inset by indent (0.1) and has diameter padding (0.8), e.g.
	 * 4 and 32 pixels at scale 40.
	 */
	private static final float bb = 0.9f;
	private static final float indent = 1 - bb;
	private static final float padding = bb - indent;
	/**
	 * For a one-cell move the arm starts 0.35 cells from the agent's center, is 0.16 wide at its
	 * near end and 0.66 wide at its far end.
	 */
	private static final float centerToAgentEdge = 35.f / 100;
	private static final float armnear = 8.f / 100;
	private static final float armfar = 33.f / 100;
	private static final float textx = 0.22f, texty = 0.82f;
	/**
	 * agi and agj are the drawing row and column in cells, fractional while animating.
	 */
	private float scale, interp, agi, agj;
	/**
	 * Row and column coordinates, in cells, of the arm's four corners.
	 */
	float[] ip, jp;


	public Agent(int id, Point position, Color color) {
		this.id = id;
		this.position = position;

		this.color = (color != null ? color : DEFAULT_COLOR);

	}

	// method to set the current action
	public void setCurrentAction(Action currentAct) {

		this.currentAct = currentAct;
	}

	@Override
	public boolean isMovable(Agent agent) {
		return false;
	}

	@Override
	public boolean isBlocking() {
		return true;
	}
	@Override
	public boolean isUnknown() {
			return false;
	}

	@Override
	public GridEntity setPosition(Point position) {
		this.position = position;
		return this;
	}

	@Override
	public Point getPosition() {
		return position;
	}

	@Override
	public int compareTo(Agent other) {
		return id - other.id;
	}

	@Override
	public String toString() {
		return "" + id;
	}



	public void setScaling(float scale, float interp) {
		this.scale = scale;
		this.interp = interp;
	}

	
	// Computes the interpolated drawing position and the arm shape for the current action

	@Override
	public DirtyRectangle move(int row, int column, float scale, float interp) {

		this.scale = scale;
		this.interp = interp;

		// With any other action type, agi, agj and the arm keep the values from the previous call.
		if (currentAct != null && !(currentAct instanceof NoOp) && getPercept()) {

			if (currentAct instanceof Move) {

				Move actUsed = (Move) currentAct;

				// position already holds the new cell, so stepping opposite the move direction
				// gives the start cell.
				Point position_pre = position.move(Direction.getOpposite(actUsed.getDir()));

				int di = row - position_pre.getY();

				int dj = column - position_pre.getX();

				// cases of arm drawing:
				agi = position_pre.getY() + di * interp;
				// Example: moving down from row 3 to row 4 in column 2 at interp 0.5 gives di 1,
				// dj 0, agi 3.5 and agj 2.
				agj = position_pre.getX() + dj * interp;

				float cai = agi + di * centerToAgentEdge + .5f,
						caj = agj + dj * centerToAgentEdge + .5f;

				float aai = cai + di * indent,
						aaj = caj + dj * indent;

				ip = new float[] {
		                cai, cai, aai, aai 
				};

				jp = new float[] { 
		                caj, caj, aaj, aaj 
				};
			
				// The offsets use the other axis, so the arm widens across the motion: in the
				// example the near corners lie at row 4.35 in columns 2.42 and 2.58, and the far
				// corners at row 4.45 in columns 2.83 and 2.17.
				ip[0] -= armnear * Math.abs(dj);
				ip[1] += armnear * Math.abs(dj);
				ip[2] += armfar * Math.abs(dj);
				ip[3] -= armfar * Math.abs(dj);
				jp[0] -= armnear * Math.abs(di);
				jp[1] += armnear * Math.abs(di);
				jp[2] += armfar * Math.abs(di);
				jp[3] -= armfar * Math.abs(di);
				moveArm();
			}

			else if (currentAct instanceof MoveBox) {
				MoveBox actUsed = (MoveBox) currentAct;

				Point agtPrevPos = position.move(Direction.getOpposite(actUsed.getAgtDir()));
				float di_agt = row - agtPrevPos.getY();
				float dj_agt = column - agtPrevPos.getX();
				agi = agtPrevPos.getY() + di_agt * interp;
				agj = agtPrevPos.getX() + dj_agt * interp;

				Point iPrevPos = agtPrevPos.move(actUsed.getItemDir());

				Point iNewPos = agtPrevPos.move(actUsed.getItemDir()).move(actUsed.getMoveDir());
				float item_i = iPrevPos.getY() + Math.signum(iNewPos.getY() - iPrevPos.getY()) * interp;
				float item_j = iPrevPos.getX() + Math.signum(iNewPos.getX() - iPrevPos.getX()) * interp;

				float ci = item_i + .5f, cj = item_j + .5f;
				// cv runs from the agent's center to the item's center, and the arm covers its
				// middle third.
				float cvi = ci - (agi + .5f), cvj = cj - (agj + .5f);

				float ca1i = agi + cvi * 1 / 3 + .5f, ca1j = agj + cvj * 1 / 3 + .5f;
				float ca2i = agi + cvi * 2 / 3 + .5f, ca2j = agj + cvj * 2 / 3 + .5f;

				ip = new float[] { ca1i, ca1i, ca2i, ca2i };
				jp = new float[] { ca1j, ca1j, ca2j, ca2j };

				ip[0] -= armnear * Math.abs(cvj);
				ip[1] += armnear * Math.abs(cvj);
				ip[2] += armfar * Math.abs(cvj);
				ip[3] -= armfar * Math.abs(cvj);
				jp[0] -= armnear * Math.abs(cvi);
				jp[1] += armnear * Math.abs(cvi);
				jp[2] += armfar * Math.abs(cvi);
				jp[3] -= armfar * Math.abs(cvi);

				// Swapping the row offsets when both components share a sign keeps the corners
				// across the arm: for cv (1, 1) the first corner gets row +0.08 and column -0.08,
				// perpendicular to cv rather than along it.
				if (cvi <= 0 && cvj >= 0) {

				} else if (cvi <= 0 && cvj <= 0) {
					swapvals(ip, 0, 1);
					swapvals(ip, 2, 3);

				} else if (cvi >= 0 && cvj <= 0) {
				} else if (cvi >= 0 && cvj >= 0) {
					swapvals(ip, 0, 1);
					swapvals(ip, 2, 3);
				}
			
			
				moveArm();
				
				// This branch returns a zero-sized rectangle, while every other path returns null.
				return new DirtyRectangle(0, 0, 0, 0);
			}
		} else {
			// With no action, a NoOp, or percept false, the agent is drawn exactly at the given
			// cell and has no arm.
			agi = row;
			agj = column;
			arm = null;
		}
		return null;
	}

	private void swapvals(float a[], int i, int j) {
		float q;
		q = a[i];
		a[i] = a[j];
		a[j] = q;
	}

	// method to draw on users screen
	@Override
	public void draw(Graphics2D g) {
		// Paint agent
		float x = agj * scale + scale * indent, y = agi * scale + scale * indent;
		// Paint agent's name
		float text_x = agj * scale + scale * textx, text_y = agi * scale + scale * texty;
		float newSize = scale * padding;

		g.setColor(getColor());

		g.fill(new Ellipse2D.Double(x, y, newSize, newSize));

		g.setPaint(Color.black);

		// Set stoke size
		Stroke oldStroke = g.getStroke();
		g.setStroke(new BasicStroke(2.0f));
		g.setStroke(oldStroke);

		AttributedString as = new AttributedString(toString());
		// The font size is texty times the cell size, e.g. 32.8 at scale 40.
		as.addAttribute(TextAttribute.SIZE, (scale * texty));
		as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		g.drawString(as.getIterator(), text_x, text_y);

	}

	private void moveArm() {

		// The arm is stored in pixels using the scale passed to the latest move.
		GeneralPath arm = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);
		arm.moveTo(jp[0] * scale, ip[0] * scale);

		for (int i = 1; i < ip.length; i++) {
			arm.lineTo(jp[i] * scale, ip[i] * scale);
		}

		arm.closePath();
		this.arm = arm;

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((arm == null) ? 0 : arm.hashCode());
		result = prime * result + ((getColor() == null) ? 0 : getColor().hashCode());
		result = prime * result + ((currentAct == null) ? 0 : currentAct.hashCode());
		result = prime * result + id;
		result = prime * result + (percept ? 1231 : 1237);
		result = prime * result + ((position == null) ? 0 : position.hashCode());
		return result;
	}

	public void drawArm(Graphics2D g) {

		if (arm != null) {
			// Temporarily change composite
			Composite saveComposite = g.getComposite();
			// The arm is drawn fully opaque whatever composite was set, and the old composite is
			// restored afterwards.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			g.setPaint(getColor().darker());

			if (arm != null)
				g.fill(arm);
			g.setPaint(Color.black);

			if (arm != null)
				g.draw(arm);
			// Restore composite
			g.setComposite(saveComposite);
		}
	}

	public void setPercept(boolean b) {
		this.percept = b;
	}

	public boolean getPercept() {

		return percept;
	}

	public String getId() {

		return id + "";
	}

	public Color getColor() {
		return color;
	}


}
