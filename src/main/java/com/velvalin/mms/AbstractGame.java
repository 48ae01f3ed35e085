/*
 * Runs a game on its own thread. initialize fills a touch-event ring buffer, sets the frame time
 * and starts the thread paused until onGameStart or a later resume wakes it. Each frame locks the
 * surface canvas and hands it to Global.gGraphics. It then drains touch events queued from
 * onTouchEvent, and calls the subclass's updateGame and paint before posting. Around the fixed
 * logical screen it computes black letterbox bars and a paint origin from the display size. It
 * also holds a static image cache, a SoundPool of four effects and a looping MediaPlayer for
 * music.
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

import com.dallezo.jessy.IGame;
import com.dallezo.jessy.Util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AbstractGame extends Thread implements IGame {
	public static final boolean ENABLE_DEBUG = false;
	public static final boolean ENABLE_SOUND = true;
	
	public static final int IMAGE_POOL_SIZE = 512;
	public static final int kSoundTotal = 4;
	public static final int yx_shou = 0;
	public static final int yx_san = 1;
	public static final int yx_peng = 2;
	public static final int yx_guzhang = 3;
	
	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 320;
	
	/**
	 * Masked to 16 bits each frame, so it wraps from 65535 to 0.
	 */
	public int mFrameCounter; // 已经运行多少帧
	protected float mWorldTime; // 已经运行多少秒
	
	/**
	 * Used as the minimum number of milliseconds per frame, not as frames per second. With 33, the
	 * loop yields until 33 ms have passed, which caps the rate near 30 frames a second.
	 */
	protected int mGameFps = 0;
	protected final int mGameFpsHigh = 10;
	protected final int mGameFpsLow = 33;

	public SurfaceHolder mHolder;
	protected static Image[] mImagePool = new Image[IMAGE_POOL_SIZE];
	protected static String[] mImageNames = new String[IMAGE_POOL_SIZE];
	protected static int mImageCount;
	
	SoundPool mSoundPool = null;
	protected int mSoundIds[] = new int[kSoundTotal];
	protected int mSoundOn = 1;
	protected int mMusicOn = 1;
	
	protected String mMusicToResume = null;
	
	float fpsTime = 0;
	int fps = 0;
	int fpsCount = 0;
	
	public boolean mRunning = true;
	/**
	 * Black bars in surface pixels, as left/top/right/bottom edges: index 0 is left, 1 top, 2
	 * right, 3 bottom. An entry is null where no bar is needed.
	 */
	protected Rect blackRects[] = new Rect[4];

	public boolean mGameThreadPaused = true;
	
	MediaPlayer mMusicPlayer = null;
	
	protected String packageName = "";
	
	long mLastPressTime = -1;
	long mLastDragTime = -1;
	long mLastReleaseTime = -1;
	
	protected static final byte TOUCH_EVENT_BUFFER_SIZE = 32;
	/**
	 * Ring buffer written by addTouchEvent and read by processTouchEvent, both synchronized on
	 * this. Equal start and insert indices mean the buffer is empty.
	 */
	protected TouchEvent mTouchEventArray[] = new TouchEvent[TOUCH_EVENT_BUFFER_SIZE];
	protected int mTouchArrayStartIndex = 0;
	protected int mTouchArrayInsertIndex = 0;
	
	protected int resumeCount = 0;
	
	int dipWidth = 0;
	int dipHeight = 0;
	
	@Override
	public void initialize(SurfaceHolder holder) {
		for (int i = 0; i < TOUCH_EVENT_BUFFER_SIZE; i ++) {
			mTouchEventArray[i] = new TouchEvent();
		}
		
		mGameFps = mGameFpsLow;
		startLoadingThread();
		mHolder = holder;
		mRunning = true;
		mGameThreadPaused = true;
		// The thread starts with mGameThreadPaused true, so run only computes the bars and then
		// waits.
		start();
	}
	protected void startLoadingThread() {
		stopMusic();
	}

	public void playMusic(String rid, String name) {
		if(mMusicOn != 0) {
			stopMusic();
			closeMusic();
			// The previous player is released first. rid is remembered so onActivityResume can
			// restart the track.
			mMusicPlayer =  MediaPlayer.create(Global.gGameView.getContext(), getRawResourceId(rid));
		    mMusicPlayer.setLooping(true);
		    mMusicPlayer.start();
		    mMusicToResume = rid;
		}
	}
	
	/**
	 * Strips a leading slash and everything from the first dot, so '/bgm.mp3' is looked up as raw
	 * resource 'bgm' in packageName. getIdentifier returns 0 when nothing matches.
	 */
	public int getRawResourceId(String animationName) {
		if (animationName.startsWith("/")) {
			animationName = animationName.substring(1);
		}
		int suffixPos = animationName.indexOf('.');
		if (suffixPos != -1) {
			animationName = animationName.substring(0, suffixPos);
		}
		Resources r = Global.gGameView.getResources();
		int resId = r.getIdentifier(animationName, "raw", packageName );
		return resId;
	}
	
	protected void closeMusic() {
		if (mMusicPlayer != null){
			mMusicPlayer.stop();
		    mMusicPlayer.release();
		    mMusicPlayer = null;
		}
	}
	
	/**
	 * Unlike closeMusic, this keeps the player object; it is only stopped.
	 */
	public void stopMusic() {
		if (mMusicPlayer != null){
			mMusicPlayer.stop();
		}
	}
	/**
	 * The pool is static, so this clears images for every instance. Later getImageId calls reload
	 * them by name.
	 */
	public void destroyImagePool() {
		for (int i = 0; i < mImageCount; i ++) {
			mImagePool[i] = null;
			mImageNames[i] = "";
		}
		mImageCount = 0;
	}
	
	public Image getImage(String name) {
		return mImagePool[getImageId(name)];
	}
	
	/**
	 * Searches by exact name and returns the existing index if found. A new name is loaded into
	 * the next slot. If loading fails, a RuntimeException is thrown and neither the pool nor the
	 * count changes.
	 */
	public int getImageId(String name) {
		// 载入过的图片不会再重复载入
		int i;
		String resName = name;
		for (i = 0; i < mImageCount; i ++){
			if (resName.equals(mImageNames[i])) {
				break;
			}
		}
		
		// 如果图片不曾载入，则载入它。
		if (i >= mImageCount) {
			i = mImageCount;
			
			try {
				mImagePool[mImageCount] = Image.createImage(resName);
			} catch (Exception e) {
				throw new RuntimeException("file not found:"+resName);
			}

			mImageNames[mImageCount] = resName;
			mImageCount ++;
		}
		
		return i;
	}

	protected void initGameSounds() {
		if (mSoundPool == null){
			// Built only once. It allows up to four streams at a time on the music stream, and
			// each clip's id is stored under its yx_ index.
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			mSoundIds[yx_shou] = mSoundPool.load(Global.gGameView.getContext(), R.raw.click_015, 1);
			mSoundIds[yx_san] = mSoundPool.load(Global.gGameView.getContext(), R.raw.san, 1);
			mSoundIds[yx_peng] = mSoundPool.load(Global.gGameView.getContext(), R.raw.peng, 1);
			mSoundIds[yx_guzhang] = mSoundPool.load(Global.gGameView.getContext(), R.raw.clap1, 1);
		}
	}
	
	protected void stopSounds(){
	}
	
	protected void closeSounds() {
		if (mSoundPool != null) {
			for (int i = 0; i < kSoundTotal; ++i) {
				mSoundPool.unload(mSoundIds[i]);
			}
			mSoundPool.release();
			// Clearing the reference lets initGameSounds build a new pool.
			mSoundPool = null;
		}
	}

	/**
	 * Needs initGameSounds to have run, since mSoundPool is used directly. The effect plays once
	 * at full volume and normal rate.
	 */
	public void playSoundEffect(int sound) {
		if(mSoundOn != 0) {
			mSoundPool.play(mSoundIds[sound], 1, 1, 0, 0, 1);
		}
	}
	
	@Override
	public void onGameStart() {
		mGameThreadPaused = false;
		// Notifies under the lock that run waits on, so a paused loop wakes and rechecks the flag.
		synchronized (this) {
			this.notify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are made relative to the paint origin, which is the top-left of the game
		// area inside the black bars.
		int dx = Global.gGraphics.originX, dy = Global.gGraphics.originY;
		addTouchEvent(event.getAction(), event.getX() - dx, event.getY() - dy);
		return true;
	}
	
	protected synchronized void addTouchEvent(int action, float x, float y) {
		System.out.println("addTouchEvent: start -- "+mTouchArrayStartIndex
				+"   insert -- "+mTouchArrayInsertIndex);
		// The event is written first, then the index advances. If insert reaches start, it steps
		// back so equal indices still mean empty; the slot just filled is then overwritten by the
		// next event.
		TouchEvent e = mTouchEventArray[mTouchArrayInsertIndex++];
		e.set(action, x, y);
		mTouchArrayInsertIndex = Util.sClampIntLoop(0, mTouchArrayInsertIndex, TOUCH_EVENT_BUFFER_SIZE - 1);
		
		if (mTouchArrayInsertIndex == mTouchArrayStartIndex) {
			--mTouchArrayInsertIndex;
			mTouchArrayInsertIndex = Util.sClampIntLoop(0, mTouchArrayInsertIndex, TOUCH_EVENT_BUFFER_SIZE - 1);
		}
	}
	
	@Override
	public void onActivityResume(){
		if (mMusicToResume != null) {
			playMusic(mMusicToResume, "mp3");
		}
		
		// The first resume only wakes the thread without unpausing it. Each later resume also
		// calls onGameStart.
		if (resumeCount ++ != 0) {
			onGameStart();
		}
		
		synchronized (this) {
			this.notify();
		}
	}
	
	protected void computeBlackRects() {
		DisplayMetrics dm = Global.gGameActivity.getResources().getDisplayMetrics();

		dipWidth = dm.widthPixels;
		dipHeight = dm.heightPixels;
		
		// When SCREEN_HEIGHT is 320, the long side is the width. The long side becomes 480 + 54 on
		// surfaces over 480 pixels and 480 - 53 on surfaces under 430, whatever an earlier game set.
		if(SCREEN_HEIGHT==320) {
			if(dipWidth<430){
				SCREEN_WIDTH = 480 - 53;
				_Game.PMW = SCREEN_WIDTH;
				_Game.PMH = SCREEN_HEIGHT;
			}
			if(dipWidth>480){
				SCREEN_WIDTH = 480 + 54;
				_Game.PMW = SCREEN_WIDTH;
				_Game.PMH = SCREEN_HEIGHT;
			}
		}
		else {
			if(dipHeight<430){
				SCREEN_HEIGHT = 480 - 53;
				_Game.PMW = SCREEN_WIDTH;
				_Game.PMH = SCREEN_HEIGHT;
			}
			if(dipHeight>480){
				SCREEN_HEIGHT = 480 + 54;
				_Game.PMW = SCREEN_WIDTH;
				_Game.PMH = SCREEN_HEIGHT;
			}
		}
		// 检查情况为：宽度溢出、高度溢出、宽度溢出以及高度溢出
		if (dipWidth > SCREEN_WIDTH) { // 宽度溢出
			// Worked case: an 854x480 surface with a 480x320 logical size. SCREEN_WIDTH becomes
			// 534, giving side bars 160 wide at 0-160 and 694-854. The top and bottom bars are 80
			// tall, spanning x 160-694, and the paint origin is (160,80).
			int rectWid = (dipWidth - SCREEN_WIDTH) / 2;
			blackRects[0] = new Rect(0, 0, rectWid, dipHeight);
			blackRects[2] = new Rect(dipWidth - rectWid, 0, dipWidth, dipHeight);
		} else {
			blackRects[0] = null;
			blackRects[2] = null;
		}
		
		if (dipHeight > SCREEN_HEIGHT) { // 高度溢出
			int topRectWidth = SCREEN_WIDTH;
			int topRectHeight = (dipHeight - SCREEN_HEIGHT) / 2;

			int bottomRectWidth = SCREEN_WIDTH;
			int bottomRectHeight = (dipHeight - SCREEN_HEIGHT) / 2;
			
			int pivotX = (dipWidth - SCREEN_WIDTH) / 2;
			// When the surface is narrower than the logical width, the top and bottom bars start
			// at x 0.
			if (pivotX < 0) pivotX = 0;
			
			blackRects[1] = new Rect(pivotX, 0, pivotX + topRectWidth, topRectHeight);
			blackRects[3] = new Rect(pivotX, dipHeight - bottomRectHeight, pivotX + bottomRectWidth, dipHeight);
		}
		else {
			blackRects[1] = null;
			blackRects[3] = null;
		}
		
		int x = (blackRects[0] == null) ? 0 : blackRects[0].right;
		int y = (blackRects[1] == null) ? 0 : blackRects[1].bottom;
		// Drawing and touch coordinates are then offset by this origin, the inner edge of the left
		// and top bars.
		Global.gGraphics.setPaintOrigin(x, y);
	}
	
	@Override
	public void run() {
		computeBlackRects();
		
		System.out.println("Thread Start.");

		lastTime = System.currentTimeMillis();
		while (mRunning) {
			long start = System.currentTimeMillis();
			
			if (mGameThreadPaused) {
				System.out.println("Thread Paused...");
				try {
					synchronized (this) {
						// The flag is rechecked under the lock, so an onGameStart that ran after
						// the outer check is not slept through. After waking, the loop restarts
						// and rechecks mRunning and the flag.
						if (mGameThreadPaused) this.wait();
					}
				} catch (Exception e) {}
				continue;
			}

			newTime = System.currentTimeMillis();
			long deltaTime = (newTime - lastTime);
			lastTime = newTime;
			
			// 若时间戳间隔过大(>33ms)，则锁定在 33ms，以避免由于系统资源不足造成的过度渲染。
			if (deltaTime > 33) {
				// lastTime is not reset during a pause, so the first frame afterwards lands here
				// too: a 2000 ms gap becomes 33 ms, or 0.033 s of game time.
				deltaTime = 33;
			}

			float timeElapsed = (float)deltaTime * 0.001f; // 当前帧距离上一帧起运行的时间，以秒(上一帧到当前帧间流逝的秒数)为单位
			
			mFrameCounter ++;
			mFrameCounter &= 0xFFFF;

			fpsTime += timeElapsed;
			fpsCount ++;
			// fps is the number of frames counted over about one second of clamped game time.
			if (fpsTime > 1.0f) {
				fpsTime = 0;
				fps = fpsCount;
				fpsCount = 0;
			}
			
			Canvas c = mHolder.lockCanvas(null);
			// When no canvas is available, the frame skips input, update and drawing, and queued
			// touches wait for the next frame.
			if (c != null) {
				Global.gGraphics.mCanvas = c;
				mFinalDragEvent = null;
				// 处理所有的输入事件
				while (mTouchArrayStartIndex != mTouchArrayInsertIndex) {
					processTouchEvent();
				}
				// Several moves in one frame collapse into one pointerDragged call with the last
				// position. It runs after that frame's presses and releases, which are handled in
				// queue order.
				if (mFinalDragEvent != null) {
					pointerDragged(mFinalDragEvent.x, mFinalDragEvent.y, null);
				}

				// 更新主场景
				updateGame(timeElapsed);

				// 绘制主场景
				paintGame(timeElapsed);
				
				mHolder.unlockCanvasAndPost(c);	
			}
			
			// Busy-yields until mGameFps ms have passed since the frame began.
			while (System.currentTimeMillis() - start < mGameFps) {
				Thread.yield();
			}
		}
		
		System.out.println("Thread Killed.");
	}
	
	@Override
	public void updateAccelerometer(float x, float y, float z) {}

	protected void paintGame(float deltaTime) {
		mWorldTime += deltaTime;
		paint(null);
		
		if (mShowFps) {
			Global.gGraphics.setClip(0, 0, AbstractGame.SCREEN_WIDTH, AbstractGame.SCREEN_HEIGHT);
			Global.gGraphics.setColor(0xFF0000);
			Global.gGraphics.drawString(String.valueOf(fps), 0, 10);
		}
		
		// The clip is widened to the whole surface, expressed relative to the paint origin, so the
		// bars cover anything drawn outside the game area.
		int dx = Global.gGraphics.originX, dy = Global.gGraphics.originY;
		Global.gGraphics.setClip(-dx, -dy, dipWidth, dipHeight);

		Global.gGraphics.setColor(0xFF000000);

		dx = Global.gGraphics.originX;
		dy = Global.gGraphics.originY;
		
		// Bar rectangles are in surface pixels, so each is shifted by the origin and converted
		// from edges to width and height.
		Rect r;
		if (blackRects[0] != null) {
			r  = blackRects[0];
			Global.gGraphics.fillRect(r.left - dx, r.top - dy, r.right - r.left, r.bottom-r.top);
		}

		if (blackRects[1] != null) {
			r  = blackRects[1];
			Global.gGraphics.fillRect(r.left - dx, r.top - dy, r.right - r.left, r.bottom-r.top);
		}
	    
	    if (blackRects[2] != null) {
	    	r = blackRects[2];
	    	Global.gGraphics.fillRect(r.left - dx, r.top - dy, r.right - r.left, r.bottom-r.top);
	    }

	    if (blackRects[3] != null) {
	    	r = blackRects[3];
	    	Global.gGraphics.fillRect(r.left - dx, r.top - dy, r.right - r.left, r.bottom-r.top);
	    }
	}
	
	protected long lastTime = 0;
	protected long newTime = 0;
	protected TouchEvent mFinalDragEvent = null;
	boolean mShowFps = false;
	protected synchronized void processTouchEvent() {
		// Number of queued events, wrapped by the buffer size when insert has wrapped past the end
		// and sits below start.
		int eventLength = mTouchArrayInsertIndex - mTouchArrayStartIndex;
		if (eventLength < 0) eventLength += TOUCH_EVENT_BUFFER_SIZE;
		if (eventLength > 0) {
			System.out.println("processTouchEvent: start -- "+mTouchArrayStartIndex
					+"   insert -- "+mTouchArrayInsertIndex);
			TouchEvent event = mTouchEventArray[mTouchArrayStartIndex++];
			if (mTouchArrayStartIndex >= TOUCH_EVENT_BUFFER_SIZE) {
				mTouchArrayStartIndex -= TOUCH_EVENT_BUFFER_SIZE;
			}
			// Any other action is consumed and ignored.
			switch (event.type) {
			case MotionEvent.ACTION_DOWN:
				System.out.println("pointer pressed.");
				pointerPressed(event.x, event.y, null);
				break;
			case MotionEvent.ACTION_UP:
				System.out.println("pointer released.");
				pointerReleased(event.x, event.y, null);
				break;
			case MotionEvent.ACTION_MOVE:
				System.out.println("pointer dragged.");
				mFinalDragEvent = event;
				break;
			}
		}
	}
	
	public abstract void paint(Graphics g);

	public abstract void pointerDragged(int _xpos, int _ypos, Object _source);
	
	public abstract void pointerPressed(int _xpos, int _ypos, Object _source);

	public abstract void pointerReleased(int _xpos, int _ypos, Object _source);
	
	protected abstract void updateGame(float deltaTime);
}
