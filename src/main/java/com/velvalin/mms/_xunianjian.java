/*
 * An on-screen joystick: the base is drawn near the bottom-left corner and the knob follows the
 * pointer. move() keeps the knob within d_max of the centre, then stores the angle jiaodu and the
 * distance juli. Releasing the pointer returns the knob to the centre.
 */
package com.velvalin.mms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 虚拟键盘
 *
 */
public class _xunianjian extends AbstractGame {
	GJ gj = new GJ();
	int xs_x=0,xs_y=0,x=0,y=0,jiaodu=0,juli=0;
	Image img_jianpan = AbstractGame.mImagePool[getImageId("jianpan.png")];
	Image img_jianpan_zhongxin = AbstractGame.mImagePool[getImageId("jianpanzhongxin.png")];
	public _xunianjian() {
		// The centre sits so the base is 5 pixels in from the left and 5 pixels above _Game.PMH.
		xs_x = img_jianpan.getWidth()/2+5;
		xs_y =_Game.PMH-(img_jianpan.getHeight()/2+5);
		x=xs_x;
		y=xs_y;
	}
	public void move() {
		// Base radius minus knob radius, e.g. a 100-wide base and a 30-wide knob give 35.
		int d_max=img_jianpan.getWidth()/2-img_jianpan_zhongxin.getWidth()/2;
		if (!gj.PD_jl(xs_x, xs_y, x, y, d_max)) {
			// The pointer spot is saved so both clamped coordinates use the same angle, measured
			// before x changes.
			int x_ = x, y_ = y;
			x = gj.TX_yxz("x", xs_x, xs_y, d_max, 360-gj.SF_ds_2d(xs_x, xs_y, x_, y_));
			y = gj.TX_yxz("y", xs_x, xs_y, d_max, 360-gj.SF_ds_2d(xs_x, xs_y, x_, y_));
		}
		// Worked out after clamping, so juli stays within d_max.
		jiaodu = 360-gj.SF_ds_2d(xs_x, xs_y, x, y);
		juli = gj.HQ_jl(xs_x, xs_y, x, y);
	}
	/**
	 * 画图
	 */
	@Override
	public void paint(Graphics g) {
		gj.img_xs(g, img_jianpan,  xs_x-img_jianpan.getWidth()/2,xs_y- img_jianpan.getHeight()/2);
		gj.img_xs(g, img_jianpan_zhongxin,  x-img_jianpan_zhongxin.getWidth()/2, y-img_jianpan_zhongxin.getHeight()/2);
	}
	@Override
	public void pointerDragged(int x, int y, Object touch) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void pointerPressed(int x, int y, Object touch) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void pointerReleased(int x, int y, Object touch) {
		// Release puts the knob back on the centre, which makes juli 0 on the next move().
		this.x = xs_x;
		this.y = xs_y;
	}

	@Override
	protected void updateGame(float timeElapsed) {
		
	}

	@Override
	public void onActiveDestroy() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void saveScore(String string) {

	}

}
