/*
 * A tower of type zl at a pixel position wz, with a grid cell that is position divided by 32.
 * shuxing sets its range jl and damage AP from LV. While gongji is set, each move() call runs
 * gongji(), then the frame counters. Types 0 and 3 set shanghai when their animation reaches its
 * last frame, and type 2 sets it when its shot reaches zd_mb_wz. After a shot, a restart timer
 * begins only once no timing is running and gj.PD_t on the start time and the type's delay returns
 * false. paint draws the frame from row f, the level effect, the type 2 shot and the type 3 area
 * effect.
 */
package com.velvalin.mms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class _ta extends AbstractGame {
	GJ gj = new GJ();
	/**
	 * zl (0-3) indexes zhen, zhen_max, gongji_yc and img; f is the sprite-sheet row that paint
	 * uses, out of four.
	 */
	int zl = 0,f = 4;//zl种类
	_dian wz = new _dian();
	/**
	 * texiao_zhen cycles 0..3 across the four frames of the level effect strip.
	 */
	int LV = 0,zhen_t = 0,zhen_t_max = 2,map_x = 0,map_y = 0,texiao_zhen = 0,texiao_zhen_max = 4;	
	int[] zhen = new int[4];	//动画帧
	int[] zhen_max = {5,5,1,4};	//最大帧
	/**
	 * shanghai_fw_p at 99 means no area effect is showing; values 0..11 play it.
	 */
	int jl = 0,AP = 0,shanghai_fw_p = 99;	//jl距离,最大攻击力,shanghai_fw_p 默认99 为99时不显示范围效果
	/**
	 * Delay per type in milliseconds; type 3 waits twice as long as the others.
	 */
	int[] gongji_yc = {1000,1000,1000,2000};//攻击延迟,攻击延迟毫秒
	long gongji_l = 0;	//攻击计时起点
	int gongji_n = 0;
	public static Image img_zd,img_zd2,img[] = new Image[4], img_tx[] = new Image[2];
	/**
	 * Only this constructor loads the static images, so one must be built before paint is called
	 * on a tower made with the three-argument constructor.
	 */
	public _ta() {
		if (img_zd==null) {
			img_zd = AbstractGame.mImagePool[getImageId("zidan1.png")];
		}		
		if (img_zd2==null) {
			img_zd2 = AbstractGame.mImagePool[getImageId("zidan2.png")];
		}		
		if (img[0]==null) {
			for (int i = 0; i < img.length; i++) {
				img[i] = AbstractGame.mImagePool[getImageId("ta"+(i+1)+".png")];
			}
		}
		if (img_tx[0]==null) {
			for (int i = 0; i < img_tx.length; i++) {
				img_tx[i] = AbstractGame.mImagePool[getImageId("talv"+(i+1)+".png")];
			}
		}
	}
	/**
	 * 塔
	 * @param zl_ 塔种类
	 * @param x 坐标
	 * @param y 坐标
	 */
	public _ta(int zl_,int x,int y) {
		f=0;
		zl = zl_;
		wz.x = x;
		wz.y = y;
		// Integer division gives the grid cell, e.g. x=100 falls in column 3.
		map_x = x/32;
		map_y = y/32;
		LV=0;
	}
	
	
	_dian zd_wz = new _dian();		//子弹在屏幕坐标上的位置
	_dian zd_mb_wz = new _dian();	//目标位置
	int zd_s = 10;//子弹速度
	boolean gongji,shanghai,gongji_t,siwang;//攻击中，攻击动画呈现完毕后伤害目标 ,是否攻击计时开始...
	
	/**
	 * Must be called again whenever LV changes, since AP and jl are not updated anywhere else in
	 * this class.
	 */
	public void shuxing(int fz_lv) {
		switch (zl) {
		case 0://酒瓶
			this.jl = 40;		//攻击距离
			// At LV=0 this passes 5600 to gj.SF_kpf; each level adds another 5600.
			this.AP = gj.SF_kpf((LV+1)*2*2800);//基础攻击力
			if (fz_lv!=0) {
				// A compound *= with a double narrows back to int, so fz_lv=2 multiplies by 1.4
				// and drops the fraction.
				this.AP*=(1+fz_lv*0.2);	//伤害加成
			}
			this.AP*=1.2;
			break;
		case 1://机关枪塔
			// Type 1 does no damage and switches to sheet row 1.
			f=1;
			this.jl = 40;		//攻击距离
			this.AP = 0;//基础攻击力
			break;
		case 2://火箭
			this.jl = 80;		//攻击距离
			this.AP = gj.SF_kpf((LV+1)*2*2500);//基础攻击力
			if (fz_lv!=0) {
				this.AP*=(1+fz_lv*0.2);	//伤害加成
			}
			break;
		case 3://范围攻击
			this.jl = 80;		//攻击距离
			this.AP = gj.SF_kpf((LV+1)*2*3000);//基础攻击力
			if (fz_lv!=0) {
				this.AP*=(1+fz_lv*0.2);	//伤害加成
			}
			this.AP*=0.7;
			break;
		default:
			break;
		}
	}
	//攻击逻辑
	public void move(_Map map) {
		// gongji runs before zhenshu, so an attack checks the frame reached on the previous call.
		gongji();
		zhenshu();
	}
	/**
	 * 攻击逻辑
	 */
	public void gongji() {
		switch (zl) {
		case 0://酒瓶
			if (gongji) {
				gongji_t = false;
				// Reaching the last frame (4 for type 0) ends the attack and flags the hit.
				if (zhen[zl]==zhen_max[zl]-1) {
					shanghai = true;
					gongji = false;
				}				
			}
			if (!gongji_t&&!gj.PD_t(gongji_l,gongji_yc[zl])) {
				gongji_l = gj.HQ_xtsj();
				gongji_t = true;
			}
			break;
		case 2://火箭
			if (gongji) {
				gongji_t = false;
				// The shot moves zd_s pixels each call until it is within zd_s+5 of the target.
				if (!gj.PD_jl(zd_wz.x, zd_wz.y, zd_mb_wz.x, zd_mb_wz.y, zd_s+5)) {
					// Both new coordinates are computed from these saved values, so y is not
					// worked out from an x that has already moved.
					int jzwx = zd_wz.x,jzwy = zd_wz.y;
					zd_wz.x = gj.HQ_xdzbd("x", jzwx, jzwy, zd_mb_wz.x, zd_mb_wz.y, zd_s);
					zd_wz.y = gj.HQ_xdzbd("y", jzwx, jzwy, zd_mb_wz.x, zd_mb_wz.y, zd_s);
				}else {
					gongji = false;
					shanghai = true;
				}
			}
			if (!gongji_t&&!gj.PD_t(gongji_l,gongji_yc[zl])) {
				gongji_l = gj.HQ_xtsj();
				gongji_t = true;
			}
			if (!gongji) {
				// While no shot is in flight, zd_wz is rebased on the tower's wz through fuzhi.
				zd_wz.fuzhi(wz);
			}
			break;
		case 3://范围攻击
			if (gongji) {
				gongji_t = false;
				if (zhen[zl]==zhen_max[zl]-1) {
					shanghai = true;
					gongji = false;
					// Starting shanghai_fw_p at 0 makes paint begin playing the area effect.
					shanghai_fw_p = 0;
				}				
			}
			if (!gongji_t&&!gj.PD_t(gongji_l,gongji_yc[zl])) {
				gongji_l = gj.HQ_xtsj();
				gongji_t = true;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 帧数
	 */
	public void zhenshu() {
		zhen_t++;
		if (zhen_t>=zhen_t_max) {
			zhen_t = 0;
			// Counters move on once every zhen_t_max (2) calls; type 2, with zhen_max 1, stays on
			// frame 0.
			zhen[zl]++;
			texiao_zhen++;
			if (texiao_zhen>=texiao_zhen_max) {
				texiao_zhen = 0;
			}
		}
		if (zhen[zl]>=zhen_max[zl]) {
			zhen[zl] = 0;
		}		
	}
	/**
	 * 画图
	 */
	@Override
	public void paint(Graphics g) {
		// paint changes state: idle towers other than type 1 are held on frame 0, while type 1
		// keeps animating.
		if (!gongji&&zl!=1) {
			zhen[zl] = 0;
		}
		// One frame is the width divided by zhen_max[zl] and a quarter of the height; e.g. a
		// 200-pixel strip of 5 frames gives 40-pixel frames, and zhen and f shift the source to
		// the column and row.
		gj.img_xs(g, img[zl],  wz.x-img[zl].getWidth()/zhen_max[zl]/2, wz.y-img[zl].getHeight()/4+10, img[zl].getWidth()/zhen_max[zl], img[zl].getHeight()/4, zhen[zl]*-(img[zl].getWidth()/zhen_max[zl]), f*(-img[zl].getHeight()/4));	
		if (LV>0) {			
			// img_tx[LV-1] means LV 1 or 2 picks one of the two loaded effect strips.
			gj.img_xs(g, img_tx[LV-1],  wz.x-(img_tx[LV-1].getWidth()/4)/2, wz.y-img_tx[LV-1].getHeight()+10, img_tx[LV-1].getWidth()/4, img_tx[LV-1].getHeight(), texiao_zhen*-(img_tx[LV-1].getWidth()/4), 0);				
		}
		//攻击呈现
		if (gongji) {
			switch (zl) {
			case 2://火箭
				gj.img_xs(g, img_zd, zd_wz.x-img_zd.getWidth()/2, zd_wz.y-img_zd.getHeight()/2);
				break;
			default:
				break;
			}
		}
		//范围伤害效果
		if (shanghai_fw_p!=99&&zl==3) {			
			// Six frames, each shown for two paints (shanghai_fw_p/2), make 12 paints before the
			// counter goes back to 99.
			gj.img_xs(g, img_zd2,  wz.x-img_zd2.getWidth()/12, wz.y-img_zd2.getHeight()/2, img_zd2.getWidth()/6, img_zd2.getHeight(), (shanghai_fw_p/2)*-(img_zd2.getWidth()/6), 0);
			shanghai_fw_p++;
			if (shanghai_fw_p==12) {
				shanghai_fw_p = 99;
			}
		}
	}
	/**
	 * The input and life-cycle overrides have empty bodies.
	 */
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
