/*
 * One block action: a looping main animation plus a one-shot transition animation, each loaded by
 * name through ShootBallGame.GAME.getAnimation. initialize must run before updateFrame, or neither
 * animation is enabled. updateFrame adds frame time to a timer and moves from NotStarted to Going
 * once the stand time passes, and then to Done when the transition ends. reset returns the action
 * to NotStarted and restarts the animations.
 */
package com.velvalin.mms;

import com.dallezo.jessy.Util;

import org.w3c.dom.Element;

public class LB_Block_Action{

	public CL_Sprite mAnimation; // 永远不会为NULL...
	public CL_Sprite mTransitionAnimation;
	private LB_BlockActionConfigure mConfigure; 
	public float mStandTime;
	public int mTransitionState; // 0 = normal, 1 = transition, 2 = restore
	private float mStandTimer;
	public boolean mTransitionAnimationEnabled;
	public boolean mAnimationEnabled;
	
	public LB_Block_Action()
	{
		mAnimation = new CL_Sprite();
		mTransitionAnimation = new CL_Sprite();

		mStandTime = 3.0f;
		mTransitionState = ShootBallGame.kBlockTransitionStateNotStarted;
		mStandTimer = 0;
		mTransitionAnimationEnabled = false;
		mAnimationEnabled = false;
		
		mConfigure = new LB_BlockActionConfigure();
	}
	
	public void initialize(
		String cl_sprite_name0,
		String cl_sprite_name1,
		int breakable_state,
		float stand_time_min,
		float stand_time_max,
		boolean destroy_ball,
		Element spritesString)
	{
		// An empty name disables that animation. The names must not be null, because length() is
		// called on them.
		if(cl_sprite_name0.length() != 0)
		{
			ShootBallGame.GAME.getAnimation(
				cl_sprite_name0, spritesString, mAnimation);
			mAnimation.restart();
			mAnimationEnabled = true;
		}
		else
		{
			mAnimationEnabled = false;
		}
		
		if(cl_sprite_name1.length() != 0)
		{
			ShootBallGame.GAME.getAnimation(
				cl_sprite_name1, spritesString, mTransitionAnimation);
			mTransitionAnimation.restart();
			mTransitionAnimation.set_show_on_finish(0);
			mTransitionAnimationEnabled = true;
		}
		else
		{
			mTransitionAnimationEnabled = false;
		}
		
		mConfigure.mBreakableState = breakable_state;
		
		// sRand()%100 gives 0 to 99 for a non-negative value, and dividing by 99 spreads that over
		// 0 to 1.
		float dy = Util.sRand() % 100 / 99.0f; // a number between [0, 1]. 
		
		mConfigure.mStandTimeMin = stand_time_min;
		mConfigure.mStandTimeMax = stand_time_max;
		// dy picks a point in the range and also sets how far the timer starts. For example, min
		// 2, max 4 and dy 0.5 give a stand time of 3 and a timer starting at 1.5, so the
		// transition begins after 1.5 more units of frame time.
		mStandTime = (1 - dy) * mConfigure.mStandTimeMin + dy * mConfigure.mStandTimeMax;
		mStandTimer = dy * mStandTime;
		
		mConfigure.mDestroyBall = destroy_ball;
	}
	
	public void startTransition()
	{
		
	}
	
	public int getBreakableState()
	{
		return mConfigure.mBreakableState;
	}

	public void reset()
	{
		mStandTimer = 0;
		mTransitionState = ShootBallGame.kBlockTransitionStateNotStarted;
		
		if(mAnimationEnabled)
		{
			mAnimation.restart();
		}
		
		if(mTransitionAnimationEnabled)
		{
			mTransitionAnimation.restart();
		}
	}
	
	public void updateFrame(float frame_time)
	{
		// A stand time of -1 forces Going on every call and returns before any timer or animation
		// update.
		if(mStandTime == -1.0f)
		{
			mTransitionState = ShootBallGame.kBlockTransitionStateGoing;
			return;
		}
		
		mStandTimer += frame_time;
		// Only NotStarted can move to Going. After Done, the timer keeps growing but never
		// restarts the transition until reset is called.
		if(mTransitionState == ShootBallGame.kBlockTransitionStateNotStarted && mStandTimer > mStandTime)
		{
			mTransitionState = ShootBallGame.kBlockTransitionStateGoing;
		}
		
		switch(mTransitionState)
		{
		case ShootBallGame.kBlockTransitionStateNotStarted: //public mAnimation loop. 
			if(mAnimationEnabled)
			{
				mAnimation.update(frame_time);
			}
			break;
		case ShootBallGame.kBlockTransitionStateGoing: // transition animation
			if(mTransitionAnimationEnabled)
			{
				// The finished check comes before the update, so the move to Done happens one call
				// after the animation ends.
				boolean finished = mTransitionAnimation.is_finished();
				if (!finished) {
					mTransitionAnimation.update(frame_time);
				}
				else
				{
					// transition finished!  restore
					mTransitionState = ShootBallGame.kBlockTransitionStateDone;
				}
			}
			else
			{
				// With no transition animation, Going turns into Done on its first update.
				mTransitionState = ShootBallGame.kBlockTransitionStateDone;
			}
			break;
		case ShootBallGame.kBlockTransitionStateDone: // restore to public mAnimation loop.
			if(mAnimationEnabled)
			{
				mAnimation.update(frame_time);
			}
			break;
		default:
			Util.sAssert(true, "unknown transition state!");
			break;
		}
	}
}
