/*
 * Interface for a game driven by GameView: initialize receives the surface holder once,
 * onGameStart follows every surface creation, touches pass straight through, and saveScore
 * receives the name typed in InputNameActivity.
 */
package com.dallezo.jessy;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * 游戏主循环对外的接口：GameView 与 MainActivity 通过它驱动游戏。
 */
public interface IGame {
	void initialize(SurfaceHolder holder);

	void onGameStart();

	boolean onTouchEvent(MotionEvent event);

	void updateAccelerometer(float x, float y, float z);

	void onActivityPause();

	void onActivityResume();

	void onActiveDestroy();

	void saveScore(String score);
}
