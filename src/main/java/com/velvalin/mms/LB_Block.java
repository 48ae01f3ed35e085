/*
 * Runs one block of a grid playfield: its per-type actions and animations, its state machine
 * (appear, enlarge, normal, falling, dying), and its entries in ShootBallGame.GAME.mCollideMap and
 * GAME.mMap. initialize fills a block by type after reset, updateFrame advances the state each
 * tick, paint draws the frame for the current state, and hitBall applies a ball hit with scoring,
 * ball level-up, damage and removal. Multi-cell blocks are several linked blocks: a cuke head with
 * one tail below it, and a qiezi head in the top-left cell with three tail cells. Tails point back
 * through mCukeHead or mQieziHead, and hits on a qiezi tail are sent to its head. Moves should go
 * through setCenterPosition so gridPosition and mCollisionRect stay in step with the pixel
 * position.
 */
package com.velvalin.mms;

import com.dallezo.jessy.Util;
import com.dallezo.jessy.Vector2D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.w3c.dom.Element;

public class LB_Block {
	/**
	 * Values of mState; kStateTotal is the count of the five states.
	 */
	public static final int kStateAppear = 0;
	public static final int kStateEnlarge = 1;
	public static final int kStateNormal = 2;
	public static final int kStateFalling = 3;
	public static final int kStateDying = 4;
	public static final int kStateTotal = 5;

	/**
	 * One of the ShootBallGame.kBlock* values; it also indexes the SCORE_TABLE columns and the
	 * getBlockName array, which both hold twelve entries.
	 */
	public int mBlockType;
	/**
	 * Changed through prepareState, except in reset and initialize, which write it directly.
	 */
	public int mState;
	// The real collision detection
	// is still based on bounding rectangle.
	public Vector2D mCenterPosition = new Vector2D();
	/**
	 * Fixed pool of six actions, the most any type uses (qiezi); mNumActions says how many are in
	 * use and mCurrentAction selects the one that is drawn and updated.
	 */
	public LB_Block_Action[] mBlockActions = new LB_Block_Action[6];
	public int mNumActions;
	public int mCurrentAction;
	/**
	 * Reduced by the ball's attack points in hitBall; the block dies at zero or below, and a
	 * qiezi's remaining lives pick its cracked look.
	 */
	public int mLives; // hardness
	/**
	 * In normal state mStandTimer grows by deltaTime, and the block starts falling once it passes
	 * mStandTime minus 0.1 per grid row.
	 */
	public float mStandTime;
	public float mStandTimer;
	/**
	 * In falling state the block moves down only after mTrembleTimer passes mTrembleTime;
	 * prepareState(kStateFalling) zeroes the timer.
	 */
	public float mTrembleTime;
	public float mTrembleTimer;
	public CL_Sprite mDeathAnimation = new CL_Sprite();
	public CL_Sprite mAppearAnimation = new CL_Sprite();
	public CL_Sprite mEnlargeAnimation = new CL_Sprite();
	/**
	 * Appear state flies the block toward this point at mAppearSpeed pixels per frame along
	 * mAppearSpeedDirection.
	 */
	public Vector2D mTargetPosition = new Vector2D();
	public Vector2D mAppearSpeedDirection = new Vector2D();
	public float mAppearSpeed;
	/**
	 * Bit set of kAppearAnimationEnable, kEnlargeAnimationEnable and kDeathAnimationEnable; a
	 * state whose bit is clear draws nothing, an enlarge with its bit clear ends at once, and a
	 * dying block with its bit clear counts as dead at once.
	 */
	public int mAnimationFlag;
	/**
	 * Advanced only while mBlockConfigure.mLifeTime is positive, which initialize sets only for
	 * hearts.
	 */
	public float mLifeTimer;
	/**
	 * Cleared by reset.
	 */
	public LB_Block mNext;
	/**
	 * mCukeHead is set on a tail and mCukeTail on its head; a null mCukeTail means the head has no
	 * tail yet.
	 */
	public LB_Block mCukeHead;
	public LB_Block mCukeTail;
	/**
	 * A qiezi fills 2x2 cells with the head at top-left (x, y); the falling code places tails[0]
	 * at (x, y+1), tails[1] at (x+1, y) and tails[2] at (x+1, y+1).
	 */
	public LB_Block[] mQieziTails = new LB_Block[3];
	public LB_Block mQieziHead;
	/**
	 * Holds the stand time range and life time written by initialize.
	 */
	public LB_BlockConfigure mBlockConfigure;

	// score for a hit, indexed as SCORE_TABLE[ball level][block type]
	int[][] SCORE_TABLE = {
			{ 0, 5, 10, 15, 15, 15, 5, 15, 25, 25, 25, 25 },
			{ 0, 10, 20, 30, 30, 30, 10, 30, 50, 50, 50, 50 },
			{ 0, 15, 30, 45, 45, 45, 15, 45, 75, 75, 75, 75 } };

	// cell of this block in the collide map
	Vector2D gridPosition;
	/**
	 * Pixel box as x, y, width, height, refreshed by updateCollisionRect.
	 */
	public int mCollisionRect[] = new int[4];
	
	/**
	 * Private instance used for linked-list removal and rectangle overlap tests.
	 */
	Global mGlobal;

	/**
	 * reset leaves a new block empty and dying with no animation bits, so isAlive is false until
	 * initialize runs.
	 */
	public LB_Block() {
		this.gridPosition = new Vector2D();
		this.mGlobal = new Global();
		
		for (int i = 0; i < this.mBlockActions.length; ++i) {
			this.mBlockActions[i] = new LB_Block_Action();
		}
		reset();
		this.mBlockConfigure = new LB_BlockConfigure();
	}

	/**
	 * Fills a 32x32 square centred on the block in one flat colour per type; types not listed draw
	 * nothing.
	 */
	public void paintCollideMap() {
		int x = (int)(mCenterPosition.x - 32.0f * 0.5f);
		int y = (int)(mCenterPosition.y - 32.0f * 0.5f);
		int w = 32;
		int h = 32;

		switch (mBlockType) {
		case ShootBallGame.kBlockDoufuWhite:
			Global.gGraphics.setColor(0xffffff);
			Global.gGraphics.fillRect(x, y, w, h);
			break;
		case ShootBallGame.kBlockDoufuBlack:
			Global.gGraphics.setColor(0x000000);
			Global.gGraphics.fillRect(x, y, w, h);
			break;
		case ShootBallGame.kBlockLimaBean:
			Global.gGraphics.setColor(0x00ff00);
			Global.gGraphics.fillRect(x, y, w, h);
			break;
		case ShootBallGame.kBlockTomato:
			Global.gGraphics.setColor(0xff0000);
			Global.gGraphics.fillRect(x, y, w, h);
			break;
		case ShootBallGame.kBlockCuke:
			Global.gGraphics.setColor(0x00ffff);
			Global.gGraphics.fillRect(x, y, w, h);
			break;
		case ShootBallGame.kBlockGarlic:
			Global.gGraphics.setColor(0xffff00);
			Global.gGraphics.fillRect(x, y, w, h);
			break;
		}
	}

	/**
	 * Qiezi and cuke images span two cells while the position is the centre of the top or left
	 * cell, so they are drawn half a cell (16 px) right and/or down to centre them on the whole
	 * block.
	 */
	public void paint() {
		int offsetX = 0;
		int offsetY = 0;
		if (mBlockType == ShootBallGame.kBlockQiezi) {
			offsetX = (int)(32.0f * 0.5f);
		}
		if (mBlockType == ShootBallGame.kBlockCuke || mBlockType == ShootBallGame.kBlockQiezi) {
			offsetY = (int)(32.0f * 0.5f);
		}
		final Graphics g = Global.gGraphics;
		int x = (int)mCenterPosition.x;
		int y = (int)mCenterPosition.y;

		// Each state draws its own animation, and only when that animation's bit is set in
		// mAnimationFlag.
		switch (mState) {
		case kStateAppear:
		{
			if ((mAnimationFlag & ShootBallGame.kAppearAnimationEnable) != 0) {
				final Image[] frames = mAppearAnimation.mSpriteConfigure.mFrames;
				final int frame_index = mAppearAnimation.mCurrentFrame;

				g.drawImageCenter(frames[frame_index], x + offsetX, y + offsetY);
			}
		}
			break;

		case kStateFalling:
			// tremble
			if (ShootBallGame.GAME.mGameState == ShootBallGame.kGameStatePlaying && !ShootBallGame.GAME.mPause) {
				// Jitter of -2 to 1 px per axis: a byte of 0 gives (0-127)*3 >> 8 = -381 >> 8 =
				// -2, and 255 gives 384 >> 8 = 1; it applies only while playing and not paused.
				int delta_x = Util.sRand() & 0xff;
				delta_x = ((delta_x - 127) * 3) >> 8;
				int delta_y = Util.sRand() & 0xff;
				delta_y = ((delta_y - 127) * 3) >> 8;

				x += delta_x;
				y += delta_y;
			}
			// NOTE: we don't break here!
		case kStateNormal:
		default:
		{
			final LB_Block_Action action = mBlockActions[mCurrentAction];

			if (action.mAnimationEnabled) {
				// Once a transition has started, its frames replace the looping animation of the
				// same action.
				if (action.mTransitionAnimationEnabled && action.mTransitionState != ShootBallGame.kBlockTransitionStateNotStarted) {
					g.drawImageCenter(action.mTransitionAnimation.mSpriteConfigure.mFrames[action.mTransitionAnimation.mCurrentFrame], x+offsetX, y+offsetY);
				} else {
					g.drawImageCenter(action.mAnimation.mSpriteConfigure.mFrames[action.mAnimation.mCurrentFrame], x+offsetX, y+offsetY);
				}
			}
		}
			break;
		case kStateEnlarge:
		{
			if ((mAnimationFlag & ShootBallGame.kEnlargeAnimationEnable) != 0) {
				final Image[] frames = mEnlargeAnimation.mSpriteConfigure.mFrames;
				final int frame_index = mEnlargeAnimation.mCurrentFrame;

				g.drawImageCenter(frames[frame_index], x + offsetX, y + offsetY);
			}
		}
			break;

		case kStateDying:
		{
			if ((mAnimationFlag & ShootBallGame.kDeathAnimationEnable) != 0) {
				final Image[] frames = mDeathAnimation.mSpriteConfigure.mFrames;
				final int frame_index = mDeathAnimation.mCurrentFrame;

				g.drawImageCenter(frames[frame_index], x+offsetX, y+offsetY);
			}
		}
			break;
		}
	}

	/**
	 * Returns false on every path; all effects happen through the score, the ball, the collide map
	 * and the block list.
	 */
	public boolean hitBall(Ball ball, boolean levelUpEnabled) {
		if (mBlockType == ShootBallGame.kBlockQieziTail) {
			// A qiezi tail has no lives of its own, so the hit goes to its head with level-up
			// allowed whatever the caller passed.
			return mQieziHead.hitBall(ball, true);
		}
		// Unbreakable actions and dying blocks ignore the hit entirely: no score and no sound.
		if (mBlockActions[mCurrentAction].getBreakableState() == ShootBallGame.kBlockStateUnbreakable || !canHitMe(ball)) {
			return false;
		}

		{
			// Example: a level-1 ball hitting a tomato (type 4) scores 30, or 60 while the
			// double-score timer is below its time.
			int score = SCORE_TABLE[ball.getLevel()][mBlockType];
	
			if (ShootBallGame.GAME.mDoubleScoreTimer < ShootBallGame.GAME.mDoubleScoreTime) {
				score += score;
			}
			ShootBallGame.GAME.mScore += score;
		}
		// Hitting a cuke tail costs no lives; instead it detaches the tail by putting the head
		// back to action 0 in normal state, clearing the tail's cell and unlinking the tail from
		// the map list.
		if (mBlockType == ShootBallGame.kBlockCukeTail) {
			mCukeHead.prepareState(kStateNormal);
			mCukeHead.mCurrentAction = 0;
			mCukeHead.mBlockActions[mCukeHead.mCurrentAction].reset();
			mCukeHead.mCukeTail = null;
			ShootBallGame.GAME.mCollideMap[(int) gridPosition.y][(int) gridPosition.x] = null;
			mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, this);

		} else {
			mLives -= ball.getAttackPoint();
		}

		ShootBallGame.GAME.playSoundEffect(ShootBallGame.kSoundDestroyAndEat);

		// ball.levelUp() is called only when every earlier test holds, so doufu, seed and heart
		// hits never level the ball and a qiezi levels it only on the killing hit; the sound plays
		// when levelUp() returns false.
		if ((mBlockType != ShootBallGame.kBlockDoufuBlack) &&
			(mBlockType != ShootBallGame.kBlockSeed) &&
			(mBlockType != ShootBallGame.kBlockDoufuWhite) &&
			(mBlockType != ShootBallGame.kBlockHeart) &&
			((mBlockType != ShootBallGame.kBlockQiezi) || mLives <= 0) &&
			(levelUpEnabled) && (ball.levelUp() == false)) {
			ShootBallGame.GAME.playSoundEffect(ShootBallGame.kSoundBallLevelUp);
		}

		// The whole map is scanned because a block may hold more than one cell; only cells equal
		// to this block are cleared here, so tail cells are handled below.
		if (mLives <= 0) {
			int i, j;
			for (j = 0; j < ShootBallGame.mPlayFieldWidth; ++j) {
				for (i = 0; i < ShootBallGame.mPlayFieldHeight; ++i) {
					if (ShootBallGame.GAME.mCollideMap[i][j] == this) {
						ShootBallGame.GAME.mCollideMap[i][j] = null;
					}
				}
			}
			prepareState(kStateDying);
			// With a death animation the block stays in the list until updateFrame sees isAlive
			// turn false.
			if ((mAnimationFlag & ShootBallGame.kDeathAnimationEnable) == 0) {
				mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, this);
			}

			if (mBlockType == ShootBallGame.kBlockLimaBean) {
				ShootBallGame.GAME.notifyBoomAnimation((int) mCenterPosition.x, (int) mCenterPosition.y, ShootBallGame.kCartoonBobobua);
			} else if (mBlockType == ShootBallGame.kBlockTomato) {
				ShootBallGame.GAME.notifyBoomAnimation((int) mCenterPosition.x, (int) mCenterPosition.y, ShootBallGame.kCartoonMamamia);
			} else if (mBlockType == ShootBallGame.kBlockHeart) {
				ShootBallGame.GAME.notifyBoomAnimation((int) mCenterPosition.x, (int) mCenterPosition.y, ShootBallGame.kCartoonWahaha);
			} else if (mBlockType == ShootBallGame.kBlockQiezi) {
				ShootBallGame.GAME.notifyBoomAnimation((int) mCenterPosition.x + 16, (int) mCenterPosition.y + 16, ShootBallGame.kCartoonWohoho);

				// Here i is the column and j the row of the qiezi's top-left cell.
				i = (int) gridPosition.x;
				j = (int) gridPosition.y;

				// cells around the 2x2 qiezi, as (x, y) offset pairs
				int p, q, k;
				// Twelve (x, y) pairs forming the ring around the 2x2 block; for a qiezi at column
				// 3, row 5 they cover columns 2 to 5 and rows 4 to 7 without the four inner cells.
				int offset[] = new int[] { -1, -1, -1, 0, -1, 1, -1, 2, 0, -1, 0, 2, 1, -1, 1, 2, 2, -1, 2, 0, 2, 1, 2, 2 };
				for (k = 0; k < 12; ++k) {
					p = i + offset[k * 2];
					q = j + offset[k * 2 + 1];
					if (p >= 0 && p < ShootBallGame.mPlayFieldWidth && q >= 0
							&& q < ShootBallGame.mPlayFieldHeight) {
						LB_Block block = ShootBallGame.GAME.mCollideMap[q][p];
						ShootBallGame.GAME.mCollideMap[q][p] = null;
						if (block != null) {
							// Plain neighbours are destroyed outright, while a neighbouring qiezi
							// is forced to -1 lives and hit, so explosions chain; the chain cannot
							// return here because this block's cells are already cleared and a
							// dying block rejects hits.
							if (block.mBlockType != ShootBallGame.kBlockQiezi && block.mBlockType != ShootBallGame.kBlockQieziTail) {
								block.destroy();
							} else {
								LB_Block qiezi = block;
								if (block.mBlockType == ShootBallGame.kBlockQieziTail) {
									qiezi = block.mQieziHead;
								}
								qiezi.mLives = -1;
								qiezi.hitBall(ball, false);
							}
						}
					}
				}
				// The three tail cells hold the tail objects, not this block, so the scan above
				// left them set.
				ShootBallGame.GAME.mCollideMap[j + 1][i] = null;
				ShootBallGame.GAME.mCollideMap[j][i + 1] = null;
				ShootBallGame.GAME.mCollideMap[j + 1][i + 1] = null;
				mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, mQieziTails[0]);
				mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, mQieziTails[1]);
				mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, mQieziTails[2]);
			} else if (mBlockType == ShootBallGame.kBlockCuke) {
				ShootBallGame.GAME.notifyBoomAnimation((int) mCenterPosition.x, (int) mCenterPosition.y, ShootBallGame.kCartoonAlyaya);
				// A cuke head killed with a tail also clears and unlinks the tail, which has no
				// lives of its own.
				if (mCukeTail != null) {
					i = (int) mCukeTail.gridPosition.x;
					j = (int) mCukeTail.gridPosition.y;
					ShootBallGame.GAME.mCollideMap[j][i] = null;
					mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, mCukeTail);
				}
			} else if (mBlockType == ShootBallGame.kBlockGarlic) {
				// Garlic shows a cartoon only in stages 3 and 6.
				if (ShootBallGame.GAME.mCurrentStage == 3) {
					ShootBallGame.GAME.notifyBoomAnimation((int) mCenterPosition.x, (int) mCenterPosition.y, ShootBallGame.kCartoonPupulaa);
				} else if (ShootBallGame.GAME.mCurrentStage == 6) {
					ShootBallGame.GAME.notifyBoomAnimation((int) mCenterPosition.x, (int) mCenterPosition.y, ShootBallGame.kCartoonWowowoa);
				}
			}
		} else {
			// Black doufu and seed switch to their cracked action 1, which updateFrame never
			// advances from.
			if ((mBlockType == ShootBallGame.kBlockDoufuBlack) ||
				(mBlockType == ShootBallGame.kBlockSeed)) {
				mCurrentAction = 1;
				mBlockActions[mCurrentAction].reset();
			} else {
				if (mBlockType == ShootBallGame.kBlockQiezi) {
					// Qiezi starts with 6 lives; the even actions play a hit transition and then
					// advance to the plain odd action after them. Example: 6 lives minus 1 attack
					// leaves 5, action 0, then 1; 6 minus 2 leaves 4, action 2, then 3.
					if (mLives <= 2) {
						mCurrentAction = 4;
					} else if (mLives <= 4) {
						mCurrentAction = 2;
					} else {
						mCurrentAction = 0;
					}
					mBlockActions[mCurrentAction].reset();
				}
			}
			// A tail hit changes the head's tail link, which changes the rectangle size that
			// updateCollisionRect picks.
			if ((mBlockType == ShootBallGame.kBlockCuke) ||
					(mBlockType == ShootBallGame.kBlockCukeTail)) {
				updateCollisionRect();
			}
		}

		if (mBlockType == ShootBallGame.kBlockHeart) {
			ShootBallGame.GAME.mDoubleScoreTimer = 0;
		}

		return false;
	}

	//initialize will be called each time when this block was get from the dead pool.
	public void initialize(int blockType, Element handle) {
		// reset runs first so no state from the block's previous use survives, apart from the
		// fields reset leaves alone.
		reset();
		mBlockType = blockType;

		switch (blockType) {
		// Empty blocks keep reset's defaults of one life and one action.
		case ShootBallGame.kBlockEmpty:
			break;

		case ShootBallGame.kBlockDoufuWhite:
			ShootBallGame.GAME.getAnimation("WhiteDoufuDeath", handle, mDeathAnimation);
			mAnimationFlag = ShootBallGame.kDeathAnimationEnable;
			mBlockActions[0].initialize("WhiteDoufuNormal", "", 0, -1, -1,
					true, handle);
			break;

		case ShootBallGame.kBlockDoufuBlack:
			ShootBallGame.GAME.getAnimation("BlackDoufuDeath", handle, mDeathAnimation);
			mAnimationFlag = ShootBallGame.kDeathAnimationEnable;

			mNumActions = 2;
			mBlockActions[0].initialize("BlackDoufuNormal", "", 0, -1, -1,
					true, handle);
			mBlockActions[1].initialize("BlackDoufuBing", "", 0, -1, -1, true,
					handle);

			mLives = 2;
			mCurrentAction = 0;
			mBlockActions[mCurrentAction].reset();
			break;

		case ShootBallGame.kBlockLimaBean:
			ShootBallGame.GAME.getAnimation("LimaBeanDeath", handle, mDeathAnimation);
			mAnimationFlag = ShootBallGame.kDeathAnimationEnable;

			mNumActions = 2;
			// Stages 3, 5 and 6 use different timing numbers for the lima bean actions.
			if (ShootBallGame.GAME.mCurrentStage == 3
					|| ShootBallGame.GAME.mCurrentStage == 5
					|| ShootBallGame.GAME.mCurrentStage == 6) {
				mBlockActions[0].initialize("LimaBeanFaceNormal",
						"LimaBeanTurnBack", 0, 4, 4, true, handle);
				mBlockActions[1].initialize("LimaBeanBackNormal",
						"LimaBeanTurnFace", 5, 2.25f, 2.25f, false, handle);
			} else {
				mBlockActions[0].initialize("LimaBeanFaceNormal",
						"LimaBeanTurnBack", 0, 4, 4, true, handle);
				mBlockActions[1].initialize("LimaBeanBackNormal",
						"LimaBeanTurnFace", 5, 2.5f, 2.5f, false, handle);
			}
			break;

		case ShootBallGame.kBlockTomato:
			ShootBallGame.GAME.getAnimation("TomatoFlying", handle, mAppearAnimation);
			ShootBallGame.GAME.getAnimation("TomatoEnlarge", handle, mEnlargeAnimation);
			mAnimationFlag = ShootBallGame.kAppearAnimationEnable | ShootBallGame.kEnlargeAnimationEnable;

			mNumActions = 2;
			// In stages 3, 5 and 6 the spit interval gets 6.0 added to the game's min and max,
			// elsewhere 3.5.
			if (ShootBallGame.GAME.mCurrentStage == 3
					|| ShootBallGame.GAME.mCurrentStage == 5
					|| ShootBallGame.GAME.mCurrentStage == 6) {
				mBlockActions[0].initialize(
						"TomatoNormal",
						"TomatoSpitting",
						0,
						(6.0f + ShootBallGame.TOMATO_SPIT_INTERVAL_MIN),
						(6.0f + ShootBallGame.TOMATO_SPIT_INTERVAL_MAX), true,
						handle);
				mBlockActions[1].initialize("TomatoSpit", "", 0, 1, 1, false,
						handle);
			} else {
				mBlockActions[0].initialize(
						"TomatoNormal",
						"TomatoSpitting",
						0,
						(3.5f + ShootBallGame.TOMATO_SPIT_INTERVAL_MIN),
						(3.5f + ShootBallGame.TOMATO_SPIT_INTERVAL_MAX), true,
						handle);
				mBlockActions[1].initialize("TomatoSpit", "", 0, 1, 1, false,
						handle);
			}
			break;

		case ShootBallGame.kBlockCuke:
			ShootBallGame.GAME.getAnimation("CukeEnlarge", handle, mEnlargeAnimation);
			mAnimationFlag = ShootBallGame.kEnlargeAnimationEnable;

			mNumActions = 2;
			mBlockActions[0].initialize("CukeHeadNormal", "", 0, 5, 5, true,
					handle);
			mBlockActions[1].initialize("CukeNormal", "", 0, -1, -1, true,
					handle);
			break;

		case ShootBallGame.kBlockCukeTail:
			mBlockActions[0].initialize("", "", 0, -1, -1, true, handle);
			break;

		case ShootBallGame.kBlockGarlic:
			ShootBallGame.GAME.getAnimation("GarlicNormal", handle, mAppearAnimation);
			mAnimationFlag = ShootBallGame.kAppearAnimationEnable;

			mNumActions = 1;
			mBlockActions[0].initialize("GarlicNormal", "", 0,
					ShootBallGame.TOMATO_SPIT_INTERVAL_MIN,
					ShootBallGame.TOMATO_SPIT_INTERVAL_MAX, true, handle);
			break;

		case ShootBallGame.kBlockSeed:
			ShootBallGame.GAME.getAnimation("SeedNormal", handle, mAppearAnimation);
			mAnimationFlag = ShootBallGame.kAppearAnimationEnable;
			ShootBallGame.GAME.getAnimation("SeedDeath", handle, mDeathAnimation);
			mAnimationFlag |= ShootBallGame.kDeathAnimationEnable;

			mNumActions = 2;
			mBlockActions[0].initialize("SeedNormal", "", 0, -1, -1, true,
					handle);
			mBlockActions[1].initialize("SeedBing", "", 0, -1, -1, true, handle);
			mLives = 2;
			mCurrentAction = 0;
			mBlockActions[mCurrentAction].reset();
			break;

		case ShootBallGame.kBlockHeart:
			ShootBallGame.GAME.getAnimation("heart_disappear", handle, mDeathAnimation);
			ShootBallGame.GAME.getAnimation("heart_show", handle, mEnlargeAnimation);
			mAnimationFlag = ShootBallGame.kDeathAnimationEnable | ShootBallGame.kEnlargeAnimationEnable;

			mBlockActions[0].initialize("heart_normal", "heart_normal", 0,
					-1, -1, true, handle);
			break;

		case ShootBallGame.kBlockQiezi:
			ShootBallGame.GAME.getAnimation("QieziDeath", handle, mDeathAnimation);
			mAnimationFlag = ShootBallGame.kDeathAnimationEnable;

			// Six actions in pairs per crack level: a hit-transition action and a plain one.
			mNumActions = 6;
			mBlockActions[0].initialize("QieziNormal1", "QieziHit1", 0, 0, 0,
					true, handle);
			mBlockActions[1].initialize("QieziNormal1", "", 0, -1, -1, true,
					handle);
			mBlockActions[2].initialize("QieziNormal2", "QieziHit2", 0, 0, 0,
					true, handle);
			mBlockActions[3].initialize("QieziNormal2", "", 0, -1, -1, true,
					handle);
			mBlockActions[4].initialize("QieziNormal3", "QieziHit3", 0, 0, 0,
					true, handle);
			mBlockActions[5].initialize("QieziNormal3", "", 0, -1, -1, true,
					handle);

			mLives = 6;
			// Starts on plain action 1 so no hit transition plays before the first hit.
			mCurrentAction = 1;
			mBlockActions[mCurrentAction].reset();
			break;

		case ShootBallGame.kBlockQieziTail:
			mBlockActions[0].initialize("", "", 0, -1, -1, true, handle);
			break;

		default:
			// Unknown types become empty blocks.
			mBlockType = ShootBallGame.kBlockEmpty;
			mBlockActions[0].initialize("", "", 5, -1, -1, false, handle);
			break;
		}

		float kBlockStandInterval = ShootBallGame.GAME.mBlockFallingInterval;
		// rate runs from 0 to 1 in steps of 1/99.
		float rate = (float) (Util.sRand() % 100) / 99.0f;

		if (ShootBallGame.GAME.mGameSettings.mStoryMode) {
			if (ShootBallGame.GAME.mCurrentStage == 3
					|| ShootBallGame.GAME.mCurrentStage == 5
					|| ShootBallGame.GAME.mCurrentStage == 6) {
				kBlockStandInterval = ShootBallGame.GAME.mBlockFallingInterval;
				mBlockConfigure.mStandTimeMin = kBlockStandInterval + 1.8f;
				mBlockConfigure.mStandTimeMax = kBlockStandInterval + 1.8f;

				// mStandTime is interpolated between min and max, and the timer starts part-way so
				// blocks do not all fall together. Example: min 2, max 4, rate 0.5 gives
				// mStandTime 3 with the timer starting at 1.5.
				mStandTime = (1.0f - rate) * mBlockConfigure.mStandTimeMin
						+ rate * mBlockConfigure.mStandTimeMax;
				mStandTimer = mStandTime * rate;

				// Only these story stages zero the tremble time, so blocks there move as soon as
				// they are idle; elsewhere reset's 1 second remains.
				mTrembleTime = 0;
			} else {
				// In other story stages the range is FALLING_INTERVAL_MIN + 1.8 to
				// FALLING_INTERVAL_MAX + 1.8.
				kBlockStandInterval = ShootBallGame.FALLING_INTERVAL_MIN;
				mBlockConfigure.mStandTimeMin = kBlockStandInterval + 1.8f;
				kBlockStandInterval = ShootBallGame.FALLING_INTERVAL_MAX;
				mBlockConfigure.mStandTimeMax = kBlockStandInterval + 1.8f;

				mStandTime = (1.0f - rate) * mBlockConfigure.mStandTimeMin
						+ rate * mBlockConfigure.mStandTimeMax;
				mStandTimer = mStandTime * rate;
			}
		} else {
			// Outside story mode min equals max, so only the starting timer offset varies.
			kBlockStandInterval = ShootBallGame.GAME.mBlockFallingInterval;
			mBlockConfigure.mStandTimeMin = kBlockStandInterval;
			mBlockConfigure.mStandTimeMax = kBlockStandInterval;

			mStandTime = (1.0f - rate) * mBlockConfigure.mStandTimeMin
					+ rate * mBlockConfigure.mStandTimeMax;
			mStandTimer = mStandTime * rate;
		}

		if (mBlockType == ShootBallGame.kBlockHeart) {
			mBlockConfigure.mLifeTime = 3.0f;
		} else {
			// A negative life time turns off the life timer in updateFrame.
			mBlockConfigure.mLifeTime = -1;
		}

		// Blocks start in normal state; fireTomatoChildren moves its child to appear afterwards.
		mState = kStateNormal;
	}
	
	/**
	 * Builds a 32x32 box centred on the block, then doubles the height for a cuke with a tail and
	 * doubles both sides for a qiezi. Example: centre (48, 80) gives (32, 64, 32, 32), and a qiezi
	 * there gets (32, 64, 64, 64).
	 */
	public void updateCollisionRect() {
		int t[] = mCollisionRect;

		t[0] = (int)mCenterPosition.x;
		t[1] = (int)mCenterPosition.y;
		t[2] = 32;
		t[3] = 32;
		t[0] -= (t[2]>>1);
		t[1] -= (t[3]>>1);

		if (mBlockType == ShootBallGame.kBlockCuke && mCukeTail != null) {
			t[3] += 32;
		} else if (mBlockType == ShootBallGame.kBlockQiezi) {
			t[2] += 32;
			t[3] += 32;
		}
	}

	public void updateFrame(float deltaTime, boolean stand_idle) {
		// While paused no timers or animations advance.
		if (ShootBallGame.GAME.mPause)
			return;

		switch (mState) {
		case kStateAppear:
		{
			if ((mAnimationFlag & ShootBallGame.kAppearAnimationEnable) != 0) {
				mAppearAnimation.update(deltaTime);

				Vector2D t = new Vector2D();
				mTargetPosition.sub(mTargetPosition, mCenterPosition, t);
				float length = t.norm();
				if (((mAnimationFlag & ShootBallGame.kAppearAnimationEnable) != 0)
						&& (((mAnimationFlag & ShootBallGame.kAppearAnimationEnable) == 0) || (length < mAppearSpeed))) {
					prepareState(kStateEnlarge);
					break;
				} else if (length < 3) {
					// Within 3 px of the target the speed drops by 0.5 per frame, down to no less
					// than 0.5.
					mAppearSpeed -= 0.5f;
					if (mAppearSpeed < 0.5f) {
						mAppearSpeed = 0.5f;
					}
				}

				// The move is per frame, not scaled by deltaTime, and mCenterPosition is written
				// directly, so gridPosition is not recomputed while flying.
				mCenterPosition.x += mAppearSpeed * mAppearSpeedDirection.x;
				mCenterPosition.y += mAppearSpeed * mAppearSpeedDirection.y;
				updateCollisionRect();
			}
		}
			break;
		case kStateEnlarge:
		{
			if ((mAnimationFlag & ShootBallGame.kEnlargeAnimationEnable) != 0) {
				mEnlargeAnimation.update(deltaTime);
			}
			// With no enlarge animation the block goes to normal on its first update.
			if (((mAnimationFlag & ShootBallGame.kEnlargeAnimationEnable) == 0) || (mEnlargeAnimation.is_finished())) {
				prepareState(kStateNormal);
			}
		}
			break;
		case kStateNormal:
		{
			// update animation
			if (ShootBallGame.GAME.mGameState != ShootBallGame.kGameStateLose) {
				mBlockActions[mCurrentAction].updateFrame(deltaTime);
			}

			// A finished transition moves on to the next action, wrapping to 0. Black doufu and seed
			// are excluded so they keep their cracked look.
			if ((mBlockActions[mCurrentAction].mTransitionState == ShootBallGame.kBlockTransitionStateDone) &&
				(mBlockType != ShootBallGame.kBlockDoufuBlack &&
				 mBlockType != ShootBallGame.kBlockSeed)) {
				++mCurrentAction;
				if (mCurrentAction >= mNumActions) {
					mCurrentAction = 0;
				}
				mBlockActions[mCurrentAction].reset();

				// A tomato entering action 1 launches a child tomato.
				if (mBlockType == ShootBallGame.kBlockTomato && mCurrentAction == 1) {
					fireTomatoChildren();
				}
				// A cuke head entering action 1 grows a tail only if the column below can be
				// pushed down; otherwise it goes back to action 0 and restarts its stand timer.
				if (mBlockType == ShootBallGame.kBlockCuke && mCurrentAction == 1 && mCukeTail == null) {
					if (checkAndPushDown4CukeHead() == true)
					{
						ShootBallGame.GAME.generateACukeTail(this);
						updateCollisionRect();
					}
					else {
						prepareState(kStateNormal);
						mCurrentAction = 0;
						mBlockActions[mCurrentAction].reset();
					}
				}
			}

			// check if the current block can stand
			if ((mBlockType != ShootBallGame.kBlockCukeTail) && (mBlockType != ShootBallGame.kBlockQieziTail)) {
				mStandTimer += deltaTime;
				// Lower rows fall sooner: at row 10 the offset is -1.0, so with mStandTime 3 the
				// block falls once the timer passes 2.0.
				float kBlockHitInterval = -0.1f * ((int) gridPosition.y);
				if (mStandTimer > (mStandTime + kBlockHitInterval)) {
					prepareState(kStateFalling);
				}
			}

			if (mBlockConfigure.mLifeTime > 0) {
				mLifeTimer += deltaTime;
				// Hearts are given 3.0 in initialize and die when that runs out.
				if (mLifeTimer > mBlockConfigure.mLifeTime) {
					prepareState(kStateDying);
				}
			}
		}
			break;

		case kStateFalling:
		{
			// A false stand_idle leaves the block waiting in falling state with its tremble timer
			// frozen.
			if (stand_idle == false) {
				return;
			}

			mTrembleTimer += deltaTime;
			if (mTrembleTimer > mTrembleTime) {
				int x = (int) gridPosition.x;
				int y = (int) gridPosition.y;
				// A block outside rows 0 to 13 or without room stays where it is and goes back to
				// normal, which restarts its stand timer.
				if ((y < 0 || y > 13) || (canFallDownHasRoom(x, y) == false)) {
					prepareState(kStateNormal);
					break;
				}

				// Moves down exactly one row: the cell is cleared, the block is placed in the row
				// below and shifted by 32 px.
				ShootBallGame.GAME.mCollideMap[y][x] = null;
				ShootBallGame.GAME.mCollideMap[y + 1][x] = this;
				setCenterPosition(mCenterPosition.x, mCenterPosition.y + 32.0f);

				if (mBlockType == ShootBallGame.kBlockCuke && mCukeTail != null) {
					// The tail's old cell (y+1) now belongs to the head, so only y+2 is written.
					ShootBallGame.GAME.mCollideMap[y + 2][x] = mCukeTail;
					mCukeTail.setCenterPosition(mCukeTail.mCenterPosition.x,
							mCukeTail.mCenterPosition.y + 32.0f);
				}

				if (mBlockType == ShootBallGame.kBlockQiezi) {
					// The qiezi's top row is freed at (x, y) and (x+1, y); each tail moves one row
					// down into the cells listed on mQieziTails.
					ShootBallGame.GAME.mCollideMap[y][x + 1] = null;
					ShootBallGame.GAME.mCollideMap[y + 2][x] = mQieziTails[0];
					mQieziTails[0].setCenterPosition(
							mQieziTails[0].mCenterPosition.x,
							mQieziTails[0].mCenterPosition.y + 32.0f);
					ShootBallGame.GAME.mCollideMap[y + 1][x + 1] = mQieziTails[1];
					mQieziTails[1].setCenterPosition(
							mQieziTails[1].mCenterPosition.x,
							mQieziTails[1].mCenterPosition.y + 32.0f);
					ShootBallGame.GAME.mCollideMap[y + 2][x + 1] = mQieziTails[2];
					mQieziTails[2].setCenterPosition(
							mQieziTails[2].mCenterPosition.x,
							mQieziTails[2].mCenterPosition.y + 32.0f);
				}
				// Returning to normal zeroes the stand timer, so a block falls one row per stand
				// cycle.
				prepareState(kStateNormal);
			}
		}
			break;

		case kStateDying:
		{
			// update animation
			if ((mAnimationFlag & ShootBallGame.kDeathAnimationEnable) != 0) {
				mDeathAnimation.update(deltaTime);
			}

			// A block that is no longer alive is unlinked from the map list here; destroy and
			// hitBall already unlinked those with no death animation.
			if (!isAlive()) {
				mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, this);
			}
		}
			break;
		}
	}

	// a dying block counts as alive until its death animation has finished
	public boolean isAlive() {
		// Reduces to: not dying, or dying with the death animation enabled and still running;
		// deadSilently clears the bits, so such a block is dead at once.
		return (mState != kStateDying || ((mAnimationFlag
				& ShootBallGame.kDeathAnimationEnable) != 0) && ((((mAnimationFlag & ShootBallGame.kDeathAnimationEnable) == 0)) || (!mDeathAnimation
				.is_finished())));
	}
	
	/**
	 * True from the start of dying, while isAlive can still be true during the death animation.
	 */
	public boolean isKilled() {
		return mState == kStateDying;
	}

	/**
	 * The ball is not inspected; only dying blocks refuse hits.
	 */
	public boolean canHitMe(Ball ball) {
		return mState != kStateDying;
	}

	/**
	 * Removes the block without score, life loss or ball level-up, clearing its own cells and
	 * those of any cuke or qiezi tails. Unlike hitBall, garlic shows its cartoon in every stage
	 * and a qiezi shows none and does not chain.
	 */
	public void destroy() {
		ShootBallGame.GAME.playSoundEffect(ShootBallGame.kSoundDestroyAndEat);

		int i, j;
		for (j = 0; j < ShootBallGame.mPlayFieldWidth; ++j) {
			for (i = 0; i < ShootBallGame.mPlayFieldHeight; ++i) {
				if (ShootBallGame.GAME.mCollideMap[i][j] == this) {
					ShootBallGame.GAME.mCollideMap[i][j] = null;
				}

				if (mBlockType == ShootBallGame.kBlockCuke && mCukeTail != null
						&& ShootBallGame.GAME.mCollideMap[i][j] == mCukeTail) {
					ShootBallGame.GAME.mCollideMap[i][j] = null;
				}

				if (mBlockType == ShootBallGame.kBlockQiezi
						&& (ShootBallGame.GAME.mCollideMap[i][j] == mQieziTails[0]
								|| ShootBallGame.GAME.mCollideMap[i][j] == mQieziTails[1] || ShootBallGame.GAME.mCollideMap[i][j] == mQieziTails[2])) {
					ShootBallGame.GAME.mCollideMap[i][j] = null;
				}
			}
		}

		prepareState(kStateDying);
		// Without a death animation the block is unlinked now, since no dying updates would remove
		// it later.
		if ((mAnimationFlag & ShootBallGame.kDeathAnimationEnable) == 0) {
			mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, this);
		}
		if (mBlockType == ShootBallGame.kBlockCuke && mCukeTail != null) {
			mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, mCukeTail);
		}
		if (mBlockType == ShootBallGame.kBlockQiezi) {
			mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, mQieziTails[0]);
			mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, mQieziTails[1]);
			mGlobal.removeFromLinkedList2(ShootBallGame.GAME.mMap, mQieziTails[2]);
		}

		if (mBlockType == ShootBallGame.kBlockLimaBean) {
			ShootBallGame.GAME.notifyBoomAnimation(mCenterPosition.x, mCenterPosition.y, ShootBallGame.kCartoonBobobua);
		} else if (mBlockType == ShootBallGame.kBlockTomato) {
			ShootBallGame.GAME.notifyBoomAnimation(mCenterPosition.x, mCenterPosition.y, ShootBallGame.kCartoonMamamia);
		} else if (mBlockType == ShootBallGame.kBlockHeart) {
			ShootBallGame.GAME.notifyBoomAnimation(mCenterPosition.x, mCenterPosition.y, ShootBallGame.kCartoonWahaha);
		} else if (mBlockType == ShootBallGame.kBlockCuke) {
			ShootBallGame.GAME.notifyBoomAnimation(mCenterPosition.x, mCenterPosition.y, ShootBallGame.kCartoonAlyaya);
		} else if (mBlockType == ShootBallGame.kBlockGarlic) {
			ShootBallGame.GAME.notifyBoomAnimation(mCenterPosition.x, mCenterPosition.y, ShootBallGame.kCartoonPupulaa);
		}
	}

	/**
	 * prepareState runs before the bits are cleared, so isAlive turns false at once, paint draws
	 * nothing, and the next dying update unlinks the block.
	 */
	public void deadSilently() {
		prepareState(kStateDying);
		mAnimationFlag = 0;
	}

	/**
	 * Leaves the block empty and dying; position, gridPosition, mTargetPosition, mQieziTails,
	 * mQieziHead and the action contents are not touched.
	 */
	public void reset() {
		mBlockType = ShootBallGame.kBlockEmpty;
		mState = kStateDying;
		mNumActions = 1;
		mCurrentAction = 0;
		mLives = 1;
		mStandTime = 3;
		mStandTimer = 0;
		mTrembleTime = 1;
		mTrembleTimer = 0;
		mNext = null;
		mCukeHead = null;
		mCukeTail = null;
		mAppearSpeedDirection.x = 1;
		mAppearSpeedDirection.y = 1;
		mAppearSpeed = 1;
		mLifeTimer = 0;
		mAnimationFlag = 0;
	}

	/**
	 * Runs the entry side effects of the new state, then sets mState; the enlarge snap to
	 * mTargetPosition happens only when the enlarge bit is set.
	 */
	public void prepareState(int state) {
		switch (state) {
		case kStateAppear:
			if ((mAnimationFlag & ShootBallGame.kAppearAnimationEnable) != 0) {
				mAppearAnimation.restart();
			}
			break;
		case kStateDying:
		{
			if ((mAnimationFlag & ShootBallGame.kDeathAnimationEnable) != 0) {
				mDeathAnimation.restart();
			}
		}
			break;
		case kStateEnlarge:
		{
			if ((mAnimationFlag & ShootBallGame.kEnlargeAnimationEnable) != 0) {
				mEnlargeAnimation.restart();

				setCenterPosition(mTargetPosition.x, mTargetPosition.y);
			}
		}
			break;
		case kStateFalling:
			mTrembleTimer = 0;
			break;
		case kStateNormal:
			mStandTimer = 0;
			break;
		}

		mState = state;
	}

	//--------------------------------------
	// helper functions for TOMATO
	//--------------------------------------

	public void fireTomatoChildren() {
		Vector2D t = new Vector2D();
		// The game fills t with the child's target point and reports whether one was found;
		// without a target nothing is spawned.
		boolean ret = ShootBallGame.GAME.findTomatoChildTarget(this, t);

		if (ret == true) {
			LB_Block child = ShootBallGame.GAME.findDeadBlock();
			// Type 4 is the tomato in getBlockName's order, so the child is itself a tomato.
			child.initialize(4, null);
			child.prepareState(kStateAppear);

			// Each spit doubles the parent's action 0 stand time, and the child starts with that
			// same doubled value.
			mBlockActions[0].mStandTime *= 2;
			child.mBlockActions[0].mStandTime = mBlockActions[0].mStandTime;

			child.mAppearSpeed = 3;
			child.setCenterPosition(mCenterPosition.x,
					mCenterPosition.y);
			child.mTargetPosition = t;
			// The direction is the normalised offset from the parent to the target, flown at speed
			// 3 by updateFrame.
			t.sub(t, mCenterPosition, child.mAppearSpeedDirection);
			child.mAppearSpeedDirection.normalize();

			ShootBallGame.GAME.linkIt(child);

			Vector2D grid_position = new Vector2D();
			ShootBallGame.GAME.xyToIndex(t, grid_position);
			int i = (int) grid_position.x, j = (int) grid_position.y;
			// The target cell is claimed at launch, so other blocks treat it as taken, and
			// checkAndPushDown4CukeHead can see the tomato in appear state.
			ShootBallGame.GAME.mCollideMap[j][i] = child;
		}
	}

	//--------------------------------------
	// helper functions for CUKE
	//--------------------------------------

	public boolean checkAndPushDown4CukeHead() {
		boolean ret = false;
		boolean tomatoApproaching = false;
		int i, j;
		i = (int) gridPosition.x;
		j = (int) gridPosition.y;

		for (j = j + 1; j < ShootBallGame.mPlayFieldHeight; ++j) {
			if (ShootBallGame.GAME.mCollideMap[j][i] != null
					&& ShootBallGame.GAME.mCollideMap[j][i].mBlockType == ShootBallGame.kBlockTomato
					&& ShootBallGame.GAME.mCollideMap[j][i].mState == LB_Block.kStateAppear) {
				// A tomato is approaching, this cuke give up to go down
				tomatoApproaching = true;
				break;
			}
		}

		if (tomatoApproaching == false)
		{
			// An empty cell directly below needs no shifting.
			if (ShootBallGame.GAME.mCollideMap[(int) gridPosition.y + 1][(int) gridPosition.x] != null)
			{
				// Finds the first empty row below the head; a column full to the bottom row leaves no
				// room. The loop after it shifts every block between there and the head down one row.
				for (j = (int)gridPosition.y + 1; j < ShootBallGame.mPlayFieldHeight; ++j)
				{
					if (ShootBallGame.GAME.mCollideMap[j][i] == null)
					{
						break;
					}
				}
				if (j == ShootBallGame.mPlayFieldHeight)
					return false;

				// Working from the empty row upward, each block moves down one row, so none is
				// overwritten. Example: head at row 4, rows 5 and 6 filled, row 7 empty: row 6
				// moves to 7, then row 5 to 6, leaving row 5 free.
				for (; j > (int)gridPosition.y; --j)
				{
					if (ShootBallGame.GAME.mCollideMap[j][i] != null)
					{
						LB_Block block = ShootBallGame.GAME.mCollideMap[j][i];
						block.setCenterPosition(block.mCenterPosition.x,
								block.mCenterPosition.y + 32.0f);

						ShootBallGame.GAME.mCollideMap[j][i] = null;
						ShootBallGame.GAME.mCollideMap[j + 1][i] = block;
					}
				}
			}
			ret = true;
		}

		return ret;
	}
	
	/**
	 * The only method here that recomputes gridPosition and the collision box from a new pixel
	 * position.
	 */
	public void setCenterPosition(float x, float y) {
		mCenterPosition.x = x;
		mCenterPosition.y = y;
		ShootBallGame.GAME.xyToIndex(mCenterPosition, gridPosition);
		updateCollisionRect();
	}

	/**
	 * Tests whether the block can drop one row from column i, row j: its collision box shifted 32
	 * px down must not touch the ball, and the cells it would move into must be free and inside
	 * the field.
	 */
	public boolean canFallDownHasRoom(int i, int j) {
		boolean ret = true;
		
		ShootBallGame game = ShootBallGame.GAME;
		int blockCollisionRect[] = new int[4];
		System.arraycopy(mCollisionRect, 0, blockCollisionRect, 0, 4);
		blockCollisionRect[1] += 32;

		int ballCollisionRect[] = new int[4];
		game.mBall.computeCollisionRect(ballCollisionRect);
		boolean collideWithBall = mGlobal.collisionCheck(blockCollisionRect, ballCollisionRect);

		if (mBlockType == ShootBallGame.kBlockCuke || mBlockType == ShootBallGame.kBlockQiezi) {
			if (mBlockType == ShootBallGame.kBlockQiezi) {
				// A qiezi needs both cells two rows down, since its own bottom row is j+1.
				if (j + 2 >= ShootBallGame.mPlayFieldHeight || game.mCollideMap[j + 2][i] != null || game.mCollideMap[j + 2][i + 1] != null || collideWithBall) {
					ret = false;
				}
			} else {
				if (mCukeTail != null) {
					// A cuke with a tail needs the tail directly below it and a free row under the
					// tail.
					if (game.mCollideMap[j + 1][i] != mCukeTail || j + 2 >= ShootBallGame.mPlayFieldHeight || game.mCollideMap[j + 2][i] != null || collideWithBall) {
						ret = false;
					}
				} else if (game.mCollideMap[j + 1][i] != null || collideWithBall) {
					ret = false;
				}
			}
		} else {
			if (game.mCollideMap[j + 1][i] != null || collideWithBall) {
				ret = false;
			}
		}

		return ret;
	}
	
	//---------------------------------------------
	//auxiliary function
	//---------------------------------------------
	@Override
	public String toString() {
		// Appends the block name and position to the default Object string.
		String s = super.toString();

		s += "BLOCK: " + getBlockName() + " @ " + mCenterPosition.toString();

		return s;
	}

	public String getBlockName() {
		// Names are indexed by mBlockType, so the array relies on the kBlock* values running 0 to
		// 11 in this order.
		final String szName[] = new String[]{"kBlockEmpty", "kBlockDoufuWhite", "kBlockDoufuBlack", "kBlockLimaBean", "kBlockTomato", "kBlockCuke",
			"kBlockCukeTail", "kBlockGarlic", "kBlockHeart", "kBlockQiezi", "kBlockQieziTail", "kBlockSeed"};
		return szName[mBlockType];
	}
}
