/*
 * Starts MainActivity under Robolectric, gives its GameView a BitmapHolder as the surface, and
 * then reaches the game thread only through taps, holds and polling. Every input step waits two
 * frames on holder.frames, so the loop has handled it before a test asserts. waitFor polls any
 * condition every 10 ms and fails after 20 s. The game keeps its state in statics, so the
 * constructor resets them before building the activity, and stop must end the thread before
 * another Play is made.
 */
package com.velvalin.mms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the game as Android would and plays it by taps, as a user does. */
class Play {
	/**
	 * Robolectric's ShadowMediaPlayer rejects a data source that has no registered media info, so
	 * the constructor registers this URI as 60000 ms long.
	 */
	static final DataSource YINYUE = DataSource.toDataSource("android.resource://com.velvalin.mms/" + R.raw.yinyue);

	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	final GameView view;
	final _Game game;
	final BitmapHolder holder = new BitmapHolder();

	Play() {
		// Statics are reset before the activity is built, so nothing it sets up reads values left
		// by an earlier test.
		resetStatics();
		ShadowMediaPlayer.addMediaInfo(YINYUE, new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = activity.mGameView;
		game = (_Game) view.mGame;
		// Calling surfaceCreated with the BitmapHolder gives the game a surface that counts and
		// keeps frames, which frames() and capture() read.
		view.surfaceCreated(holder);
	}

	/** Starts to the main menu. */
	static Play toMenu() throws InterruptedException {
		Play p = new Play();
		p.waitFor(() -> _Game.GAME == _Game.GAME_CAIDAN);
		return p;
	}

	/** Opens level n from the level select, with the levels up to n unlocked. */
	static Play toLevel(int n) throws InterruptedException {
		Play p = toMenu();
		new GJ().DX_save_guan(n);
		// (35, 285) opens the level select from the menu.
		p.tap(35, 285);
		// Level tiles sit five to a row, 70 px apart, with the first corner at (80, 60), and each
		// tap lands 30 px inside a tile; n = 7 gives (80 + 2*70 + 30, 60 + 1*70 + 30) = (250,
		// 160).
		p.tap(80 + n % 5 * 70 + 30, 60 + n / 5 * 70 + 30);
		p.waitFor(() -> _Game.GAME == _Game.GAME_KAISHIYOUXI);
		p.frames(2);
		return p;
	}

	_kongzhi level() {
		return game.control;
	}

	/** Lets the monsters take their next step now instead of after 200 ms. */
	void hurry() throws InterruptedException {
		for (Object m : level().map.v.toArray()) {
			((_GNPC) m).jishi_l = 0;
		}
		frames(1);
	}

	/** Holds the loop with no monsters and no wave for a while. */
	void quiet() throws InterruptedException {
		// hold comes first so the thread is parked while map.v, shuaguai and shijian change; the
		// caller must call go to let the loop run again.
		hold();
		level().map.v.clear();
		level().map.shuaguai = false;
		_kongzhi.shijian = 99;
	}

	/** A monster of kind 0 standing still on tile (x, y). */
	_GNPC monster(int x, int y) {
		// Tile coordinates become pixel centres of 32 px tiles, so tile (1, 2) gives (48, 80).
		_GNPC m = new _GNPC(0, x * 32 + 16, y * 32 + 16, 1, level().map, level().role);
		m.f = 4;
		return m;
	}

	/** The game keeps its state in statics; each test starts the program afresh. */
	static void resetStatics() {
		_Game.GAME = _Game.GAME_LOGO;
		_Game.guan = 0;
		_Game.tuichu = false;
		_Game.zanting = false;
		_Game.yinyue = false;
		_Game.cundang_jinru = false;
		_Game.paihang_name = "";
		_kongzhi.dongjie = false;
		_kongzhi.jingche = false;
		_kongzhi.shijian = 0;
		_Map.js_quyu = null;
	}

	void waitFor(BooleanSupplier done) throws InterruptedException {
		// A stuck game thread therefore ends in a timed-out failure rather than a hang.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Lets the game loop run n more frames. */
	void frames(int n) throws InterruptedException {
		// target is fixed before waiting, so n counts from the present frame count, which the game
		// thread raises.
		int target = holder.frames + n;
		waitFor(() -> holder.frames >= target);
	}

	void press(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	void release(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void drag(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	void tap(int x, int y) throws InterruptedException {
		press(x, y);
		release(x, y);
	}

	/**
	 * Each touch is one single-pointer MotionEvent, handed straight to the view and recycled after
	 * use; the two frames give the loop time to handle it.
	 */
	private void touch(int action, int x, int y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.onTouchEvent(e);
		e.recycle();
		frames(2);
	}

	/** Stops the game loop between frames, so a test can set the game's state. */
	void hold() throws InterruptedException {
		// Waiting for Thread.State.WAITING ensures the thread is actually blocked before state is
		// changed. go wakes it later through onGameStart.
		game.mGameThreadPaused = true;
		waitFor(() -> game.getState() == Thread.State.WAITING);
	}

	void go() {
		game.onGameStart();
	}

	void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void stop() throws InterruptedException {
		// mRunning is cleared first, and onGameStart then wakes a held thread so it can see the
		// flag and end; join waits at most 5 s.
		game.mRunning = false;
		game.onGameStart();
		game.join(5000);
	}
}
