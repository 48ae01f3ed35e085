/*
 * Plays a full-screen skill-release animation driven only by paint. Every zhen_t_max paints the
 * frame counter zhen advances, and after frame 25 it clears kaiqi and rewinds to frame 0. The
 * frame number selects overlapping layers: flashing corner glows, a pillar strip, a sliding
 * portrait and a text image that splits and then joins, with n choosing the portrait and text. The
 * images are static and loaded once, by the first instance.
 */
package com.velvalin.mms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class _jineng extends AbstractGame {
	public static Image img_guang,img_zhuzi,img_touxiang[]=new Image[4],img_zi[]=new Image[4];// 光效 柱子 头像 技能字
	boolean kaiqi;
	int n=0,zhen=0,zhen_t=0,zhen_t_max=3;//技能编号   动画帧  帧计时  画面帧率

	public _jineng(){//技能初始化
		if(null==img_guang){
			img_guang=mImagePool[getImageId("guang.png")];
			img_zhuzi=mImagePool[getImageId("zhuzi.png")];
			// Only indices 0, 1 and 3 of the portrait and text arrays are loaded.
			for(int i=0;i<img_touxiang.length;i++)
				if(i!=2)
					img_touxiang[i]=mImagePool[getImageId("tx_"+(i+1)+".png")];
			for(int i=0;i<img_zi.length;i++)
				if(i!=2)
					img_zi[i]=mImagePool[getImageId("zi_"+(i+1)+".png")];
		}
	}
	
	@Override
	public void paint(Graphics g) {//播放 
		// On even frames each quarter of the glow image is drawn in its matching screen corner,
		// using negative offsets to pick the quadrant.
		if(zhen%2==0){//闪
			img_xs(g, img_guang, 0, 0,img_guang.getWidth()/2,img_guang.getHeight()/2, 0, 0);
			img_xs(g, img_guang, _Game.PMW-img_guang.getWidth()/2, 0,img_guang.getWidth()/2,img_guang.getHeight()/2, -img_guang.getWidth()/2, 0);
			img_xs(g, img_guang, 0, _Game.PMH-img_guang.getHeight()/2,img_guang.getWidth()/2,img_guang.getHeight()/2, 0, -img_guang.getHeight()/2);
			img_xs(g, img_guang, _Game.PMW-img_guang.getWidth()/2, _Game.PMH-img_guang.getHeight()/2,img_guang.getWidth()/2,img_guang.getHeight()/2, -img_guang.getWidth()/2, -img_guang.getHeight()/2);
		}
		if(zhen<15){//柱子动画
			// The pillar sheet holds four frames side by side. Enough tiles to cover the width,
			// plus one for the remainder, show frame min(zhen,3).
			int max_n=_Game.PMW/(img_zhuzi.getWidth()/4)+1;
			int zhu_n=zhen;if(zhu_n>3) zhu_n=3;
			for(int i=0;i<max_n;i++){
				img_xs(g, img_zhuzi, img_zhuzi.getWidth()/4*i, _Game.PMH/2-img_zhuzi.getHeight()/2,img_zhuzi.getWidth()/4,img_zhuzi.getHeight(), -img_zhuzi.getWidth()/4*zhu_n, 0);
			}
		}
		if(zhen>=3&&zhen<15){//头像动画
			int tx_x=0;
			// Portrait x with PMW=480: frames 3-8 slide in from off-screen right (742 down to
			// 424), frames 9-11 hold at the centre (240), and frames 12-14 move left to 80.
			if(zhen<=8){
				tx_x=_Game.PMW/9*(17-zhen);
			}
			else if(zhen<12){
				tx_x=_Game.PMW/2;
			}
			else if(zhen<15){
				tx_x=_Game.PMW/6*(15-zhen);
			}
			img_xs(g, img_touxiang[n], tx_x-img_touxiang[n].getWidth()/2,_Game.PMH/2-img_touxiang[n].getHeight()/2);
		}
		if(zhen>15){//字缩放动画
			// Frames 16-18 move the top half of the text image down from the top edge and the
			// bottom half up from the bottom edge. After that the whole image sits centred and
			// drops 2 px on odd frames.
			if(zhen<=18){
				img_xs(g, img_zi[n], _Game.PMW/2-img_zi[n].getWidth()/2, _Game.PMH/7*(zhen-15), img_zi[n].getWidth(),img_zi[n].getHeight()/2, 0, 0);
				img_xs(g, img_zi[n], _Game.PMW/2-img_zi[n].getWidth()/2, _Game.PMH-_Game.PMH/7*(zhen-15), img_zi[n].getWidth(),img_zi[n].getHeight()/2, 0, -img_zi[n].getHeight()/2);
			}
			else{
				img_xs(g, img_zi[n], _Game.PMW/2-img_zi[n].getWidth()/2, _Game.PMH/2-img_zi[n].getHeight()/2+zhen%2*2);
			}
		}
		
		zhen_t++;//时间帧
		if(zhen_t>=zhen_t_max){
			zhen_t=0;
			zhen++;
		}
		// Frames 0 to 25 at 3 paints each make the effect last 78 paints.
		if(zhen>25){
			kaiqi=false;
			zhen=0;
		}
	}

	public void img_xs(Graphics g, Image img, int kx, int ky, int kw, int kh,int wx, int wy) {// 绘制图片
		Global.gGraphics.setClip(kx, ky, kw, kh);
		Global.gGraphics.drawImage(img, wx + kx, wy + ky, Graphics.TOP | Graphics.LEFT);
	}

	public void img_xs(Graphics g, Image img, int x, int y) {// 绘制图片方法
		Global.gGraphics.setClip(x, y, img.getWidth(), img.getHeight());
		Global.gGraphics.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	@Override
	public void pointerDragged(int x, int y, Object arg2) {}

	@Override
	public void pointerPressed(int x, int y, Object arg2) {}

	@Override
	public void pointerReleased(int x, int y, Object arg2) {}

	@Override
	protected void updateGame(float timeElapsed) {}

	@Override
	public void onActiveDestroy() {}

	@Override
	public void onActivityPause() {}

	@Override
	public void saveScore(String arg0) {}
}
