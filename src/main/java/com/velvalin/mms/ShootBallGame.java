/*
 * Runs the whole game as one thread that owns all screen state. onTouchEvent queues touches from
 * the UI thread into a ring buffer, and each pass of run drains them through pointerPressed,
 * pointerReleased and pointerDragged before paintGame draws the screen chosen by mGameState. Menu
 * loading and stage loading are split into steps keyed by mLoadingProgress, one step per frame, so
 * the loading screen keeps animating between steps. During play, blocks come from the fixed
 * mBlockPool, are chained from mMap through mNext, and are mirrored by cell in mCollideMap, the
 * grid that block generation tests for free cells. Images are cached by file name in mImagePool
 * and dropped by freeGameState and freeLogoState. The thread waits on this object's monitor while
 * mGameThreadPaused is set, until onGameStart clears the flag and notifies it.
 */
package com.velvalin.mms;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dallezo.jessy.FlyMeFont;
import com.dallezo.jessy.IGame;
import com.dallezo.jessy.RecordManager;
import com.dallezo.jessy.Util;
import com.dallezo.jessy.Vector2D;
import com.dallezo.jessy.Vector3D;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.MultiAnimation;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShootBallGame extends Thread implements IGame {
	/**
	 * Set to the instance in the constructor, so it refers to the most recently built game.
	 */
	public static ShootBallGame GAME = null;	//for portable convenience
	public static final int IMAGE_POOL_SIZE = 512;
	public static final boolean ENABLE_SOUND = true;
	public static final boolean ENABLE_DEBUG = false;

	/**
	 * Seconds. loadStage overwrites both falling bounds from the stage XML keys
	 * falling_interval_min and falling_interval_max, so these initial values only hold until the
	 * first stage loads.
	 */
	public static float FALLING_INTERVAL_MIN = 3.0f;
	public static float FALLING_INTERVAL_MAX = 10.0f;

	/**
	 * These are also replaced from the stage XML, by the keys tomato_spit_interval_min and
	 * tomato_spit_interval_max, whenever a stage loads.
	 */
	public static float TOMATO_SPIT_INTERVAL_MIN = 10.0f;
	public static float TOMATO_SPIT_INTERVAL_MAX = 30.0f;

	/**
	 * Logical play area in pixels. computeBlackRects centres this 320 by 480 area on the device,
	 * and paintGame covers the margins with black bars.
	 */
	public static final int SCREEN_WIDTH = 320;
	public static final int SCREEN_HEIGHT = 480;

	public static final int TREMBLE_RADIUS = 3;
	public static final int TOMATO_SPIT_RADIUS = 3;
	public static final int PARTICLE_SIZE_MISSILE = 4;

	/**
	 * Grid size in 32-pixel cells: 10 columns by 15 rows, which spans exactly the 320 by 480
	 * screen.
	 */
	public static final int mPlayFieldWidth = 10;
	public static final int mPlayFieldHeight = 15;
	/**
	 * Velocity passed to mBall.changeState together with INIT_BALL_POSITION in the loadStage step
	 * that also fetches the background and chapter animation.
	 */
	public static Vector2D INIT_BALL_SPEED = new Vector2D( 4.0f, 0.0f );
	/**
	 * Start position given to the ball while the stage loads. During the countdown, paintReadyGo
	 * calls changeState every frame with x 160 and the ball's current y.
	 */
	public static final Vector2D INIT_BALL_POSITION = new Vector2D( -350.0f, 400.0f );
	/**
	 * Seconds the chapter animation stays up after its opening finishes. loadStage resets this to
	 * 3.5 in story mode and 1.0 in quick play, so the value here is not final.
	 */
	private static float READY_GO_SHOW_TIME = 3.5f;
	/**
	 * Seconds that paintSuccess shows the stage-clear animation, and seconds that paintLose shows
	 * the game-over animation, before each moves on.
	 */
	private static float SUCCESS_SHOW_TIME = 2.5f;
	private static float LOSE_SHOW_TIME = 4.3f;
	public static final float INIT_BALL_SPEED_LENGTH = 4.0f;
	public static final float BLOCK_APPEAR_SPEED = 3.0f;
	public static final float BLOCK_APPEAR_SPEED_GAIN = 0.5f;
	public static final float APPEAR_SPEED_MIN = 0.5f;
	public static final float HEAD_SIGN_SHOW_TIME = 1.0f;
	public static final int FADE_IN = 0;
	public static final int FADE_OUT = 1;
	public static final int FADE_ALPHA_MIN = 0;
	public static final int FADE_ALPHA_MAX = 255;
	/**
	 * Used by generateABlockInField. The boss bottom must be in grid row 10 or higher up, and a
	 * spat block lands a random 48 to 160 pixels below that bottom.
	 */
	private static final float MAX_SPITE_Y = 10.0f;
	private static final float SPITE_DISTANCE = 48.0f;
	private static final float SPITE_DISTANCE_FAR = 160.0f;
	/**
	 * Seconds counted by mTimer after the last scripted line is placed, since mTimer is reset to 0
	 * at that moment. Only after this delay does the boss update, paint and take part in
	 * collisions.
	 */
	private static final float showBossTime = 7.0f;

	public String mBgImageName;
	public String mChapterAnimationName;
	public String mBgMusicName;
	public String mChapterAnimationImageName;
	String mComicAnimationName;
	String mComicAnimationImageName;

	/**
	 * The last story stage. In it, random generation makes only white doufu through
	 * generateARandomShitBlock and the 30-second qiezi spawn is skipped. Clearing it leads to the
	 * ending comic instead of another stage.
	 */
	public static final int kStageIndexMax = 7;
	/**
	 * Cell size of the grid. Placement code mostly writes the literal 32, and 16 for the
	 * cell-centre offset, instead of reading these fields.
	 */
	public final int mBlockWidth = 32;
	public final int mBlockHeight = 32;
	//body components, stage = component + 1: mouse, throat, shidao, stomache, xiaochang, dachang, gangmen.
	public static final int kBodyComponentsTotal = 7;
	/**
	 * These indices select per-component data in the stage-select arrays area_x to area_th and in
	 * mStageSelectComponentsSurfaces. Picking component i starts stage i + 1.
	 */
	public static final int kBodyMouse = 0;
	public static final int kBodyThroat = 1;
	public static final int kBodyShidao = 2;
	public static final int kBodyStomach = 3;
	public static final int kBodyXiaoChang = 4;
	public static final int	kBodyDaChang = 5;
	public static final int kBodyGangMen = 6;

	//comic story
	public static final int kCartoonBobobua = 2;
	/**
	 * Each kCartoon value picks one of the seven five-slot pools in notifyBoomAnimation. The
	 * values start at 2, and kCartoonTotal is one past the last.
	 */
	public static final int kCartoonMamamia = 3;
	public static final int kCartoonWahaha = 4;
	public static final int kCartoonAlyaya = 5;
	public static final int kCartoonPupulaa = 6;
	public static final int kCartoonWohoho = 7;
	public static final int kCartoonWowowoa = 8;
	public static final int kCartoonTotal = 9;
	//sound effects
	public static final int kSoundShootBall = 0;
	/**
	 * Indices into mSoundIds, filled in this order by initGameSounds and played by
	 * playSoundEffect. kSoundTotal also sets the SoundPool stream count.
	 */
	public static final int kSoundBounceOnBlock = 1;
	public static final int kSoundDestroyAndEat = 2;
	public static final int kSoundBallLevelUp = 3;
	public static final int kSoundBallLevelDown = 4;
	public static final int kSoundStageSuccess = 5;
	public static final int kSoundTotal = 6;
	//button types and button states
	public static final int kButtonNone = 0;
	/**
	 * paintButton stores two images per button at index button * 2 + state. kButtonNone's two
	 * slots therefore stay empty, and mButtons needs 8 entries.
	 */
	public static final int kButtonLeft = 1;
	public static final int kButtonCenter = 2;
	public static final int kButtonRight = 3;
	public static final int kButtonTotal = 4;
	public static final int kButtonStateNormal = 0;
	public static final int kButtonStateClicked = 1;
	public static final int kButtonStateTotal = 2;

	//block
	public static final int kBlockEmpty = 0;
	/**
	 * A block type equals its level-string character minus '@'. '@' gives 0 (empty cell), 'A'
	 * gives 1 (white doufu) and 'I' gives 9, the qiezi, whose tails take three more cells.
	 */
	public static final int kBlockDoufuWhite = 1;
	public static final int kBlockDoufuBlack = 2;
	public static final int kBlockLimaBean = 3;
	public static final int kBlockTomato = 4;
	public static final int kBlockCuke = 5;
	public static final int kBlockCukeTail = 6;
	public static final int kBlockGarlic = 7;
	public static final int kBlockHeart = 8;
	public static final int kBlockQiezi = 9;
	public static final int kBlockQieziTail = 10;
	public static final int kBlockSeed = 11;
	public static final int kNumBlockType = 12;
	//block state
	public static final int kBlockStateBreakable = 0;
	public static final int kBlockStateUnbreakableEast = 1;
	public static final int kBlockStateUnbreakableSouth = 2;
	public static final int kBlockStateUnbreakableWest = 3;
	public static final int kBlockStateUnbreakableNorth = 4;
	public static final int kBlockStateUnbreakable = 5;
	public static final int kBlockStateTotal = 6;
	//block transition state.
	public static final int kBlockTransitionStateNotStarted = 0;
	public static final int kBlockTransitionStateGoing = 1;
	public static final int kBlockTransitionStateDone = 2;
	public static final int kBlockTransitionStateTotal = 3;

	//success conditions
	public static final int kSuccessEnterHole = 0;
	/**
	 * loadStage sets kSuccessKillBossAndReachTop for story stages 3, 5 and 6, and
	 * kSuccessEnterHole for the other story stages. In quick play the previous value is left as it
	 * was.
	 */
	public static final int kSuccessKillBossAndReachTop = 1;
	public static final int kSuccessReachBottom = 2;

	public static final String kFontName = "Arial";
	public static final String kCnFontName = "Arial";
	public static final int kScoreLength = 8;

	/**
	 * Index of the next scripted line for stages 3, 5 and 6, counting down from the last entry. -1
	 * means there is no script or it is used up. mTimer, boss activity and the stage 5 win test
	 * all wait for this value to go negative.
	 */
	public int mGenerateNewLineIndex;
	/**
	 * fpsTime sums frame seconds and fpsCount counts frames. When more than a second has passed,
	 * the count is copied to fps, which is drawn only when mShowFps is set.
	 */
	float fpsTime = 0.0f;
	int fps = 0;
	int fpsCount = 0;
	MediaPlayer mMusicPlayer = null;
	SoundPool mSoundPool = null;
	public final float mFactorK = 4.8f;
	public final float mGravityG = 3.8f;
	public final float mSpeedLostK = 0.5f;
	public final float mMassOfBall = 0.1f;

	public BBLine mLine;
	public FlyMeFont mGameFont, mGameFontBig;
	public Ball mBall;
	/**
	 * Head of a singly linked list of pool blocks. linkIt pushes each block at the head, so the
	 * newest block is visited first. The list is dropped only by setting this to null, in
	 * freeGameState or before a new layout is built.
	 */
	LB_Block mMap = null;								// Map Chain Head
	/**
	 * Indexed [row][column], 15 by 10. A block centred at (x, y) sits in row (y - 16) / 32 and
	 * column (x - 16) / 32, so a centre of (144, 112) is row 3, column 4.
	 */
	public LB_Block[][] mCollideMap;								//for collideCheck.(Height x Width)
	/**
	 * Caches one CL_Sprite per animation name for getAnimation. It is cleared between stages by
	 * clearAnimationMap and by freeGameState.
	 */
	public HashMap<String, CL_Sprite> mAnimationPool = new HashMap<String, CL_Sprite>();
	public static final int kBallStateTotal = 7;
	public static final int kStateIdle = 0;
	public static final int kStatePointed = 1;
	public static final int kStateFly = 2;
	public static final int kStateBound = 3;
	public static final int kStateLevelUp = 4;
	public static final int kStateLevelDown = 5;
	public static final int kStateGameOver = 6;
	public static final int kActionMax = 6;
	public static final int kAppearAnimationEnable = 2;
	public static final int kDeathAnimationEnable = 1;
	public static final int kEnlargeAnimationEnable = 4;
	/**
	 * Seconds since the last loadStage reset. updateBlocks tells each block whether this has
	 * passed 3.0.
	 */
	private float mStartFallingTimer = 0.0f;

	public static final int kBallLevelUpTotal = 3;
	/**
	 * Device tilt after the low-pass filter in updateAccelerometer. Only x is read, to tilt the
	 * base line in paint.
	 */
	public Vector3D mAccelerometer = new Vector3D( 0.0f, 0.0f, 1.0f );
	public boolean mShowPosition = false;					// Flag to Show Position
	public boolean mPause = false;						// Flag to Pause

	public boolean mReadyToQuit = false;
	public Image mExitButtonSurfaceSmall = null;
	public Image mExitButtonSurfaceBig = null;
	public int mScore = 0;
	/**
	 * 0 is quick play, which uses hiscore list 0 and resources_quickplay.xml. Values 1 to
	 * kStageIndexMax are story stages, each loading resources_<stage>.xml.
	 */
	public int mCurrentStage = 1;							// 主角途径器官
	public int mGameState = kGameStateBlank;							// 游戏状态
	/**
	 * Reset to 0 on most state changes. Some states add frame time on every frame, while play adds
	 * it only after the script is used up.
	 */
	private float mTimer = 0.0f;									// 在一个游戏状态时的时钟;
	/**
	 * Total seconds painted since start. Head signs blink on even whole seconds of this value.
	 */
	private float mWorldTime = 0.0f;
	public static final int kGameStateInitLogo = 0;			// 进入游戏
	public static final int kGameStateLogo = 1;
	public static final int kGameStateMainMenu = 2;
	public static final int kGameStateMainStageSelect = 3;
	public static final int kGameStateMainMenuAbout = 4;
	public static final int kGameStateInit = 5;
	public static final int kGameStateReadyGo = 6;
	public static final int kGameStateInitStage = 7;
	public static final int kGameStatePlaying = 8;
	public static final int kGameStatePlayingBoss = 9;
	public static final int kGameStateSuccess = 10;
	public static final int kGameStateLose = 11;
	public static final int kGameStateShowComic = 12;
	public static final int kGameStateAdvertise = 13;
	public static final int kGameStateHelp = 14;			//game instruction.
	public static final int kGameStateBlank = 15;
	public static final int kGameStateMainMenuOptions = 16;
	public static final int kGameStateMainMenuScores = 17;
	public static final int kGameStatePlayLogoMovie = 18;
	public static final int kGameStateComicStory = 19;
	public static final int kGameStateTotal = 20;
	/**
	 * Counts painted frames and wraps at 65536. Screens use it for blinking, and the logo sequence
	 * uses it for timing.
	 */
	public int mFrameCounter = 0;
	public float mBgPositionY = 0.0f;
	public Image mBg = null;
	//block falling
	public float mBlockFallingInterval;
	/**
	 * mBlockFallingInterval, just above, is the standing time given to each newly generated block.
	 * mGenerateNewBlocksInterval is the gap between generated blocks; paint moves it by its
	 * increase per second but never lets it fall below the end value.
	 */
	public float mGenerateNewBlocksInterval = 0.0f;
	public float mGenerateNewBlocksTimer = 0.0f;
	public float mGenerateQieziBlocksTimer = 0.0f;
	public int mGenerateNewBlocksCounter = 0;
	public float mHeartGenerateInterval = 5.0f;
	public float mHeartGenerateTimer = 0.0f;
	/**
	 * The score glow is drawn only while mDoubleScoreTimer is below mDoubleScoreTime. Starting the
	 * timer at the limit keeps the glow hidden until something lowers it; after that, play raises
	 * it again by frame time.
	 */
	public float mDoubleScoreTime = 5.0f;
	public float mDoubleScoreTimer = mDoubleScoreTime;
	/**
	 * Seconds since the boss was cleared. The head sign starts blinking once this exceeds
	 * HEAD_SIGN_SHOW_TIME.
	 */
	public float mHelpTimer;

	//boss sequences:
	public MultiAnimation mBossAnimation = null;
	public Image mSurfaceReadyGo = null;
	public Image mSurfaceSuccess = null;
	public Image mSurfaceLose = null;
	public Image mStageSelectSurface = null;
	public Image mCoverSurface = null;
	public Image mAboutSurface = null;
	public BossEnemy mBossEnemy = null;
	private int mSuccessCondition = 0;
	/**
	 * Every block, tail and heart comes from this pool of 120, which loadStage builds.
	 * findDeadBlock returns null once all 120 are alive.
	 */
	private static final int BLOCK_POOL_SIZE = 120;
	public LB_Block[] mBlockPool = null;
	/**
	 * Index of the highest unlocked body component. Stage s can be picked on the map only when s -
	 * 1 <= mStageLock.
	 */
	public int mStageLock = 0;
	Global mGlobal = new Global();
	public GameSettings mGameSettings = new GameSettings();
	public SurfaceHolder mHolder;
	public int mTextureLocked;
	public byte[] mScoreArray = new byte[kScoreLength];

	public CL_Sprite mThroatAnimation;
	/**
	 * mThroatTimer counts up to mThroatTime, the random pause between bursts. mThroatAnimationTime
	 * counts the loops left in the current burst.
	 */
	private float mThroatTimer = 0.0f;
	private float mThroatTime = 0.0f;
	private int mThroatAnimationTime = 0;
	public MultiAnimation mQuitDialog;
	public MultiAnimation mChapterAnimation;
	public MultiAnimation mGameOverAnimation;
	public MultiAnimation mInAnimation;
	public MultiAnimation mComicAnimation;

	/**
	 * mImageNames[i] is the file name of mImagePool[i]. getImageId fills both at index
	 * mImageCount, and freeImagePool resets the count, so every id obtained before that point
	 * becomes stale.
	 */
	private Image[] mImagePool = new Image[IMAGE_POOL_SIZE];
	private String[] mImageNames = new String[IMAGE_POOL_SIZE];
	private int mImageCount = 0;
	/**
	 * Pool ids of the two logo images. They are loaded in initialize and drawn by the logo
	 * sequence.
	 */
	int mImageLogo1 = -1;
	int mImageLogo2 = -1;

	/**
	 * The menu item under the last press. A release acts only when it lands on that same item,
	 * after which this resets to 0. The options screen uses -1 for a press outside every box.
	 */
	private byte mMainMenuItem = 0;
	public int mStageSelected;
	public boolean mStageSelectDragging;
	public Vector2D mStageMapOrigin = new Vector2D();
	public Vector2D mStageSelectLastTouchPosition = new Vector2D();
	public Image[] mStageSelectComponentsSurfaces = new Image[kBodyComponentsTotal];
	public Image[] mButtons = new Image[8];
	public Image[] mHelpScreens = new Image[4];
	public Image[] mOptionsButtons = new Image[4];
	/**
	 * 0 means nothing chosen, 1 means yes and 2 means no, set by the press on the quit dialog. The
	 * same value is the frame drawn for the dialog.
	 */
	private int quitSelection;
	/**
	 * Set when a cuke was rolled but no free top-row cell had a free cell beneath it. paint then
	 * retries block generation every frame, and generateARandomBlock forces a cuke until one fits.
	 */
	private boolean waitCukeGenerated;
	/**
	 * Set whenever a run ends and returns to the menu. When the menu finishes loading, the score
	 * is checked against the record before the menu is shown.
	 */
	private boolean mCheckHiscoreState = false;
	/**
	 * Five reusable collision records allocated in loadStage. collisionCheck writes one record per
	 * block the ball might hit in the current frame.
	 */
	CollisionNode[] gCollisions = null;
	private int mResetSelection = -1;
	private boolean mShowResetConfirmDialog = false;
	private boolean mHighScoreNeedUpdateRecord = false;
	/**
	 * Each is 1 or 0, loaded from the record. The options screen also draws frame mMusicOn * 2 +
	 * mSoundOn.
	 */
	private int mSoundOn = 1;
	private int mMusicOn = 1;
	public Image mScoreGlowImage = null;

	/**
	 * Per body component, in stage-map pixels: area_x and area_y place the overlay image, and
	 * area_tx to area_th give the touch rectangle. Both are shifted by mStageMapOrigin, so with
	 * origin (-109, -69) the mouth's touch box starts at (72, 95).
	 */
	int[] area_x = new int[]{ 201, 253, 258, 220, 212, 188, 261 };
	int[] area_y = new int[]{ 184, 203, 256, 394, 553, 536, 732 };
	int[] area_w = new int[]{ 50, 40, 49, 156, 113, 211, 60 };
	int[] area_h = new int[]{ 55, 50, 131, 135, 93, 187, 52 };
	int[] area_tx = new int[]{ 181, 253, 258, 220, 235, 188, 261 };
	int[] area_ty = new int[]{ 164, 203, 276, 394, 591, 536, 732 };
	int[] area_tw = new int[]{ 70, 60, 49, 156, 113, 211, 60 };
	int[] area_th = new int[]{ 75, 70, 111, 135, 93, 187, 60 };

	/**
	 * Registers itself in GAME, clears the reference arrays, and loads the three loading-ball
	 * frames and the loading text first, so paintLoading can draw before anything else is ready.
	 * mLoadingBall and mLoadingText hold their own references, so they keep those images after
	 * freeImagePool empties the pool slots. The saved record supplies mStageLock, and every
	 * touch-event slot is created once here for reuse.
	 */
	public ShootBallGame()
	{
		GAME = this;
		Util.sMemsetRef( mBobobuaPool, null );
		Util.sMemsetRef( mMamamiaPool, null );
		Util.sMemsetRef( mAlyayaPool, null );
		Util.sMemsetRef( mWohohoPool, null );
		Util.sMemsetRef( mPupulaaPool, null );
		Util.sMemsetRef( mWahahaPool, null );
		Util.sMemsetRef( mWowowoaPool, null );
		Util.sMemsetRef( mImagePool, null );
		Util.sMemsetRef( mStageSelectComponentsSurfaces, null );
		Util.sMemsetRef( mButtons, null );
		Util.sMemsetRef( mOptionsButtons, null );
		Util.sMemsetRef( mLoadingBall, null );

		mLoadingBall[0] = getImage( "loading_1.png" );
		mLoadingBall[1] = getImage( "loading_2.png" );
		mLoadingBall[2] = getImage( "loading_3.png" );
		mLoadingText = getImage( "loading_text.png" );

		RecordManager rm = RecordManager.getInstance();
		rm.load();
		RecordManager.Record record = rm.record;
		mStageLock = record.stageLock;

		mBall = null;
		mLine = null;
		mBg = null;
		mBossAnimation = null;
		mBossEnemy = null;
		mSurfaceReadyGo = null;
		mSurfaceSuccess = null;
		mSurfaceLose = null;
		mExitButtonSurfaceBig = null;
		mExitButtonSurfaceSmall = null;
		mGameFont = null;
		mGameFontBig = null;
		mThroatAnimation = null;
		mQuitDialog = null;
		mChapterAnimation = null;
		mGameOverAnimation = null;
		mInAnimation = null;
		mComicAnimation = null;

		for( int i = 0; i < mTouchEventArray.length; ++i )
			mTouchEventArray[i] = new TouchEvent();
	}

	/**
	 * Pushes a block onto the head of mMap in constant time. Callers record the block in
	 * mCollideMap themselves.
	 */
	public void linkIt( LB_Block block )
	{
		block.mNext = mMap;
		mMap = block;
	}

	/**
	 * Builds the CL_Sprite for an animation name only once, from the XML through
	 * loadAnimationConfigure, and caches it in mAnimationPool. The caller's sprite is then
	 * initialized from the cached one, so later calls for the same name skip the XML.
	 */
	public void getAnimation( String animation, Element handle, CL_Sprite passInSprite )
	{
		CL_Sprite anim = mAnimationPool.get( animation );
		if ( anim == null )
		{
			anim = new CL_Sprite( loadAnimationConfigure( animation, handle ) );
			mAnimationPool.put( animation, anim );
		}
		passInSprite.initialize( anim );
	}

	/**
	 * Ring buffer shared by the UI thread (addTouchEvent) and the game thread (processTouchEvent);
	 * both methods synchronize on this object. start == insert means the buffer is empty, so at
	 * most 31 events can wait.
	 */
	private static final byte TOUCH_EVENT_BUFFER_SIZE = 32;
	private TouchEvent mTouchEventArray[] = new TouchEvent[TOUCH_EVENT_BUFFER_SIZE];
	private int mTouchArrayStartIndex = 0;
	private int mTouchArrayInsertIndex = 0;
	long mLastPressTime = -1;
	long mLastDragTime = -1;
	long mLastReleaseTime = -1;

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// Touches during the two loading states are dropped. All other touches are moved into game
		// coordinates by subtracting the paint origin, which equals the size of the left and top
		// black bars.
		if ( mGameState != kGameStateInitStage && mGameState != kGameStateInitLogo )
		{
			int dx = Global.gGraphics.originX;
			int dy = Global.gGraphics.originY;
			addTouchEvent( event.getAction(), event.getX() - dx, event.getY() - dy );
		}
		return true;
	}

	/**
	 * Writes the event at the insert index and advances that index, which Util.sClampIntLoop keeps
	 * within 0..31. If the index then reaches the start index, the buffer is full: the index steps
	 * back one, so the next event overwrites this newest one instead of making a full buffer look
	 * empty.
	 */
	private synchronized void addTouchEvent( int action, float x, float y )
	{
		TouchEvent e = mTouchEventArray[mTouchArrayInsertIndex++];
		e.set( action, x, y );
		mTouchArrayInsertIndex = Util.sClampIntLoop( 0, mTouchArrayInsertIndex, TOUCH_EVENT_BUFFER_SIZE - 1 );
		if ( mTouchArrayInsertIndex == mTouchArrayStartIndex )
		{
			--mTouchArrayInsertIndex;
			mTouchArrayInsertIndex = Util.sClampIntLoop( 0, mTouchArrayInsertIndex, TOUCH_EVENT_BUFFER_SIZE - 1 );
		}
	}

	/**
	 * Returns the seconds since the previous call, from wall-clock milliseconds. It shares
	 * lastTime with run, so calling it would shorten run's next frame delta.
	 */
	float calcTimeElapsed()
	{
		newTime = System.currentTimeMillis();
		long deltaTime = newTime - lastTime;
		lastTime = newTime;
		return (float)deltaTime * 0.001f;
	}

	/**
	 * mGameFps is the minimum frame length in milliseconds, which run spins out with Thread.yield.
	 * mGameFpsHigh (10 ms, up to about 100 frames a second) is used during stages and mGameFpsLow
	 * (33 ms, about 30) in menus. mGameFpsLow also caps each frame's delta.
	 */
	public boolean mRunning = true;
	private long lastTime = 0;
	private long newTime = 0;
	private Rect[] blackRects = new Rect[4];
	private int mGameFps = 0;
	private final int mGameFpsHigh = 10;
	private final int mGameFpsLow = 33;

	/**
	 * Game loop. It sizes the black bars once, then on each pass either waits while paused or
	 * times, drains input for and paints one frame. It ends when mRunning turns false, after which
	 * the join in onActiveDestroy returns.
	 */
	@Override
	public void run()
	{
		computeBlackRects();

		lastTime = System.currentTimeMillis();
		while ( mRunning == true )
		{
			long start = System.currentTimeMillis();
			{
				if ( mGameThreadPaused )
				{
					try
					{
						// The flag is checked again under the monitor, so a notify from
						// onGameStart that lands between the first check and the wait is not
						// missed.
						synchronized( this )
						{
							if ( mGameThreadPaused )
								this.wait();
						}
					}
					catch( Exception e )
					{

					}
				}
				else
				{
					// After a wait lastTime is old, so the delta is capped at 33 ms. A single
					// frame therefore never advances the game more than 0.033 s, however long the
					// stall was.
					newTime = System.currentTimeMillis();
					long deltaTime = newTime - lastTime;
					lastTime = newTime;
					if ( deltaTime > mGameFpsLow )
						deltaTime = mGameFpsLow;
					float timeElapsed = (float)deltaTime * 0.001f;
					++mFrameCounter;
					mFrameCounter &= 0xffff;

					fpsTime += timeElapsed;
					++fpsCount;
					if ( fpsTime > 1.0f )
					{
						fpsTime = 0.0f;
						fps = fpsCount;
						fpsCount = 0;
					}
					// lockCanvas can return null when the surface is not ready. The frame is then
					// skipped, but its time has already been consumed.
					Canvas canvas = mHolder.lockCanvas( null );
					if ( canvas != null )
					{
						Global.gGraphics.mCanvas = canvas;
						// Queued presses and releases all run in order, but moves only record the
						// latest one. pointerDragged therefore runs at most once per frame, with
						// the final position.
						mFinalDragEvent = null;
						while ( mTouchArrayStartIndex != mTouchArrayInsertIndex )
							processTouchEvent();
						if ( mFinalDragEvent != null )
							pointerDragged( (int)mFinalDragEvent.x, (int)mFinalDragEvent.y, null );
						paintGame( timeElapsed );
						mHolder.unlockCanvasAndPost( canvas );
					}
					// Spins until mGameFps milliseconds have passed since the frame started; a 4
					// ms frame in a menu waits 29 ms more.
					while( ( System.currentTimeMillis() - start ) < mGameFps )
					{
						Thread.yield();
					}
				}
			}
		}

		System.out.println( "Thread Killed." );
	}

	/**
	 * Centres the 320 by 480 play area. Bars 0 and 2 cover the left and right margins, and bars 1
	 * and 3 cover the top and bottom across the play width. On a 480 by 800 display the side bars
	 * are 80 wide, the top and bottom bars are 160 high, and the paint origin becomes (80, 160).
	 */
	private void computeBlackRects()
	{
		DisplayMetrics dm = Global.gGameActivity.getResources().getDisplayMetrics();
		dipWidth = dm.widthPixels;
		dipHeight = dm.heightPixels;

		if ( dipWidth > 320 )
		{
			int sideRectWidth = ( dipWidth - 320 ) / 2;
			blackRects[0] = new Rect( 0, 0, sideRectWidth, dipHeight );
			blackRects[2] = new Rect( dipWidth - sideRectWidth, 0, dipWidth, dipHeight );
		}
		else
		{
			blackRects[0] = null;
			blackRects[2] = null;
		}
		if ( dipHeight > 480 )
		{
			int topRectWidth = 320;
			int topRectHeight = ( dipHeight - 480 ) / 2;
			int originX = ( dipWidth - 320 ) / 2;

			if ( originX < 0 )
				originX = 0;
			
			blackRects[1] = new Rect( originX, 0, originX + topRectWidth, topRectHeight );
			blackRects[3] = new Rect( originX, dipHeight - topRectHeight, originX + topRectWidth, dipHeight );
		}
		else
		{
			blackRects[1] = null;
			blackRects[3] = null;
		}
		int originX = blackRects[0] == null ? 0 : blackRects[0].right;
		int originY = blackRects[1] == null ? 0 : blackRects[1].bottom;
		Global.gGraphics.setPaintOrigin( originX, originY );
	}

	/**
	 * Consumes one event. Down and up events are handled at once, while a move is only stored in
	 * mFinalDragEvent for run to apply after the queue is empty.
	 */
	private synchronized void processTouchEvent()
	{
		int eventLength = mTouchArrayInsertIndex - mTouchArrayStartIndex;

		if ( eventLength < 0 )
			eventLength += TOUCH_EVENT_BUFFER_SIZE;
		if ( eventLength > 0 )
		{
			TouchEvent event = mTouchEventArray[mTouchArrayStartIndex++];
			
			if ( mTouchArrayStartIndex >= TOUCH_EVENT_BUFFER_SIZE )
				mTouchArrayStartIndex -= TOUCH_EVENT_BUFFER_SIZE;

			switch( event.type )
			{
				case MotionEvent.ACTION_DOWN:
					pointerPressed( (int)event.x, (int)event.y, null );
					break;
				case MotionEvent.ACTION_MOVE:
					mFinalDragEvent = event;
					break;
				case MotionEvent.ACTION_UP:
					pointerReleased( (int)event.x, (int)event.y, null );
					break;
				default:
					break;
			}
		}
	}

	private TouchEvent mFinalDragEvent = null;

	/**
	 * Completes taps. Most screens arm an item on press and act only when the release lands on
	 * that same item, so sliding a finger off a button cancels it.
	 */
	public void pointerReleased( int x, int y, Object touch )
	{
		switch ( mGameState )
		{
		case kGameStateMainMenu:
			{
				// Runs only while the menu sits on its idle action 0. releaseItem takes the last
				// of the six collision rects that contain the point, numbered 1 to 6.
				if ( mMainMenuAnimation.mAction == 0 )
				{
					//check over
					mMainMenuAnimation.setAction( (byte)0 );
					//check pressed.
					int [] rect = new int[4];
					int releaseItem = 0;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)0 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						releaseItem = 1;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)1 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						releaseItem = 2;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)2 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						releaseItem = 3;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)3 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						releaseItem = 4;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)4 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						releaseItem = 5;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)5 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						releaseItem = 6;
					if ( releaseItem == mMainMenuItem )
					{
						switch( mMainMenuItem )
						{
							case 1:
								enterQuickMode( false );
								break;
							case 2:
								// Opens stage select with no stage chosen and the map shifted to
								// (-109, -69). A last-touch x of -1 means there is no drag anchor
								// yet.
								mScore = 0;
								mGameState = kGameStateMainStageSelect;
								mStageSelected = -1;
								mStageMapOrigin.x = -109;
								mStageMapOrigin.y = -69;

								mStageSelectLastTouchPosition.x = -1;
								mStageSelectLastTouchPosition.y = -1;
								mStageSelectDragging = false;
								mMainMenuItem = 0;
								break;
							case 3:
								mGameState = kGameStateHelp;
								mMainMenuItem = 0;
								mHelpPage = 0;
								mHelpDragginBeginX = 0;
								mHelpDragging = false;
								// Help pages lie 340 pixels apart, so page p is shown at x = -p *
								// 340.
								mHelpLerpTargetX = -mHelpPage * 340;
								mHelpLerpCurrentX = -mHelpPage * 340;
								break;
							case 4:
								mGameState = kGameStateMainMenuAbout;
								break;
							case 5:
								mResetSelection = 0;
								mGameState = kGameStateMainMenuOptions;
								break;
							case 6:
								mMainMenuItem = 0;
								mGameState = kGameStateMainMenuScores;
								// Rank -1 opens the score list read-only, without name entry.
								prepareHighScoreEditMode( (byte)-1, 2, -1 );
								mHiscoreMode = 0;
								break;
							default:
								mMainMenuItem = 0;
								break;
						}
					}
					else
					{
						mMainMenuItem = 0;
					}
				}
			}
			// The exit button is tested on every main-menu release, even while the menu is
			// animating.
			exitClicked=false;
			if( exitRect.contains(x, y) )
				Global.gGameActivity.finish();
			break;
		case kGameStateMainStageSelect:
			// Returns to the menu only if the press also armed the centre button (mMainMenuItem
			// 2).
			if ( Util.sPointInRect( x, y, buttonCenterRect ) == true && mMainMenuItem == 2 )
			{
				mGameState = kGameStateMainMenu;
			}
			mMainMenuItem = 0;
			// A tap that did not end a drag, with no stage chosen yet, picks the first touch box
			// that holds the point. Stage i + 1 is accepted when i <= mStageLock; with lock 2,
			// stages 1 to 3 can be picked. mTimer restarts so the choice blinks for 2 s before
			// loading.
			if ( mStageSelected == -1 && mStageSelectDragging == false )
			{
				int releaseItem = -1;
				int [] rect = new int[4];
				for ( int i = 0; i < area_tx.length; ++i )
				{
					rect[0] = (int)(area_tx[i] + mStageMapOrigin.x );
					rect[1] = (int)(area_ty[i] + mStageMapOrigin.y );
					rect[2] = area_tw[i];
					rect[3] = area_th[i];
					if ( Util.sPointInRect( x, y, rect ) == true )
					{
						releaseItem = i + 1;
						break;
					}
				}
				if ( releaseItem != -1 )
				{
					if ( releaseItem - 1 <= mStageLock )
					{
						mCurrentStage = releaseItem;
						mStageSelected = releaseItem;
						mTimer = 0;
					}
				}
			}
			mStageSelectDragging = false;
			mStageSelectLastTouchPosition.x = -1;
			mStageSelectLastTouchPosition.y = -1;
			break;
		case kGameStatePlaying: case kGameStatePlayingBoss:
			{
				if ( mPause == false )
				{
					// A release on the quit area pauses only if the press armed it there. Any
					// other release, and a release here without an armed press, goes to the ball
					// and disarms the quit button.
					int[] rect = new int[] { 260, 1, 60, 50 };
					if ( Util.sPointInRect( x, y, rect ) == true && mReadyToQuit )
					{
						mPause = true;
						quitSelection = 0;
					}
					else
					{
						Vector2D mouse = new Vector2D( x, y );
						mBall.onMouseReleased( mouse );
						mReadyToQuit = false;
					}
				}
				else
				{
					if ( mQuitDialog != null )
					{
						int[] rectYes = new int[4];
						int[] rectNo = new int[4];
						mQuitDialog.computeCollisionRect( rectYes, (byte)0 );
						mQuitDialog.computeCollisionRect( rectNo, (byte)1 );
						// Yes and No act only when press and release fall on the same choice. Yes
						// returns to the menu and flags a hiscore check in this mode's list (0 for
						// quick play, 1 for story).
						if ( Util.sPointInRect( x, y, rectYes ) == true && quitSelection == 1 )
						{
							mHiscoreMode = mCurrentStage == 0 ? 0 : 1;
							this.quitToMain();
							mCheckHiscoreState = true;
						}
						else if ( Util.sPointInRect( x, y, rectNo ) == true && quitSelection == 2 )
						{
							mPause = false;
							mReadyToQuit = false;
						}
						quitSelection = 0;
					}
				}
			}
			break;
		case kGameStateShowComic:
			// Once the comic's opening has finished, a release starts its closing action 1.
			// paintShowComic loads the next stage when that closing ends.
			if ( mComicAnimation.mOver == true )
			{
				mComicAnimation.setAction( (byte)1 );
			}
			else
			{
				mMainMenuItem = 0;
			}
			break;
		case kGameStateHelp:
			{
				// A swipe longer than 20 pixels turns one page: a finger moving right (dt > 0)
				// goes back, one moving left goes forward, within pages 0 to 3. Shorter swipes
				// snap back to the current page.
				if ( mHelpDragging )
				{
					float dt = x - mHelpDragginBeginX;
					int nextPage = mHelpPage;

					if ( Math.abs( dt ) > 20 )
					{
						if ( dt > 0 )
						{
							nextPage = mHelpPage - 1;
						}
						else
						{
							nextPage = mHelpPage + 1;
						}
						nextPage = Util.sClampInt( 0, nextPage, 3 );
					}
					mHelpLerpTargetX = -nextPage * 340;
					mHelpDragging = false;
				}
				else
				if ( mHelpLerpCurrentX == mHelpLerpTargetX )
				{
					// Buttons work only while the pages are settled. The left button needs a page
					// before the current one, and the right button needs a page after it.
					mHelpLerpCurrentX = -mHelpPage * 340;

					if ( mHelpPage > 0 )
					{
						if ( Util.sPointInRect( x, y, buttonLeftRect ) && mMainMenuItem == 1 )
						{
							--mHelpPage;
						}
					}
					if ( Util.sPointInRect( x, y, buttonCenterRect ) && mMainMenuItem == 2 )
					{
						//enter main menu.
						mGameState = kGameStateMainMenu;
						mMainMenuAnimation.setAction( (byte)1 );
					}
					if ( mHelpPage < 3 )
					{
						if ( Util.sPointInRect( x, y, buttonRightRect ) && mMainMenuItem == 3 )
						{
							++mHelpPage;
						}
					}
					mHelpLerpTargetX = -mHelpPage * 340;
				}
				mHelpPage = Util.sClampInt( 0, mHelpPage, 3 );
				mMainMenuItem = 0;
			}
			break;
		case kGameStateMainMenuOptions:
			// Back and Reset act only when press and release hit the same box. The sound and music
			// boxes apply their on or off setting on any release inside them. Back also stores
			// both settings in the record.
			if ( mShowResetConfirmDialog == false )
			{
				if ( mMainMenuItem != -1 )
				{
					int rItem = -1;
					int[] rect = { 244, 336, 50, 42 };
					if ( Util.sPointInRect( x, y, rect ) )
						rItem = 1;
					rect[0] = 93; rect[1] = 287; rect[2] = 145; rect[3] = 45;
					if ( Util.sPointInRect( x, y, rect ) )
						rItem = 2;
					
					rect[0] = 216; rect[1] = 234; rect[2] = 44; rect[3] = 38;
					if ( Util.sPointInRect( x, y, rect ) )
					{
						rItem = 3;
						mSoundOn = 0;
					}
					rect[0] = 154; rect[1] = 234; rect[2] = 52; rect[3] = 38;
					if ( Util.sPointInRect( x, y, rect ) )
					{
						rItem = 4;
						mSoundOn = 1;
					}
					
					rect[0] = 213; rect[1] = 186; rect[2] = 53; rect[3] = 38;
					if ( Util.sPointInRect( x, y, rect ) )
					{
						rItem = 5;
						mMusicOn = 0;
						stopMusic();
					}
					rect[0] = 150; rect[1] = 187; rect[2] = 59; rect[3] = 36;
					if ( Util.sPointInRect( x, y, rect ) )
					{
						rItem = 6;
						mMusicOn = 1;
						playMusic( "bgm1_no", "mp3" );
					}
					if ( mMainMenuItem == rItem )
					{
						if ( mMainMenuItem == 1 )
						{
							mGameState = kGameStateMainMenu;
							RecordManager.getInstance().record.soundEnable = mSoundOn;
							RecordManager.getInstance().record.musicEnable = mMusicOn;
							RecordManager.getInstance().saveSettings();
						}
						else if ( mMainMenuItem == 2 )
						{
							mShowResetConfirmDialog = true;
						}
					}
					mMainMenuItem = 0;
				}
			}
			else
			{
				// On Yes the record is reset and saved, and the stage lock, music and sound
				// settings are read back from it. Music restarts if the reset record has it on.
				if ( mResetConfirmAnimation != null )
				{
					int [] rectYes = new int[4];
					int [] rectNo = new int[4];

					mResetConfirmAnimation.computeCollisionRect( rectYes, (byte)0 );
					mResetConfirmAnimation.computeCollisionRect( rectNo, (byte)1 );
					if ( Util.sPointInRect( x, y, rectYes ) && mResetSelection == 1 )
					{
						RecordManager.getInstance().record.reset();
						RecordManager.getInstance().save();
						mShowResetConfirmDialog = false;
						mStageLock = RecordManager.getInstance().record.stageLock;
						mMusicOn = RecordManager.getInstance().record.musicEnable;
						mSoundOn = RecordManager.getInstance().record.soundEnable;
						if ( mMusicOn == 1 )
							playMusic( "bgm1_no", "mp3" );
					}
					else if ( Util.sPointInRect( x, y, rectNo ) && mResetSelection == 2 )
					{
						mShowResetConfirmDialog = false;
					}
					mResetSelection = 0;
				}
			}
			break;
		case kGameStateMainMenuScores:
			{
				// Back returns to the menu only if the press armed it; any other release just
				// clears the item.
				int rect[] = new int[]{ 260, 434, 61, 46 };
				if ( mMainMenuItem == 1 && Util.sPointInRect( x, y, rect ) )
				{
					mGameState = kGameStateMainMenu;
					mMainMenuItem = 0;
				}
				else
					mMainMenuItem = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With the main menu showing, this only clears the pressed item. From the story comic it ends
	 * the run the same way quitting does, with a hiscore check, and wakes the game thread.
	 */
	public void onSmsSendFail()
	{
		if ( mGameState == kGameStateMainMenu )
		{
			mMainMenuItem = 0;
		}
		else if ( mGameState == kGameStateShowComic )
		{
			mHiscoreMode = mCurrentStage == 0 ? 0 : 1;
			quitToMain();
			mCheckHiscoreState = true;
			onGameStart();
		}
	}

	/**
	 * From the main menu this starts quick play. From the story comic it loads the next story
	 * stage and wakes the thread. saveUnlockState passes on the choice of whether to store the
	 * unlock in the record.
	 */
	public void enterNextState( boolean saveUnlockState )
	{
		if ( mGameState == kGameStateMainMenu )
		{
			mMainMenuItem = 0;
			enterQuickMode( saveUnlockState );
		}
		else if ( mGameState == kGameStateShowComic )
		{
			enterStoryModeLevel( saveUnlockState );
			onGameStart();
		}
	}

	/**
	 * Stage 0 selects quick play. Settings switch to quick mode, and kGameStateInit makes the next
	 * frame free both resource sets and start loading.
	 */
	public void enterQuickMode( boolean saveUnlockState )
	{
		mScore = 0;
		mGameState = kGameStateInit;
		mTimer = 0;
		mLoadingLevel = 0;
		mCurrentStage = 0;
		mGameSettings.reset4QuickPlayMode();
		mMainMenuItem = 0;
		//save unlockState.
		if ( saveUnlockState )
		{
			RecordManager rm = RecordManager.getInstance();
			RecordManager.Record record = rm.record;
			record.unlockQuickMode = true;
			rm.save();
		}
	}

	/**
	 * Asks the record for the rank of mScore in list mHiscoreMode; -1 means the score did not
	 * place. A rank switches to the score screen in edit mode, which pauses the game thread for
	 * name entry. Returns whether a rank was found.
	 */
	private boolean checkHiscoreState()
	{
		RecordManager rm = RecordManager.getInstance();
		RecordManager.Record r = rm.record;

		int rank = r.getTopXPosition( mScore, mHiscoreMode );
		if ( rank != -1 )
		{
			prepareHighScoreEditMode( (byte)rank, kGameStateMainMenuScores, -1 );
			mGameState = kGameStateMainMenuScores;
			mMainMenuItem = 0;
		}
		mReadyToQuit = false;
		return rank != -1 ? true : false;
	}

	/**
	 * Arms items on press for pointerReleased to confirm. Several screens also record hits here to
	 * pick their highlight frames.
	 */
	public void pointerPressed( int x, int y, Object touch )
	{
		int [] rect = new int[4];
		Util.sMemsetInt( rect, 0 );

		switch ( mGameState )
		{
		case kGameStateMainMenu:
			{
				//check for secret code
				int [] rectBobo = new int[]{ 9, 177, 107, 271 };
				// Taps on these two regions append letters to mSecretCode, a six-character ring
				// passed to checkSecretCode.
				if ( Util.sPointInRect( x, y, rectBobo ) == true )
				{
					mSecretCode[mSecretIndex++] = 'A';
					mSecretIndex = Util.sClampShortLoop( (short)0, (short)mSecretIndex, (short)(mSecretCode.length-1) );
					checkSecretCode();
				}
				int rectTitle[] = new int[]{ 19, 18, 299, 151 };
				if ( Util.sPointInRect( x, y, rectTitle ) == true )
				{
					mSecretCode[mSecretIndex++] = 'B';
					mSecretIndex = Util.sClampShortLoop( (short)0, (short)mSecretIndex, (short)(mSecretCode.length-1) );
					checkSecretCode();
				}

				// An item is armed only while the menu is idle and nothing is armed yet. Where
				// boxes overlap, the last match wins.
				if ( mMainMenuAnimation.mAction == 0 && mMainMenuItem == 0 )
				{
					mMainMenuAnimation.computeCollisionRect( rect, (byte)0 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						mMainMenuItem = 1;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)1 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						mMainMenuItem = 2;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)2 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						mMainMenuItem = 3;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)3 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						mMainMenuItem = 4;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)4 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						mMainMenuItem = 5;
					mMainMenuAnimation.computeCollisionRect( rect, (byte)5 );
					if ( Util.sPointInRect( x, y, rect ) == true )
						mMainMenuItem = 6;
				}
			}
			if( exitRect.contains(x, y) )
				exitClicked=true;
			break;
		case kGameStateMainStageSelect:
			// Only the centre back button is armed here, and only before a stage is picked. Taps
			// on the map are judged on release.
			if ( mStageSelected == -1 )
			{
				mMainMenuItem = 0;
				if ( Util.sPointInRect( x, y, buttonCenterRect ) )
					mMainMenuItem = 2;
			}
			break;
		// Any press leaves the About screen, drops its image and replays the menu's opening
		// action.
		case kGameStateMainMenuAbout:
			mAboutSurface = null;
			mGameState = kGameStateMainMenu;
			mMainMenuItem = 0;
			mMainMenuAnimation.setAction( (byte)1 );
			break;
		case kGameStateReadyGo:
			// After the chapter animation finishes its opening, a tap starts its closing at once
			// instead of waiting out READY_GO_SHOW_TIME.
			if ( mChapterAnimation.mAction == 0 && mChapterAnimation.mOver )
			{
				mChapterAnimation.setAction( (byte)1 );
			}
			break;
		case kGameStatePlaying: case kGameStatePlayingBoss:
			if ( mPause == false )
			{
				rect[0] = 260; rect[1] = 1; rect[2] = 60; rect[3] = 50;
				if ( Util.sPointInRect( x, y, rect ) == true )
				{
					mReadyToQuit = true;
				}
				else
				{
					// Ball input is ignored while the ball is in its level-up or level-down state.
					if ( mBall.mState != kStateLevelUp && mBall.mState != kStateLevelDown )
					{
						mBall.onMouseClicked( x, y );
					}
				}
			}
			else
			{
				// While paused, a press only selects a dialog choice; pointerReleased confirms it.
				if ( mQuitDialog != null )
				{
					int[] rectYes = new int[4];
					int[] rectNo = new int[4];
					mQuitDialog.computeCollisionRect( rectYes, 0 );
					mQuitDialog.computeCollisionRect( rectNo, 1 );
					if ( Util.sPointInRect( x, y, rectYes ) == true )
						quitSelection = 1;
					else if ( Util.sPointInRect( x, y, rectNo ) == true )
						quitSelection = 2;
					else
						quitSelection = 0;
				}
			}
			break;
		case kGameStateLose:
			// After 2 s of the game-over animation, a press skips the rest of LOSE_SHOW_TIME.
			if ( mTimer > 2.0f )
			{
				mHiscoreMode = mCurrentStage == 0 ? 0 : 1;
				this.quitToMain();
				mCheckHiscoreState = true;
			}
			break;
		case kGameStateShowComic:
			if ( Util.sPointInRect( x, y, buttonRightRect )
					&& mComicAnimation.mAction == 0 && mComicAnimation.mOver == true )
				mMainMenuItem = 3;
			break;
		case kGameStateHelp:
			{
				mMainMenuItem = 0;
				if ( mHelpPage > 0 )
				{
					if ( Util.sPointInRect( x, y, buttonLeftRect ) )
						mMainMenuItem = 1;
				}
				if ( Util.sPointInRect( x, y, buttonCenterRect ) )
					mMainMenuItem = 2;
				if ( mHelpPage < 3 )
				{
					if ( Util.sPointInRect( x, y, buttonRightRect ) )
						mMainMenuItem = 3;
				}

				// A swipe starts only above the button row (y < 420) and only while no page
				// transition is running.
				boolean movePage = mHelpLerpCurrentX == mHelpLerpTargetX ? true : false;
				if ( y < buttonLeftRect[1] && movePage )
				{
					mHelpDragging = true;
					mHelpDragginBeginX = x;
				}
			}
			break;
		case kGameStateMainMenuOptions:
			if ( mShowResetConfirmDialog == false )
			{
				// -1 marks a press outside every box, so pointerReleased skips the whole options
				// branch, toggles included.
				mMainMenuItem = -1;
				rect[0] = 244; rect[1] = 336; rect[2] = 50; rect[3] = 42;
				if ( Util.sPointInRect( x, y, rect ) )
					mMainMenuItem = 1;
				rect[0] = 93; rect[1] = 287; rect[2] = 145; rect[3] = 45;
				if ( Util.sPointInRect( x, y, rect ) )
					mMainMenuItem = 2;
				
				rect[0] = 216; rect[1] = 234; rect[2] = 44; rect[3] = 38;
				if ( Util.sPointInRect( x, y, rect ) )
					mMainMenuItem = 3;
				rect[0] = 154; rect[1] = 234; rect[2] = 52; rect[3] = 38;
				if ( Util.sPointInRect( x, y, rect ) )
					mMainMenuItem = 4;

				rect[0] = 213; rect[1] = 186; rect[2] = 53; rect[3] = 38;
				if ( Util.sPointInRect( x, y, rect ) )
					mMainMenuItem = 5;
				rect[0] = 150; rect[1] = 187; rect[2] = 59; rect[3] = 36;
				if ( Util.sPointInRect( x, y, rect ) )
					mMainMenuItem = 6;
			}
			else
			{
				if ( mResetConfirmAnimation != null )
				{
					int [] rectYes = new int[4];
					int [] rectNo = new int[4];

					mResetConfirmAnimation.computeCollisionRect( rectYes, (byte)0 );
					mResetConfirmAnimation.computeCollisionRect( rectNo, (byte)1 );
					if ( Util.sPointInRect( x, y, rectYes ) == true )
						mResetSelection = 1;
					else if ( Util.sPointInRect( x, y, rectNo ) == true )
						mResetSelection = 2;
					else
						mResetSelection = 0;
				}
			}
			break;
		case kGameStateMainMenuScores:
			{
				// The left tab shows the story list (mode 1) and the right tab the quick-play list
				// (mode 0); both switch on press.
				rect[0] = 24; rect[1] = 64; rect[2] = 126; rect[3] = 42;
				if ( Util.sPointInRect( x, y, rect ) )
				{
					mHiscoreMode = 1;
				}
				rect[0] = 167; rect[1] = 64; rect[2] = 126; rect[3] = 42;
				if ( Util.sPointInRect( x, y, rect ) )
				{
					mHiscoreMode = 0;
				}
				rect[0] = 260; rect[1] = 434; rect[2] = 61; rect[3] = 46;
				if ( Util.sPointInRect( x, y, rect ) )
				{
					mMainMenuItem = 1;
				}
			}
			break;
		case kGameStateComicStory:
			// A press ends the current page once its opening is over; paintGame then advances to
			// the next page.
			if ( mComicStoryPlayIndex < storyComic.length )
			{
				MultiAnimation comic = storyComic[mComicStoryPlayIndex];
				if ( comic.mAction == 0 && comic.mOver )
				{
					comic.setAction( (byte)1 );
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pans the stage map, scrolls help pages, and during play hands the point to the ball.
	 */
	public void pointerDragged( int x, int y, Object touch )
	{
		switch ( mGameState )
		{
		case kGameStateMainStageSelect:
			// The first move after a release only sets the anchor, because x was reset to -1.
			// Later moves of more than 1 pixel pan the map, clamped to x -230..0 and y -520..0,
			// and mark a drag so that the release picks no stage.
			if ( mStageSelectLastTouchPosition.x >= 0.0f
					&& Util.sPointInRect( x, y, buttonCenterRect ) == false )
			{
				Vector2D move = new Vector2D( x, y );
				move.sub( move, mStageSelectLastTouchPosition, move );
				
				if ( move.norm() > 1 )
				{
					mStageSelectDragging = true;
					//drag the stage map.
					mStageMapOrigin.add( mStageMapOrigin, move, mStageMapOrigin );
					if ( mStageMapOrigin.x < -230 )
						mStageMapOrigin.x = -230;
					if ( mStageMapOrigin.x > 0 )
						mStageMapOrigin.x = 0;
					if ( mStageMapOrigin.y < -520 )
						mStageMapOrigin.y = -520;
					if ( mStageMapOrigin.y > 0 )
						mStageMapOrigin.y = 0;
				}
			}
			mStageSelectLastTouchPosition.x = x;
			mStageSelectLastTouchPosition.y = y;
			break;
		case kGameStatePlaying: case kGameStatePlayingBoss:
			mBall.onMouseDragged( x, y );
			break;
		case kGameStateHelp:
			if ( mHelpDragging )
			{
				// Pages follow the finger, but a pull past the first or last page is cut to a
				// third: dragging page 0 right by 90 pixels shifts it only 30.
				float dt = x - mHelpDragginBeginX;
				if ( ( dt < 0 && mHelpPage == 3 ) || ( dt > 0 && mHelpPage == 0 ) )
					dt /= 3;
				mHelpLerpCurrentX = -mHelpPage * 340 + dt;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only stores the name and a flag. The score screen writes the record on the game thread while
	 * painting. An empty name is replaced by Player.
	 */
	@Override
	public void saveScore( String name )
	{
		if ( name.length() < 1 )
			name = "Player";
		mHighScoreNeedUpdateRecord = true;
		mHighScoreNameInput = name;
	}

	/**
	 * Picks a random empty cell near a block, for a tomato spit. The window covers grid offsets -3
	 * to 2 around the block and keeps only rows 2 to 9 and columns 1 to 8, so at most 36
	 * candidates fill the 98-int buffer. On success target gets that cell's centre; when false is
	 * returned, target is untouched.
	 */
	public boolean findTomatoChildTarget( LB_Block father, Vector2D target )
	{
		int x = (int)( ( father.mCenterPosition.x - 16.0f ) / 32.0f );
		int y = (int)( ( father.mCenterPosition.y - 16.0f ) / 32.0f );
		if ( positions == null )
			positions = new int[98];
		int numPositions = 0;
		for ( int i = -3; i < 3; ++i )
		{
			for ( int j = -3; j < 3; ++j )
			{
				int xIndex = x + j;
				int yIndex = y + i;
				if ( yIndex >= 0 && yIndex < 10 && xIndex >= 0 && xIndex < 10
						&& mCollideMap[yIndex][xIndex] == null
						&& xIndex != 0 && xIndex != 9 && yIndex != 0 && yIndex != 1 )
				{
					positions[numPositions * 2] = xIndex;
					positions[numPositions * 2 + 1] = yIndex;
					++numPositions;
				}
			}
		}
		if ( numPositions > 0 )
		{
			// randomFactor runs from 0 to 1 in steps of 1/99, and the index is truncated, so the
			// last candidate is picked only on a remainder of 99. With 5 candidates, a remainder
			// of 60 gives 4 * 0.606 = 2.42, which is index 2.
			float randomFactor = ( Util.sRand() % 100 ) / 99.0f;
			int posIdx = (int)( ( numPositions - 1 ) * randomFactor );
			if ( posIdx < 0 )
				posIdx = 0;
			else if ( posIdx >= numPositions )
				posIdx = numPositions - 1;
			target.x = positions[posIdx * 2] * 32 + 16;
			target.y = positions[posIdx * 2 + 1] * 32 + 16;
		}
		return numPositions > 0;
	}

	/**
	 * One frame of play, drawn back to front in this order: difficulty timers, hearts, background,
	 * throat, boss and win tests, base-line tilt, ball, line, blocks, block generation, pop-up
	 * animations, then the HUD and pause dialog. Pausing zeroes the frame time, so timers stop
	 * while everything is still drawn.
	 */
	private void paint( float fDeltaTime )
	{
		if ( mPause )
			fDeltaTime = 0.0f;

		// The falling interval moves by its increase per second and is floored at its end value.
		// Stage 3 uses 2.8 s, -0.04 per second and a floor of 1.6, reaching the floor after 30 s.
		// Scroll speed follows the interval: 16 / 2.8 is about 5.7 pixels per frame, rising to 10
		// at the floor; stages 5 and 6 use 32 divided by the interval.
		mBlockFallingInterval += mGameSettings.mBlockFallingIntervalIncrease * fDeltaTime;
		if ( mBlockFallingInterval < mGameSettings.mBlockFallingIntervalEnd )
			mBlockFallingInterval = mGameSettings.mBlockFallingIntervalEnd;
		if ( mBlockFallingInterval != 0 && mCurrentStage == 3 )
			mGameSettings.mBgScrollSpeed = 16.0f / mBlockFallingInterval;
		if ( mBlockFallingInterval != 0 && ( mCurrentStage == 5 || mCurrentStage == 6 ) )
			mGameSettings.mBgScrollSpeed = 32.0f / mBlockFallingInterval;

//paint transient blocks.
		boolean bossAppear = ( mBossEnemy != null && mGenerateNewLineIndex < 0 ) ? true : false;
		// The boss phase begins when the script is used up in a boss stage. Hearts stop spawning
		// then, and also while the game is paused.
		if ( mPause == false && bossAppear == false )
		{
			mHeartGenerateTimer += fDeltaTime;
			if ( mHeartGenerateTimer > mHeartGenerateInterval )
			{
				generateARandomHeartBlock();
				mHeartGenerateTimer = 0.0f;
			}
			if ( mDoubleScoreTimer < mDoubleScoreTime )
				mDoubleScoreTimer += fDeltaTime;
		}
//paint background.
		if ( mPause == false )
			updateBackground( fDeltaTime );
		paintBackground();

		// The throat animation plays mThroatAnimationTime loops in a row (3 to 5), then waits a
		// random 3 to 9 s before the next burst. E.g. a remainder of 49 gives 49 / 99 * 6 + 3,
		// about 5.97 s.
		if ( mThroatAnimation != null )
		{
			if ( mThroatTimer < mThroatTime )
			{
				mThroatTimer += fDeltaTime;
			}
			else if ( mThroatAnimation.is_finished() )
			{
				mThroatAnimation.restart();
				--mThroatAnimationTime;
				if ( mThroatAnimationTime <= 0 )
				{
					mThroatTimer = 0.0f;
					mThroatTime = ( Util.sRand() % 100 / 99.0f ) * 6.0f + 3.0f;
					mThroatAnimationTime = Util.sRand() % 3 + 3;
				}
				else
				{
					mThroatAnimation.update( fDeltaTime );
				}
			}
			else
			{
				mThroatAnimation.update( fDeltaTime );
			}

			// The throat is drawn only in story stage 1, centred near the top.
			if ( mGameSettings.mStoryMode == true && mCurrentStage == 1 )
			{
				CL_SpriteConfigure configure = mThroatAnimation.mSpriteConfigure;
				Global.gGraphics.drawImageCenter( configure.mFrames[mThroatAnimation.mCurrentFrame], 160, 45 );
			}
		}

//update timer, update gameplay.
		if ( mGenerateNewLineIndex < 0 )
			mTimer += fDeltaTime;
		// After the script ends in stages 5 and 6, scrolling slows by 3.2 per frame down to 0.
		if (  ( mCurrentStage == 5 || mCurrentStage == 6 ) && mGenerateNewLineIndex < 0 )
		{
			if ( mGameSettings.mBgScrollSpeed > 0 )
			{
				mGameSettings.mBgScrollSpeed -= 3.2f;
			}
			if ( mGameSettings.mBgScrollSpeed < 0 )
				mGameSettings.mBgScrollSpeed = 0;
			// Stage 5 has no boss. It is won when the ball's centre is within two radii of the top
			// and only hearts remain.
			if ( mCurrentStage == 5 && mSuccessCondition == kSuccessKillBossAndReachTop )
			{
				if ( mBall.mCenterPosition.y <= mBall.getCollisionRadius() * 2
						&& ifAllBlocksClearedExceptHearts() )
				{
					notifyGameSuccess();
				}
			}
		}
	
		if ( mBossEnemy != null && mGenerateNewLineIndex < 0 && mTimer >= showBossTime )
		{
			if ( mBossEnemy.mCleared == false )
			{
				mBossEnemy.update( fDeltaTime );
				mBossEnemy.paint( Global.gGraphics, fDeltaTime );
				//check collision
				if ( mBossEnemy.hitBall( mBall ) )
				{
					// A boss hit bounces the ball with the fixed direction (0, 1).
					Vector2D enterDir = new Vector2D( 0, 1 );
					mBall.bounce( enterDir );
				}
				// Defeating the boss destroys every remaining block at once.
				if ( mBossEnemy.isDefeated() )
					killAllBlocks();
				if ( mBossEnemy.mCleared == true )
				{
					mHelpTimer = 0;
				}
			}
			else
			{
				// Once the boss is cleared and HEAD_SIGN_SHOW_TIME seconds have passed, the sign
				// blinks on even whole seconds of mWorldTime. Reaching the top then wins the
				// stage.
				int worldTime = (int)mWorldTime;
				//head sign.
				Image headSign = getImage( "lvl3_icon.png" );
				if ( mHelpTimer > HEAD_SIGN_SHOW_TIME )
				{
					if ( worldTime % 2 == 0 )
						Global.gGraphics.drawImage( headSign, 160, 2, Graphics.TOP | Graphics.HCENTER );
				}
				else
					mHelpTimer += fDeltaTime;
				if ( mSuccessCondition == kSuccessKillBossAndReachTop )
				{
					if ( mBall.mCenterPosition.y <= mBall.getCollisionRadius() * 2 )
					{
						notifyGameSuccess();
					}
				}
			}
		}
////rotate the baseline.
		if ( mPause == false )
		{
			// Converts tilt to an angle: the filtered x, roughly -raw / 10, times -180 degrees,
			// clamped to 15 degrees either way. A filtered x of 0.05 gives -9 degrees.
			float angle = - mAccelerometer.x * 2 * 90;
			if ( angle < -ROTATE_LIMIT_ANGLE )
				angle = -ROTATE_LIMIT_ANGLE;
			if ( angle > ROTATE_LIMIT_ANGLE )
				angle = ROTATE_LIMIT_ANGLE;
			Vector3D axis = new Vector3D( 0, 0, 1 );
			mLine.rotate( axis, angle );
		}
//ball update.
		if ( mPause == false )
		{
			mBall.update( fDeltaTime );
		}
		mBall.paint();
// base line paint.
		if ( mLine != null )
			mLine.paint( mBall );
////update blocks.
		mStartFallingTimer += fDeltaTime;
		if ( mPause == false )
		{
			updateBlocks( fDeltaTime );
		}
		paintBlocks();

		//update block generation function.
		if ( mCurrentStage == 3 || mCurrentStage == 5 || mCurrentStage == 6 )
		{
			// Scripted stages 3, 5 and 6 drop one scripted row into row 0 per interval. loadStage
			// fixes that interval by giving start and end the same value with zero increase. The
			// script is read from its last entry back to its first.
			mGenerateNewBlocksInterval += mGameSettings.mGenerateBlockIntervalIncrease * fDeltaTime;
			if ( mGenerateNewBlocksInterval < mGameSettings.mGenerateBlockIntervalEnd )
				mGenerateNewBlocksInterval = mGameSettings.mGenerateBlockIntervalEnd;
			mGenerateNewBlocksTimer += fDeltaTime;
			if ( mGenerateNewBlocksTimer > mGenerateNewBlocksInterval )
			{
				// Once the script is used up, line stays empty: the top check still runs but
				// nothing is placed.
				String line = "";
				if ( mGenerateNewLineIndex >= 0 )
				{
					if ( mCurrentStage == 3 )
						line = gGenerateListLevel3[mGenerateNewLineIndex];
					else if ( mCurrentStage == 5 )
						line = gGenerateListLevel5[mGenerateNewLineIndex];
					else if ( mCurrentStage == 6 )
						line = gGenerateListLevel6[mGenerateNewLineIndex];
				}
				boolean topLineEmpty = true;
				// A line holding 'I', the qiezi, needs rows 0 and 1 clear in columns 1 to 8,
				// because its tails fill the row below; other lines need only row 0 clear. A busy
				// top keeps the timer past the interval, so the line is retried next frame.
				if ( line.indexOf( 'I' ) != -1 )
				{
					for ( int j = 1; j < mPlayFieldWidth-1; ++j )
					{
						if ( mCollideMap[0][j] != null || mCollideMap[1][j] != null )
						{
							topLineEmpty = false;
							break;
						}
					}
				}
				else
				{
					for ( int j = 1; j < mPlayFieldWidth-1; ++j )
					{
						if ( mCollideMap[0][j] != null )
						{
							topLineEmpty = false;
							break;
						}
					}
				}

				if ( topLineEmpty == true )
				{
					mGenerateNewBlocksTimer = 0.0f;
					if ( mGenerateNewLineIndex >= 0 )
					{
						for ( int i = 0; i < mPlayFieldWidth; ++i )
						{
							// Each character other than '@' becomes block type char - '@' in a
							// free cell. For example, 'D' is 4, the tomato, centred at (i * 32 +
							// 16, 16).
							if ( line.charAt( i ) != '@'
								&& mCollideMap[0][i] == null )
							{
								LB_Block block = findDeadBlock();
								block.initialize( line.charAt( i ) - '@', null );
								float x = i * 32 + 16;
								float y = 16.0f;
								block.setCenterPosition( x, y );
								linkIt( block );
								if ( block.mBlockType == kBlockQiezi )
								{
									generateQieziTails( block );
								}
								mCollideMap[0][i] = block;
							}
						}
						--mGenerateNewLineIndex;
						// Reaching -1 restarts mTimer, so showBossTime counts from the last
						// scripted line.
						if ( mGenerateNewLineIndex == -1 )
						{
							mTimer = 0;//show bosses from here.
						}
					}
				}
			}
			
		}
////block generation functions.
		if ( mGameSettings.mGenerateNewBlocks == true )
		{
			// Random generation. Once mGenerateQieziBlocksTimer passes 30 s, a qiezi is retried
			// every frame until one fits, and that blocks the other branches. Next, a pending cuke
			// is retried every frame. Otherwise a new block comes once per interval.
			mGenerateNewBlocksInterval += mGameSettings.mGenerateBlockIntervalIncrease * fDeltaTime;
			if ( mGenerateNewBlocksInterval < mGameSettings.mGenerateBlockIntervalEnd )
				mGenerateNewBlocksInterval = mGameSettings.mGenerateBlockIntervalEnd;
			mGenerateNewBlocksTimer += fDeltaTime;
			mGenerateQieziBlocksTimer += fDeltaTime;
			if ( mGenerateQieziBlocksTimer > 30.0f && mCurrentStage != kStageIndexMax )
			{
				if ( generateARandomQieziBlock(  0, mPlayFieldWidth ) == true )
				{
					++mGenerateNewBlocksCounter;
					mGenerateQieziBlocksTimer = 0.0f;
				}
			}
			else if ( waitCukeGenerated == true )
			{
				if ( generateARandomBlock( 0, mPlayFieldWidth ) == true )
				{
					++mGenerateNewBlocksCounter;
					waitCukeGenerated = false;
				}
			}
			else if ( mGenerateNewBlocksTimer > mGenerateNewBlocksInterval )
			{
				mGenerateNewBlocksTimer = 0.0f;
				int maxPossibleBlockType = 0;
				// maxPossibleBlockType becomes the last type whose threshold in
				// mGenerateBlockAvailableArray is not above the count of blocks made so far. The
				// scan stops at the first threshold that is higher.
				for ( int i = 0; i < kNumBlockType; ++i )
				{
					if ( mGameSettings.mGenerateBlockAvailableArray[i] > mGenerateNewBlocksCounter )
						break;
					else
						maxPossibleBlockType = i;
				}
				//generate a block.
				if ( mCurrentStage == kStageIndexMax )
				{
					generateARandomShitBlock( -1, mPlayFieldWidth );
				}
				else
				{
					int numBlocks;
					numBlocks = countBlocks();
					// With more than 6 list entries, one block is tried. With fewer, there are 8
					// tries, each taking a free top cell, which refills a nearly empty field
					// quickly.
					if ( numBlocks > 6 )
					{
						if ( generateARandomBlock( maxPossibleBlockType, mPlayFieldWidth ) == true )
							++mGenerateNewBlocksCounter;
					}
					else
					{
						int limitation = 8;
						for ( int i = 0; i < limitation; ++i )
						{
							if ( generateARandomBlock( maxPossibleBlockType, mPlayFieldWidth ) == true )
								++mGenerateNewBlocksCounter;
						}
					}
				}
			}
		}
////paint transient animations
		for ( int i = 0; i < kBoomAnimationPoolSize; ++i )
		{
			// Only running pop-ups are drawn. While paused they keep their current frame.
			if ( mBobobuaPool[i].mOver == false )
			{
				if ( mPause == false )
					mBobobuaPool[i].updateFrame();
				mBobobuaPool[i].paint( Global.gGraphics );
			}
			if ( mMamamiaPool[i].mOver == false )
			{
				if ( mPause == false )
				mMamamiaPool[i].updateFrame();
				mMamamiaPool[i].paint( Global.gGraphics );
			}
			if ( mAlyayaPool[i].mOver == false )
			{
				if ( mPause == false )
				mAlyayaPool[i].updateFrame();
				mAlyayaPool[i].paint( Global.gGraphics );
			}
			if ( mWohohoPool[i].mOver == false )
			{
				if ( mPause == false )
				mWohohoPool[i].updateFrame();
				mWohohoPool[i].paint( Global.gGraphics );
			}
			if ( mPupulaaPool[i].mOver == false )
			{
				if ( mPause == false )
				mPupulaaPool[i].updateFrame();
				mPupulaaPool[i].paint( Global.gGraphics );
			}
			if ( mWahahaPool[i].mOver == false )
			{
				if ( mPause == false )
				mWahahaPool[i].updateFrame();
				mWahahaPool[i].paint( Global.gGraphics );
			}
			if ( mWowowoaPool[i].mOver == false )
			{
				if ( mPause == false )
				mWowowoaPool[i].updateFrame();
				mWowowoaPool[i].paint( Global.gGraphics );
			}
		}

////head sign animation.
		if ( mCurrentStage == 5 && mGenerateNewLineIndex < 0 )
		{
			// In stage 5 the head sign blinks once only hearts are left, while the win waits at
			// the top.
			if ( ifAllBlocksClearedExceptHearts() )
			{
				int worldTime = (int)mWorldTime;
				//head sign.
				Image headSign = getImage( "lvl3_icon.png" );
				if ( worldTime % 2 == 0 )
					Global.gGraphics.drawImage( headSign, 160, 2, Graphics.TOP | Graphics.HCENTER );
			}
		}
		Image image;
		// The quit button shows its pressed image while a press has armed it.
		if ( mReadyToQuit )
		{
			image = mExitButtonSurfaceBig;
		}
		else
		{
			image = mExitButtonSurfaceSmall;
		}
		Global.gGraphics.drawImage( image, 268, 1 );
		// Centres the glow over the score digits, 9 pixels each. A score of 1234 is 36 wide, so
		// the glow goes to x = 8 + (36 - glowWidth) / 2.
		if ( mDoubleScoreTimer < mDoubleScoreTime )
		{
			String str = String.valueOf( mScore );
			int chars = str.length();
			int stringWidth = chars * ( 8 + 1 );
			Global.gGraphics.drawImage( mScoreGlowImage, 8 + ( stringWidth - mScoreGlowImage.getWidth() ) / 2, 0 );
		}
		mGameFontBig.drawString(mScore, 8, 10 );
		if ( mPause == true )
		{
			// Loaded on the first paused frame and kept until freeGameState. Its frame shows the
			// chosen answer.
			if ( mQuitDialog == null )
			{
				mQuitDialog = loadAnimationMe( "gamemenu.b", "back_menu.png" );
			}
			mQuitDialog.mPositionX = 160;
			mQuitDialog.mPositionY = 240;
			mQuitDialog.paintFrame( Global.gGraphics, quitSelection );
		}
	}

	private boolean mHighScoreEditMode;
	/**
	 * Advances mWorldTime, paints the screen for mGameState (which may switch state), then draws
	 * the fps counter and the black bars last. The loading states and the first logo frame return
	 * early, so those frames skip the bars.
	 */
	private void paintGame( float fDeltaTime )
	{
		mWorldTime += fDeltaTime;
		switch ( mGameState )
		{
			case kGameStateInitLogo:
				// Runs one menu load step per frame while the loading screen shows; at 100 the
				// state moves on.
				if ( mLoadingProgress != 100 )
				{
					initMainMenuState();
					paintLoading( 0.1f );
					return;
				}
				else
				{
					mLoadingProgress = 100;
					//set game state.
					mMusicToResume = "bgm1_no";
					// After a game, the hiscore check may send the player to the score screen
					// instead of the menu.
					if ( mCheckHiscoreState == true )
					{
						if ( checkHiscoreState() == false )
							mGameState = kGameStateLogo;
						mCheckHiscoreState = false;
					}
					else
						mGameState = kGameStateLogo;
				}
				break;
			case kGameStateMainStageSelect:
				{
					Global.gGraphics. setClip( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
					Global.gGraphics.drawImage( mStageSelectSurface, (int)mStageMapOrigin.x, (int)mStageMapOrigin.y );
					// Unlocked components are overlaid on the map, and the picked one blinks,
					// shown on 8 of every 16 frames. Because && binds tighter than ||, the other
					// components stay lit. Throat is drawn before mouth and stomach before shidao,
					// which sets their order where they overlap.
					boolean paintFlag = (mFrameCounter % 16 < 8) ? true : false;

					int component;
					if ( mStageLock >= 1 )
					{
						component = kBodyThroat;
						if ( mStageSelected == -1 || ( mStageSelected-1 ) == component && paintFlag == true
								|| ( mStageSelected-1 ) != component )
							Global.gGraphics.drawImage( mStageSelectComponentsSurfaces[component],
							area_x[component] + (int)mStageMapOrigin.x, area_y[component] + (int)mStageMapOrigin.y );
					}

					if ( mStageLock >= 0 )
					{
						component = kBodyMouse;
						if ( mStageSelected == -1 || ( mStageSelected-1 ) == component && paintFlag == true
								|| ( mStageSelected-1 ) != component )
							Global.gGraphics.drawImage( mStageSelectComponentsSurfaces[component],
							area_x[component] + (int)mStageMapOrigin.x, area_y[component] + (int)mStageMapOrigin.y );
					}

					if ( mStageLock >= 3 )
					{
						component = kBodyStomach;
						if ( mStageSelected == -1 || ( mStageSelected-1 ) == component && paintFlag == true
								|| ( mStageSelected-1 ) != component )
							Global.gGraphics.drawImage( mStageSelectComponentsSurfaces[component],
							area_x[component] + (int)mStageMapOrigin.x, area_y[component] + (int)mStageMapOrigin.y );
					}

					if ( mStageLock >= 2 )
					{
						component = kBodyShidao;
						if ( mStageSelected == -1 || ( mStageSelected-1 ) == component && paintFlag == true
								|| ( mStageSelected-1 ) != component )
							Global.gGraphics.drawImage( mStageSelectComponentsSurfaces[component],
							area_x[component] + (int)mStageMapOrigin.x, area_y[component] + (int)mStageMapOrigin.y );
					}

					if ( mStageLock >= 4 )
					{
						component = kBodyXiaoChang;
						if ( mStageSelected == -1 || ( mStageSelected-1 ) == component && paintFlag == true
								|| ( mStageSelected-1 ) != component )
							Global.gGraphics.drawImage( mStageSelectComponentsSurfaces[component],
							area_x[component] + (int)mStageMapOrigin.x, area_y[component] + (int)mStageMapOrigin.y );
					}

					if ( mStageLock >= 5 )
					{
						component = kBodyDaChang;
						if ( mStageSelected == -1 || ( mStageSelected-1 ) == component && paintFlag == true
								|| ( mStageSelected-1 ) != component )
							Global.gGraphics.drawImage( mStageSelectComponentsSurfaces[component],
							area_x[component] + (int)mStageMapOrigin.x, area_y[component] + (int)mStageMapOrigin.y );
					}

					if ( mStageLock >= 6 )
					{
						component = kBodyGangMen;
						if ( mStageSelected == -1 || ( mStageSelected-1 ) == component && paintFlag == true
								|| ( mStageSelected-1 ) != component )
							Global.gGraphics.drawImage( mStageSelectComponentsSurfaces[component],
							area_x[component] + (int)mStageMapOrigin.x, area_y[component] + (int)mStageMapOrigin.y );
					}

					//buttons
					int button = kButtonCenter;
					int state = ( mMainMenuItem == 2 ) ? kButtonStateClicked : kButtonStateNormal;
					paintButton( button, state );

					// A stage starts 2 s after it is picked. Stage 1 first plays the opening
					// comic, freeing the menu, sounds and music; the comic's end then moves on to
					// kGameStateInit.
					mTimer += fDeltaTime;
					if ( mStageSelected != -1 && mTimer > 2.0f )
					{
						//enter stage.
						mLoadingLevel = 0;
						mTimer = 0;
						mGameSettings.reset4StoryMode();
						mGameState = kGameStateInit;
						if ( mStageSelected == 1 )
						{
							stopMusic();
							stopSounds();
							closeSounds();
							freeLogoState();
							mMusicToResume = null;
							stopMusic();
							closeMusic();
							prepareComicStory( COMIC_STORY_OPENING );
						}
					}
				}
				break;
			case kGameStateMainMenuAbout:
				if ( mAboutSurface == null )
				{
					mAboutSurface = getImage( "about.jpg" );
				}
				Global.gGraphics.drawImage( mAboutSurface, 0, 0 );
				break;
			case kGameStateMainMenu:
				{
					// The menu appears 0.25 s after entry. Action 1 is the opening, after which
					// idle action 0 shows the frame for the pressed item.
					mTimer += fDeltaTime;
					Global.gGraphics.drawImage( mCoverSurface, 0, 0 );
					if ( mTimer > 0.25f )
					{
						mMainMenuAnimation.mPositionX = 160;
						mMainMenuAnimation.mPositionY = 368;
						if ( mMainMenuAnimation.mAction == 0 )
							mMainMenuAnimation.paintFrame( Global.gGraphics, mMainMenuItem );
						else if ( mMainMenuAnimation.mAction == 1 )
						{
							mMainMenuAnimation.updateFrame();
							mMainMenuAnimation.paint( Global.gGraphics );
							if ( mMainMenuAnimation.mOver == true )
								mMainMenuAnimation.setAction( (byte)0 );
						}

						Image image;
						if( exitClicked )
							image=exitOnImage;
						else
							image=exitOffImage;
						Global.gGraphics.drawImage( image, 242, 0 );
					}
				}
				break;
			case kGameStateLogo:
				mTimer += fDeltaTime;

				// Goes straight on to the main menu and starts its music. mTimer restarts for the
				// menu's 0.25 s delay.
				mGameState = kGameStateMainMenu;
				playMusic( "bgm1_no", "mp3" );
				mTimer = 0;//for main menu.
				break;
			case kGameStateReadyGo:
				paintReadyGo( fDeltaTime );
				break;
			case kGameStateInitStage:
				// Runs one stage load step per frame; at 100 the countdown state begins.
				if ( mLoadingProgress != 100 )
				{
					loadStage( mCurrentStage );
					paintLoading( 0.3f );
					return;
				}
				else
				{
					mGameState = kGameStateReadyGo;
					mTimer = 0;
					mLoadingProgress = 100;
				}
				break;
			case kGameStatePlaying:
				{
					paint( fDeltaTime );
				}
				break;
			case kGameStateSuccess:
				paintSuccess( fDeltaTime );
				break;
			case kGameStateLose:
				paintLose( fDeltaTime );
				break;
			case kGameStateShowComic:
				{
					paintShowComic( fDeltaTime );
				}
				break;
			case kGameStateBlank:
				break;
			case kGameStateInit:
				// Clears the screen, frees menu and game resources and rewinds the loader to 0, so
				// the next frame starts loadStage.
				Global.gGraphics.setColor( 0 );
				Global.gGraphics.fillRect( 0, 0, 320, 480 );
				freeLogoState();
				freeGameState();
				mGameState = kGameStateInitStage;
				startLoadingThread();
				mTimer = 0;
				break;
			case kGameStateAdvertise:
				{
					// Waits for onEndingFinished from the ending comic, then returns to the menu
					// with a hiscore check.
					if ( mEndingFinished )
					{
						mHiscoreMode = mCurrentStage == 0 ? 0 : 1;
						this.quitToMain();
						mCheckHiscoreState = true;
					}
				}
				break;
			case kGameStateHelp:
				{
					Global.gGraphics.setColor( 0 );
					Global.gGraphics.fillRect( 0, 0, 320, 480 );

					// While no finger holds the pages, they ease halfway to the target each frame,
					// then snap and set the page once within 1 pixel. A 340-pixel page turn takes
					// about nine frames.
					if ( mHelpDragging == false )
					{
						if ( Math.abs( mHelpLerpCurrentX - mHelpLerpTargetX ) > 1 )
							mHelpLerpCurrentX = (float)(mHelpLerpCurrentX * 5 / 10 + mHelpLerpTargetX * 5 / 10.0);
						else
						{
							mHelpLerpCurrentX = mHelpLerpTargetX;
							mHelpPage = (int)(-mHelpLerpCurrentX / 340);
						}
					}
					if ( mHelpScreens[0] == null )
					{
						mHelpScreens[0] = getImage( "tutorial_01.jpg" );
						mHelpScreens[1] = getImage( "tutorial_02.jpg" );
						mHelpScreens[2] = getImage( "tutorial_03.jpg" );
						mHelpScreens[3] = getImage( "tutorial_04.jpg" );
					}
					Global.gGraphics.drawImage( mHelpScreens[0], (int)mHelpLerpCurrentX, 0 );
					Global.gGraphics.drawImage( mHelpScreens[1], (int)mHelpLerpCurrentX + 340, 0 );
					Global.gGraphics.drawImage( mHelpScreens[2], (int)mHelpLerpCurrentX + 340 * 2, 0 );
					Global.gGraphics.drawImage( mHelpScreens[3], (int)mHelpLerpCurrentX + 340 * 3, 0 );
					//buttons,
					int button = kButtonLeft;
					int state;
					if ( mHelpPage > 0 )
					{
						state = ( mMainMenuItem == 1 ) ? kButtonStateClicked : kButtonStateNormal;
						paintButton( button, state );
					}

					button = kButtonCenter;
					state = ( mMainMenuItem == 2 ) ? kButtonStateClicked : kButtonStateNormal;
					paintButton( button, state );

					if ( mHelpPage < 3 )
					{
						button = kButtonRight;
						state = ( mMainMenuItem == 3 ) ? kButtonStateClicked : kButtonStateNormal;
						paintButton( button, state );
					}
				}
				break;
			case kGameStateMainMenuOptions:
				{
					mTimer += fDeltaTime;
					Global.gGraphics.drawImage( mCoverSurface, 0, 0 );

					if ( mOptionsAnimation == null )
					{
						mOptionsAnimation = loadAnimationMe( "options.b", "menus_options.png" );
						mOptionsAnimation.setAction( (byte)0 );
					}
					mOptionsAnimation.mPositionX = 160;
					mOptionsAnimation.mPositionY = 240;

					// Frames 0 to 3 cover every pair of toggles; music on with sound off is frame
					// 2.
					int frame = mMusicOn * 2 + mSoundOn;
					mOptionsAnimation.paintFrame( Global.gGraphics, frame );
					
					if ( mOptionsButtons[0] == null )
						mOptionsButtons[0] = getImage( "reset_off.png" );
					if ( mOptionsButtons[1] == null )
						mOptionsButtons[1] = getImage( "reset_on.png" );

					//back button
					if ( mOptionsButtons[2] == null )
						mOptionsButtons[2] = getImage( "options_back_off.png" );
					if ( mOptionsButtons[3] == null )
						mOptionsButtons[3] = getImage( "options_back_on.png" );
					
					Global.gGraphics.drawImage( mOptionsButtons[0], 160, 280, Graphics.TOP | Graphics.HCENTER );
					Global.gGraphics.drawImage( mOptionsButtons[2], 290, 336, Graphics.TOP | Graphics.RIGHT );
					if ( mMainMenuItem == 1 )
						Global.gGraphics.drawImage( mOptionsButtons[3], 290, 336, Graphics.TOP | Graphics.RIGHT );
					else if ( mMainMenuItem == 2 )
						Global.gGraphics.drawImage( mOptionsButtons[1], 160, 280, Graphics.TOP | Graphics.HCENTER );
					if ( mShowResetConfirmDialog )
					{
						if ( mResetConfirmAnimation == null )
						{
							mResetConfirmAnimation = loadAnimationMe( "resetmenu.b", "menus_reset.png" );
							mResetConfirmAnimation.setAction( (byte)0 );
							mResetConfirmAnimation.mPositionX = 160;
							mResetConfirmAnimation.mPositionY = 240;
						}
						mResetConfirmAnimation.paintFrame( Global.gGraphics, mResetSelection );
					}
				}
				break;
			case kGameStateMainMenuScores:
				{
					// A name stored by saveScore is written here into list mHiscoreMode, cut to
					// MAX_LENGTH_RANK_NAME characters.
					if ( mHighScoreNeedUpdateRecord == true )
					{
						RecordManager rm = RecordManager.getInstance();
						RecordManager.Record r = rm.record;
						String nameString = mHighScoreNameInput;
						if ( nameString.length() > MAX_LENGTH_RANK_NAME )
							nameString = nameString.substring( 0, MAX_LENGTH_RANK_NAME );
						r.saveScore( nameString, mScore, mHiscoreMode );
						mHighScoreNeedUpdateRecord = false;
					}

					if ( mHiscoreBgs[0] == null )
					{
						mHiscoreBgs[0] = getImage( "menus_action.jpg" );
						mHiscoreBgs[1] = getImage( "menus_story.jpg" );
					}

					Image bg = mHiscoreBgs[mHiscoreMode];
					Global.gGraphics.drawImage( bg, 0, 0 );
					//back buttons
					if ( mHiscoreBackButtons[0] == null )
					{
						mHiscoreBackButtons[0] = getImage( "menus_back_off.png" );
						mHiscoreBackButtons[1] = getImage( "menus_back_on.png" );
					}
					Image back = mHiscoreBackButtons[mMainMenuItem];
					Global.gGraphics.drawImage( back, 320, 480, Graphics.BOTTOM | Graphics.RIGHT );
					//paint high scores.
					paintHighScoreText( Global.gGraphics );
				}
				break;
			case kGameStatePlayLogoMovie:
				{
					// The first frame of the logo sequence stops the music. prepareMovieOk is
					// false, so the thread is not paused and the logos follow.
					if ( mLogoMoviePlayed == false )
					{
						mMusicToResume = null;
						stopMusic();
						closeMusic();
						boolean prepareMovieOk = false;
						mGameThreadPaused = prepareMovieOk;
						mLogoMoviePlayed = true;
						return;
					}
					else
					{
						Global.gGraphics.setColor( 0 );
						Global.gGraphics.fillRect( 0, 0, 320, 480 );

						// Timed by mFrameCounter from the first painted frame. Frames 0 to 66 show
						// the first logo on black, frames up to 132 show the second on white, and
						// then the menu loads. At 33 ms frames, each logo stays about 2.2 s.
						if ( mFrameCounter >= 0 && mFrameCounter <= 66 )
						{
							Image logoImage = mImagePool[mImageLogo1];
							Global.gGraphics.drawImage( logoImage, 160, 240, Graphics.VCENTER | Graphics.HCENTER );
						}
						else if ( 66 <= mFrameCounter && mFrameCounter <= 132 )
						{
							Image logoImage = mImagePool[mImageLogo2];
							Global.gGraphics.setColor( 0xffffff ); 
							Global.gGraphics.fillRect( 0, 0, 320, 480 );
							Global.gGraphics.drawImage( logoImage, 160, 240, Graphics.VCENTER | Graphics.HCENTER );
						}
						else
						{
							//whatever it is , return to kGameStateInitLogo.
							mGameState = kGameStateInitLogo;
							startLoadingThread();
						}
					}
				}
				break;
			case kGameStateComicStory:
				{
					// Pages play in order, and the index moves on when a page's closing action
					// ends. After the last page, the opening goes on to stage loading and the
					// ending to kGameStateAdvertise; both mark the sounds for reloading, and the
					// pages are released.
					if ( mComicStoryPlayIndex < storyComic.length )
					{
						MultiAnimation comic = storyComic[mComicStoryPlayIndex];
						comic.mPositionX = 160;
						comic.mPositionY = 240;

						comic.updateFrame();
						Global.gGraphics.setColor( 0 );
						Global.gGraphics.fillRect( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
						comic.paint( Global.gGraphics );

						if ( comic.mAction == 0 )
						{
							if ( comic.mOver && ( mFrameCounter % 15 ) < 8 )
							{
								Image backImage = mImagePool[mBackImageIndex];
								Global.gGraphics.drawImage( backImage, 320 - 4, 480 - 10 - 10, Graphics.VCENTER | Graphics.RIGHT );
							}
						}
						else if ( comic.mAction == 1 && comic.mOver == true )
						{
							++mComicStoryPlayIndex;
						}
					}
					else
					{
						//destroy resources.
						if ( mComicStoryIndex == COMIC_STORY_OPENING )
						{
							mGameState = kGameStateInit;
							onTrailerFinished();
						}
						else if ( mComicStoryIndex == COMIC_STORY_ENDING )
						{
							mMainMenuItem = 0;
							mGameState = kGameStateAdvertise;
							onEndingFinished();
						}
						for ( int i = 0; i < storyComic.length; ++i )
							storyComic[i] = null;
						storyComic = null;
					}
				}
				break;
			default:
				Util.sAssert( true, "paint unknown game state!" );
				break;
		}
		if ( mShowFps )
		{
			Global.gGraphics.setClip( 0, 0, 320, 480 );
			Global.gGraphics.setColor( 0xff0000 );
			Global.gGraphics.drawString( String.valueOf( fps ), 0, 10 );
		}
		// Bars are drawn in device space: the clip is widened to the whole display by undoing the
		// paint origin.
		int ox = Global.gGraphics.originX;
		int oy = Global.gGraphics.originY;
		Global.gGraphics.setClip( -ox, -oy, dipWidth, dipHeight );
		Global.gGraphics.setColor( 0xff000000 );

		int dx = Global.gGraphics.originX;
		int dy = Global.gGraphics.originY;

		Rect r;
		if ( blackRects[0] != null )
		{
			r = blackRects[0];
			Global.gGraphics.fillRect( r.left - dx, r.top - dy, r.right - r.left, r.bottom - r.top );
		}
		if ( blackRects[1] != null )
		{
			r = blackRects[1];
			Global.gGraphics.fillRect( r.left - dx, r.top - dy, r.right - r.left, r.bottom - r.top );
		}
		if ( blackRects[2] != null )
		{
			r = blackRects[2];
			Global.gGraphics.fillRect( r.left - dx, r.top - dy, r.right - r.left, r.bottom - r.top );
		}
		if ( blackRects[3] != null )
		{
			r = blackRects[3];
			Global.gGraphics.fillRect( r.left - dx, r.top - dy, r.right - r.left, r.bottom - r.top );
		}
	}

	private static final int COMIC_STORY_OPENING = 0;
	private static final int COMIC_STORY_ENDING = 1;
	MultiAnimation[] storyComic = null;
	int mComicStoryIndex = -1;
	int mComicStoryPlayIndex = 0;
	int mBackImageIndex = -1;
	/**
	 * Switches to the comic-story state and loads the page animations for the chosen story: four
	 * pages for the opening and five for the ending. The blinking next-page hint image is loaded
	 * here too.
	 */
	private void prepareComicStory( int comicIndex )
	{
		mGameState = kGameStateComicStory;
		mComicStoryIndex = comicIndex;
		mComicStoryPlayIndex = 0;

		mBackImageIndex = getImageId( "/tutorial_right2.png" );

		if ( comicIndex == COMIC_STORY_OPENING )
		{
			storyComic = new MultiAnimation[4];

			storyComic[0] = loadAnimationMe( "opening_comic1.b", "opening_comic1.png" );
			storyComic[1] = loadAnimationMe( "opening_comic2.b", "opening_comic2.png" );
			storyComic[2] = loadAnimationMe( "opening_comic3.b", "opening_comic3.png" );
			storyComic[3] = loadAnimationMe( "opening_comic4.b", "opening_comic4.png" );
		}
		else if ( comicIndex == COMIC_STORY_ENDING )
		{
			storyComic = new MultiAnimation[5];

			storyComic[0] = loadAnimationMe( "ending_comic1.b", "ending_comic1.png" );
			storyComic[1] = loadAnimationMe( "ending_comic2.b", "ending_comic2.png" );
			storyComic[2] = loadAnimationMe( "ending_comic3.b", "ending_comic3.png" );
			storyComic[3] = loadAnimationMe( "ending_comic4.b", "ending_comic4.png" );
			storyComic[4] = loadAnimationMe( "ending_comic5.b", "ending_comic5.png" );
		}
	}

	/**
	 * Countdown before play. The scene holds while the chapter animation plays, and mTimer counts
	 * only after its opening is over. After READY_GO_SHOW_TIME the closing starts; when it ends,
	 * the chapter image is dropped from the pool and play begins.
	 */
	private void paintReadyGo( float fDeltaTime )
	{
		if ( mPause == false )
		{
			if ( mChapterAnimation.mOver == true )
				mTimer += fDeltaTime;

			if ( mPause == false )
				updateBackground( fDeltaTime );
			paintBackground();

			if ( mGameSettings.mStoryMode == true && mCurrentStage == 1 )
			{
				mThroatAnimation.update( 0 );//static the images..
				CL_SpriteConfigure configure = mThroatAnimation.mSpriteConfigure;
				Global.gGraphics.drawImageCenter( configure.mFrames[mThroatAnimation.mCurrentFrame], 160, 45 );
			}

			paintBlocks();

			Vector2D centerPosition = new Vector2D();
			centerPosition.set( mBall.getCenterPosition() );

			if ( mLine != null )
				mLine.paint( mBall );

			// Keeps the ball idle at x 160 on every frame of the countdown.
			mBall.changeState( kStateIdle, new Vector2D( 160, centerPosition.y ), new Vector2D() );
			mBall.paint();
			Image back;
			if ( mReadyToQuit )
			{
				back = mExitButtonSurfaceBig;
			}
			else
			{
				back = mExitButtonSurfaceSmall;
			}
			Global.gGraphics.drawImage( back, 268, 1 );
			if ( mDoubleScoreTimer < mDoubleScoreTime )
			{
				String str = String.valueOf( mScore );
				int chars = str.length();
				int stringWidth = chars * ( 8 + 1 );
				Global.gGraphics.drawImage( mScoreGlowImage, 8 + ( stringWidth - mScoreGlowImage.getWidth() ) / 2, 0 );
			}
			mGameFontBig.drawString(mScore, 8, 10 );
			mChapterAnimation.updateFrame();
			mChapterAnimation.mPositionX = 160;
			mChapterAnimation.mPositionY = 240;
			mChapterAnimation.paint( Global.gGraphics );
			if ( mTimer >= READY_GO_SHOW_TIME )
			{
				switch ( mChapterAnimation.mAction )
				{
					case 0:
						if ( mChapterAnimation.mOver == true )
						{
							mChapterAnimation.setAction( (byte)1 );
						}
						break;
					default:
						break;
				}
			}
			if ( mChapterAnimation.mAction == 1 && mChapterAnimation.mOver == true )
			{
				deleteImage( mChapterAnimation.mTilesetImage );
				mChapterAnimation.mTilesetImage = null;
				mChapterAnimation = null;
				mGameState = kGameStatePlaying;
				mTimer = 0.0f;
			}
		}
	}

	/**
	 * Clears the first pool slot holding this image. Its name stays listed and mImageCount is
	 * unchanged.
	 */
	private void deleteImage( Image tilesetImage )
	{
		for ( int i = 0; i < mImagePool.length; ++i )
		{
			if ( mImagePool[i] == tilesetImage )
			{
				mImagePool[i] = null;
				break;
			}
		}
	}

	/**
	 * Shows the clear animation for SUCCESS_SHOW_TIME, then advances mCurrentStage. A stage up to
	 * kStageIndexMax continues through its comic, whose names came from the finished stage's XML;
	 * past the last stage, the ending comic starts.
	 */
	private void paintSuccess( float fDeltaTime )
	{
		if ( mPause == false )
		{
			mTimer += fDeltaTime;
			if ( mTimer < SUCCESS_SHOW_TIME )
			{
				if ( mPause == false )
					updateBackground( fDeltaTime );
				paintBackground();
				if ( mGameSettings.mStoryMode == true && mCurrentStage == 1 )
				{
					mThroatAnimation.update( fDeltaTime );
					CL_SpriteConfigure configure = mThroatAnimation.mSpriteConfigure;
					Global.gGraphics.drawImageCenter( configure.mFrames[mThroatAnimation.mCurrentFrame], 160, 45 );
				}

				paintBlocks();

				if ( mLine != null )
					mLine.paint( mBall );
				Image image;
				if ( mReadyToQuit )
				{
					image = mExitButtonSurfaceBig;
				}
				else
				{
					image = mExitButtonSurfaceSmall;
				}
				Global.gGraphics.drawImage( image, 268, 1 );
				if ( mDoubleScoreTimer < mDoubleScoreTime )
				{
					String str = String.valueOf( mScore );
					int chars = str.length();
					int stringWidth = chars * ( 8 + 1 );
					Global.gGraphics.drawImage( mScoreGlowImage, 8 + ( stringWidth - mScoreGlowImage.getWidth() ) / 2, 0 );
				}
				mGameFontBig.drawString(mScore, 8, 10 );
				mInAnimation.updateFrame();
				mInAnimation.mPositionX = 160;
				mInAnimation.mPositionY = 240;
				mInAnimation.paint( Global.gGraphics );
			}
			else
			{
				// The ball's level is carried to the loading screen, where it picks which of the
				// three loading-ball frames spins.
				mLoadingLevel = mBall.mLevel;
				mCurrentStage += 1;
				if ( mCurrentStage <= kStageIndexMax )
				{
					mGameState = kGameStateShowComic;
					freeGameState();
					try
					{
						mComicAnimation = loadAnimationMe( mComicAnimationName, mComicAnimationImageName );
						mComicAnimation.mPositionX = 160;
						mComicAnimation.mPositionY = 240;
						mComicAnimation.setAction( (byte)0 );
					}
					catch ( Exception e )
					{
						e.printStackTrace();
						throw new RuntimeException( e );
					}
					mMainMenuItem = 0;
					mTimer = 0.0f;

					stopSounds();
					stopMusic();
				}
				else
				{
					prepareAdvertiseState();
				}
			}
		}
	}

	/**
	 * Draws the scene with ball, throat and boss updated by zero time, under the game-over
	 * animation, for LOSE_SHOW_TIME. It then returns to the menu with a hiscore check.
	 */
	private void paintLose( float fDeltaTime )
	{
		if ( mPause == false )
		{
			mTimer += fDeltaTime;
			//the scene stays frozen while the game over animation plays.
			if ( mTimer < LOSE_SHOW_TIME )
			{
				if ( mPause == false )
					updateBackground( 0.0f );
				paintBackground();
				if ( mGameSettings.mStoryMode == true && mCurrentStage == 1 )
				{
					mThroatAnimation.update( 0.0f );
					CL_SpriteConfigure configure = mThroatAnimation.mSpriteConfigure;
					Global.gGraphics.drawImageCenter( configure.mFrames[mThroatAnimation.mCurrentFrame], 160, 45 );
				}

				if ( mBossEnemy != null && mGenerateNewLineIndex < 0 )
					mBossEnemy.paint( Global.gGraphics, 0.0f );

				paintBlocks();
				if ( mPause == false )
					mBall.update( 0.0f );
				mBall.paint();

				if ( mLine != null )
					mLine.paint( mBall );
				Image image;
				if ( mReadyToQuit )
				{
					image = mExitButtonSurfaceBig;
				}
				else
				{
					image = mExitButtonSurfaceSmall;
				}
				Global.gGraphics.drawImage( image, 268, 1 );
				if ( mDoubleScoreTimer < mDoubleScoreTime )
				{
					String str = String.valueOf( mScore );
					int chars = str.length();
					int stringWidth = chars * ( 8 + 1 );
					Global.gGraphics.drawImage( mScoreGlowImage, 8 + ( stringWidth - mScoreGlowImage.getWidth() ) / 2, 0 );
				}
				mGameFontBig.drawString(mScore, 8, 10 );
				mGameOverAnimation.updateFrame();
				mGameOverAnimation.mPositionX = 160;
				mGameOverAnimation.mPositionY = 240;
				mGameOverAnimation.paint( Global.gGraphics );
			}
			else
			{
				mHiscoreMode = mCurrentStage == 0 ? 0 : 1;
				this.quitToMain();
				mCheckHiscoreState = true;
			}
		}
	}

	private Image[] mLoadingBall = new Image[3];
	public int mLoadingProgress = 0;
	private int mLoadingLevel = 0;
	private float mLoadingRotation = 0.0f;
	private Image mLoadingText = null;
	/**
	 * Starts no thread. It rewinds the step loaders to progress 0, which paintGame then drives one
	 * step per frame, and stops the music.
	 */
	private void startLoadingThread()
	{
		mLoadingRotation = 0.0f;
		mLoadingProgress = 0;
		stopMusic();
	}

	/**
	 * Spins the loading ball 30 degrees per frame with anti-aliasing on, then restores the
	 * previous setting. After 12 frames the angle is 360, and the 13th frame wraps it to 30.
	 */
	public void paintLoading( float fDeltaTime )
	{
		boolean aa = Global.gGraphics.mPaint.isAntiAlias();
		Global.gGraphics.mPaint.setAntiAlias( true );
		Global.gGraphics.setColor( 0 );
		Global.gGraphics.fillRect( 0, 0, 320, 480 );
		Image loadingBall = mLoadingBall[mLoadingLevel];
		Image loadingText = mLoadingText;

		mLoadingRotation += 30;
		if ( mLoadingRotation > 360 )
			mLoadingRotation -= 360;
		Global.gGraphics.drawImageRot( loadingBall, 160, 216, Graphics.VCENTER | Graphics.HCENTER, (int)mLoadingRotation );
		
		Global.gGraphics.drawImage( loadingText, 160, 245, Graphics.TOP | Graphics.HCENTER );
		Global.gGraphics.mPaint.setAntiAlias(aa);
	}

	/**
	 * Advances every block, then checks once for game over. Entering the lose state loads the
	 * game-over animation if needed, puts the ball in its game-over state and plays the losing
	 * track.
	 */
	private void updateBlocks( float fDeltaTime )
	{
		for ( LB_Block block = mMap; block != null; block = block.mNext )
		{
			block.updateFrame( fDeltaTime, ( mStartFallingTimer > 3.0f ) );
		}
		if ( checkGameOver() == true && mGameState != kGameStateLose )
		{
			if ( mGameOverAnimation == null )
				mGameOverAnimation = loadAnimationMe( "gameover.b", "gameover.png" );
			mGameState = kGameStateLose;
			mBall.changeState( kStateGameOver );
			playMusic( "track_088", "mp3" );
			mTimer = 0.0f;
		}
	}

	/**
	 * Reads an animation from a raw resource, attaches its tileset from the image pool and sets
	 * action 0. Any IOException becomes a RuntimeException naming the file.
	 */
	MultiAnimation loadAnimationMe( String animationName, String animationImageName )
	{
		try
		{
			MultiAnimation animation = new MultiAnimation();
			
			DataInputStream dis = openDataInputStream( animationName );
			animation.load( dis );
			dis.close();
			animation.setTilesetImage( getImage( animationImageName ) );
			animation.setAction( (byte)0 );
			
			return animation;
		}
		catch ( IOException e )
		{
			throw new RuntimeException( "loadAnimationMe failed: " + animationName );
		}
	}

	/**
	 * Maps a file name to a raw resource id. A leading slash and everything from the first dot are
	 * dropped, so /opening_comic1.b looks up opening_comic1. getIdentifier returns 0 when no
	 * resource matches.
	 */
	public int getRawResourceId( String animationName )
	{
		if ( animationName.startsWith( "/" ) )
			animationName = animationName.substring( 1 );
		int dotPos = animationName.indexOf( '.' );
		String baseName;
		if ( dotPos != -1 )
			baseName = animationName.substring( 0, dotPos );
		else
			baseName = animationName;
		int resId = Global.gGameView.getResources().getIdentifier( baseName, "raw", "com.tripodgames.bobobuakr" );
		return resId;
	}

	public DataInputStream openDataInputStream( String animationName )
	{
		Resources resources = Global.gGameView.getResources();
		int resId = getRawResourceId( animationName );
		return new DataInputStream( resources.openRawResource( resId ) );
	}

	/**
	 * Uses two passes over the list so that tomatoes are drawn over the other blocks.
	 */
	private void paintBlocks()
	{
		//tomatoes are painted on top of the other blocks.
		LB_Block block;
		block = mMap;
		while( block != null )
		{
			if ( block.mBlockType == kBlockTomato )
				block = block.mNext;
			else
			{
				block.paint();
				block = block.mNext;
			}
		}
		block = mMap;
		while( block != null )
		{
			if ( block.mBlockType == kBlockTomato )
			{
				block.paint();
				block = block.mNext;
			}
			else
				block = block.mNext;
		}
	}

	private int countBlocks()
	{
		int count = 0;

		LB_Block block = mMap;
		while( block != null )
		{
			++count;
			block = block.mNext;
		}
		
		return count;
	}

	/**
	 * Destroys every block that is not already killed.
	 */
	private void killAllBlocks()
	{
		LB_Block block;

		block = mMap;
		while( block != null )
		{
			if ( block.isKilled() == false )
				block.destroy();
			block = block.mNext;
		}
	}

	public static final int kBoomAnimationPoolSize = 5;

	public MultiAnimation mBobobuaPool[] = new MultiAnimation[kBoomAnimationPoolSize];
	public MultiAnimation mMamamiaPool[] = new MultiAnimation[kBoomAnimationPoolSize];
	public MultiAnimation mWahahaPool[] = new MultiAnimation[kBoomAnimationPoolSize];
	public MultiAnimation mWowowoaPool[] = new MultiAnimation[kBoomAnimationPoolSize];
	public MultiAnimation mAlyayaPool[] = new MultiAnimation[kBoomAnimationPoolSize];
	public MultiAnimation mPupulaaPool[] = new MultiAnimation[kBoomAnimationPoolSize];
	public MultiAnimation mWohohoPool[] = new MultiAnimation[kBoomAnimationPoolSize];
	/**
	 * Truncates the float position to ints.
	 */
	public void notifyBoomAnimation( float x, float y, final int bonusMarksIndex )
	{
		notifyBoomAnimation( (int)x, (int)y, bonusMarksIndex );
	}

	/**
	 * Restarts the first idle slot of this type's pool at (x, y); with all five busy, the
	 * animation is skipped. bonusMarksIndex must be one of the seven kCartoon values handled
	 * below, since any other leaves pool null.
	 */
	public void notifyBoomAnimation( final int x, final int y, final int bonusMarksIndex )
	{
		MultiAnimation[] pool = null;
		switch ( bonusMarksIndex )
		{
			case kCartoonBobobua:
				pool = mBobobuaPool;
				break;
			case kCartoonMamamia:
				pool = mMamamiaPool;
				break;
			case kCartoonWahaha:
				pool = mWahahaPool;
				break;
			case kCartoonWowowoa:
				pool = mWowowoaPool;
				break;
			case kCartoonAlyaya:
				pool = mAlyayaPool;
				break;
			case kCartoonPupulaa:
				pool = mPupulaaPool;
				break;
			case kCartoonWohoho:
				pool = mWohohoPool;
				break;
			default:
				Util.sAssert( true, "unknown boom animation type!" );
				break;
		}

		for ( int i = 0; i < kBoomAnimationPoolSize; ++i )
		{
			if ( pool[i].mOver == true )
			{
				pool[i].mPositionX = (short)x;
				// Wahaha is moved 40 pixels toward the centre: x 100 is drawn at 140 and x 200 at
				// 160.
				if ( bonusMarksIndex == kCartoonWahaha )
				{
					if ( x < 160 )
						pool[i].mPositionX = (short)(x + 40);
					else
						pool[i].mPositionX = (short)(x - 40);
				}
				pool[i].mPositionY = (short)y;
				pool[i].start();
				break;
			}
		}
	}

	/**
	 * Unlocks the next stage when the current stage is above the lock and below kStageIndexMax,
	 * and saves when the record's lock is lower. Finishing stage 2 with lock 1 sets lock 2, which
	 * makes stage 3 selectable. Calls made while already in the success state only update the
	 * lock.
	 */
	public void notifyGameSuccess()
	{		
		if ( mStageLock < mCurrentStage && mCurrentStage < kStageIndexMax )
		{
			mStageLock = mCurrentStage;
			if ( mStageLock > kStageIndexMax )
				mStageLock = kStageIndexMax;
			RecordManager.Record record;
			RecordManager rm = RecordManager.getInstance();
			record = rm.record;
			if ( mStageLock > record.stageLock )
			{
				record.stageLock = mStageLock;
				RecordManager.getInstance().saveSettings();
			}
		}

		if ( mGameState != kGameStateSuccess )
		{
			if ( mInAnimation == null )
				mInAnimation = loadAnimationMe( "in.b", "in_text.png" );
			mGameState = kGameStateSuccess;
			mTimer = 0;
			stopMusic();
			playSoundEffect( kSoundStageSuccess );
		}
	}

	public boolean mEndingFinished = false;

	/**
	 * True when every listed block is a heart, and also when the list is empty.
	 */
	public boolean ifAllBlocksClearedExceptHearts()
	{
		LB_Block pBlock;

		pBlock = mMap;
		while ( pBlock != null )
		{
			if ( pBlock.mBlockType != kBlockHeart )
				return false;
			pBlock = pBlock.mNext;
		}

		return true;
	}

	/**
	 * Rectangles are {x, y, width, height}. Edges that only touch do not count as overlap, so
	 * {0,0,10,10} and {10,0,10,10} give false.
	 */
	public boolean sCollisionCheck( int[] rectA, int[] rectB )
	{
		return ( rectA[0] < ( rectB[0] + rectB[2] )
				&& ( rectA[0] + rectA[2] ) > rectB[0]
				&& rectA[1] < ( rectB[1] + rectB[3] )
				&& ( rectA[1] + rectA[3] ) > rectB[1] );
	}

	public boolean sCollisionCheck( int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2 )
	{
		return ( x1 < ( x2 + w2 )
				&& ( x1 + w1 ) > x2
				&& y1 < ( y2 + h2 ) 
				&& ( y1 + h1 ) > y2 );
	}

	//strategy:
	//1)check collision by test all blocks and find the clossest collision.
	//2)if the result is that a collision caught, make the ball stay at the colliding point.
	//3)update ball's velocity and position.

	public boolean collisionCheck()
	{
		// Sweeps the ball's box over this frame's move by uniting the start box with the same box
		// shifted by the speed. With centre (100, 200), radius 8 and speed (5, -3), the union is x
		// 92..113 and y 189..208, so rectA is {92, 189, 21, 19}. Blocks that overlap it are then
		// tested as circles of radius 16.
		LB_Block block = mMap;
		int numCollisions = 0;
		float distance;

		Vector2D ballv = mBall.getTrueCenterPosition();
		int ballr = mBall.getCollisionRadius();
		int [] rectA = new int[4];
		Rect rectBegin = new Rect();
		rectBegin.left = (int)ballv.x - ballr;
		rectBegin.right = (int)( ballv.x + ballr );
		rectBegin.top = (int)ballv.y - ballr;
		rectBegin.bottom = (int)( ballv.y + ballr );
		Rect rectEnd = new Rect( rectBegin );
		rectEnd.left += (int)mBall.mSpeed.x;
		rectEnd.right += (int)mBall.mSpeed.x;
		rectEnd.top += (int)mBall.mSpeed.y;
		rectEnd.bottom += (int)mBall.mSpeed.y;

		rectBegin.union( rectEnd );
		rectA[0] = rectBegin.left;
		rectA[1] = rectBegin.top;
		rectA[2] = rectBegin.right - rectBegin.left;
		rectA[3] = rectBegin.bottom - rectBegin.top;

		while ( block != null )
		{
			// Dying blocks never collide with the ball.
			if ( block.mState == LB_Block.kStateDying )
			{
				block = block.mNext;
				continue;
			}
			//boss collisions:
			if ( mBossEnemy != null && mGenerateNewLineIndex < 0 && mTimer >= showBossTime
					&& block.mState != LB_Block.kStateAppear )
			{
				//进行碰撞体对比, 碰撞后移除掉方块.
				if ( mBossEnemy.hitBlock( block ) == true )
				{
					// During the boss phase, a block past its appear state that the boss touches is
					// destroyed and skips the ball test.
					block.destroy();
					continue;
				}
			}

			int[] rectB = block.mCollisionRect;

			if ( sCollisionCheck( rectA, rectB ) == true )
			{
				// Distance along the move to the point of contact, or a negative value when there
				// is no contact this frame.
				distance = dynamicBallWithStaticBallCollisionTest( ballv, ballr, block.mCenterPosition, 16.0f, mBall.mSpeed );
				if ( distance >= 0 )
				{
					CollisionNode collision = gCollisions[numCollisions++];
					collision.mBlock = block;
					collision.mDistance = distance;
					collision.mNext = null;
				}
			}

			block = block.mNext;
		}
		if ( numCollisions > 0 )
		{
			//clip the nearest collison.
			float standDistance;
			// Only the nearest contact is resolved. The ball moves to it along its direction, then
			// bounces off the normal from the block centre to the ball centre.
			CollisionNode firstCollision = gCollisions[0];
			for ( int i = 1; i < numCollisions; ++i )
			{
				if ( gCollisions[i].mDistance < firstCollision.mDistance )
				{
					firstCollision = gCollisions[i];
				}
			}
			block = firstCollision.mBlock;
			//change speed and position.
			Vector2D center = mBall.getCenterPosition();
			Vector2D speedN = mBall.getSpeed();
			speedN.normalize();
			standDistance = firstCollision.mDistance;
			speedN.scale( standDistance );
			center.add( center, speedN, center );
			mBall.setCenterPosition( center );
			//bounce the ball.
			Vector2D ballExplorePos = mBall.getTrueCenterPosition();
			Vector2D enterDir = ballExplorePos;
			enterDir.sub( enterDir, block.mCenterPosition, enterDir );
			enterDir.normalize();
			
			// block.hitBall runs before the bounce, so the block sees the ball at the contact
			// point.
			block.hitBall( mBall, true );
			mBall.bounce( enterDir );
			playSoundEffect( kSoundBounceOnBlock );
		}
		return numCollisions > 0 ? true : false;
	}

	/**
	 * Used for a ball dragged by hand. Every overlapping block is hit, not just the nearest, and
	 * the ball is neither moved nor bounced. Blocks centred more than 16 + radius below the ball's
	 * top are skipped before the rectangle test.
	 */
	public boolean dragCollisionCheck()
	{
		boolean result = false;
		LB_Block block;

		float ballR = mBall.getCollisionRadius();
		float ballY = mBall.getCenterPosition().y - ballR;
		block = mMap;
		int [] rectA = new int[4]; mBall.computeCollisionRect( rectA );
		while ( block != null )
		{
			int deltaY = (int)( block.mCenterPosition.y - ballY );
			boolean fastRejected = deltaY > ( 16.0f + ballR ) ? true : false;
			if ( block.mState != LB_Block.kStateDying && fastRejected == false )
			{
				int[] rectB = block.mCollisionRect;
				if ( sCollisionCheck( rectA, rectB ) == true )
				{
					block.hitBall( mBall, true );
					playSoundEffect( kSoundBounceOnBlock );
					result = true;
				}
				block = block.mNext;
				continue;
			}
			block = block.mNext;
		}
		return result;
	}

	/**
	 * Ray against circle. Returns how far A can move along speedA before touching B, or -1 when
	 * the gap exceeds this frame's move, B lies behind, the path misses, or contact lies past the
	 * move. For A at (0, 0) with radius 8, B at (30, 0) with radius 16 and speed (10, 0): gap 6,
	 * projection 30, perpendicular square 0 and half-chord square 576, so the result is 30 minus
	 * kamake_sqr(576), kept if at most 10.
	 */
	public float dynamicBallWithStaticBallCollisionTest( Vector2D positionA, float radiusA,
			Vector2D positionB, float radiusB, Vector2D speedA )
	{
		float result = -1.0f;
		Vector2D vBallBall = new Vector2D();
		positionB.sub( positionB, positionA, vBallBall );
		double dist = vBallBall.norm();
		double sumRadii = radiusB + radiusA;

		dist -= sumRadii;
		double mag;
		mag = speedA.norm();

		if ( mag < dist )
			return result;//boundary
			
		Vector2D speedDirection = new Vector2D( speedA );
		speedDirection.normalize();
		Vector2D centerOffset = new Vector2D();
		positionB.sub( positionB, positionA, centerOffset );
		double dotProduct = speedDirection.dot( speedDirection, centerOffset );

		if ( dotProduct <= 0 )
			return result;
				
		double centerOffsetLength = centerOffset.norm();
		double perpendicularSquared = centerOffsetLength * centerOffsetLength - dotProduct * dotProduct;
		double sumRadiiSquared = sumRadii * sumRadii;

		if ( perpendicularSquared >= sumRadiiSquared )
			return result;
				
		double halfChordSquared = sumRadiiSquared - perpendicularSquared;
		if ( halfChordSquared < 0 )
			return result;
				
		double distance = dotProduct - mGlobal.kamake_sqr( (float)halfChordSquared );

		if ( mag < distance )
			result = -1.0f;
		else
			result = (float)distance;
		return result;
	}

	/**
	 * Game over when a non-heart block centred at y 352 or more (rows 11 to 14, since row 11's
	 * centre is 368) lies within 16 pixels of the base line. With a boss, it is also game over
	 * when the boss bottom passes either end of the line.
	 */
	public boolean checkGameOver()
	{
		boolean gameOver = true;

		if ( mLine != null )
		{
			LB_Block block = mMap;
			while ( block != null )
			{
				if ( block.mCenterPosition.y >= 352.0f
						&& block.mBlockType != kBlockHeart )
				{
					if ( mGlobal.point2LineDistance( block.mCenterPosition, mLine.mLeft, mLine.mRight )
							< 16.0f )
						return gameOver;
				}
				block = block.mNext;
			}
		}
		if ( mBossEnemy != null )
		{
			if ( mBossEnemy.getBottomY() > mLine.mLeft.y || mBossEnemy.getBottomY() > mLine.mRight.y )
				gameOver = true;
			else
				gameOver = false;
		}
		else
			gameOver = false;

		return gameOver;
	}

	/**
	 * Drops every reference held for a stage, including the pop-up pools, grid, block pool,
	 * collision records and both animation caches. Returns 100 as a completed percentage.
	 */
	private int freeGameState()
	{
		int percentage = 100;
		//free all malloced It.
		mBall = null;

		mLine = null;
		mBg = null;
		mBossAnimation = null;
		mBossEnemy = null;
		mSurfaceReadyGo = null;
		mSurfaceSuccess = null;
		mSurfaceLose = null;

		mExitButtonSurfaceBig = null;
		mExitButtonSurfaceSmall = null;

		mGameFont = null;
		mGameFontBig = null;
		mScoreGlowImage = null;

		int i;
		for ( i = 0; i < mBobobuaPool.length; ++i )
		{
			mBobobuaPool[i] = null;
			mMamamiaPool[i] = null;
			mAlyayaPool[i] = null;
			mWohohoPool[i] = null;
			mPupulaaPool[i] = null;
			mWahahaPool[i] = null;
			mWowowoaPool[i] = null;
		}
		mThroatAnimation = null;
		mQuitDialog = null;
		mChapterAnimation = null;
		mGameOverAnimation = null;
		mInAnimation = null;
		mComicAnimation = null;
		freeImagePool();

		Global.gSpriteConfigurePool.clear();

		mMap = null;

		if ( mBlockPool != null )
		{
			for ( i = 0; i < mBlockPool.length; ++i )
				mBlockPool[i] = null;
			mBlockPool = null;
		}

		if ( mCollideMap != null )
		{
			for ( i = 0; i < mPlayFieldHeight; ++i )
			{
				for ( int j = 0; j < mPlayFieldWidth; ++j )
				{
					mCollideMap[i][j] = null;
				}
			}
			mCollideMap = null;
		}

		if ( gCollisions != null )
		{
			for ( i = 0; i < gCollisions.length; ++i )
				gCollisions[i] = null;
			gCollisions = null;
		}

		mAnimationPool.clear();
		return percentage;
	}
 
	void clearAnimationMap()
	{
		mAnimationPool.clear();
		return;
	}

	/**
	 * Thin wrappers on loadXmlValue. A missing key throws from loadXmlValue, and text that is not
	 * a number throws from valueOf.
	 */
	int loadInteger( String name, Element rootElement )
	{
		String value;

		value = loadXmlValue( "integer", name, rootElement );
		return Integer.valueOf( value );
	}

	float loadFloat(String name, Element rootElement)
	{
		String value;
 
		value = loadXmlValue( "float", name, rootElement );
		return Float.valueOf( value );
	}

	String loadString( String name, Element rootElement )
	{
		String value;
 
		value = loadXmlValue( "string", name, rootElement );
		return value;
	}

	/**
	 * Searches the direct children of the first section element for a tag equal to type and a name
	 * attribute equal to name, both compared ignoring case, and returns that child's value
	 * attribute. Nothing found throws.
	 */
	String loadXmlValue( String type, String name, Element rootElement )
	{
		//Get the xml node.
		Node sectionNode = rootElement.getElementsByTagName( "section" ).item( 0 );
		Node sectionChild = sectionNode.getFirstChild();
		while ( sectionChild != null )
		{
			String nodeName = sectionChild.getNodeName();
			//If it is we looking for
			if( nodeName.equalsIgnoreCase(type)) //for instance 'float' or 'string' ...
			{ 
				NamedNodeMap properties = sectionChild.getAttributes(); 
				Node nameNode = properties.getNamedItem( "name" );
				if( nameNode != null && nameNode.getNodeValue().equalsIgnoreCase(name))
				{
					//Get the value of the property node...
					Node valueNode = properties.getNamedItem( "value" );
					String value = valueNode.getNodeValue(); //get the node value
					return value;
				}
			}
			//Go onto the next node..
			sectionChild = sectionChild.getNextSibling();
		}
		throw new RuntimeException( "no entry found in xml:" + name );
	}

	/**
	 * Largest tilt of the base line in degrees, either way.
	 */
	private static final int ROTATE_LIMIT_ANGLE = 15;
	//Load Stage, Load Level info, Load Ball info.
	private int loadStage(int stageIndex )
	{
		// Loads a stage in eight steps that end at progress 12, 25, 38, 50, 63, 75, 87 and 100.
		// Each call runs the first unfinished step and returns the new progress, so paintGame
		// calls this once per frame until it reaches 100.
		if ( mLoadingProgress < 12 )
		{
			// The first step empties the touch buffer, switches to the 10 ms frame pace and builds
			// the boss for stages 3 and 6.
			mTouchArrayStartIndex = 0;
			mTouchArrayInsertIndex = 0;
			freeLogoState();
			mStartFallingTimer = 0.0f;
			mGameFps = mGameFpsHigh;

			gCollisions = new CollisionNode[5];
			for ( int i = 0; i < gCollisions.length; ++i )
				gCollisions[i] = new CollisionNode();

			waitCukeGenerated = false;

			mHighScoreNeedUpdateRecord = false;
			//try to load boss if it has.
          	if ( mCurrentStage == 3
        			|| mCurrentStage == 6 )
          	{
        		mBossEnemy = new BossEnemy();
        		mBossEnemy.mBossId = mCurrentStage;
        		if ( mCurrentStage == 3 )
        		{
        			mBossEnemy.mSpeed = 4;
        			mBossAnimation = loadAnimationMe( "boss_1.b", "boss_1.png" );
        		}
        		else if ( mCurrentStage == 6 )
        		{
        			mBossEnemy.mSpeed = 6;
        			mBossAnimation = loadAnimationMe( "boss_2.b", "orange.png" );
        		}
        		else
        			Util.sAssert( true, "it's impossible!!!" );
        		mBossEnemy.setAnimation( mBossAnimation );
        		mBossEnemy.update( 0 );
          	}
			mLoadingProgress = 12;
		}
		else if ( mLoadingProgress < 25 )
		{
			mDoubleScoreTimer = mDoubleScoreTime;
			mHelpTimer = 0.0f;
			READY_GO_SHOW_TIME = mGameSettings.mStoryMode ? 3.5f : 1.0f;
			clearAnimationMap();
			mBlockPool = new LB_Block[BLOCK_POOL_SIZE];
			for ( int i = 0; i < BLOCK_POOL_SIZE; ++i )
				mBlockPool[i] = new LB_Block();
			mLoadingProgress = 25;
		}
		else if ( mLoadingProgress < 38 )
		{
			if ( stageIndex == 3 )
			{
				// Stage 3 overrides the falling interval: 2.8 s, shrinking by 0.04 per second down
				// to 1.6.
				mGameSettings.mBlockFallingIntervalStart = 2.8f;
				mGameSettings.mBlockFallingIntervalEnd = 1.6f;
				mGameSettings.mBlockFallingIntervalIncrease = -0.04f;
			}
			mPause = false;
			Global.gSpriteConfigurePool.clear();
			mBall = new Ball( configureFileName( stageIndex ) );
			// The base line runs from x -100 to 420 at y 400, wider than the screen, so it still
			// spans the field when tilted.
			mLine = new BBLine( new Vector2D(), 
					new Vector2D( -100.0f, 400.0f ),
					new Vector2D( 420.0f, 400.0f ) );
			mLoadingProgress = 38;
		}
		else if ( mLoadingProgress < 50 )
		{
			mGenerateNewBlocksCounter = 0;
			mGenerateNewBlocksInterval = mGameSettings.mGenerateBlockIntervalStart;
			mGenerateNewBlocksTimer = 0.0f;
			mGenerateQieziBlocksTimer = 0.0f;
			mBlockFallingInterval = mGameSettings.mBlockFallingIntervalStart;
			mExitButtonSurfaceSmall = getImage( "back_off.png" );
			mExitButtonSurfaceBig = getImage( "back_on.png" );
			mGameFontBig = new FlyMeFont();
			FlyMeFont.setGraphics( Global.gGraphics );
			// The big score font draws the digits and '/' from 11 by 13 glyphs, set 2 pixels
			// closer together.
			mGameFontBig.initialize( "0123456789/", 11, 13, -2, getImage( "score_font.png" ) );

			mScoreGlowImage = getImage( "numbers_glow.png" );
			//map
			mCollideMap = new LB_Block[mPlayFieldHeight][mPlayFieldWidth];
			//initialize map.
			for ( int i = 0; i < mPlayFieldHeight; ++i )
			{
				for ( int j = 0; j < mPlayFieldWidth; ++j )
				{
					mCollideMap[i][j] = null;
				}
			}
			mLoadingProgress = 50;
		}
		else if ( mLoadingProgress < 63 )
		{
			// Exceptions in this step are printed and swallowed, so loading continues with
			// whatever had been set.
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				DataInputStream stageStream = openDataInputStream( configureFileName( stageIndex ) );
				Document doc = db.parse( stageStream );
				stageStream.close();

				Element handle = doc.getDocumentElement();
				FALLING_INTERVAL_MIN = loadFloat( "falling_interval_min", handle );
				FALLING_INTERVAL_MAX = loadFloat( "falling_interval_max", handle );
				TOMATO_SPIT_INTERVAL_MIN = loadFloat( "tomato_spit_interval_min", handle );
				TOMATO_SPIT_INTERVAL_MAX = loadFloat( "tomato_spit_interval_max", handle );
				mChapterAnimationName = loadString( "chapter_animation", handle );
				mChapterAnimationImageName = loadString( "chapter_animation_image", handle );
				mBgImageName = loadString( "bgImageName", handle );
				mBgMusicName = loadString( "bg_music_name", handle );
				mComicAnimationName = loadString( "comic_animation", handle );
				mComicAnimationImageName = loadString( "comic_animation_image", handle );
				// The script starts at its last entry: index 21 for stage 3, 61 for stage 5 and 49
				// for stage 6.
				if ( mCurrentStage == 3 )
					mGenerateNewLineIndex = gGenerateListLengthLevel3 - 1;
				else if ( mCurrentStage == 5  )
					mGenerateNewLineIndex = gGenerateListLengthLevel5 - 1;
				else if ( mCurrentStage == 6 )
					mGenerateNewLineIndex = gGenerateListLengthLevel6 - 1;
				else
					mGenerateNewLineIndex = -1;
//load block.
				if ( mGameSettings.mRandomInitBlocks == false )
				{
					mMap = null;
					// Fixed layout read from keys line00 to line14, one key per row and one
					// character per column. For example, 'C' at column 4 of line03 becomes a block
					// of type 3, kBlockLimaBean, centred at (144, 112).
					for ( int i = 0; i < mPlayFieldHeight; ++i )
					{
						String name;
						if ( i < 10 )
							name = "line0";
						else
							name = "line";
						name += i;
						String setting = loadString( name, handle );
						for ( int j = 0; j < mPlayFieldWidth && j < setting.length(); ++j )
						{
							if ( setting.charAt( j ) != '@' )
							{
								LB_Block block = findDeadBlock();
								block.initialize( setting.charAt( j ) - '@', handle );
								float x = j * 32 + 16;
								float y = i * 32 + 16;
								block.setCenterPosition( x, y );
								linkIt( block );
								if ( block.mBlockType == kBlockQiezi )
								{
									generateQieziTails( block );
								}
								mCollideMap[i][j] = block;
							}
						}
					}
				}
				else
				{
					mMap = null;
					// Random layout: 20 distinct cells from 0..49 (rows 0 to 4), away from columns
					// 0 and 9, each roughly a third likely to be white doufu, black doufu or lima
					// bean.
					mGenerateNewBlocksCounter = 20;
					int numBlocksToGenerate = mGenerateNewBlocksCounter;
					int[] randomArray = new int[mGenerateNewBlocksCounter];
					randomArrayGenerate( randomArray, numBlocksToGenerate, 0, 50 );
		    		for ( int i = 0; i < numBlocksToGenerate; ++i )
		    		{
						LB_Block block = findDeadBlock();
						int blockType;
						float randomFactor = ( Util.sRand() % 100 ) / 99.0f;
						if ( randomFactor < 0.333 )
						{
							blockType = kBlockDoufuWhite;
						}
						else if ( randomFactor < 0.666 )
						{
							blockType = kBlockDoufuBlack;
						}
						else
						{
							blockType = kBlockLimaBean;
						}
						block.initialize( blockType, handle );
						indexToXy( randomArray[i], block.mCenterPosition );
						block.setCenterPosition( block.mCenterPosition.x, block.mCenterPosition.y );
						linkIt( block );

						int xIndex = randomArray[i] % mPlayFieldWidth;
						int yIndex = randomArray[i] / mPlayFieldWidth;
						mCollideMap[yIndex][xIndex] = block;
		    		}
				}

//preload textures.
				LB_Block preload = findDeadBlock();
				// Initializing one spare block with every type loads each type's resources before
				// play starts; deadSilently then frees the block.
				for ( int i = 0; i < kNumBlockType; ++i )
				{
					preload.initialize( i, handle );
				}
				preload.deadSilently();

				if ( mGameSettings.mStoryMode == true && mCurrentStage == 1 )
				{
					mThroatAnimation = new CL_Sprite( loadAnimationConfigure( "throat", handle ) );
				}

//init animations.
				for ( int i = 0; i < kBoomAnimationPoolSize; ++i )
				{
					// Five of each pop-up, all marked over, so notifyBoomAnimation treats them as
					// free.
					mBobobuaPool[i] = loadAnimationMe( "bobobua.b", "bobobua_text.png" );
					mBobobuaPool[i].mOver = true;

					mMamamiaPool[i] = loadAnimationMe( "mamamia.b", "mamamia_text.png" );
					mMamamiaPool[i].mOver = true;

					mAlyayaPool[i] = loadAnimationMe("alyaya.b", "alyayaya_text.png"  );
					mAlyayaPool[i].mOver = true;

					mWohohoPool[i] = loadAnimationMe("wohoho.b", "wowhohoho.png"  );
					mWohohoPool[i].mOver = true;

					mPupulaaPool[i] = loadAnimationMe("pupulaa.b", "pupula.png" );
					mPupulaaPool[i].mOver = true;

					mWahahaPool[i] = loadAnimationMe("wahaha.b", "wahahaha_text.png"  );
					mWahahaPool[i].mOver = true;

					mWowowoaPool[i] = loadAnimationMe( "wowowoa.b", "wowowoa.png" );
					mWowowoaPool[i].mOver = true;
				}

				mGameOverAnimation = null;
				mInAnimation = null;
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			mLoadingProgress = 63;
		}
		else if ( mLoadingProgress < 75 )
		{
			mLoadingProgress = 75;
		}
		else if ( mLoadingProgress < 87 )
		{
			mBg = getImage( mBgImageName );
			mBgPositionY = 0.0f;
			mChapterAnimation = loadAnimationMe( mChapterAnimationName, mChapterAnimationImageName );
			mBall.changeState( 0, INIT_BALL_POSITION, INIT_BALL_SPEED );
			mLoadingProgress = 87;
		}
		else if ( mLoadingProgress < 100 )
		{
			// Scripted stages fix the generation interval at the falling start value and turn on
			// scrolling from speed 0.
			if ( mCurrentStage == 3 || mCurrentStage == 5
					|| mCurrentStage == 6 )
			{
				mGameSettings.mGenerateBlockIntervalStart = mGameSettings.mBlockFallingIntervalStart;
				mGameSettings.mGenerateBlockIntervalEnd = mGameSettings.mBlockFallingIntervalStart;
				mGameSettings.mGenerateBlockIntervalIncrease = 0.0f;
				mGameSettings.mBgScroll = true;
				mGameSettings.mBgScrollSpeed = 0;
			}
			if ( mInitSoundEngine == true )
			{
				mInitSoundEngine = false;
			}
			// Game sounds load once, and load again after a comic story freed them, because
			// onTrailerFinished and onEndingFinished set this flag.
			if ( mInitGameSounds == true )
			{
					initGameSounds();
					mInitGameSounds = false;
			}
			playMusic( mBgMusicName, "mp3" );
			mReadyToQuit = false;
			// The success rule is set only in story mode.
			if ( mGameSettings.mStoryMode )
			{
				if ( mCurrentStage == 3 || mCurrentStage == 5
						|| mCurrentStage == 6 )
					mSuccessCondition = kSuccessKillBossAndReachTop;
				else
					mSuccessCondition = kSuccessEnterHole;
			}
			mLoadingProgress = 100;
		}
		return mLoadingProgress;
	}

	/**
	 * Reuses a shared CL_SpriteConfigure whose mName matches, or builds one from the XML and adds
	 * it to Global.gSpriteConfigurePool.
	 */
	CL_SpriteConfigure loadAnimationConfigure( String animationName, Element xmlHandle )
	{
		CL_SpriteConfigure sc;
		int i;
		for ( i = 0; i < Global.gSpriteConfigurePool.size(); ++i )
			if ( Global.gSpriteConfigurePool.elementAt( i ).mName == animationName )
				break;
		if ( i < Global.gSpriteConfigurePool.size() )
		{
			sc = Global.gSpriteConfigurePool.elementAt( i );
		}
		else
		{
			sc = new CL_SpriteConfigure();
			loadSpriteConfigure( animationName, sc, xmlHandle );
			Global.gSpriteConfigurePool.add( sc );
		}
		return sc;
	}

	/**
	 * Finds the first sprite element whose name matches, ignoring case, adds one frame per image
	 * file, and reads loop and speed from its first animation element. Speed is in milliseconds,
	 * so 100 becomes 0.1. When nothing matches, the configure is only reset.
	 */
	void loadSpriteConfigure( String animationName, CL_SpriteConfigure sc, Element rootElement )
	{
		NodeList items = rootElement.getElementsByTagName( "sprite" );
		Node node = null;
		int i;
		for ( i = 0; i < items.getLength(); ++i )
		{
			node = items.item( i );
			NamedNodeMap nnm = node.getAttributes();
			Node nameNode = nnm.getNamedItem( "name" );
			if ( nameNode != null && nameNode.getNodeValue().equalsIgnoreCase( animationName ) )
				break;
		}
		if ( i < items.getLength() )
		{
			//found!
			sc.reset();
			sc.mName = animationName;
			NodeList imageNodeList = ((Element)node).getElementsByTagName( "image" );
			for ( int j = 0; j < imageNodeList.getLength(); ++j )
			{
				Node imageNode = imageNodeList.item( j );
				NamedNodeMap nnm = imageNode.getAttributes();
				
				Node fileAttributeNode = nnm.getNamedItem( "file" );
				String imageFileName = fileAttributeNode.getNodeValue();
				sc.setFrame( sc.mFrameCount++, getImage( imageFileName ) );
			}
			sc.mTranslationOrigin = 3;
			sc.mRotationOrigin = 3;
			
			node = ((Element)node).getElementsByTagName( "animation" ).item( 0 );
			NamedNodeMap animationAttrs = node.getAttributes();
			Node loopAttriNode = animationAttrs.getNamedItem( "loop" );
			String loopAttriValue = loopAttriNode.getNodeValue();
			Node speedAttriNode = animationAttrs.getNamedItem( "speed" );
			String speedAttriValue = speedAttriNode.getNodeValue();

			sc.mLooped = loopAttriValue.equalsIgnoreCase( "yes" ) ? true : false;
			sc.mSpeed = Float.valueOf( speedAttriValue ) * 0.001f;
		}
		else
		{
			//not found
			sc.reset();
			return;
		}
	}

	/**
	 * Fills randomArray with distinct values of sRand() % (max - min) + min whose column is
	 * neither 0 nor 9. It loops until enough are found, so the range must hold that many: 0..49
	 * has 40 such cells for the 20 requested.
	 */
	void randomArrayGenerate( int[] randomArray, int numBlocksToGenerate, int min, int max )
	{
		int counter = 0;
		int randValue;
		while ( true )
		{
			randValue = ( Util.sRand() % ( max - min ) ) + min;
			if ( randValue % mPlayFieldWidth == 0
					|| randValue % mPlayFieldWidth == mPlayFieldWidth - 1 )
				continue;
			int i;
			for ( i = 0; i < counter; ++i )
				if ( randomArray[i] == randValue )
					break;
			if ( i >= counter )
				randomArray[counter++] = randValue;
			if ( counter == numBlocksToGenerate )
				return;
		}
	}

	public Image getImage( String name )
	{ 
		return mImagePool[getImageId( name )];
	}

	/**
	 * Returns the pool index for a file name, loading and appending the image on first use. A
	 * failed load throws with the file name.
	 */
	public int getImageId( String name )
	{
		String imageName = name;
		int i = 0;

		while ( i < mImageCount )
		{
			if ( imageName.equals( mImageNames[i] ) )
				break;
			++i;
		}
		if ( i >= mImageCount )
		{
			i = mImageCount;
			try
			{
				mImagePool[mImageCount] = Image.createImage( imageName );
			}
			catch (Exception e )
			{
				throw new RuntimeException( "file not found:" + imageName );
			}
			mImageNames[mImageCount] = imageName;
			++mImageCount;
		}
		return i;
	}

	/**
	 * Nulls every slot and resets the count, so each name is loaded again on its next use.
	 */
	private void freeImagePool()
	{
		for ( int i = 0; i < mImagePool.length; ++i )
		{
			if ( mImagePool[i] != null )
			{
				mImagePool[i] = null;
			}
		}
		mImageCount = 0;
	}

	private void initGameSounds()
	{
		if ( mSoundPool == null )
		{
			//maxStreams -- the maximum number of simultaneous streams for
			//this SoundPool object
			//streamType -- the audio stream type as described in AudioManager
			//For example, game applications will normally use 
			//STREAM_MUSIC.
			//srcQuality -- the sample-rate converter quality. 
			//Currently has no effect. Use 0 for the default.
			mSoundPool = new SoundPool( kSoundTotal, AudioManager.STREAM_MUSIC, 0 );
			mSoundIds[kSoundShootBall] = mSoundPool.load( Global.gGameView.getContext(), R.raw.laser12, 1 );
			mSoundIds[kSoundBounceOnBlock] = mSoundPool.load( Global.gGameView.getContext(), R.raw.click_015, 1 );
			mSoundIds[kSoundDestroyAndEat] = mSoundPool.load( Global.gGameView.getContext(), R.raw.gheldea, 1 );
			mSoundIds[kSoundBallLevelUp] = mSoundPool.load( Global.gGameView.getContext(), R.raw.ooh3, 1 );
			mSoundIds[kSoundBallLevelDown] = mSoundPool.load( Global.gGameView.getContext(), R.raw.ooh1, 1 );
			mSoundIds[kSoundStageSuccess] = mSoundPool.load( Global.gGameView.getContext(), R.raw.clap1, 1 );
		}
	}

	private int[] mSoundIds = new int[kSoundTotal];

	private void stopSounds()
	{
	}

	/**
	 * Unloads the six sounds and releases the pool; initGameSounds builds a new pool on its next
	 * call.
	 */
	private void closeSounds()
	{
		if ( mSoundPool != null )
		{
			for ( int i = 0; i < kSoundTotal; ++i )
				mSoundPool.unload( mSoundIds[i] );
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	int[] positions;
	/**
	 * Scrolls by mBgScrollSpeed per frame, not per second, and keeps the offset within one image
	 * height. With height 480 and speed 10, an offset of 475 goes to 485 and wraps to 5.
	 */
	private void updateBackground( float fDeltaTime )
	{
		if ( mGameSettings.mBgScroll )
		{
			int bgHeight = mBg.getHeight();
			mBgPositionY += mGameSettings.mBgScrollSpeed;

			if ( mBgPositionY >= bgHeight )
				mBgPositionY -= bgHeight;
			else if ( mBgPositionY <= -bgHeight )
				mBgPositionY += bgHeight;
		}
	}

	/**
	 * Draws the image above, at and below the offset, so the screen stays covered while scrolling.
	 */
	private void paintBackground()
	{
		if ( mGameSettings.mBgScroll )
		{
			int bgHeight = mBg.getHeight();
			
			Global.gGraphics. setClip( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
			Global.gGraphics.drawImage( mBg, 0, (int)( mBgPositionY-bgHeight ) );
			Global.gGraphics.drawImage( mBg, 0, (int)mBgPositionY );
			Global.gGraphics.drawImage( mBg, 0, (int)( mBgPositionY+bgHeight ) );
		}
		else
			Global.gGraphics.drawImage( mBg, 0, 0 );
	}

	/**
	 * Converts a cell index to the cell centre: index 23 is column 3, row 2, centre (112, 80).
	 */
	public void indexToXy( int positionIndex, Vector2D positionXy )
	{
		positionXy.x = ( positionIndex % mPlayFieldWidth ) * 32 + 16.0f;
		positionXy.y = ( positionIndex / mPlayFieldWidth ) * 32 + 16.0f;
	}

	/**
	 * Inverse of indexToXy. A fractional result means the point lies between cell centres.
	 */
	public void xyToIndex( Vector2D positionXy, Vector2D gridPosition )
	{
		gridPosition.x = ( positionXy.x - 16.0f ) / 32.0f;
		gridPosition.y = ( positionXy.y - 16.0f ) / 32.0f;
	}

	/**
	 * Lets the boss spit a block, failing unless the boss bottom is in rows 0 to 10. The target
	 * row lies a random 48 to 160 pixels below the bottom, clamped to 320; a bottom of 100 with
	 * factor 0.5 gives 204, which is row 6. A free column from 1 to 8 in that row is chosen. With
	 * genAtOnce false, only the room is checked.
	 */
	public boolean generateABlockInField( int type, boolean genAtOnce )
	{
		int spiteYIndex = (int)( mBossEnemy.getBottomY() / 32.0f );
		if ( spiteYIndex < 0 || spiteYIndex > MAX_SPITE_Y )
			return false;
		//generate a random position on that level.
		int queue[] = new int[mPlayFieldWidth + 5];
		int count = 0;

		float randomFactor = ( Util.sRand() % 100 ) / 99.0f;
		int spiteDistance = (int)( SPITE_DISTANCE * ( 1 - randomFactor ) + SPITE_DISTANCE_FAR * randomFactor );
		int spitePosition = (int)( mBossEnemy.getBottomY() + spiteDistance );
		spiteYIndex = Util.sClampInt( (int)mBossEnemy.getBottomY(), spitePosition, 320 ) / 32;

		for ( int i = 1; i < mPlayFieldWidth - 1; ++i )
		{
			if ( mCollideMap[spiteYIndex][i] == null )
			{
				queue[count++] = i;
			}
		}
		if ( count > 0 )
		{
			if ( genAtOnce )
			{
				int genPosition = queue[Util.sRand() % count];
				int genPositionIndex = spiteYIndex * mPlayFieldWidth + genPosition;
				Vector2D target = new Vector2D();
				indexToXy( genPositionIndex, target );
				//generate a block spit out of the boss mouth.
	    		LB_Block children = findDeadBlock();
	    		// The block starts at the boss mouth and flies toward the cell at speed 12. The
	    		// cell is reserved in the grid at once.
	    		children.initialize( type, null );
	    		children.prepareState( 0 );
	    		children.mBlockActions[0].mStandTime = 1.0f;
	    		children.mAppearSpeed = 12.0f;
	    		mBossEnemy.getMousePosition( children.mCenterPosition );
	    		children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
	    		children.mTargetPosition = target;
				target.sub( target, children.mCenterPosition, children.mAppearSpeedDirection );
				children.mAppearSpeedDirection.normalize();
	    		linkIt( children );
				int x = (int)( ( target.x - 16.0f ) / 32.0f );
				int y = (int)( ( target.y - 16.0f ) / 32.0f );
	    		mCollideMap[y][x] = children;
			}

			return true;
		}
		else
			return false;
	}

	/**
	 * Drops a random block into a free row-0 cell in columns 1 to 8. The type comes from a roll of
	 * 0..99: below 25 is white, below 50 black, below 75 lima bean, below 90 tomato, otherwise
	 * cuke. In stage 4 only white or black is made, chosen by the roll's parity.
	 */
	private boolean generateARandomBlock( int maxType, int positionIndex )
	{
		int queue[] = new int[mPlayFieldWidth + 5];
		int count = 0;

		for ( int i = 1; i < mPlayFieldWidth - 1; ++i )
		{
			if ( mCollideMap[0][i] == null )
			{
				queue[count++] = i;
			}
		}
		if ( count > 0 )
		{
			int genPosition = queue[Util.sRand() % count];
    		int genType;

    		float randomFactor = Util.sRand() % 100;
    		if ( randomFactor < 25.0f )
    			genType = kBlockDoufuWhite;
    		else if ( randomFactor < 50.0f )
    			genType = kBlockDoufuBlack;
    		else if ( randomFactor < 75.0f )
    			genType = kBlockLimaBean;
    		else if ( randomFactor < 90.0f )
    			genType = kBlockTomato;
    		else
    			genType = kBlockCuke;
    		if ( mCurrentStage == 4 )
    			genType = ( ( (int)randomFactor ) & 1 ) + kBlockDoufuWhite;
    		if ( waitCukeGenerated == true )
    			genType = kBlockCuke;
    		// A kBlockCuke needs a free row-1 cell under one of the free top cells. Without one,
    		// waitCukeGenerated forces a kBlockCuke on the next attempt.
    		if ( genType == kBlockCuke )
    		{
    			int k;
    			for ( k = 0; k < count; ++k )
    			{
    				if ( mCollideMap[1][queue[k]] == null )
    					break;
    			}
    			if ( k >= count )
    			{
    				waitCukeGenerated = true;
    				return false;
    			}
    			else
    				genPosition = queue[k];
    		}
    		LB_Block children = findDeadBlock();
			indexToXy( genPosition, children.mCenterPosition );
			children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
			boolean pushForQieziRoomOk = true;
    		if ( genType == kBlockQiezi )
    		{
    			pushForQieziRoomOk = children.checkAndPushDown4CukeHead();
    			if ( pushForQieziRoomOk == true )
    			{
    				indexToXy( genPosition + 1, children.mCenterPosition );
    				children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
    				pushForQieziRoomOk = children.checkAndPushDown4CukeHead();
    				indexToXy( genPosition - 1, children.mCenterPosition );
    				children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
    			}
    		}
    		if ( pushForQieziRoomOk == false )
    			return false;
    		children.initialize( genType, null );
    		// New blocks stand for the current falling interval and appear at BLOCK_APPEAR_SPEED.
    		children.prepareState( 2 );
    		children.mBlockActions[0].mStandTime = mBlockFallingInterval;
    		children.mAppearSpeed = BLOCK_APPEAR_SPEED;
    		if ( genType == kBlockQiezi )
    			generateQieziTails( children );
    		linkIt( children );
			int x = genPosition % mPlayFieldWidth;
			int y = genPosition / mPlayFieldWidth;
    		mCollideMap[y][x] = children;

			return true;
		}
		return false;
	}

	/**
	 * Generator for the last stage: white doufu in a random free row-0 cell of columns 1 to 8.
	 */
	private boolean generateARandomShitBlock( int maxType, int positionIndex )
	{
		int queue[] = new int[mPlayFieldWidth + 5];
		int count = 0;

		for ( int i = 1; i < mPlayFieldWidth - 1; ++i )
		{
			if ( mCollideMap[0][i] == null )
			{
				queue[count++] = i;
			}
		}
		if ( count > 0 )
		{
			int genPosition = queue[Util.sRand() % count];
    		int genType;

    		genType = kBlockDoufuWhite;

    		LB_Block children = findDeadBlock();
			indexToXy( genPosition, children.mCenterPosition );
			children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
			boolean pushForQieziRoomOk = true;
    		if ( genType == kBlockQiezi )
    		{
    			pushForQieziRoomOk = children.checkAndPushDown4CukeHead();
    			if ( pushForQieziRoomOk == true )
    			{
    				indexToXy( genPosition + 1, children.mCenterPosition );
    				children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
    				pushForQieziRoomOk = children.checkAndPushDown4CukeHead();
    				indexToXy( genPosition - 1, children.mCenterPosition );
    				children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
    			}
    		}
    		if ( pushForQieziRoomOk == false )
    			return false;
    		children.initialize( genType, null );
    		children.prepareState( 2 );
    		children.mBlockActions[0].mStandTime = mBlockFallingInterval;
    		children.mAppearSpeed = BLOCK_APPEAR_SPEED;
    		if ( genType == kBlockQiezi )
    			generateQieziTails( children );
    		linkIt( children );
			int x = genPosition % mPlayFieldWidth;
			int y = genPosition / mPlayFieldWidth;
    		mCollideMap[y][x] = children;

			return true;
		}
		return false;
	}

	/**
	 * A qiezi takes a 2 by 2 area, so the head column stops at 7 and its right neighbour must be
	 * free. checkAndPushDown4CukeHead is asked at both columns before the block and its three
	 * tails are placed.
	 */
	private boolean generateARandomQieziBlock( int maxType, int positionIndex )
	{
		int queue[] = new int[mPlayFieldWidth + 5];
		int count = 0;

		for ( int i = 1; i < mPlayFieldWidth - 2; ++i )
		{
			if ( mCollideMap[0][i] == null )
			{
				queue[count++] = i;
			}
		}
		if ( count > 0 )
		{
			int genPosition = queue[Util.sRand() % count];
    		int genType;

    		genType = kBlockQiezi;

    		LB_Block children = findDeadBlock();
			indexToXy( genPosition, children.mCenterPosition );
			children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
			boolean pushForQieziRoomOk = true;
    		if ( genType == kBlockQiezi )
    		{
    			int x = genPosition % mPlayFieldWidth;
    			int y = genPosition / mPlayFieldWidth;
    			pushForQieziRoomOk = mCollideMap[y][x + 1] == null ? true : false;
    			if ( pushForQieziRoomOk == true )
    				pushForQieziRoomOk = children.checkAndPushDown4CukeHead();
    			if ( pushForQieziRoomOk == true )
    			{
    				indexToXy( genPosition + 1, children.mCenterPosition );
    				children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
    				pushForQieziRoomOk = children.checkAndPushDown4CukeHead();
    				indexToXy( genPosition, children.mCenterPosition );
    				children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
    			}
    		}
    		if ( pushForQieziRoomOk == false )
    			return false;
    		children.initialize( genType, null );
    		children.prepareState( 2 );
    		children.mBlockActions[0].mStandTime = mBlockFallingInterval;
    		children.mAppearSpeed = BLOCK_APPEAR_SPEED;
    		if ( genType == kBlockQiezi )
    			generateQieziTails( children );
    		linkIt( children );
			int x = genPosition % mPlayFieldWidth;
			int y = genPosition / mPlayFieldWidth;
    		mCollideMap[y][x] = children;

			return true;
		}
		return false;
	}

	/**
	 * Puts a heart in the left or right edge column, in a random row from 0 to 9, with stand time
	 * -1, and writes it into that grid cell.
	 */
	private boolean generateARandomHeartBlock()
	{
		int side = Util.sRand() % 2;
		int y = Util.sRand() % 10;

		int genType;
		int genPosition = y * mPlayFieldWidth + ( side == 0 ? 0 : mPlayFieldWidth - 1 );

		genType = kBlockHeart;

		LB_Block children = findDeadBlock();
		children.initialize( genType, null );
		children.prepareState( 1 );
		children.mBlockActions[0].mStandTime = -1.0f;
		children.mAppearSpeed = BLOCK_APPEAR_SPEED;
		indexToXy( genPosition, children.mCenterPosition );
		children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
		linkIt( children );
		int x = genPosition % mPlayFieldWidth;
		y = genPosition / mPlayFieldWidth;
		mCollideMap[y][x] = children;

		return true;
	}

	public static final int kSmallFontSize = 14;
	public static final int kMediumFontSize = 18;
	public static final int kBigFontSize = 24;

	public static final int MAX_LENGTH_RANK_NAME = 8;
	private static final int HELP_PAGE_SPACING = 20;

	private final Rect exitRect = new Rect( 242, 0, 320, 78 );
	private Image exitOnImage = null;
	private Image exitOffImage = null;
	private boolean exitClicked=false;
	/**
	 * Loads the six images on first use at index button * 2 + state; the right button pressed is 3
	 * * 2 + 1 = 7. The buttons are centred vertically on y 460, at the left edge, the centre and
	 * the right edge.
	 */
	private void paintButton( int button, int buttonState )
	{
		if ( mButtons[kButtonLeft*2] == null )
		{
			mButtons[kButtonNone] = null;
			mButtons[kButtonLeft] = null;
			mButtons[kButtonLeft*2] = getImage( "tutorial_left.png" );
			mButtons[kButtonLeft*2+1] = getImage( "tutorial_left2.png" );
			mButtons[kButtonCenter*2] = getImage( "tutorial_exit.png" );
			mButtons[kButtonCenter*2+1] = getImage( "tutorial_exit2.png" );
			mButtons[kButtonRight*2] = getImage( "tutorial_right.png" );
			mButtons[kButtonRight*2+1] = getImage( "tutorial_right2.png" );
		}
		Image img;
		int index = button * kButtonStateTotal + buttonState;
		switch ( button )
		{
			case kButtonLeft:
				img = mButtons[index];
				Global.gGraphics.drawImage( img, 4, 460, Graphics.VCENTER | Graphics.LEFT );
				break;
			case kButtonCenter:
				img = mButtons[index];
				Global.gGraphics.drawImage( img, 160, 460, Graphics.VCENTER | Graphics.HCENTER );
				break;
			case kButtonRight:
				img = mButtons[index];
				Global.gGraphics.drawImage( img, 320 - 4, 460, Graphics.VCENTER | Graphics.RIGHT );
				break;
			default:
				break;
		}
	}

	/**
	 * Plays the stage comic. When its closing action ends, the next story stage loads.
	 */
	private void paintShowComic( float fDeltaTime )
	{
		if ( mPause == false )
		{
			Global.gGraphics.setColor( 0 );
			Global.gGraphics.fillRect( 0, 0, 320, 480 );
			mComicAnimation.updateFrame();
			mComicAnimation.paint( Global.gGraphics );

			if ( mComicAnimation.mAction == 1 && mComicAnimation.mOver == true )
			{
				//goto next state.
				if ( mCurrentStage == 2 )
					enterStoryModeLevel( false );
				else
					enterStoryModeLevel( false );
			}
		}
	}

	/**
	 * Resets story settings, frees the game and restarts stage loading for mCurrentStage. Saving
	 * marks story mode unlocked and raises the lock to mCurrentStage - 1 when that is higher and
	 * below kStageIndexMax.
	 */
	public void enterStoryModeLevel( boolean saveUnlockState )
	{
		mGameSettings.reset4StoryMode();
		freeGameState();
		mGameState = kGameStateInitStage;
		startLoadingThread();
		//save unlock state.
		if ( saveUnlockState )
		{
			RecordManager rm = RecordManager.getInstance();
			RecordManager.Record r = rm.record;
			r.unlockStoryMode = true;
			int stageLock = mCurrentStage - 1;
			if ( mStageLock < stageLock && stageLock < ShootBallGame.kStageIndexMax )
			{
				mStageLock = stageLock;
				if ( mStageLock > ShootBallGame.kStageIndexMax )
					mStageLock = ShootBallGame.kStageIndexMax;
				if ( mStageLock > r.stageLock )
					r.stageLock = mStageLock;
			}
			rm.save();
		}
	}
 
	/**
	 * Returns the first pool block that is not alive, or null when all 120 are in use.
	 */
	public LB_Block findDeadBlock()
	{
		int i;
		for ( i = 0; i < BLOCK_POOL_SIZE; ++i )
		{
			if ( mBlockPool[i].isAlive() == false )
				break;
		}
		return i < BLOCK_POOL_SIZE ? mBlockPool[i] : null;
	}

	/**
	 * Places a cuke tail in the cell below the head and links head and tail to each other.
	 */
	public boolean generateACukeTail( LB_Block cukeHead )
	{
    	int x = (int)cukeHead.gridPosition.x;
    	int y = (int)cukeHead.gridPosition.y;
    	int genPosition = ( y + 1 ) * mPlayFieldWidth + x;
    	LB_Block children = findDeadBlock();
		children.initialize( kBlockCukeTail, null );
		children.prepareState( 2 );
		children.mBlockActions[0].mStandTime = -1.0f;
		children.mAppearSpeed = BLOCK_APPEAR_SPEED;
		indexToXy( genPosition, children.mCenterPosition );
		children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );

		linkIt( children );
		cukeHead.mCukeTail = children;
		children.mCukeHead= cukeHead;
		mCollideMap[y + 1][x] = children;
		return true;
	}

	/**
	 * A qiezi covers a 2 by 2 square with the head at top left. Tails go below, right and
	 * below-right, each linked to the head and written into the grid.
	 */
	public boolean generateQieziTails( LB_Block qieziHead )
	{
		int x = (int)qieziHead.gridPosition.x;
		int y = (int)qieziHead.gridPosition.y;
		LB_Block children;
		int genPosition;
		//tail 01:
		genPosition = ( y + 1 ) * mPlayFieldWidth + x;
		children = findDeadBlock();
		children.initialize( kBlockQieziTail, null );
		children.prepareState( 2 );
		children.mBlockActions[0].mStandTime = -1.0f;
		children.mAppearSpeed = BLOCK_APPEAR_SPEED;
		indexToXy( genPosition, children.mCenterPosition );
		children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
		linkIt( children );
		qieziHead.mQieziTails[0] = children;
		children.mQieziHead = qieziHead;
		mCollideMap[y + 1][x] = children;
		//tail 02:
		genPosition = y * mPlayFieldWidth + x + 1;
		children = findDeadBlock();
		children.initialize( kBlockQieziTail, null );
		children.prepareState( 2 );
		children.mBlockActions[0].mStandTime = -1.0f;
		children.mAppearSpeed = BLOCK_APPEAR_SPEED;
		indexToXy( genPosition, children.mCenterPosition );
		children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
		linkIt( children );
		qieziHead.mQieziTails[1] = children;
		children.mQieziHead = qieziHead;
		mCollideMap[y][x + 1] = children;
		//tail 03:
		genPosition = ( y + 1 ) * mPlayFieldWidth + x + 1;
		children = findDeadBlock();
		children.initialize( kBlockQieziTail, null );
		children.prepareState( 2 );
		children.mBlockActions[0].mStandTime = -1.0f;
		children.mAppearSpeed = BLOCK_APPEAR_SPEED;
		indexToXy( genPosition, children.mCenterPosition );
		children.setCenterPosition( children.mCenterPosition.x, children.mCenterPosition.y );
		linkIt( children );
		qieziHead.mQieziTails[2] = children;
		children.mQieziHead = qieziHead;
		mCollideMap[y + 1][x + 1] = children;

		return true;
	}

	boolean mShowFps = false;
	public MultiAnimation mMainMenuAnimation;
	public MultiAnimation mOptionsAnimation;
	public MultiAnimation mResetConfirmAnimation;
	/**
	 * Needs the SoundPool from initGameSounds. With mSoundOn at 0, every effect is silent.
	 */
	public void playSoundEffect( final int soundEffectIndex )
	{
		if ( mSoundOn != 0 )
			mSoundPool.play( mSoundIds[soundEffectIndex], 1.0f, 1.0f, 0, 0, 1.0f );
	}

	public void stopSoundEffect( final int soundEffectIndex )
	{
	}

	private String mMusicToResume = null;
	/**
	 * Replaces the player with a new looping one for the raw resource and remembers the name for
	 * onActivityResume. With music off, nothing changes.
	 */
	public void playMusic( String fileName, String typeName )
	{
		if ( mMusicOn != 0 )
		{
			stopMusic();
			closeMusic();
			mMusicPlayer = MediaPlayer.create( Global.gGameView.getContext(),
					getRawResourceId( fileName ) );
			mMusicPlayer.setLooping( true );
			mMusicPlayer.start();
			mMusicToResume = fileName;
		}
	}

	/**
	 * Stops and releases the player; stopMusic only stops it and keeps the object.
	 */
	private void closeMusic()
	{
		if ( mMusicPlayer != null )
		{
			mMusicPlayer.stop();
			mMusicPlayer.release();
			mMusicPlayer = null;
		}
	}

	public void stopMusic()
	{
		if ( mMusicPlayer != null )
		{
			mMusicPlayer.stop();
		}
	}

	private static final float kFilteringFactor = 0.02f;

	/**
	 * Frees every resource set, stops audio and restarts the menu loader in kGameStateInitLogo.
	 */
	public void quitToMain()
	{
		freeAdvertisState();
		freeGameState();
		freeLogoState();
		stopSounds();
		stopMusic();

		mGameState = kGameStateInitLogo;
		startLoadingThread();
	}

	/**
	 * Stage 3 reads resources_3.xml, and stage 0 reads the quick-play file.
	 */
	public String configureFileName( final int stageIndex )
	{
		return stageIndex > 0 ? "resources_" + stageIndex + ".xml" : "resources_quickplay.xml";
	}

	/**
	 * The end of either comic marks the sounds for reloading by the next loadStage.
	 */
	public void onTrailerFinished()
	{
		mInitSoundEngine = true;
		mInitGameSounds = true;
	}

	public void onEndingFinished()
	{
		mInitSoundEngine = true;
		mInitGameSounds = true;
		mEndingFinished = true;
	}

	/**
	 * Frees the image pool and every menu image and animation; initMainMenuState loads them again.
	 */
	private void freeLogoState()
	{
		freeImagePool();
		int i;
		for ( i = 0; i < mHelpScreens.length; ++i )
			mHelpScreens[i] = null;
		for ( i = 0; i < mHiscoreBackButtons.length; ++i )
			mHiscoreBackButtons[i] = null;
		for ( i = 0; i < mHiscoreBgs.length; ++i )
			mHiscoreBgs[i] = null;
		for ( i = 0; i < mOptionsButtons.length; ++i )
			mOptionsButtons[i] = null;

		mCoverSurface = null;
		mStageSelectSurface = null;
		for ( i = 0; i < mStageSelectComponentsSurfaces.length; ++i )
			mStageSelectComponentsSurfaces[i] = null;
		mAboutSurface = null;

		mMainMenuAnimation = null;
		mResetConfirmAnimation = null;
		mOptionsAnimation = null;

		exitOnImage = null;
		exitOffImage = null;
	}

	/**
	 * Menu loader, run one step per frame like loadStage; the empty steps only advance progress.
	 * The menu animation starts on its opening action 1.
	 */
	private void initMainMenuState()
	{
		if ( mLoadingProgress < 12 )
		{
			mTouchArrayStartIndex = 0;
			mTouchArrayInsertIndex = 0;
			mGameFps = mGameFpsLow;
			freeGameState();
			mSoundOn = RecordManager.getInstance().record.soundEnable;
			mMusicOn = RecordManager.getInstance().record.musicEnable;
			prepareHiScoreRes();
			mLoadingProgress = 12;
		}
		else if ( mLoadingProgress < 25 )
		{
			Util.sMemsetChar( mSecretCode, (char)0 );
			mSecretIndex = 0;

			mCoverSurface = getImage( "main.jpg" );
			mStageSelectSurface = getImage( "stageselect.jpg" );//for stage select.
			mLoadingProgress = 25;
		}
		else if ( mLoadingProgress < 37 )
		{
			mStageSelectComponentsSurfaces[0] = getImage( "stageselect_mouse.png" );
			mStageSelectComponentsSurfaces[1] = getImage( "stageselect_throat.png" );
			mStageSelectComponentsSurfaces[2] = getImage( "stageselect_shidao.png" );
			mStageSelectComponentsSurfaces[3] = getImage( "stageselect_stomache.png" );
			mStageSelectComponentsSurfaces[4] = getImage( "stageselect_xiaochang.png" );
			mStageSelectComponentsSurfaces[5] = getImage( "stageselect_dazhang.png" );
			mStageSelectComponentsSurfaces[6] = getImage( "stageselect_gangmen.png" );
			mMainMenuAnimation = loadAnimationMe( "menu.b", "menu.png" );
			mMainMenuAnimation.setAction( (byte)1 );
			mLoadingProgress = 37;
		}
		else if ( mLoadingProgress < 50 )
		{
			mLoadingProgress = 50;
		}
		else if ( mLoadingProgress < 62 )
		{
			mLoadingProgress = 62;
		}
		else if ( mLoadingProgress < 75 )
		{
			mLoadingProgress = 75;
		}
		else if ( mLoadingProgress < 86 )
		{
			mLoadingProgress = 86;
		}
		else if ( mLoadingProgress < 100 )
		{
			exitOnImage = getImage( "mm_exit_on.png" );
			exitOffImage = getImage( "mm_exit_off.png" );
			mTimer = 0;
			mLoadingProgress = 100;
		}
	}

	private void freeAdvertisState()
	{
		freeImagePool();
		Util.sMemsetRef( mButtons, null );
	}

	/**
	 * Frees the game, closes audio and starts the ending comic. mEndingFinished is cleared so that
	 * kGameStateAdvertise waits for the ending.
	 */
	private void prepareAdvertiseState()
	{
		freeGameState();
		stopMusic();
		stopSounds();
		closeSounds();
		mEndingFinished = false;
		mMusicToResume = null;
		stopMusic();
		closeMusic();
		prepareComicStory( COMIC_STORY_ENDING );
	}

	public Image mAdvertiseImage = null;

	private boolean mLogoMoviePlayed = false;
	/**
	 * Loads the two logo images, selects the logo sequence and starts the thread paused. The
	 * thread waits until onGameStart clears mGameThreadPaused and notifies it.
	 */
	@Override
	public void initialize( SurfaceHolder holder )
	{
		mGameFps = mGameFpsLow; 
		mImageLogo1 = getImageId( "start_logopage.png" );
		mImageLogo2 = getImageId( "br_logo.jpg" );

		mGameState = kGameStatePlayLogoMovie;
		startLoadingThread();

		mHolder = holder;
		mRunning = true;
		mGameThreadPaused = true;
		start();
	}

	public void checkSecretCode()
	{
		
	}

	/**
	 * Button boxes for the bottom row as {x, y, width, height}, all lying between y 420 and 480.
	 */
	int[] buttonLeftRect = new int[] { 0, 420, 80, 60 };
	int[] buttonCenterRect = new int[] { 110, 420, 100, 60 };
	int[] buttonRightRect = new int[] { 240, 420, 80, 60 };

	private void prepareHiScoreRes()
	{
		
	}

	private Image[] mHiscoreBgs = new Image[ 2 ];
	private Image[] mHiscoreBackButtons = new Image[ 2 ];
	private int mHiscoreMode;

	private char[] mSecretCode = new char[6];
	private int mSecretIndex;
	
	private char[] mHighScoreName = new char[MAX_LENGTH_RANK_NAME];
	private byte mHighScoreRank;
	private String mHighScoreNameInput;
	private int mHighScoreModeForFlicker;

	/**
	 * Draws ten rows of list mHiscoreMode: record entries 0 to 9 for quick play and 10 to 19 for
	 * story. In edit mode the new rank flickers red on 3 of every 8 frames. Rows start at y 175
	 * and step down by 24.
	 */
	private void paintHighScoreText( Graphics graphics )
	{		
		RecordManager rm = RecordManager.getInstance();
		RecordManager.Record record = rm.record;

		boolean flickeringCurrentRank = mHighScoreEditMode;
		final Vector2D position = new Vector2D( 68.0f * 2, 87.5f * 2 );
		final int offset = mHiscoreMode * 20 / 2;

		for ( int i = 0; i < 10; ++i )
		{
			int color = 0xffffffff;
			if ( flickeringCurrentRank && mHiscoreMode == mHighScoreModeForFlicker
					&& i == mHighScoreRank && ( mFrameCounter & 7 ) < 3 )
				color = 0xffff0000;
			//order
			position.x = 65.0f;
			Global.gGraphics.setColor( color );
			Global.gGraphics.drawString( new StringBuilder().append( i % 10 + 1 ).toString(),
					(int)position.x, (int)position.y, 0xffffffff );
			//name
			Global.gGraphics.drawString( record.names[offset + i],
					(int)position.x + 24, (int)position.y, 0xffffffff );
			//score.
			position.x = 105 * 2;
			String str = String.valueOf( record.score[offset + i] );
			Global.gGraphics.setColor( color );
			Global.gGraphics.drawString( str, (int)position.x, (int)position.y, 0xffffffff );
			position.y += 12 * 2;
		}
	}

	/**
	 * Rank -1 opens the list read-only. A real rank turns on edit mode, shows the name box (told
	 * whether the rank is 0) and pauses the game thread, which then waits until onGameStart runs.
	 */
	private void prepareHighScoreEditMode( final byte rank, final int state, final int subState )
	{
		mHiscoreMode = mCurrentStage == 0 ? 0 : 1;	//recheck the hiscore mode
		mHighScoreModeForFlicker = mHiscoreMode;
		if ( rank != -1 )
		{
			mHighScoreRank = rank;

			mHighScoreEditMode = true;
			for ( int i = 0; i < MAX_LENGTH_RANK_NAME; ++i )
				mHighScoreName[i] = 'A';
			Global.gGameActivity.showEditBox( rank == 0 ? true : false );
			mGameThreadPaused = true;
		}
		else
		{
			mHighScoreRank = -1;
			mHighScoreEditMode = false;
		}
	}

	/**
	 * Releases the music and stops the game thread at the top of its next frame.
	 */
	@Override
	public void onActivityPause()
	{
		closeMusic();
		mGameThreadPaused = true;
	}

	private int resumeCount = 0;
	/**
	 * Restarts the remembered music. From the second resume on, it also clears the pause; it then
	 * notifies the thread.
	 */
	@Override
	public void onActivityResume()
	{
		if ( mMusicToResume != null )
		{
			playMusic( mMusicToResume, "mp3" );
		}
		if ( resumeCount++ != 0 )
		{
			onGameStart();
		}
		synchronized( this )
		{
			notify();
		}
	}

	/**
	 * Clears the pause and wakes the thread from its wait.
	 */
	@Override
	public void onGameStart()
	{
		mGameThreadPaused = false;
		synchronized( this )
		{
			notify();
		}
	}

	/**
	 * Stops the loop and wakes a waiting thread so it can see mRunning is false and exit. It then
	 * joins that thread, retrying when interrupted, and only then frees the resources the thread
	 * painted with. It must not run on the game thread itself, where join would never return.
	 */
	@Override
	public void onActiveDestroy()
	{
		System.out.println( "on active destroy." );
		mRunning = false;
		onGameStart();

		boolean retry = true;
		mRunning = false;
		while ( retry == true )
		{
			try
			{
				join();
				retry = false;
			}
			catch ( InterruptedException e )
			{
			}
		}
		System.out.println( "free game correctlly -- kill thread." );
		freeAdvertisState();
		freeGameState();
		freeLogoState();
		closeMusic();
		closeSounds();
		System.out.println( "free game correctlly -- free resouces." );
	}

	public boolean mGameThreadPaused = true;

	/**
	 * Scales each axis to -value / 10 and low-pass filters it: new = 0.02 * sample + 0.98 * old. A
	 * raw x of -5 from rest gives 0.01, and after 50 such readings about 64% of the change shows.
	 */
	@Override
	public void updateAccelerometer( float x, float y, float z )
	{
		final float max = 10;
		
		x = -x / max;
		y = -y / max;
		z = -z / max;

		//LPF, low pass filer.
		float factor = kFilteringFactor;
		float oldFactor = 1.0f - factor;
		float fx = x * factor + ( mAccelerometer.x * oldFactor );
		float fy = y * factor + ( mAccelerometer.y * oldFactor );
		float fz = z * factor + ( mAccelerometer.z * oldFactor );
		mAccelerometer.set( fx, fy, fz );
	}

	private boolean mInitSoundEngine = false;
	private boolean mInitGameSounds  = true;

	/**
	 * Each length equals its array size: 22, 62 and 50 rows of 10 characters, used from the last
	 * row backwards.
	 */
	int gGenerateListLengthLevel3 = 22;
	String[] gGenerateListLevel3 = new String[]{
			"@@@@CD@@@@", "@@@@@@@@@@", "@@@@C@@@@@", "@@@A@A@@@@", "@@A@@EA@@@",
			"@C@@D@@C@@", "@@AE@@A@@@", "@@@A@A@@@@", "@@@@C@@@@@", "@@@@@A@@@@", "@@@@@@A@@@", "@AADAA@@@@",
			"@@@@@@@@@@", "@@@@@@CAA@", "@@C@@@@AA@", "@AA@A@@@@@", "@AA@@@@@@@", "@@@@@C@@@@", "@@@@@AAA@@",
			"@AAA@@@@@@", "@@@@@@@@@@", "@@@C@@C@@@"
	};

	int gGenerateListLengthLevel5 = 62;
	String[] gGenerateListLevel5 = new String[]{
			"@AAABBAAA@", "@@@@EE@@@@", "@@@@I@@@@@", "@CC@@@@CC@", "@@@@DD@@@@",
			"@EE@@@@EE@", "@ECCAACCE@", "@@CAAAAC@@", "@@AA@@AA@@", "@AA@BB@AA@", "@AA@BB@AA@", "@@AA@@AA@@",
			"@@@BAAB@@@", "@BB@BB@BB@", "@@@BAAB@@@", "@@BAAAAB@@", "@B@CCCC@B@", "@@BCI@CB@@", "@B@C@@C@B@",
			"@DDDCCDDD@", "@BBDBBDBB@", "@@@BBAA@@@", "@@@BEEA@@@", "@@@CCCC@@@", "@AA@@@@AA@", "@@@AAAA@@@",
			"@CC@BB@CC@", "@@@BBBB@@@", "@@BB@@BB@@", "@BB@@@@BB@", "@BB@@@@BB@", "@@BB@@BB@@", "@@@BBBB@@@",
			"@@B@BB@B@@", "@ACAAAACA@", "@@BABBAB@@", "@BBEEEEBB@", "@@BEI@EB@@", "@@CE@@EC@@", "@@@DDDD@@@",
			"@DDDDDDDD@", "@@A@AA@A@@", "@B@B@@B@B@", "@@B@AA@B@@", "@B@B@@B@B@", "@A@ABBA@A@", "@@A@AA@A@@",
			"@A@A@@A@A@", "@@A@BB@A@@", "@@@BAAB@@@", "@@BAAAAB@@", "@B@CCCC@B@", "@@BCI@CB@@", "@B@C@@C@B@",
			"@DDDCCDDD@", "@BBDBBDBB@", "@@@BBAA@@@", "@@@BEEA@@@", "@AAAABBBB@", "@BBBBAAAA@", "@BI@BAI@A@",
			"@B@@BA@@A@"
	};

	int gGenerateListLengthLevel6 = 50;
	String[] gGenerateListLevel6 = new String[]{
			"@CEC@@CEC@", "@@@@I@@@@@", "@B@B@@B@B@", "@@BA@@AB@@", "@BA@BB@AB@",
			"@EDEDEDED@", "@@B@B@B@B@", "@CDCDCDCD@", "@@B@B@B@B@", "@DDDDDDDD@", "@DI@DDI@D@", "@D@@I@@@D@",
			"@DC@@@@CD@", "@CCCBBCCC@", "@@CBBBBC@@", "@EBB@@BBE@", "@BB@AA@BB@", "@BB@AA@BB@", "@EBB@@BBE@",
			"@@BBBBBB@@", "@BBDBBDBB@", "@DDDDDDDD@", "@DDDDDDDD@", "@DDI@I@DD@", "@DB@@@@BD@", "@BDB@@BDB@",
			"@@B@AA@B@@", "@BAB@@BAB@", "@ABABBABA@", "@BABAABAB@", "@ABA@@ABA@", "@@A@BB@A@@", "@BBBAABBB@",
			"@BBAAAABB@", "@EEEEEEEE@", "@@AABBAA@@", "@BBB@@BBB@", "@@A@AA@A@@", "@BBB@BBB@@", "@@E@BB@E@@",
			"@BBBBBBBB@", "@DDDI@DDD@", "@BBB@@BBB@", "@CCCDDCCC@", "@I@CDDCI@@", "@@@ABBA@@@", "@@ABEEBA@@",
			"@@BAAAAB@@", "@BBBAABBB@", "@CCCCCCCC@"
	};

	/**
	 * mHelpLerpCurrentX is the drawn offset of page 0, with later pages at 340-pixel steps;
	 * mHelpLerpTargetX is the offset it eases toward.
	 */
	private boolean mHelpDragging = false;
	public int mHelpPage = 0;
	private float mHelpDragginBeginX = 0.0f;
	private float mHelpLerpTargetX = 0;
	private float mHelpLerpCurrentX = 0;

	/**
	 * Display size in pixels from DisplayMetrics, read in computeBlackRects.
	 */
	int dipWidth = 0;
	int dipHeight = 0;
}
