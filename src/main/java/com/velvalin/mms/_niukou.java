/*
 * Shows a box that waits and then shakes before turning into a running sprite, which bounces back
 * when it leaves the rectangle set by _kongzhi.map_x, map_y, map_w and map_h. The constructor
 * loads shared static images once and sets the speed total s from the style index. On each call,
 * move() first runs any eased move that weizhi(..., true) began, then either the wait-and-shake
 * phase or the running phase, then the animation counter. paint draws the box, the img_z strip
 * when zhua is set, or the left or right strip picked by f.
 */
package com.velvalin.mms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class _niukou extends AbstractGame {
	
	GJ gj = new GJ();
	/**
	 * chusheng ends the box phase and yidong marks an eased move in progress; dou marks that the
	 * 30-call shake countdown has begun.
	 */
	boolean chusheng,f,yidong,dou,zhua;
	int x=0,y=0,w=0,h=0,x2=0,y2=0,x3=0,y3=0;
	public static int ys_max=6;
	/**
	 * Static arrays are shared by every instance and filled by the first constructor call.
	 */
	public static Image img_l[] = new Image[ys_max],img_r[] = new Image[ys_max],img_z[] = new Image[ys_max],img_liwu;
	int ys=0,zuigao=0,yidong_max=20,yidong_d=0;
	int cs_t=0,cs_l_max=0;
	public _niukou(int ys_,int cs_) {
		// All three arrays are filled in the same loop, so one null check on the first slot
		// decides for them all.
		if (img_l[0]==null) {
			for (int i = 0; i < img_l.length; i++) {
				img_l[i] = AbstractGame.mImagePool[getImageId("n_"+(i+1)+"_l.png")];
				img_r[i] = AbstractGame.mImagePool[getImageId("n_"+(i+1)+"_r.png")];
				img_z[i] = AbstractGame.mImagePool[getImageId("z_"+(i+1)+".png")];
			}
			img_liwu = AbstractGame.mImagePool[getImageId("hezi.png")];
		}			
		ys = ys_;
		// For example, ys=2 gives a total speed of 3, which sudu splits between the x and y steps.
		s = ys+1;
		sudu();
		// Number of doudong calls to wait before shaking starts, e.g. cs_=3 waits 30 calls.
		cs_l_max = cs_*10;
		// zhen_max's field initializer (2) has already run before this body, so w is the width of
		// one of the two frames in the strip.
		w = img_l[ys].getWidth()/zhen_max;
		h = img_l[ys].getHeight();
	}
	int s=0,s_x=0,s_y=0;
	public void sudu() {
		s_y = gj.HQ_suiji(0, s-1);
		// s_x takes what is left after s_y, so the two steps add up to s; e.g. s=3 and s_y=1 give
		// s_x=2.
		s_x = s-s_y;
	}
	
	/**
	 * 
	 * @param _x x
	 * @param _y y
	 * @param z 是否使用缓动
	 */
	public void weizhi(int _x,int _y,boolean z) {
		// With z set, the current spot becomes the start (x3,y3) of an eased move to (x2,y2);
		// otherwise the sprite jumps there, any eased move is cancelled and f is drawn anew.
		if (z) {
			x2 = _x;
			y2 = _y;
			x3 = x;
			y3 = y;
			yidong = true;
		}else {
			x = _x;
			y = _y;
			yidong = false;
			f = gj.HQ_suiji(0, 1)==0;
		}
		// Resetting zuigao to 0 makes it the y of the arc's middle point in p_shang.
		yidong_d = 0;
		zuigao = 0;
	}	
	public void move() {
		// The eased move runs before the phase logic, so a shake or run step adds to the position
		// that p_shang has just set.
		yidong();
		if (!chusheng) {
			doudong();			
		}else {
			pao();
		}
		zhenshu();
	}
	/**
	 * zhen goes round 0..zhen_max-1 and moves on once every zhen_t_max calls, so one loop of both
	 * frames takes 6 calls.
	 */
	int zhen=0,zhen_max=2,zhen_t=0,zhen_t_max=3;//逃跑帧数控制
	public void zhenshu() {
		zhen_t++;
		if (zhen_t>=zhen_t_max) {
			zhen_t = 0;
			zhen++;
			if (zhen>=zhen_max) {
				zhen = 0;
			}
		}
	}
	public void pao() {
		if (x<_kongzhi.map_x||x>_kongzhi.map_x+_kongzhi.map_w||y<_kongzhi.map_y||y>_kongzhi.map_y+_kongzhi.map_h) {
			// Runs before the y check below, so the sign flip there applies to the split that sudu
			// has just made.
			sudu();
		}
		// f true makes x shrink and f false makes it grow, so going past the left edge turns the
		// sprite right and going past the right edge turns it left.
		if (x<_kongzhi.map_x) {
			f = false;
		}else if (x>_kongzhi.map_x+_kongzhi.map_w) {
			f = true;
		}
		if (y>_kongzhi.map_y+_kongzhi.map_h) {
			s_y = -s_y;
		}
		if (f) {
			x-=s_x;
			y+=s_y;
		}else {
			x+=s_x;
			y+=s_y;
		}
	}
	public void doudong() {
		if (dou) {
			// cs_t falls from 30 to 0 with x moving -2 on odd values and +2 on even ones; from 29
			// down to 0 there are 15 of each, so the shake leaves x where it began.
			cs_t--;
			if (cs_t<=0) {
				chusheng = true;
			}
			if (cs_t%2==0) {
				x+=2;				
			}else {
				x-=2;
			}
		}else {
			if (cs_l_max>0) {				
				cs_l_max--;
			}else {
				dou = true;
			}
			// While still waiting, cs_t is held at 30 so the countdown always starts from the full
			// count.
			cs_t = 30;
		}
	}
	public void yidong() {
		if (yidong) {
			p_shang();
		}
	}
	public void p_shang() {
		// x moves in a straight line across the yidong_max steps, while y goes to zuigao in the
		// first half and on to y2 in the second; yidong_d % (yidong_max/2) starts the step count
		// over for the second half.
		x = gj.HQ_xdzbd("x", x3, y3, x2, y2, (gj.HQ_xdxs(x3, y3, x2, y2)/yidong_max*yidong_d));
		if (yidong_d<yidong_max/2) {
			y = gj.HQ_xdzbd("y", x3, y3, x2, zuigao, (gj.HQ_xdxs(x3, y3, x2, zuigao)/(yidong_max/2)*(yidong_d%(yidong_max/2))));
		}else {
			y = gj.HQ_xdzbd("y", x3, zuigao, x2, y2, (gj.HQ_xdxs(x3, zuigao, x2, y2)/(yidong_max/2)*(yidong_d%(yidong_max/2))));
		}
		// yidong_d runs 0..20, so the move takes 21 calls and the last one snaps exactly onto
		// (x2,y2).
		if (yidong_d<yidong_max) {
			yidong_d++;
		}else {
			yidong = false;
			x = x2;
			y = y2;
		}
	}
	public void p_you() {
		// Same as p_shang with the axes swapped: y moves in a straight line and zuigao is used as
		// the middle x.
		y = gj.HQ_xdzbd("y", x3, y3, x2, y2, (gj.HQ_xdxs(x3, y3, x2, y2)/yidong_max*yidong_d));
		if (yidong_d<yidong_max/2) {
			x = gj.HQ_xdzbd("x", x3, y3, zuigao, y2, (gj.HQ_xdxs(x3, y3, zuigao, y2)/(yidong_max/2)*(yidong_d%(yidong_max/2))));
		}else {
			x = gj.HQ_xdzbd("x", zuigao, y3, x2, y2, (gj.HQ_xdxs(zuigao, y3, x2, y2)/(yidong_max/2)*(yidong_d%(yidong_max/2))));
		}
		if (yidong_d<yidong_max) {
			yidong_d++;
		}else {
			yidong = false;
			x = x2;
			y = y2;
		}
	}	
	/**
	 * 画图
	 */
	@Override
	public void paint(Graphics g) {
		if (!chusheng) {			
			gj.img_xs(g, img_liwu,  x-img_liwu.getWidth()/2, y-img_liwu.getHeight()/2);
		}else if (zhua) {
			// img_z holds two half-width frames; zhen shifts the source left by one frame width.
			gj.img_xs(g, img_z[ys],  x-img_z[ys].getWidth()/4, y-40, img_z[ys].getWidth()/2, img_z[ys].getHeight(), zhen*-(img_z[ys].getWidth()/2), 0);
		}else {
			gj.img_xs(g, f?img_l[ys]:img_r[ys],  x-w/2, y-h/2, w, h, zhen*-w, 0);
		}
	}

	/**
	 * The bodies are empty, so this object is updated through move() and not through updateGame.
	 */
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
	public void pointerDragged(int x, int y, Object touch) {

	}

	@Override
	public void pointerPressed(int x, int y, Object touch) {

	}

	@Override
	public void pointerReleased(int x, int y, Object touch) {

	}

	@Override
	public void saveScore(String string) {

	}

}
