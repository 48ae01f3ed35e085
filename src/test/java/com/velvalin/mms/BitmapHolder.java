/*
 * One 480x320 bitmap stands in for the surface, matching the tests' mdpi qualifier w480dp-h320dp;
 * the game draws into it on its own thread, while capture on the test thread waits for the next
 * post and receives a copy taken inside unlockCanvasAndPost.
 */
package com.velvalin.mms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/** The surface the system would hand GameView: every frame is drawn into one Bitmap. */
class BitmapHolder implements SurfaceHolder {
	final Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
	/**
	 * Counts posts; volatile so the test thread sees the game thread's increments.
	 */
	volatile int frames;
	private volatile boolean wanted;
	private Bitmap shot;

	public Canvas lockCanvas() {
		return lockCanvas(null);
	}

	public Canvas lockCanvas(Rect dirty) {
		// Each lock returns a new Canvas on the same bitmap, so the dirty rectangle is ignored and
		// each frame paints over the last.
		return new Canvas(bitmap);
	}

	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		frames++;
		if (wanted) {
			// The copy is taken after the game has finished drawing the frame, so it is never half
			// drawn and later frames do not change it.
			shot = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			wanted = false;
			notifyAll();
		}
	}

	/** The next whole frame the game posts. */
	synchronized Bitmap capture() throws InterruptedException {
		wanted = true;
		// The 5 s timeout only re-checks the flag; the loop ends once a post clears it.
		while (wanted) {
			wait(5000);
		}
		return shot;
	}

	public void addCallback(Callback callback) {}
	public void removeCallback(Callback callback) {}
	public boolean isCreating() { return false; }
	public void setType(int type) {}
	public void setFixedSize(int width, int height) {}
	public void setSizeFromLayout() {}
	public void setFormat(int format) {}
	public void setKeepScreenOn(boolean screenOn) {}
	public Surface getSurface() { return null; }
	/**
	 * Reports the same size as the bitmap.
	 */
	public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 320); }
}
