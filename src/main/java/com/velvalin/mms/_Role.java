/*
 * Models a player unit that walks to a tapped point, levels up from experience and fires a bullet.
 * move() is the per-tick step: it steps wz toward mb_wz, rebuilds pz_jx, then calls zhenshu() for
 * animation timing and gongji() for the bullet. paint() draws from the same state, taking a frame
 * from a sheet with zhen_max columns and four rows, where zhen is the column and the facing f is
 * the row.
 */
package com.velvalin.mms;

import android.util.Log;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class _Role extends AbstractGame{
	
	//声明
	GJ gj;
	   
	   
	//等级经验
	int LV;
	int EXP;
	int EXP_max;
	
	//素质
	int s;
	//坐标
	_dian wz;
	
	_juxing pz_jx;//判断区域
	
	//朝向
	int f;
	
	//图片
	public static Image img_bj;
	public static Image img_mb;
	public static Image img_shengji;
	public static Image img_zd;
	Image img;
	
	//振幅
	int zhen;
	int zhen_max;
	int zhen_t;
	int zhen_t_max;
	
	int shengji_zhen;
	int shengji_zhen_max;
	//升级图片
	boolean shengji;
	//是否选中
	boolean beixuan;
	//是否有目标
	boolean mubiao;
	//目标坐标
	_dian mb_wz;
	
	//攻击距离
	int jl;
	//攻击力
	int AP;
	
	long gongji_l;
	int gongji_n;
	boolean gongji;
	boolean shanghai;
	boolean gongji_t;
	
	//子弹
	_dian zd_wz;//坐标
	_dian zd_mb_wz;//目标
	int zd_s;//速度


	public _Role() {
		gj = new GJ();

		   
		   
		//等级经验
		LV=0;
		EXP=0;
		EXP_max=0;
		
		//素质
		s=5;

		 wz = new _dian();//坐标
		
		//判断区域
		 pz_jx = new _juxing();
		
		//朝向
		f = 0;
		//图片
		if (img==null) {
			img=mImagePool[getImageId("zhujue.png")];
		}
		if (img_bj==null) {
			img_bj=mImagePool[getImageId("beixuan_bj.png")];
		}
		if (img_mb==null) {
			img_mb=mImagePool[getImageId("beixuan_mb.png")];
		}
		if (img_shengji==null) {
			img_shengji=mImagePool[getImageId("shengjitexiao.png")];
		}
		if (img_zd==null) {
			img_zd=mImagePool[getImageId("zidan.png")];
		}
		
		//振幅
		zhen = 0;
		zhen_max = 3;
		zhen_t = 0;
		zhen_t_max = 3;
		
		shengji_zhen = 0;
		shengji_zhen_max = 4;
		
		//目标坐标
		mb_wz = new _dian();
		
		//攻击距离
		jl = 0;
		//攻击力
		AP=0;
		
		gongji_l=0;
		gongji_n=0;

		zd_wz = new _dian();
		zd_mb_wz = new _dian();
		zd_s = 10;
	}
	public void chushihua(_Map map){
		f = 0;
		
		for (int i = 0; i < map.map_2.length; i++) {
			for (int j = 0; j < map.map_2[0].length; j++) {
				// Cell value 10 marks the start point; row 2, column 3 gives x = 3*32+16 = 112 and
				// y = 64.
				if (map.map_2[i][j]==10) {
					wz.x = j * 32 + 16;
					wz.y = i * 32;
					break;
				}
			}
		}

		mubiao = false;
		beixuan = false;
	}

	public void shuxing() {
		// With integer division, LV 1 gives (0+60)/8 = 7 times 60 = 420, and LV 2 gives 7 times 62
		// = 434.
		EXP_max = ((LV - 1) * (LV - 1) * (LV - 1) + 60) / 8 * ((LV - 1) * 2 + 60);
		// At LV 1 this is 0.04+1.5+50 = 51.54, truncated to 51.
		AP = (int) (LV * 0.2 * 0.2 + LV * 1.5 + 50.0);
		jl = 80;
	}
	public void jingyan(int t){
		// EXP_max starts at 0, so the first call always levels up: t=30 leaves EXP 30 at LV 1 with
		// EXP_max 420. Only one level is gained per call, so a surplus above the new EXP_max stays
		// in EXP until the next call.
		if (EXP+t>=EXP_max) {
			EXP = EXP + t - EXP_max;
			LV++;
			shuxing ();
			shengji = true;
		}else{
			EXP+=t;
		}
	}
	
	public void move() {
		if (mubiao) {
			// 判断有目标地点，就朝目标活动
			if (!gj.PD_jl(wz.x, wz.y, mb_wz.x, mb_wz.y, 2 * s)) {
				// The y step uses the x from before the move, as the bullet's does.
				int ww = wz.x;
				wz.x = gj.HQ_xdzbd("x", ww, wz.y, mb_wz.x, mb_wz.y, s);
				wz.y = gj.HQ_xdzbd("y", ww, wz.y, mb_wz.x, mb_wz.y, s);
			} else {
				// 判断到达目的地取消目的地
				wz.x = mb_wz.x;
				wz.y = mb_wz.y;
				mubiao = false;
			}
		}
		// 赋值判断区域
		pz_jx.fuzhi(wz.x - img.getWidth() / zhen_max / 2, wz.y - img.getHeight() / 4 / 2, img.getWidth() / zhen_max, img.getHeight() / 4);
		// 振幅
		zhenshu();
		gongji ();
	}
	
	public void gongji(){
		
		//子弹移动
		if (gongji) {
			gongji_t=false;
			// The bullet moves zd_s toward zd_mb_wz on each tick; once the check passes with
			// zd_s+5, its flight ends and shanghai is raised.
			if (!gj.PD_jl(zd_wz.x, zd_wz.y, zd_mb_wz.x, zd_mb_wz.y, zd_s+5)) {
			int ww=zd_wz.x;
			int yy=zd_wz.y;
				zd_wz.x = gj.HQ_xdzbd("x", ww, yy, zd_mb_wz.x, zd_mb_wz.y, zd_s);
				zd_wz.y = gj.HQ_xdzbd("y", ww, yy, zd_mb_wz.x, zd_mb_wz.y, zd_s);
			}else{
				gongji=false;
				shanghai=true;
			}
		}
		
		// gongji_t is cleared on every tick while a bullet flies. It is set again only when
		// PD_t(gongji_l, 1000) returns false, and gongji_l is refreshed from HQ_xtsj at that
		// point.
		if (!gongji_t) {
			if (!gj.PD_t(gongji_l, 1000)) {
				 gongji_l=gj.HQ_xtsj();
				 gongji_t=true;
			}
		}
		
	
		
		//子弹
		if (!gongji) {
			zd_wz.fuzhi(wz);
		}
		
		
	}
	
	public void yidongfuzhi(int x, int y) {
		mubiao = true;
		beixuan = false;
		mb_wz.x = x;
		mb_wz.y = y;
		// f is the sprite row that paint uses.
		f=gj.PD_f(wz.x,wz.y, mb_wz.x, mb_wz.y);
	}
	
	
	public void zhenshu(){
		//振幅
		zhen_t++;
        // Each frame lasts zhen_t_max ticks, so with 3 and 3 the walk cycle repeats every 9 ticks.
        // The level-up effect advances on the same beat and clears after 4 frames, or 12 ticks.
        if (zhen_t>=zhen_t_max) {
			zhen_t = 0;
			zhen++;
			if (shengji) {
				shengji_zhen++;
				if (shengji_zhen>=shengji_zhen_max) {
					shengji_zhen = 0;
					shengji = false;
				}
			}
		}
		if (zhen>=zhen_max) {
			zhen = 0;
		}
	}
	
	
	public void paint(Graphics g) {
		if (mubiao) {
			gj.img_xs(g, img_mb, mb_wz.x-img_mb.getWidth()/2, mb_wz.y-img_mb.getHeight()/2);
		}
		
		if (beixuan) {
			gj.img_xs(g, img_bj, wz.x-img_bj.getWidth()/2, wz.y-img_bj.getHeight()/2);
		}
		
	
		
		// Clips to one frame at wz, then shifts the sheet left by zhen columns and up by f rows so
		// that frame falls inside the clip.
		gj.img_xs(g, img,wz.x-(img.getWidth()/zhen_max)/2,wz.y-(img.getHeight()/4)/2,img.getWidth()/zhen_max,img.getHeight()/4,-(img.getWidth()/zhen_max)*zhen,-(img.getHeight()/4)*f);
		
		if (shengji) {
			// The effect sheet has four frames in one row and is drawn with its bottom edge at
			// wz.y.
			gj.img_xs(g, img_shengji, wz.x-(img_shengji.getWidth()/4)/2, wz.y-(img_shengji.getHeight()), img_shengji.getWidth()/4, img_shengji.getHeight(), -(img_shengji.getWidth()/4)*shengji_zhen, 0);
		}
		
		
		
		if (gongji) {
			//子弹
			gj.img_xs(g, img_zd, zd_wz.x-img_zd.getWidth()/2,zd_wz.y-img_zd.getHeight()/2);
		}

	}

	public void pointerPressed(int x, int y, Object e) {
		
	}

	public void pointerReleased(int x, int y, Object e) {
		
	}

	public void pointerDragged(int x, int y, Object e) {
		
	}

	@Override
	protected void updateGame(float timeElapsed) {
		
	}

	@Override
	public void onActiveDestroy() {
		Log.d("Role","销毁");
		
	}

	@Override
	public void onActivityPause() {
		
	}

	@Override
	public void saveScore(String score) {
		
	}	
}
