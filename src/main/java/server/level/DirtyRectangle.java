/*
 * Integer rectangle; the float constructor truncates each value toward zero.
 */
package server.level;

public class DirtyRectangle {

	public final int x, y, h, w;

	public DirtyRectangle(float x, float y, float w, float h) {
		this.x = (int) x;
		this.y = (int) y;
		this.w = (int) w;
		this.h = (int) h;
	}
	
}
