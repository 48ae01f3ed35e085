/*
 * Program-wide static references (the game view, one Graphics, the sprite configure pool and the
 * activity) plus instance helper methods. The helpers unlink a node from an LB_Block chain, pass
 * collision tests on to Util, and do 2D geometry. For the geometry, a quadratic solver and an
 * approximate square root feed a point-to-line projection and a point-to-line distance.
 * diandaoyuanqiedian chains them: it solves for line slopes and then projects onto the resulting
 * lines.
 */
package com.velvalin.mms;

import com.dallezo.jessy.Util;
import com.dallezo.jessy.Vector2D;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Global {

	public static GameView gGameView; 
	public static Graphics gGraphics = new Graphics();
	public static Vector<CL_SpriteConfigure> gSpriteConfigurePool = new Vector<CL_SpriteConfigure>();
	
	public static MainActivity gGameActivity = null;
	
	/**
	 * Walks the mNext chain from head. head must not be null. If obj is not in the chain, nothing
	 * changes.
	 */
	public void removeFromLinkedList2(LB_Block head, LB_Block obj)
	{
		LB_Block volatile_block = head;
		// The caller's head reference cannot be reassigned from here, so removing the first node
		// stores obj.mNext into ShootBallGame.GAME.mMap instead.
		if (obj == volatile_block) {
			ShootBallGame.GAME.mMap = obj.mNext;
			return;
		}
		
		while (volatile_block.mNext != null) {
			if (volatile_block.mNext == obj) {
				// Skips over obj so its predecessor links straight to obj's successor.
				volatile_block.mNext = volatile_block.mNext.mNext;
				
				return;
			}
			
			volatile_block = volatile_block.mNext;
		}
	}
	
	public boolean collisionCheck(int[] rect, int[] rect2)
	{
	    return Util.sCollisionCheck(rect, rect2);
	}
	
	public boolean collisionCheck(int x1, int y1, 
		int w1, int h1, int x2, int y2, int w2, int h2)
	{
	    return Util.sCollisionCheck(x1, y1, w1, h1, x2, y2, w2, h2);
	}
	
	/**
	 * Returns the root count from jieercifangcheng, which is 2, 1 or -1. The result entries must
	 * be non-null vectors, because the two-root path writes into them in place. On -1 nothing is
	 * written.
	 */
	public int diandaoyuanqiedian
	(
		Vector2D circle_center,
		Vector2D point_outside_circle,
		float radius,
		Vector2D[] result
	)
	{
		// assuming the point is outside the circle!!
		int number = 0;
	
		float e = radius * radius;
	
		float xx = point_outside_circle.x - circle_center.x;
		float yy = (-point_outside_circle.y) + circle_center.y;
	
		// The coefficients xx²−r², 2·xx·yy and yy²−r² form a quadratic in the slope k. For
		// example, center (0,0), point (2,0) and r=1 give a=3, b=0, c=-1, so the roots are
		// k≈±0.577.
		float xxx = xx * xx - e;
		float xxy = 2.0f * xx * yy;
		float xyy = yy * yy - e;
	
		float[] result4Equation = new float[2];
	
		number = jieercifangcheng(xxx, xxy, xyy, result4Equation);
	
		if(number > 1)
		{
			for(int i=0; i < number; i++)
			{
				// Each root k is written as a·x+b·y+c=0 with a=-k, b=1 and c=k·cx−cy. That is the
				// line through the circle center with slope k, and the outside point is projected
				// onto it.
				float a = -result4Equation[i];
				float b = 1.0f;
				float c = result4Equation[i] * circle_center.x - circle_center.y;
	
				projectPointToLine(point_outside_circle, a, b, c,
					result[i]);
			}
		}
		else if(number == 1)
		{
			// a right answer
			if(xxx != 0) // illegal to divide a*2
			{
				result[0] = circle_center;
			}
			else if(point_outside_circle.y - circle_center.y >= 0)
			{
				result[0].x = circle_center.x;
				result[0].y = point_outside_circle.y;
				// top/down line with one intersection point
			}
			else
			{
				result[0] = circle_center;
			}
		}
	
		return number;
	}
	
	/**
	 * Approximates sqrt(fValue). It takes a starting estimate y of 1/sqrt(x) from the float's
	 * bits, refines it twice with y←y·(1.5−0.5·x·y²), and returns x·y. For example, 4 gives about
	 * 2. An input of 0 returns 0.
	 */
	float kamake_sqr(float fValue)
	{
	    float fHalf = 0.5f*fValue;
	    int i  = Float.floatToIntBits(fValue);
	    i = 0x5f3759df - (i >> 1);
	    fValue = Float.intBitsToFloat(i);
	    fValue = fValue * (1.5f - fHalf*fValue*fValue);
	    fValue = fValue * (1.5f - fHalf*fValue*fValue);
	    return fValue*fHalf*2.0f;
	}
	
	/**
	 * When a is not 0, result[0]≤result[1] if a>0. Because delta is compared with 0 exactly, the
	 * single-root case is rare with floats. When a is 0 it solves the linear equation. When there
	 * is no solution, result is left untouched.
	 */
	public int jieercifangcheng(float a, float b, float c, float[] result) {
		// a * x * x + b * x + c = 0;
		// returns -1 when there is no answer
	
		int number = -1;
	
		if (a != 0) {
			float delta = b * b - 4.0f * a * c;
			if (delta > 0.0f) {
				number = 2; // has two answers.

				float tmpa = kamake_sqr(delta); 
		
				float veryCommonFactor = 1.0f / (a + a);

				result[0] = ((-b) - tmpa) * veryCommonFactor;
				result[1] = ((-b) + tmpa) * veryCommonFactor;
			} else if (delta == 0) {
				number = 1; // has one answer.
				result[0] = (-b) / (a + a);
			}
		} else {
			if (b != 0) {
				number = 1;
				result[0] = (-c) / b;
			}
		}
	
		return number;
	}
	
	public void projectPointToLine(Vector2D point, float a, float b, float c,
		Vector2D result) {
		Vector2D p1 = new Vector2D();
		Vector2D p2 = new Vector2D();

		// The line a·x+b·y+c=0 is turned into two points on it: at x=0 and x=1, or at y=0 and y=1
		// for a vertical line. For example, a=-1, b=1, c=0 gives (0,0) and (1,1). a and b must not
		// both be zero.
		if (b != 0 && a != 0) {
			// point on the line!
			p1.x = 0.0f;
			p1.y = (-c) / b;

			// point on the line
			p2.x = 1.0f;
			p2.y = (-a - c) / b;

		} else if (a == 0 && b != 0) {
			// y = constant
			p1.x = 0.0f;
			p1.y = (-c) / b;

			p2.x = 1.0f;
			p2.y = p1.y;
		} else if (b == 0 && a != 0) {
			// x = constant
			p1.x = (-c) / a;
			p1.y = 0.0f;

			p2.x = p1.x;
			p2.y = 1.0f;
		} else {
			Util.sAssert(true, "should not go here!");
		}

		projectPointToLine(point, p1, p2, result);
	}
	
	/**
	 * With d=end1−end0, the result is end0 + t·d, where t = −d·(end0−point)/(d·d). For example,
	 * ends (0,0) and (2,0) with point (1,3) give t=0.5 and the result (1,0). The two ends must
	 * differ, or d·d is zero.
	 */
	public void projectPointToLine(Vector2D point, Vector2D line_end0,
			Vector2D line_end1, Vector2D result) {
		Vector2D new_vector0 = new Vector2D();
		line_end1.sub(line_end1, line_end0, new_vector0);

		Vector2D new_vector1 = new Vector2D();
		line_end0.sub(line_end0, point, new_vector1);

		float magnitude = -new_vector0.dot(new_vector0, new_vector1)
				/ new_vector0.dot(new_vector0, new_vector0);
		new_vector0.scale(magnitude);
		line_end0.add(line_end0, new_vector0, result);
	}
	
	public float point2LineDistance(Vector2D point, Vector2D line_point0,
		Vector2D line_point1)
	{
	    Vector2D p1 = new Vector2D();
	    point.sub(point, line_point0, p1);
	    // The length is taken before the normalize call on p1, because after that call the length
	    // is no longer available from p1.
	    float length2point0 = p1.norm();
	    p1.normalize();
	    
	    Vector2D v2 = new Vector2D();
	    line_point1.sub(line_point1, line_point0, v2);
	    v2.normalize();
	    
	    float projectDistance = p1.dot(p1, v2) * length2point0;
	    if(projectDistance < 0)
	    {
		projectDistance = -projectDistance;
	    }
	    
	    // This is Pythagoras: distance² = |point−p0|² − projection². For point (1,3) and the line
	    // from (0,0) to (2,0), that is 10−1=9, which gives 3.
	    float distance2Line = kamake_sqr(length2point0 * length2point0 -
		    projectDistance * projectDistance);
	    
	    return distance2Line;
	}
}
