/*
 * Runs the title and menu screens as a state machine on JD: 0 is the main menu, 1 two-page help, 2
 * the music switch, 3 ranking, 4 about, 6 level select, and 5 shows only a back button. Touches on
 * the main page, or while the sc layer is open (sc._k), go to sc. Other releases go to panduan(),
 * which dispatches on JD, and on the main page cd_1() turns the touched caidan rectangle into a
 * new state. g1() and g2() must run before paint() or any release, because img_bt, img_fh, img_xg
 * and F_sz are loaded only there.
 */
package com.velvalin.mms;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dallezo.jessy.FlyMeFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class _caidan extends AbstractGame {

	FlyMeFont F_sz;

	Image img_fm;// 封面
	Image img_bt;// 标题
	Image[] img_bz = new Image[2];// 帮助
	Image img_fh;// 返回
	Image img_gy;// 关于
	Image img_xg;// 选关
	shangcheng sc;// 上层
	Image img_yy_bj;// 音乐
	int bangzhu_n = 0;
	int guan = 0;

	/**
	 * Hit rectangles as {x, y, width, height}; the row index is the item number that cd_1 switches
	 * on.
	 */
	int[][] caidan = { { 0, 250, 70, 70 }, { 0, 0, 70, 70 }, { 70, 250, 70, 70 }, { 0, 0, 0, 0 }, { 140, 250, 70, 70 }, { 0, 0, 0, 0 }, { 70, 0, 70, 70 } };

	int JD;
	GJ gj;
	int xg_x = 80;
	int xg_y = 60;

	public _caidan() {

		JD = 0;
		gj = new GJ();

		if (img_fm == null) {
			img_fm = mImagePool[getImageId("fengmian.png")];
		}
		if (img_bz[0] == null) {
			img_bz[0] = mImagePool[getImageId("bangzhu1.png")];
			img_bz[1] = mImagePool[getImageId("bangzhu2.png")];
		}

		if (img_yy_bj == null) {
			img_yy_bj = mImagePool[getImageId("yinyuebeijing.png")];
		}

		sc = new shangcheng();
	}

	public void g1() {
		// 字体
		if (F_sz == null) {
			F_sz = new FlyMeFont();
			FlyMeFont.setGraphics(Global.gGraphics);
			// Sets up glyphs for the characters "0123456789/", each one tenth of shuzi.png wide.
			F_sz.initialize("0123456789/", getImage("shuzi.png").getWidth() / 10, getImage("shuzi2.png").getHeight(), 0, getImage("shuzi.png"));
		}
		// 主页
		if (img_bt == null) {
			img_bt = mImagePool[getImageId("biaoti.png")];
		}

		if (img_gy == null) {
			img_gy = mImagePool[getImageId("guanyu.png")];
		}
	}

	public void g2() {
		if (img_fh == null) {
			img_fh = mImagePool[getImageId("fanhui.png")];
		}
		if (img_xg == null) {
			img_xg = mImagePool[getImageId("beijing.png")];
		}
	}

	public void move() {

	}

	@Override
	public void paint(Graphics g) {
		// 绘制封面
		gj.img_xs(g, img_fm, 0, 0);

		switch (JD) {
		case 0:
			// 绘制标题
			gj.img_xs(g, img_bt, _Game.PMW - img_bt.getWidth() - 20, 0);
			// 菜单
			sc.Paint(g);

			if (sc._k) {
				gj.img_xs(g, img_fh, _Game.PMW - img_fh.getWidth() - 10, 10);
			}

			break;
		case 1:
			gj.HZ_jx(g, 0xf0f0, true, 0, 0, _Game.PMW, _Game.PMH);
			gj.img_xs(g, img_bz[bangzhu_n], 0, 0);
			gj.img_xs(g, img_fh, _Game.PMW - img_fh.getWidth() - 10, 10);
			break;
		case 2:
			gj.img_xs(g, img_fh, _Game.PMW - img_fh.getWidth() - 10, 10);

			gj.img_xs(g, img_yy_bj, _Game.PMW / 2 - img_yy_bj.getWidth() / 2, _Game.PMH / 2 - img_yy_bj.getHeight() / 2);

			gj.img_xs(g, _Game.yinyue ? getImage("kai.png") : getImage("guan.png"), _Game.PMW / 2 - 30, _Game.PMH / 2 - 30);

			break;
		case 3:
			gj.img_xs(g, img_fh, _Game.PMW - img_fh.getWidth() - 10, 10);

			// Draws four white marks at one-pixel offsets around (150, 30), then a black one at
			// the centre.
			gj.DX_p(0xffffff, 149, 30, 10);
			gj.DX_p(0xffffff, 151, 30, 10);
			gj.DX_p(0xffffff, 150, 29, 10);
			gj.DX_p(0xffffff, 150, 31, 10);

			gj.DX_p(0, 150, 30, 10);

			break;
		case 4:
			// 关于
			gj.HZ_jx(0, true, 0, 0, _Game.PMW, _Game.PMH);

			gj.HZ_wz("关于", 0xffffff, 170, 145);
			gj.HZ_wz("游戏名称：开心塔防", 0xffffff, 170, 165);
			gj.HZ_wz("公司名称：示例工作室", 0xffffff, 170, 205);
			gj.img_xs(g, img_fh, _Game.PMW - img_fh.getWidth() - 10, 10);
			break;
		case 5:
			gj.img_xs(g, img_fh, _Game.PMW - img_fh.getWidth() - 10, 10);

			

			break;
		case 6:
			gj.img_xs(g, img_xg, 0, 0);
			gj.img_xs(g, img_fh, _Game.PMW - img_fh.getWidth() - 10, 10);

			
			for (int i = 0;i < _Game.guan_max;i++) {
				// Levels up to guan use the first icon and later ones the second; cells run five
				// per row, 70 pixels apart, from (xg_x, xg_y).
				gj.img_xs(g, guan>=i ? getImage("xuangguan1.png") : getImage("xuangguan2.png"), i%5*70+xg_x, i/5*70+xg_y);
				F_sz.drawString(i+1, i%5*70+xg_x-5, i/5*70+xg_y+40);
			}
			break;
		}
	}

	@Override
	public void pointerPressed(int x, int y, Object obj) {
		System.out.println("x" + x + " y" + y);
		// 上层
		if (sc._k) {
			sc.cp_anxia(x, y);
		} else if (JD == 0) {
			sc.cp_anxia(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y, Object obj) {
		// 上层
		if (sc._k) {
			sc.cp_fangkai(x, y);
			// 获取返回按钮
			if (x > _Game.PMW - img_fh.getWidth() - 10 && y < img_fh.getHeight() + 20) {
				sc._k = false;
			}
		} else {
			if (JD == 0) {
				sc.cp_fangkai(x, y);
			}
			panduan(x, y);
		}
	}

	@Override
	public void pointerDragged(int x, int y, Object obj) {
		if (sc._k) {
			sc.cp_tuodong(x, y);
		} else if (JD == 0) {
			sc.cp_tuodong(x, y);
		}

	}

	// 判断
	public void panduan(int x, int y) {
		switch (JD) {
		case 0:
			cd_1(x, y);
			break;
		case 1:
			// 判断返回按钮
			if (x > _Game.PMW - img_fh.getWidth() - 10 && y < img_fh.getHeight() + 20) {
				JD = 0;
			}
			// 判断翻页
			if (x > 200 && x < 270 && y > 230) {
				if (bangzhu_n == 0) {
					bangzhu_n = 1;
				} else {
					bangzhu_n = 0;
				}
			}
			break;
		case 2:
			// 判断返回按钮
			if (x > _Game.PMW - img_fh.getWidth() - 10 && y < img_fh.getHeight() + 20) {
				JD = 0;
			}
			//音乐
			if (x >= _Game.PMW/2-30 && x <= _Game.PMW/2+30 && y >= _Game.PMH/2-30 && y <= _Game.PMH/2+30) {
				_Game.yinyue = !_Game.yinyue;
			}
			
			break;
		case 3:
			// 判断返回按钮
			if (x > _Game.PMW - img_fh.getWidth() - 10 && y < img_fh.getHeight() + 20) {
				JD = 0;
			}

			break;
		case 4:
			// 判断返回按钮
			if (x > _Game.PMW - img_fh.getWidth() - 10 && y < img_fh.getHeight() + 20) {
				JD = 0;
			}

			
			break;
		case 5:
			
			break;
		case 6:
			// 判断返回按钮
			if (x > _Game.PMW - img_fh.getWidth() - 10 && y < img_fh.getHeight() + 20) {
				JD = 0;
			}
			
			//选关
			if (x > xg_x && x < xg_x+350) {
				if (y > xg_y && y < xg_y+210) {
					if (guan>=(x-xg_x)/70+((y-xg_y)/70)*5) {
						_Game.guan = (x-xg_x)/70+((y-xg_y)/70)*5;
								
						_Game.loading(1);
					}
				}
			}
			
			
			break;
		}

	}

	// 转移地1
	public void cd_1(int x, int y) {
		switch (panduan2(x, y)) {
		case 0:
			// 选关
			JD = 6;
			// guan is read again each time this screen opens, and it sets which levels paint
			// unlocks and panduan accepts.
			guan = gj.DX_guan();
			break;
		case 1:
			// 帮助
			JD = 1;
			bangzhu_n = 0;
			break;
		case 2:
			// 音乐
			JD = 2;

			break;
		case 3:
			// 排行榜
			JD = 3;
			gj.DX_Load();
			break;
		case 4:
			// 关于
			JD = 4;
			break;
		case 5:
			// 爱游戏
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wapgame.189.cn"));
			it.setClassName("com.android.browser","com.android.browser.BrowserActivity");
			Global.gGameActivity.startActivity(it);
			break;
		case 6:
			// 结束游戏
			_Game.tuichu = true;
			break;
		}
	}

	// 判断菜单
	public int panduan2(int x, int y) {
		// 99 means no item was hit; cd_1 has no case for it, so the touch does nothing. For
		// example, (100, 280) lies in entry 2 (x 70-140, y 250-320), so the method returns 2.
		int kk = 99;
		for (int i = 0; i < caidan.length; i++) {
			if (x >= caidan[i][0] && x <= caidan[i][0] + caidan[i][2]) {
				if (y >= caidan[i][1] && y <= caidan[i][1] + caidan[i][3]) {
					kk = i;
					break;
				}
			}
		}

		return kk;
	}

	@Override
	public void saveScore(String score) {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActiveDestroy() {
		Log.d("菜单", "销毁");
		// Resetting JD makes the menu reopen on its main page.
		JD = 0;

	}

	@Override
	protected void updateGame(float elapsedTime) {

	}
}
