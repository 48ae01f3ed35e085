package com.velvalin.mms;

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
	 * Casting float to short truncates toward zero, then keeps the low 16 bits: 12.9f becomes 12,
	 * and 40000f becomes -25536.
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
		// Types are 0 pressed, 1 released and 2 dragged.
		switch(type) {
		case 0:
			str = "pressed at:["+x+", "+y+"]";
			break;
			
		case 1:
			str = "released at:["+x+", "+y+"]";
			break;
			
		case 2:
			str = "dragged at:["+x+", "+y+"]";
			break;
			
			default:
				str = "unkonwn motion event";
		}
		
		return str;
	}
	
}
