/*
 * Plays a one-shot, five-frame strip animation at a fixed point. Each paint() draws the current
 * frame and advances it, and siwang turns true once the last frame has been drawn, so the effect
 * lasts zhen_max paint calls.
 */
package com.velvalin.mms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class _ad extends AbstractGame {

	public static Image img;
	int x;
	int y;
	int zhen;
	int zhen_max;
	boolean siwang;

	public _ad(int x, int y) {
		zhen = 0;
		zhen_max = 5;
		if (img == null) {
			img = mImagePool[getImageId("aida.png")];
		}
		this.x = x;
		this.y = y;
	}

	public void paint(Graphics g) {
		img_xs(g, img, x - img.getWidth() / zhen_max / 2, y - img.getHeight() / 2, img.getWidth() / zhen_max, img.getHeight(), -(img.getWidth() / zhen_max) * zhen, 0);
		zhen++;
		if (zhen>=zhen_max) {
			siwang=true;
		}
	}

	public void img_xs(Graphics g, Image tp, int kx, int ky, int kw, int kh, int wx, int wy) {
		// Clips to one frame and draws the whole strip shifted by wx.
		Global.gGraphics.setClip(kx, ky, kw, kh);
		Global.gGraphics.drawImage(tp, wx + kx, wy + ky, Graphics.TOP | Graphics.LEFT);
	}

	@Override
	public void saveScore(String score) {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActiveDestroy() {

	}

	@Override
	protected void updateGame(float timeElapsed) {

	}

	@Override
	public void pointerDragged(int x, int y, Object touch) {

	}

	@Override
	public void pointerPressed(int x, int y, Object touch) {

	}

	@Override
	public void pointerReleased(int x, int y, Object touch) {

	}

}
