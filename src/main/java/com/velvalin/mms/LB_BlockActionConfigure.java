/*
 * Settings record for one block action in public fields with no behavior.
 * LB_Block_Action.initialize fills such a record field by field.
 */
package com.velvalin.mms;

public class LB_BlockActionConfigure {

	public int mBreakableState;
	public float mStandTimeMin;
	public float mStandTimeMax;
	public boolean mDestroyBall;
}
