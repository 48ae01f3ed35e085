/*
 * Difficulty and mode settings held in public fields. The constructor and both reset methods run
 * initialize first, so each mode starts from the same baseline and then overrides only what
 * differs. Most timing values come in start, end and increase triples. reset4StoryMode reads
 * ShootBallGame.GAME.mCurrentStage, so GAME must already exist when it is called.
 */
package com.velvalin.mms;

class GameSettings
{
    public boolean mStoryMode;
    public boolean mRandomInitBlocks;
    public boolean mBgScroll;
    public boolean mGenerateNewBlocks;
    
    public boolean mBlockFallingEnabled;
    public float mBgScrollSpeed;
    
    /**
     * In each triple, the increase is added to the start value until the end value is reached. For
     * example, if -0.025 is added once per step, 3.0 reaches 0.5 after 100 additions.
     */
    public float mGenerateBlockIntervalStart;
    public float mGenerateBlockIntervalEnd;
    public float mGenerateBlockIntervalIncrease;
    
    public float mLimaTurnIntervalStart;
    public float mLimaTurnIntervalEnd;
    public float mLimaTurnIntervalIncrease;
    
    public float mTomatoGenIntervalStart;
    public float mTomatoGenIntervalEnd;
    public float mTomatoGenIntervalIncrease;
    
    public float mBlockFallingIntervalStart;
    public float mBlockFallingIntervalEnd;
    public float mBlockFallingIntervalIncrease;
    
    /**
     * The array holds 12 entries, but initialize sets only indices 0 to 10. Index 11 keeps the
     * Java default of 0.
     */
    public int[] mGenerateBlockAvailableArray = 
	new int[12];
    
    public GameSettings()
    {
	initialize();
    }
    
    private void initialize()
    {
	mStoryMode = true;
	mRandomInitBlocks = false;
	mBgScroll = false;
	mGenerateNewBlocks = false;
	
	mBlockFallingEnabled = true;
	
	mBgScrollSpeed = 0.5f;
	
	mGenerateBlockIntervalStart = 3.0f;
	mGenerateBlockIntervalEnd = 0.5f;
	mGenerateBlockIntervalIncrease = -0.025f;
	
	mLimaTurnIntervalStart = 3.0f;
	mLimaTurnIntervalEnd = 3.0f;
	mLimaTurnIntervalIncrease = 0.0f;
	
	mTomatoGenIntervalStart = 3.0f;
	mTomatoGenIntervalEnd = 3.0f;
	mTomatoGenIntervalIncrease = 0.0f;
	
	mBlockFallingIntervalStart = 4.0f;
	mBlockFallingIntervalEnd = 1.0f;
	// If the increase is added once per step, 4.0 reaches 1.0 after 750 steps, which is much
	// slower than block generation.
	mBlockFallingIntervalIncrease = -0.004f;
	
	// very important factor to game intensity
	
        mGenerateBlockAvailableArray[0] = -1;
    	
        // From here the entries rise in tiers: 0, then 10 twice, 20, 40 three times and 80 three
        // times, after the -1 at index 0.
        mGenerateBlockAvailableArray[1] = 0;
        
        mGenerateBlockAvailableArray[2] = 10;
        mGenerateBlockAvailableArray[3] = 10;
        
        mGenerateBlockAvailableArray[4] = 20;
        
        mGenerateBlockAvailableArray[5] = 40;
        mGenerateBlockAvailableArray[6] = 40;
        mGenerateBlockAvailableArray[7] = 40;
        
        mGenerateBlockAvailableArray[8] = 80;
        mGenerateBlockAvailableArray[9] = 80;
        mGenerateBlockAvailableArray[10] = 80;
    }
    
    public void reset4StoryMode()
    {
	// Calling initialize first clears anything left over from an earlier quick-play setup, such as
	// mBgScroll or the faster intervals.
	initialize();
	mBlockFallingEnabled = true;
	// Only stage 7 turns on new-block generation in story mode. Every other stage keeps the
	// baseline value of false.
	if(ShootBallGame.GAME.mCurrentStage == 7)
	{
	    mGenerateNewBlocks = true;
	}
    }
    
    public void reset4QuickPlayMode()
    {
	initialize();
	
	mStoryMode = false;
	mRandomInitBlocks = true;
	mBgScroll = true;
	mGenerateNewBlocks = true;
	mBlockFallingEnabled = true;
	
	// greatly increase the difficulty..
	mGenerateBlockIntervalStart = 3.0f;
	// Both the generation and the falling intervals go from 3.0 down to 0.1 at -0.01 per step,
	// which is 290 steps each.
	mGenerateBlockIntervalEnd = 0.1f;
	mGenerateBlockIntervalIncrease = -0.01f;
	
	mBlockFallingIntervalStart = 3.0f;
	mBlockFallingIntervalEnd = 0.1f;
	mBlockFallingIntervalIncrease = -0.01f;
    }
}
