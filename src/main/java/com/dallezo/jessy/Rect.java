/*
 * An axis-aligned rectangle stored as an origin corner plus a size. is_inside counts all four
 * edges as inside, so Rect(0,0,10,10) contains (10,10).
 */
package com.dallezo.jessy;

public class Rect {
	public Vector2D origin = new Vector2D(0, 0);
	public Vector2D size = new Vector2D(0, 0);
	
	public Rect() {}
	
	public Rect(float ox, float oy, float w, float h) {
		origin.x = ox;
		origin.y = oy;
		size.x = w;
		size.y = h;
	}
	
	public boolean is_inside(float x, float y) {
		float left = origin.x;
		float right = origin.x + size.x;
		float top = origin.y;
		float bottom = origin.y + size.y;
		
		return (left <= x && x <= right) && (top <= y && y <= bottom);
	}
}
