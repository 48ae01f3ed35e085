/*
 * Holds one ball's position, speed, level (0 to 2) and state, advances it each frame and draws its
 * animation. update moves the ball under gravity and under the line spring from
 * ShootBallGame.GAME.mLine, bounces it inside a play area 320 wide and 480 tall, times level
 * changes and clamps the speed. The mouse handlers let the player grab, drag and release the ball.
 * mCenterPosition is the ball's bottom point; the drawn centre, the collision box and the hit box
 * all sit one radius above it.
 */
package com.velvalin.mms;

import com.dallezo.jessy.Rect;
import com.dallezo.jessy.Util;
import com.dallezo.jessy.Vector2D;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.MultiAnimation;

public class Ball{
	
	public Vector2D mCenterPosition = new Vector2D();
	public Vector2D mSpeed = new Vector2D();
	
	/**
	 * These per-level tables are static, so every Ball shares them and every constructor refills
	 * them. mLevel indexes them, so it must stay within 0 to 2.
	 */
	private static int[] mCollisionRadius = new int[3];
	private static int[] mLevelDownTime = new int[3];
	private static int[] mAttackPoint = new int[3];
	
	private MultiAnimation mBeefBallAnimation;
	
	private Image[] mGlowImages;
	
	// 1 while dragged, 4 while levelling up, 5 while levelling down
	public int mState;
	
	/**
	 * The state to return to once a level-up or level-down finishes.
	 */
	private int mOldState;
	
	/**
	 * Accumulates deltaTime. Level changes and wall hits reset it, and it drives the bound
	 * timeout, the level-change delay and the level-down countdown.
	 */
	private float mTimer;
	
	public int mLevel;
	
	
	public Ball(String settings) {
		mState = ShootBallGame.kStateIdle;       
		mOldState = ShootBallGame.kStateIdle;
		mTimer = 0;
		mLevel = 0;
		mBeefBallAnimation = new MultiAnimation();
		mGlowImages = new Image[3];
		mLastCenterPositionY = false;
		
		mCollisionRadius[0] = 16;
		mCollisionRadius[1] = 20;
		mCollisionRadius[2] = 24;
		
		mLevelDownTime[0] = -1;
		mLevelDownTime[1] = 6;
		mLevelDownTime[2] = 4;
		
		mAttackPoint[0] = 1;
		mAttackPoint[1] = 2;
		mAttackPoint[2] = 3;
		
		// A failed load aborts construction, wrapping the IOException in a RuntimeException.
		try {
			DataInputStream dis = ShootBallGame.GAME.openDataInputStream("beefball.b");
			mBeefBallAnimation.load(dis);
			dis.close();
		} catch(IOException ioe) {
			throw new RuntimeException(ioe);
		}
		
		mBeefBallAnimation.setTilesetImage(ShootBallGame.GAME.getImage("beefball.png"));
		
		mBeefBallAnimation.setAction((byte)0);
		
		// animation index per level and state
		mAnimationTable[0][0] = 0;
		// Rows are levels and columns are state numbers.
		mAnimationTable[0][1] = 1;
		mAnimationTable[0][3] = 2;
		mAnimationTable[0][6] = 3;
		mAnimationTable[0][2] = 4;
		mAnimationTable[1][0] = 5;
		mAnimationTable[1][1] = 6;
		mAnimationTable[1][3] = 7;
		mAnimationTable[1][6] = 8;
		mAnimationTable[1][2] = 9;
		mAnimationTable[2][0] = 10;
		mAnimationTable[2][1] = 11;
		mAnimationTable[2][3] = 12;
		mAnimationTable[2][6] = 13;
		mAnimationTable[2][2] = 14;
		
		mAnimationTable[0][4] = 15;
		// Level 0 never levels down and level 2 never levels up, because of the guards in
		// levelDown and levelUp, so those slots reuse the column-0 animation.
		mAnimationTable[0][5] = mAnimationTable[0][0];
		mAnimationTable[1][4] = 16;
		mAnimationTable[1][5] = 18;
		mAnimationTable[2][4] = mAnimationTable[2][0];
		mAnimationTable[2][5] = 17;
		
		// The column-2 animation of each level is set to loop.
		for(int i = 0; i < 3; i++) {
			byte flyAnimation = mAnimationTable[i][2];
			mBeefBallAnimation.mActionSequenceLooped[flyAnimation] = true;
		}
		
		mGlowImages[0] = ShootBallGame.GAME.getImage("glow_1.png");
		mGlowImages[1] = ShootBallGame.GAME.getImage("glow_2.png");
		mGlowImages[2] = ShootBallGame.GAME.getImage("glow_3.png");
	}
	
	/**
	 * Although declared after the constructor, this array is created by its initializer before the
	 * constructor body runs, so the table fills above land in it.
	 */
	private byte[][] mAnimationTable = new byte[3][7];
	
	public void changeState(int newBallState) {
		mState = newBallState;
		byte anim = mAnimationTable[mLevel][newBallState];
		mBeefBallAnimation.setAction(anim);
	}
	
	/**
	 * Adopts the given position and speed vectors by reference, so later in-place updates change
	 * the caller's objects too.
	 */
	public void changeState(int newState, Vector2D position, Vector2D speed) {
		mState = newState;
		byte anim = mAnimationTable[mLevel][newState];
		mBeefBallAnimation.setAction(anim);
		mCenterPosition = position;
		mSpeed = speed;
	}
	
	public int getCollisionRadius() {
		return mCollisionRadius[mLevel];
	}
	
	/**
	 * Returns a new vector one radius above mCenterPosition; at level 0, a position of (160,480)
	 * gives (160,464).
	 */
	public Vector2D getTrueCenterPosition() {
		float radius = (float)getCollisionRadius();
		Vector2D result = new Vector2D();
		result.set(mCenterPosition);
		result.y -= radius;
		return result;
	}
	
	public Vector2D getCenterPosition() {
		return mCenterPosition;
	}
	
	public void setCenterPosition(Vector2D centerPosition) {
		mCenterPosition = centerPosition;
	}
	
	public Vector2D getSpeed() {
		return mSpeed;
	}
	
	public void setSpeed(Vector2D speed) {
		mSpeed = speed;
	}
	
	public int getLevel() {
		return mLevel;
	}
	
	/**
	 * While already levelling up, it remembers kStateFly instead of kStateLevelUp, so it never
	 * returns to kStateLevelUp. It returns true at the top level. The timer resets either way, which restarts the
	 * level-down countdown. The level itself rises later in update.
	 */
	public boolean levelUp() {
		boolean levelUpSkipped = false;
		if(mLevel < 2) {
			mOldState = mState == ShootBallGame.kStateLevelUp ? ShootBallGame.kStateFly : mState;
			mState = ShootBallGame.kStateLevelUp;
			byte anim = mAnimationTable[mLevel][ShootBallGame.kStateLevelUp];
			mBeefBallAnimation.setAction(anim);
		} else {
			levelUpSkipped = true;
		}
		mTimer = 0;
		
		return levelUpSkipped;
	}
	
	/**
	 * Does nothing at level 0. The level itself drops later in update, once the animation is over.
	 */
	public void levelDown() {
		if(mLevel > 0) {
			mOldState = mState;
			mState = ShootBallGame.kStateLevelDown;
			byte anim = mAnimationTable[mLevel][ShootBallGame.kStateLevelDown];
			mBeefBallAnimation.setAction(anim);
			mTimer = 0;
		}
	}
	
	/**
	 * Whether the ball was on the line's entering side at the start of the current frame.
	 */
	private boolean mLastCenterPositionY = false;
	
	public void update(float deltaTime) {
		// The animation advances only on even frame counts, so at half the game frame rate.
		if(ShootBallGame.GAME.mFrameCounter % 2 == 0)
			mBeefBallAnimation.updateFrame();
		mTimer += deltaTime;
		switch(mState) {
		case ShootBallGame.kStateIdle:
		case ShootBallGame.kStateFly:
		case ShootBallGame.kStateBound:
			
			mLastCenterPositionY = ShootBallGame.GAME.mLine.isEnteringLine(this);
			
			ShootBallGame.GAME.mLine.computeShootSpeedFrame(this, deltaTime);
			
			// computeShootSpeedFrame already includes gravity on the entering side, so gravity is
			// added here only on the other side.
			if(!mLastCenterPositionY) {
				Vector2D vGravity = new Vector2D(0.0f, 1.0f);
				vGravity.scale(3.8f * 0.1f);
				mSpeed.add(mSpeed, vGravity, mSpeed);
			}
				
			boolean hasCollision = ShootBallGame.GAME.collisionCheck();
			boolean dragC = false;
			if(!hasCollision) {
				Vector2D newSpeed = new Vector2D(mSpeed);
				// Position moves by speed × 30 × deltaTime; a speed of (0,-4) with deltaTime 0.033
				// moves it about (0,-4).
				newSpeed.scale(30 * deltaTime);
				mCenterPosition.add(mCenterPosition, newSpeed, mCenterPosition);
				dragC = ShootBallGame.GAME.dragCollisionCheck();
			}
			
			// In story mode, overlap with a square of side 64 around the stage's target point wins
			// the stage. The default target is (160,73).
			if(!hasCollision && !dragC && ShootBallGame.GAME.mGameSettings.mStoryMode) {
				int x = 160, y = 73, rr = 32;
				if(ShootBallGame.GAME.mCurrentStage==2) {
					x = 0; y = 0;
				} else if(ShootBallGame.GAME.mCurrentStage==3||ShootBallGame.GAME.mCurrentStage==5||ShootBallGame.GAME.mCurrentStage==6) {
					// The ball's x is kept within 0 to 320, so a target at -1000 can never be
					// reached on these stages.
					x = -1000; y = -1000;
				} else if(ShootBallGame.GAME.mCurrentStage==4) {
					x = 255; y = 62;
				} else if(ShootBallGame.GAME.mCurrentStage==7) {
					x = 150; y = 14;
				}
				
				int[] rectA = new int[4], rectB = new int[4];
				computeCollisionRect(rectA);
				rectB[0] = x - rr;
				rectB[1] = y - rr;
				rectB[2] = rr * 2;
				rectB[3] = rectB[2];
				if(Util.sCollisionCheck(rectA, rectB)) {
					ShootBallGame.GAME.notifyGameSuccess();
					// Returning here skips the wall bounces, the level-down countdown and the
					// speed clamp for this frame.
					return;
				}
			}
			
			// The wall-hit kStateBound lasts 1 time unit, then the ball goes back to kStateFly.
			if(mState == ShootBallGame.kStateBound && mTimer > 1.0f) {
				mState = ShootBallGame.kStateFly;
				byte anim = mAnimationTable[mLevel][ShootBallGame.kStateFly];
				mBeefBallAnimation.setAction(anim);
			}
			
			// When the ball crosses onto the entering side this frame, its speed is damped. A
			// speed of 20 becomes 4, and a speed of 5 becomes 3.
			if(!mLastCenterPositionY && ShootBallGame.GAME.mLine.isEnteringLine(this)) {
				if(mSpeed.norm() > 8.0f) {
					mSpeed.normalize();
					mSpeed.scale(4.0f);
				} else {
					mSpeed.scale(0.6f);
				}
			}
			break;
			
		case ShootBallGame.kStateLevelUp:
			if(mBeefBallAnimation.mOver && mTimer > 0.75f) {
				mLevel++;
				mState = mOldState;
				byte anim = mAnimationTable[mLevel][mOldState];
				mBeefBallAnimation.setAction(anim);
			}
			break;
		case ShootBallGame.kStateLevelDown:
			if(mBeefBallAnimation.mOver && mTimer > 0.75f) {
				mLevel--;
				mState = mOldState;
				byte anim = mAnimationTable[mLevel][mOldState];
				mBeefBallAnimation.setAction(anim);
			}
			break;
		}
		
		// The norm is taken before any reflection or halving, so the bounce sounds depend on the
		// incoming speed.
		float speedNorm = mSpeed.norm();
		Vector2D wall;
		float dot;
		// dot is the raw speed component along the wall, not a cosine. After a left-wall hit at
		// (-5,0.5) the speed becomes (5,0.5) and is halved, because |0.5| ≤ 0.9. At (-5,3) it is
		// kept.
		if(mCenterPosition.x < getCollisionRadius())
		{
			mSpeed.x = -mSpeed.x;
			mCenterPosition.x = getCollisionRadius();
			wall = new Vector2D(0.0f, 1.0f);
			dot = mSpeed.dot(mSpeed, wall);
			if(dot > 0.9f || dot < -0.9f) {
				
			} else {
				mSpeed.scale(0.5f);
			}
			if(speedNorm > 1.0f)
				ShootBallGame.GAME.playSoundEffect(ShootBallGame.kSoundBounceOnBlock);
			if(mState != ShootBallGame.kStateLevelUp && mState != ShootBallGame.kStateLevelDown) {
				mState = ShootBallGame.kStateBound;
				byte anim = mAnimationTable[mLevel][ShootBallGame.kStateBound];
				mBeefBallAnimation.setAction(anim);
				mTimer = 0;
			}
		}
		if(mCenterPosition.x > 320 - getCollisionRadius())
		{
			mSpeed.x = -mSpeed.x;
			mCenterPosition.x = 320 - getCollisionRadius();
			wall = new Vector2D(0.0f, 1.0f);
			dot = mSpeed.dot(mSpeed, wall);
			if(dot > 0.9f || dot < -0.9f) { 
				
			} else {
				mSpeed.scale(0.5f);
			}
			if(speedNorm > 1.0f)
				ShootBallGame.GAME.playSoundEffect(ShootBallGame.kSoundBounceOnBlock);
			if(mState != ShootBallGame.kStateLevelUp && mState != ShootBallGame.kStateLevelDown) {
				mState = ShootBallGame.kStateBound;
				byte anim = mAnimationTable[mLevel][ShootBallGame.kStateBound];
				mBeefBallAnimation.setAction(anim);
				mTimer = 0;
			}
		}
		// A bottom point below 2r means the top of the ball has left the screen. The bounce sound
		// here also requires mHelpTimer < 1.
		if(mCenterPosition.y < getCollisionRadius() * 2)
		{
			mSpeed.y = -mSpeed.y;
			mCenterPosition.y = getCollisionRadius() * 2;
			wall = new Vector2D(1.0f, 0.0f);
			dot = mSpeed.dot(mSpeed, wall);
			if(dot > 0.9f || dot < -0.9f) {
				
			} else {
				mSpeed.scale(0.5f);
			}
			if(speedNorm > 1.0f && ShootBallGame.GAME.mHelpTimer < 1.0f)
				ShootBallGame.GAME.playSoundEffect(ShootBallGame.kSoundBounceOnBlock);
			if(mState != ShootBallGame.kStateLevelUp && mState != ShootBallGame.kStateLevelDown) {
				mState = ShootBallGame.kStateBound;
				byte anim = mAnimationTable[mLevel][ShootBallGame.kStateBound];
				mBeefBallAnimation.setAction(anim);
				mTimer = 0;
			}
		}
		// The bottom point is held at y 480 or above it.
		if(mCenterPosition.y > 480)
		{
			mSpeed.y = -mSpeed.y;
			mCenterPosition.y = 480;
			wall = new Vector2D(1.0f, 0.0f);
			dot = mSpeed.dot(mSpeed, wall);
			if(dot > 0.9f || dot < -0.9f) { 
				
			} else {
				mSpeed.scale(0.5f);
			}
			if(speedNorm > 1.0f)
				ShootBallGame.GAME.playSoundEffect(ShootBallGame.kSoundBounceOnBlock);
			if(mState != ShootBallGame.kStateLevelUp && mState != ShootBallGame.kStateLevelDown) {
				mState = ShootBallGame.kStateBound;
				byte anim = mAnimationTable[mLevel][ShootBallGame.kStateBound];
				mBeefBallAnimation.setAction(anim);
				mTimer = 0;
			}
		}
		
		// Wall hits also reset mTimer, so a level drops only after 6 (level 1) or 4 (level 2)
		// without bouncing. kStateGameOver never drops a level.
		if(mState != ShootBallGame.kStateGameOver) {
			float levelDownTime = mLevelDownTime[mLevel];
			// A value of -1 marks level 0, which has no countdown.
			if(levelDownTime != -1 && mTimer > levelDownTime) {
				mTimer = 0;
				levelDown();
				ShootBallGame.GAME.playSoundEffect(ShootBallGame.kSoundBallLevelDown);
			}
		}

		// clamp the speed
		if(mSpeed.norm() > 48.0f) {
			speedNorm = 48.0f;
			mSpeed.normalize();
			mSpeed.scale(speedNorm);
		}
	}
	
	public void paint() {
		mBeefBallAnimation.mPositionX = (short)mCenterPosition.x;
		// The animation is drawn at the true centre, one radius above mCenterPosition.
		mBeefBallAnimation.mPositionY = (short)(mCenterPosition.y - (float)mCollisionRadius[mLevel]);
		mBeefBallAnimation.paint(Global.gGraphics);
		
		// The glow is drawn only while mDoubleScoreTimer is below mDoubleScoreTime.
		if(ShootBallGame.GAME.mDoubleScoreTimer < ShootBallGame.GAME.mDoubleScoreTime) {
			Vector2D center = getTrueCenterPosition();
			Global.gGraphics.drawImage(mGlowImages[mLevel], (int)center.x, (int)center.y, Graphics.VCENTER | Graphics.HCENTER);
		}
	}
	
	public void onMouseClicked(float x, float y) {
		// The hit box is a square of side 4r centred on the true centre. At level 0 with the ball
		// at (160,480), it spans x 128 to 192 and y 432 to 496.
		int ballRadius = (int)(2.0f * mCollisionRadius[mLevel]);
		Rect ballRect = new Rect();
		ballRect.origin.set(mCenterPosition.x - ballRadius, mCenterPosition.y -  mCollisionRadius[mLevel] - ballRadius);
		ballRect.size.set(ballRadius * 2, ballRadius * 2);
		if(ballRect.is_inside(x, y)) {
			mSpeed.x = 0;
			mSpeed.y = 0;
			mState = ShootBallGame.kStatePointed;
			byte anim = mAnimationTable[mLevel][ShootBallGame.kStatePointed];
			mBeefBallAnimation.setAction(anim);
		}
	}
	
	public void onMouseDragged(float x, float y) {
		switch(mState) {
		case ShootBallGame.kStatePointed:
			mCenterPosition.x = x;
			// The touch point becomes the true centre, so the bottom point sits one radius below
			// it.
			mCenterPosition.y = getCollisionRadius() + y;

			if(mCenterPosition.x < getCollisionRadius())
			{
				mCenterPosition.x = getCollisionRadius();
			}

			if(mCenterPosition.x > 320 - getCollisionRadius())
			{
				mCenterPosition.x = 320 - getCollisionRadius();
			}
			
			// Keeps the dragged ball from going past the line onto its non-entering side.
			ShootBallGame.GAME.mLine.snapBall(this);
			ShootBallGame.GAME.dragCollisionCheck();
			break;
		}
	}
	
	public void onMouseReleased(Vector2D mouseEvent) {
		switch(mState) {
		case ShootBallGame.kStatePointed:
			mSpeed.x = 0;
			mSpeed.y = 0;

			mState = ShootBallGame.kStateFly;
			byte anim = mAnimationTable[mLevel][ShootBallGame.kStateFly];
			mBeefBallAnimation.setAction(anim);
			// computeShootSpeed replaces mSpeed with a new vector that is used here only to decide
			// the sound. mSpeed is then set back to this zeroed vector, and the launch comes from
			// computeShootSpeedFrame in later updates.
			Vector2D ballSpeed = mSpeed;
			ShootBallGame.GAME.mLine.computeShootSpeed(this);
			if(mSpeed.norm() > 1.0f)
				ShootBallGame.GAME.playSoundEffect(ShootBallGame.kSoundShootBall);
			mSpeed = ballSpeed;
			break;
		case ShootBallGame.kStateLevelDown:
		// A release during a level change makes the ball return to kStateFly instead of the drag
		// state.
		case ShootBallGame.kStateLevelUp:
			mOldState = ShootBallGame.kStateFly;
			break;
		}
	}
	
	/**
	 * Reflects the speed about normal, v − 2(v·n)/(n·n)·n, then keeps 80%. The normal need not be
	 * of unit length. For v (3,-4) and n (0,1), the result is (3,4) × 0.8 = (2.4,3.2).
	 */
	public void bounce(Vector2D normal) {
		Vector2D speedA = new Vector2D(normal);
		speedA.scale(2.0f * mSpeed.dot(mSpeed, normal) / normal.dot(normal, normal));
		mSpeed.sub(mSpeed, speedA, mSpeed);
		mSpeed.scale(0.8f);
	}
	
	public int getAttackPoint() {
		return mAttackPoint[mLevel];
	}

	/**
	 * Fills x, y, width and height of a square of side 2r centred on the true centre, truncated to
	 * int. At level 0 with the ball at (160,480), the rect is (144,448,32,32).
	 */
	public void computeCollisionRect(int[] rectIn) {
		int ballRadius = mCollisionRadius[mLevel];
		int ballX = (int)mCenterPosition.x;
		int ballY = (int)(mCenterPosition.y - ballRadius);
		rectIn[0] = ballX - ballRadius;
		rectIn[1] = ballY - ballRadius;
		rectIn[2] = ballRadius + ballRadius;
		rectIn[3] = rectIn[2];
	}

}
