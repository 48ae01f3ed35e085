/*
 * Surface view that creates the _Game, publishes itself in Global.gGameView so other code can
 * reach the game and the app resources, and forwards surface creation and touches to the game.
 */
package com.velvalin.mms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dallezo.jessy.IGame;

/**
 * 游戏画面：创建并驱动 _Game，把触摸交给它。
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	public IGame mGame;
	// 游戏线程只能启动一次
	boolean initialized;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set before anything else, because InputNameActivity and Image.createImage reach the game
		// and the resources through Global.gGameView.
		Global.gGameView = this;
		mGame = new _Game();
		getHolder().addCallback(this);
		setFocusable(true);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!initialized) {
			initialized = true;
			mGame.initialize(holder);
		}
		// Runs after every surface creation, including the later ones where initialize is skipped.
		mGame.onGameStart();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGame.onTouchEvent(event);
	}
}
