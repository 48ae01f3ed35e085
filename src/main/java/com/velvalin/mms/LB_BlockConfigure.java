/*
 * Settings record for a block type: stand and tremble time ranges, lifetime, lives and up to six
 * action settings. The constructor fills all six mBlockActionConfigures slots, so they are never
 * null. Nothing here checks mNumActions against that length of six.
 */
package com.velvalin.mms;

public class LB_BlockConfigure {

	public int mBlockType; // 积木的类型
	public float mStandTimeMin;
	public float mStandTimeMax;
	public float mTrembleTimeMin;
	public float mTrembleTimeMax;
	public float mLifeTime;
	public int mLives;
	public int mNumActions; // 最多有6个...
	
	public LB_BlockActionConfigure[] mBlockActionConfigures = new LB_BlockActionConfigure[6];
	
	public LB_BlockConfigure()
	{
		for(int i=0; i < mBlockActionConfigures.length; i++)
		{
			mBlockActionConfigures[i] = new LB_BlockActionConfigure();
		}
	}
}
