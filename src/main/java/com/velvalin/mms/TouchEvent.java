/*
 * Holds one touch as a MotionEvent action code and coordinates narrowed to short, with a readable
 * form for logging.
 */
package com.velvalin.mms;

import android.view.MotionEvent;

public class TouchEvent {
	public int type;
	public short x, y;
	
	public TouchEvent() {
		initialize();
	}
	
	public TouchEvent(int type_, int x_, int y_) {
		type = type_;
		x = (short)x_;
		y = (short)y_;
	}
	
	/**
	 * The float-to-short casts truncate toward zero and wrap outside the short range. For example,
	 * 120.9f becomes 120, and 40000.0f becomes 40000 - 65536 = -25536.
	 */
	public void set(int type_, float x_, float y_) {
		type = type_;
		x = (short)x_;
		y = (short)y_;
	}
	
	private void initialize() {
		type = 0;
		x    = 0;
		y    = 0;
	}
	
	public String toString() {
		String str;
		switch(type) {
		case MotionEvent.ACTION_DOWN:
			str = "pressed at:["+x+", "+y+"]";
			break;
			
		case MotionEvent.ACTION_UP:
			str = "released at:["+x+", "+y+"]";
			break;
			
		case MotionEvent.ACTION_MOVE:
			str = "dragged at:["+x+", "+y+"]";
			break;
			
			// type is not masked, so pointer actions such as ACTION_POINTER_DOWN, and any other
			// code, land here.
			default:
				str = "unkonwn motion event";
		}
		
		return str;
	}
	
}
