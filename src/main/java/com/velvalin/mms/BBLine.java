/*
 * Models an elastic line between two end points that the ball rests against and is launched from.
 * isEnteringLine decides which side of the line the ball's position lies on. That test gates the
 * spring force in computeShootSpeedFrame, the one-shot speed in computeShootSpeed, the snapping in
 * snapBall and the bent drawing in paint. The end points are the caller's vectors, held by
 * reference, so rotate rewrites them in place for every holder, always starting from the fixed
 * initial positions. left2right, left2ball and cross are scratch fields that each isEnteringLine
 * call overwrites.
 */
package com.velvalin.mms;

import android.graphics.Paint;

import com.dallezo.jessy.Vector2D;
import com.dallezo.jessy.Vector3D;

public class BBLine {
	
	/**
	 * Supplies diandaoyuanqiedian for paint and projectPointToLine for snapBall.
	 */
	Global mGlobal = new Global();
	private Paint mShadowPaint = new Paint();
	private Paint mBodyPaint = new Paint();
	
	/**
	 * Scratch values for isEnteringLine; they are overwritten on every call and mean nothing
	 * between calls.
	 */
	Vector2D left2right = new Vector2D();
    Vector2D left2ball = new Vector2D();
    Vector3D cross = new Vector3D();
    
    // Initial positions of the line's end points.
    final Vector3D mLeftInit = new Vector3D(-50, 400);
    final Vector3D mRightInit = new Vector3D(370, 400);
    
    // center of rotation
    final Vector3D center = new Vector3D(160, 240);

    // 3D working copy of the left end point.
    Vector3D mLeft3D = new Vector3D();
    
    // 3D working copy of the right end point.
    Vector3D mRight3D = new Vector3D();
    
    // The left end point.
    public Vector2D mLeft = new Vector2D();
	
    // The right end point.
    public Vector2D mRight = new Vector2D();
    
    /**
     * Sets up a 4-pixel rounded, anti-aliased stroke for the body, which is the paint drawSisi
     * uses, and a wider 6-pixel one for the shadow.
     */
    public BBLine(Vector2D clipBox, Vector2D left, Vector2D right) 
    {
    	// The vectors are stored as given, not copied, so rotate's writes are seen by whoever
    	// passed them in.
    	mLeft = left;
    	mRight = right;
    	mBodyPaint.setStrokeCap(Paint.Cap.ROUND);
		mBodyPaint.setColor(0xFFF9F195);
		mBodyPaint.setStrokeWidth(4.0f);
		mBodyPaint.setAntiAlias(true);
		mBodyPaint.setStyle(Paint.Style.STROKE);
		
		mShadowPaint.setStrokeCap(Paint.Cap.ROUND);
		mShadowPaint.setColor(0xFF7C784A);
		mShadowPaint.setStrokeWidth(6.0f);
		mShadowPaint.setAntiAlias(true);
		mShadowPaint.setStyle(Paint.Style.STROKE);
    }
    
    /**
     * The launch speed is the sum of the unit vectors from the ball to each end, scaled by 4.8 ×
     * (sum of both distances) / 370, the right end's unrotated x. A ball outside the line gets zero
     * speed. With ends (-50,400) and (370,400) and the ball at (160,480), each distance is 224.7
     * and the speed is (0,-4.15).
     */
    public void computeShootSpeed(Ball ball)
    {
    	if(isEnteringLine(ball))
    	{
    		Vector2D vLeft = new Vector2D();
    		mLeft.sub(mLeft, ball.getCenterPosition(), vLeft);
    		Vector2D vRight = new Vector2D();
    		mRight.sub(mRight, ball.getCenterPosition(), vRight);
    		
    		float lengthLeft = vLeft.norm();
    		float lengthRight = vRight.norm();
    		
    		vLeft.normalize();
    		vRight.normalize();
    		
    		Vector2D speed = new Vector2D();
    		mLeft.add(vLeft, vRight, speed);
    		
    		// The divisor is always the unrotated 370, even after rotate has moved the ends.
    		speed.scale((4.8f * (lengthLeft + lengthRight) / mRightInit.x));
    		ball.setSpeed(speed);
    	} else {
    		// A fresh zero vector replaces the ball's speed object instead of zeroing the old one.
    		ball.setSpeed(new Vector2D());
    	}
    }
    
    /**
     * Applies one frame of spring force while the ball is on the line's entering side; on the
     * other side the ball's speed is left untouched. The force grows with how much longer the path
     * end-ball-end is than the line itself, pulls along both end directions and includes gravity.
     */
    public void computeShootSpeedFrame(Ball ball, float deltaTime)
    {
    	if(isEnteringLine(ball))
    	{
    		Vector2D vLeft = new Vector2D();
    		mLeft.sub(mLeft, ball.getCenterPosition(), vLeft);
    		Vector2D vRight = new Vector2D();
    		mRight.sub(mRight, ball.getCenterPosition(), vRight);
    		
    		float lengthLeft = vLeft.norm();
    		float lengthRight = vRight.norm();
    		
    		Vector2D left2right = new Vector2D();
    		mRight.sub(mRight, mLeft, left2right);
    		float totalLength = left2right.norm();
    		
    		// spring force grows with how far the line is stretched
    		float force = 4.8f * (lengthLeft + lengthRight - totalLength);
    		
    		vLeft.normalize();
    		vRight.normalize();

    		vLeft.scale(force);
    		vRight.scale(force);
    		
    		Vector2D vForce = new Vector2D();
    		mLeft.add(vLeft, vRight, vForce);
    		
    		// Gravity of 0.38 downward is added to the spring force, and the sum is then scaled by
    		// 10 to give the acceleration av.
    		Vector2D vGravity = new Vector2D(0.0f, 1.0f);
    		vGravity.scale((3.8f * 0.1f));
    		vForce.add(vForce, vGravity, vForce);
    		
    		Vector2D av = new Vector2D(vForce);
    		av.scale(1.0f * ( 1.0f / 0.1f ));
    		
    		Vector2D speed = ball.getSpeed();
    		Vector2D speedS = new Vector2D(av);
    		speedS.scale(deltaTime);
    		
    		// Adds av × deltaTime to the ball's own speed vector in place, then damps the speed by
    		// 5%.
    		speed.add(speed, speedS, speed);
    		
    		speed.scale(0.95f);
    		ball.setSpeed(speed);
    	}
    }
    
    /**
     * On the entering side, draws the line bent around the ball as four segments; otherwise draws
     * one straight segment between the ends.
     */
    public void paint(Ball ball)
    {
    	Vector2D leftQiedian;
    	Vector2D rightQiedian;
    	if(isEnteringLine(ball))
    	{
    		Vector2D qiedian[] = { new Vector2D(), new Vector2D() };
    		int numQiedian = mGlobal.diandaoyuanqiedian(new Vector2D(mLeft), ball.getTrueCenterPosition(), ball.getCollisionRadius(),qiedian);
    		
    		// Of two returned points, the one with the larger y, which is lower on screen, is
    		// kept. If no point is returned, a copy of the ball's position is used instead.
    		if(numQiedian>1)
    			if(qiedian[0].y>qiedian[1].y)
    				leftQiedian = qiedian[0];
    			else leftQiedian = qiedian[1];
    		else if(numQiedian>0)
    			leftQiedian = qiedian[0];
    		else leftQiedian = new Vector2D(ball.getCenterPosition());
    		
    		Vector2D qiedianRight[] = { new Vector2D(), new Vector2D() };
    		numQiedian = mGlobal.diandaoyuanqiedian(new Vector2D(mRight), ball.getTrueCenterPosition(), ball.getCollisionRadius(),qiedianRight);
    		
    		if(numQiedian>1)
    			if(qiedianRight[0].y>qiedianRight[1].y)
    				rightQiedian = qiedianRight[0];
    			else rightQiedian = qiedianRight[1];
    		else if(numQiedian>0)
    			rightQiedian = qiedianRight[0];
    		else rightQiedian = new Vector2D(ball.getCenterPosition());
    		
    		Vector2D center_qiedian = new Vector2D();
    		
    		Vector2D middle = new Vector2D();
    		leftQiedian.add(leftQiedian, rightQiedian, middle);
    		middle.scale(0.5f);
    		
    		// Despite its name, this is the ball's position moved up by one radius, which is the
    		// same point getTrueCenterPosition returns.
    		Vector2D centerDownside = new Vector2D(ball.getCenterPosition());
    		centerDownside.y -= ball.getCollisionRadius();
    		Vector2D center_middle = new Vector2D();
    		middle.sub(middle, centerDownside, center_middle);
    		center_middle.normalize();
    		center_middle.scale(ball.getCollisionRadius());
    		// center_qiedian is the point on the ball's circle facing the midpoint of the two
    		// chosen points. With the true centre at (160,464), radius 16 and the midpoint at
    		// (160,470), it is (160,480).
    		centerDownside.add(centerDownside, center_middle, center_qiedian);
    		
    		drawSisi(mLeft, leftQiedian, center_qiedian, rightQiedian, mRight);
    		
    	} else {
    		drawSisi(mLeft, mRight);
    	}
    }
    
    /**
     * Every point is shifted by the graphics origin before drawing.
     */
    private void drawSisi(Vector2D leftDownside, Vector2D rightDownside) {
    	int dx = Global.gGraphics.originX;
    	int dy = Global.gGraphics.originY;
		Global.gGraphics.mCanvas.drawLine(leftDownside.x + dx, leftDownside.y + dy, rightDownside.x + dx, rightDownside.y + dy, mBodyPaint);
	}
    
    private void drawSisi(Vector2D leftDownside, Vector2D leftQiedianDonside, Vector2D centerDownside, Vector2D rightQiedianDownside, Vector2D rightDownside) {
		
    	drawSisi(leftDownside,leftQiedianDonside);
    	drawSisi(leftQiedianDonside,centerDownside);
    	drawSisi(centerDownside,rightQiedianDownside);
    	drawSisi(rightQiedianDownside,rightDownside);

	}
    
    // snap the ball's position to the line
    public void snapBall(Ball ball)
    {
    	// Only a ball on the non-entering side is projected. point is the ball's own position
    	// vector, so the projection moves the ball directly.
    	if(!isEnteringLine(ball))
    	{
    		Vector2D point = ball.getCenterPosition();
    		mGlobal.projectPointToLine(point, mLeft, mRight, point);
    	}
    }
    
    
    /**
     * Positive z of (right − left) × (ball − left) marks the entering side. With ends (-50,400)
     * and (370,400) and the ball at (160,480), z = 420 × 80 = 33600, so the ball counts as
     * entering. A ball exactly on the line gives z = 0 and does not.
     */
    public boolean isEnteringLine(Ball ball)
    {
    	Vector2D ballPos = ball.getCenterPosition();
    	mRight.sub(mRight, mLeft, left2right);
    	ballPos.sub(ballPos, mLeft, left2ball);
    	cross.cross(left2right, left2ball, cross);
    	return (cross.z > 0.0f);
    }

    
    // rotate the line's points
    public void rotate(Vector3D axis, float angle)
    {
        mLeft3D.set(mLeft.x, mLeft.y);
        // Each call starts again from mLeftInit and mRightInit, so angles do not add up: two calls
        // with 10 leave the line at 10 degrees, not 20.
        mLeftInit.sub(mLeftInit, center, mLeft3D);
        
        mRight3D.set(mLeft.x, mLeft.y);
        mRightInit.sub(mRightInit, center, mRight3D);
        
        // Converts degrees to radians using 6.28 for 2π, so 90 becomes 1.57.
        float r = (float) ((angle * 6.28) / 360.0);
        mLeft3D = mLeft3D.rotate(r, axis);
        mRight3D = mRight3D.rotate(r, axis);
        
        // The ends were rotated relative to center, so center is added back before the results are
        // copied into mLeft and mRight.
        mLeft3D.add(mLeft3D, center, mLeft3D);
        mRight3D.add(mRight3D, center, mRight3D);
        
        mLeft.set(mLeft3D.x, mLeft3D.y);
        mRight.set(mRight3D.x, mRight3D.y);
    }
    
}
