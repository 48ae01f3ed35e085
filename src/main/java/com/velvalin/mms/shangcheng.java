/*
 * Draws an in-game shop and handles taps on it, with two tabs: real-money coin packs (tab 0) and
 * coin-priced items (tab 1). Paint always draws a bobbing shop button; once `_k` is set it draws
 * the full-screen shop, and `ts_k` adds a confirm/cancel dialog on top. cp_fangkai drives every
 * state change: opening the shop, switching tabs, opening the dialog through tishi, and acting on
 * confirm or cancel. `nn` carries the chosen item from tishi to the confirm branch, so tishi must
 * run before confirm.
 */
package com.velvalin.mms;

import com.dallezo.jessy.FlyMeFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class shangcheng extends AbstractGame {
	/**
	 * Layout selector: 0 when the screen is wider than tall, otherwise 1; it picks the background
	 * image, wz_0 versus wz_1, and the x positions of buttons and text.
	 */
	int pn_zl = 1;
	GJ gj = new GJ();
	/**
	 * True while the shop screen is open; while false, only the shop button is drawn and tested
	 * for taps.
	 */
	boolean _k = false;
	int an_shangcheng_x = 40;
	int an_shangcheng_y = 230;
	/**
	 * True while the confirm/cancel dialog is shown; taps then go only to its two buttons.
	 */
	boolean ts_k = false;
	Image[] an_ = new Image[6];
	Image[] an_2 = new Image[4];
	String[] jinqian = { "0.01", "1", "2", "4", "6", "8" };
	int[] jinqian2 = { 10, 300, 500, 600 };

	/**
	 * Index-aligned with jinqian and an_ for tab 0, so entry i is drawn on tile i with price
	 * jinqian[i].
	 */
	String[] mingzi = { "10金", "150金", "350金", "550金", "800金", "1200金" };
	/**
	 * Index-aligned with jinqian2, an_2 and duxie.daoju for tab 1.
	 */
	String[] mingzi2 = { "清怪", "冷却", "过关", "满级" };
	/**
	 * Top-left corners of the grid tiles for the landscape layout; wz_1 holds the same slots for
	 * the portrait layout.
	 */
	int[][] wz_0 = new int[][] { { 32, 60 }, { 134, 60 }, { 236, 60 },
			{ 338, 60 }, { 32, 170 }, { 134, 170 } };
	int[][] wz_1 = new int[][] { { 32, 80 }, { 162, 80 }, { 32, 200 },
			{ 162, 200 }, { 32, 320 }, { 162, 320 } };
	String neirong = "";
	/**
	 * Item index chosen in tishi and read on confirm; 88 marks "not enough coins".
	 */
	int nn = 0;
	/**
	 * Current tab: 0 for coin packs, 1 for coin-priced items.
	 */
	int ZT = 0;
	Image[] an_img = new Image[4];
	/**
	 * Frame counter cycling 0 to 10 that makes the shop button bob.
	 */
	int doudong = 0;

	public shangcheng() {
		if (_Game.PMW > _Game.PMH) {
			pn_zl = 0;
		}
		if (an_shangcheng == null) {
			an_shangcheng = mImagePool[getImageId("mmshangcheng.png")];
		}
		if (img_shangcheng == null) {
			img_shangcheng = mImagePool[getImageId(pn_zl == 0 ? "mmshangchengbeijing.png"
					: "mmshangchengbeijing2.png")];
		}
		an_[0] = mImagePool[getImageId("mm_jinbi1.png")];
		an_[1] = mImagePool[getImageId("mm_jinbi2.png")];
		an_[2] = mImagePool[getImageId("mm_jinbi3.png")];
		an_[3] = mImagePool[getImageId("mm_libao2.png")];
		an_[4] = mImagePool[getImageId("mm_libao2.png")];
		an_[5] = mImagePool[getImageId("mm_libao2.png")];

		an_2[0] = mImagePool[getImageId("mm_jinbilibao.png")];
		an_2[1] = mImagePool[getImageId("mm_jinbilibao.png")];
		an_2[2] = mImagePool[getImageId("mm_jinbilibao.png")];
		an_2[3] = mImagePool[getImageId("mm_jinbilibao.png")];

		an_img[0] = mImagePool[getImageId("sd_anniu1_1.png")];
		an_img[1] = mImagePool[getImageId("sd_anniu1_2.png")];
		an_img[2] = mImagePool[getImageId("sd_anniu2_1.png")];
		an_img[3] = mImagePool[getImageId("sd_anniu2_2.png")];

		if (shuzi_jinbi == null) {
			shuzi_jinbi = new FlyMeFont();
			FlyMeFont.setGraphics(Global.gGraphics);
			// Glyph cell width is one tenth of the digit strip's width.
			shuzi_jinbi.initialize("0123456789/",
					getImage("mm_shuzi.png").getWidth() / 10,
					getImage("mm_shuzi.png").getHeight(), 0,
					getImage("mm_shuzi.png"));
		}
		if (jinbi == null) {
			jinbi = new FlyMeFont();
			FlyMeFont.setGraphics(Global.gGraphics);
			jinbi.initialize("0123456789/",
					getImage("shangcheng_jinbi_shuzi.png").getWidth() / 10,
					getImage("shangcheng_jinbi_shuzi.png").getHeight(), 0,
					getImage("shangcheng_jinbi_shuzi.png"));
		}
		duxie = new YY_duxie();
		duxie.duqu_shezhi();
		if (suo == null) {
			suo = mImagePool[getImageId("mm_suo.png")];
		}
	}

	public void shifang() {
	}

	public void move() {
	}

	/**
	 * Resets the clip to the full screen before drawing, so the text is not cut off by a clip left
	 * from earlier drawing.
	 */
	public void HZ_wz(String hz, int yanse, int x, int y) {
		Global.gGraphics.setColor(yanse);
		Global.gGraphics.setClip(0, 0, _Game.PMW, _Game.PMH);
		Global.gGraphics.mPaint.setTextSize(10);
		Global.gGraphics.drawString(hz, x, y);

	}

	Image an_shangcheng;
	Image img_shangcheng;
	FlyMeFont shuzi_jinbi;
	FlyMeFont jinbi;
	YY_duxie duxie;
	Image suo;

	public void Paint(Graphics g) {
		// The offset doudong / 5 is 0 for counts 0 to 4, 1 for 5 to 9 and 2 for 10, giving a small
		// bob. The tap test in cp_fangkai ignores this offset.
		gj.img_xs(g, an_shangcheng, an_shangcheng_x - an_shangcheng.getWidth()
				/ 2, an_shangcheng_y - an_shangcheng.getHeight() / 2 + doudong
				/ 5);
		if (doudong < 10) {
			doudong += 1;
		} else {
			doudong = 0;
		}
		if (_k) {
			Global.gGraphics.setClip(0, 0, _Game.PMW, _Game.PMH);
			gj.HZ_jx(g, 0, true, 0, 0, _Game.PMW,
					_Game.PMH);
			gj.img_xs(g, img_shangcheng, 0, 0);
			jinbi.drawString(duxie.jinbi, pn_zl == 0 ? 185 : 105,
					pn_zl == 0 ? 285 : 440);
			if (ZT == 0) {
				// The tab button images swap between tabs (0 and 3 here, 1 and 2 in tab 1),
				// marking which tab is selected.
				gj.img_xs(g, an_img[0], pn_zl == 0 ? 112 : 65, 26);
				gj.img_xs(g, an_img[3], pn_zl == 0 ? 270 : 163, 26);
				for (int i = 0; i < an_.length; i++) {
					gj.img_xs(g, an_[i],
							pn_zl == 0 ? wz_0[i][0] : wz_1[i][0],
							pn_zl == 0 ? wz_0[i][1] : wz_1[i][1]);
					HZ_wz(
							jinqian[i],
							0xffffff,
							(pn_zl == 0 ? wz_0[i][0] : wz_1[i][0]) + 40 + 3,
							(pn_zl == 0 ? wz_0[i][1] : wz_1[i][1]) + 90 + 3);
					HZ_wz(mingzi[i], 0xffffff,
							(pn_zl == 0 ? wz_0[i][0] : wz_1[i][0]) + 29,
							(pn_zl == 0 ? wz_0[i][1] : wz_1[i][1]) + 22);
					// Only tile 0 can be covered by the lock image, and only while duxie.jihuo1 is
					// set.
					if (i == 0) {
						if (duxie.jihuo1) {
							gj.img_xs(g, suo, pn_zl == 0 ? wz_0[i][0]
									: wz_1[i][0], pn_zl == 0 ? wz_0[i][1]
									: wz_1[i][1]);
						}
					}
				}
			} else if (ZT == 1) {

				gj.img_xs(g, an_img[1], pn_zl == 0 ? 112 : 65, 26);
				gj.img_xs(g, an_img[2], pn_zl == 0 ? 270 : 163, 26);

				for (int i = 0; i < an_2.length; i++) {
					gj.img_xs(g, an_2[i],
							pn_zl == 0 ? wz_0[i][0] : wz_1[i][0],
							pn_zl == 0 ? wz_0[i][1] : wz_1[i][1]);
					// Coin prices are drawn with the digit font, while tab-0 prices go through
					// HZ_wz as text.
					shuzi_jinbi.drawString(jinqian2[i],
							(pn_zl == 0 ? wz_0[i][0] : wz_1[i][0]) + 40 - 7,
							(pn_zl == 0 ? wz_0[i][1] : wz_1[i][1]) + 90 - 7);
					HZ_wz(mingzi2[i], 0xffffff,
							(pn_zl == 0 ? wz_0[i][0] : wz_1[i][0]) + 29,
							(pn_zl == 0 ? wz_0[i][1] : wz_1[i][1]) + 22);
					// Small box in the tile corner behind the count of that item taken from
					// duxie.daoju.
					gj.HZ_jx(0, true,
							(pn_zl == 0 ? wz_0[i][0] : wz_1[i][0]) + 47,
							(pn_zl == 0 ? wz_0[i][1] : wz_1[i][1]) + 37, 12, 12);
					HZ_wz(duxie.daoju[i] + "", 0xffffff,
							(pn_zl == 0 ? wz_0[i][0] : wz_1[i][0]) + 47 + 1,
							(pn_zl == 0 ? wz_0[i][1] : wz_1[i][1]) + 37 + 10);
				}
			}
			// The dialog is drawn last, after the full white rectangle, so it covers the tile
			// grid.
			if (ts_k) {
				Global.gGraphics.setClip(0, 0, _Game.PMW,
						_Game.PMH);
				gj.HZ_jx(g, 0xffffff, true, 0, 0, _Game.PMW,
						_Game.PMH);
				gj.HZ_wz(neirong, 0, pn_zl == 0 ? 100 : 40, 100);
				gj.HZ_jx(0, true, 38, 240, 120, 40);
				gj.HZ_wz("确定", 0xffffff, 90, 265);
				gj.HZ_jx(0, true, pn_zl == 0 ? 300 : 161, 240, 120, 40);
				gj.HZ_wz("取消", 0xffffff, pn_zl == 0 ? 346 : 206, 265);
			}

		}

	}

	public void cp_anxia(int x, int y) {

	}

	public void cp_tuodong(int x, int y) {

	}

	public void cp_fangkai(int x, int y) {
		if (_k) {
			if (ts_k) {// 如果在操作子菜单中 判断按钮点击情况
				if (gj.PZ_jx(44, 240, 120, 40, x, y, 1, 1)) {// 确定按钮
					if (ZT == 0) {
						// Product code is appid plus the two-digit item number nn+1, so nn=2 gives
						// appid+"03" and nn=9 would give appid+"10". The whole shop closes after
						// the order is placed.
						_Game.purchase.order(Global.gGameActivity, nn+1<10?(_Game.appid+"0"+(nn+1)):(_Game.appid+""+(nn+1)), 1, "0", true,_Game.mListener);
	
						_k = false;
					}
					if (ZT == 1) {
						// All four cases subtract the coin price and add one to that item's count,
						// between a duqu_shezhi and a xieru_shezhi call. For example, 700 coins
						// with nn=2 leaves 200. The value nn=88 matches no case, so confirming the
						// "not enough coins" message changes nothing.
						switch (nn) {
						case 0:
							duxie.duqu_shezhi();
							duxie.jinbi = duxie.jinbi - jinqian2[nn];
							duxie.daoju[nn]++;
							duxie.xieru_shezhi();
							break;
						case 1:
							duxie.duqu_shezhi();
							duxie.jinbi = duxie.jinbi - jinqian2[nn];
							duxie.daoju[nn]++;
							duxie.xieru_shezhi();
							break;
						case 2:
							duxie.duqu_shezhi();
							duxie.jinbi = duxie.jinbi - jinqian2[nn];
							duxie.daoju[nn]++;
							duxie.xieru_shezhi();
							break;
						case 3:
							duxie.duqu_shezhi();
							duxie.jinbi = duxie.jinbi - jinqian2[nn];
							duxie.daoju[nn]++;
							duxie.xieru_shezhi();
							break;
						}
					}

					ts_k = false;// 关闭子菜单
				}
				if (gj.PZ_jx(pn_zl == 0 ? 300 : 160, 240, 120, 40, x, y,
						1, 1)) {// 关闭子菜单
				
					ts_k = false;// 关闭子菜单
				}

			} else {
				// All six tile slots are tested in either tab, each using an_[0]'s size; in tab 1,
				// tishi ignores slots 4 and 5.
				for (int i = 0; i < an_.length; i++) {
					if (gj.PZ_jx(pn_zl == 0 ? wz_0[i][0]
							: wz_1[i][0], pn_zl == 0 ? wz_0[i][1]
							: wz_1[i][1], an_[0].getWidth(), an_[0].getHeight(),
							x, y, 1, 1)) {
						if (i == 0) {
							// While jihuo1 is set, tile 0 of tab 0 shows the lock image and taps on it
							// are ignored.
							if (!duxie.jihuo1 || ZT != 0) {
								tishi(i);
							}
						} else {
							tishi(i);
						}
					}
				}
				// Both tab buttons are tested with an_img[0]'s size.
				if (gj.PZ_jx(pn_zl == 0 ? 112 : 65, 26, an_img[0]
						.getWidth(), an_img[0].getHeight(), x, y, 1, 1)) {
					ZT = 0;
				}
				if (gj.PZ_jx(pn_zl == 0 ? 270 : 163, 26, an_img[0]
						.getWidth(), an_img[0].getHeight(), x, y, 1, 1)) {
					ZT = 1;
				}
			}

		} else {
			// Opening the shop always starts on tab 0 with no dialog, and calls duqu_shezhi before
			// the coin total is drawn.
			if (gj.PZ_jx(an_shangcheng_x - an_shangcheng.getWidth() / 2,
					an_shangcheng_y - an_shangcheng.getHeight() / 2,
					an_shangcheng.getWidth(), an_shangcheng.getHeight(), x, y,
					1, 1)) {
				_k = true;
				ts_k = false;
				ZT = 0;
				duxie.duqu_shezhi();
			}
		}
	}

	/**
	 * Sets up the dialog text and nn for tile i in the current tab. In tab 1, indices of 4 and
	 * above are ignored, so no dialog opens.
	 */
	public void tishi(int i) {
		if (ZT == 0) {
			neirong = "购买后获得" + mingzi[i] + "   价格" + jinqian[i] + "元";
			nn = i;
			ts_k = true;
		}
		if (ZT == 1) {
			if (i < mingzi2.length) {
				neirong = "";
				duxie.duqu_shezhi();
				neirong = "购买后可获得" + mingzi2[i] + "道具,当前拥有道具数量:"
						+ duxie.daoju[i];
				nn = i;
				// With 400 coins and i=2 (price 500), nn becomes 88 and the text turns into a
				// warning. The dialog still opens, but confirm then does nothing.
				if(duxie.jinbi< jinqian2[nn]){
					nn=88;
					neirong="金币不足,请先购买金币";
				}
				ts_k = true;
			}
		}
	}

	/**
	 * These framework callbacks are left empty; this class draws in Paint and handles taps in
	 * cp_fangkai.
	 */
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
	public void paint(Graphics g) {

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
