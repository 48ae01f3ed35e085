/*
 * Runs one level of the game: a map of enemies, a movable role, waves released on a countdown,
 * lives, money, four cooldown skills, stored items, a pause menu, a help page, a story screen and
 * a tutorial. The loaders g1 to g5 must run in order, because g3 centres the menu on the area set
 * by g1 and g5 calls chuangzaoguan, which needs the map, role and skill objects made earlier.
 * After that, move advances the level once per tick and paint draws the HUD, skill effects and
 * overlays. The pointer handlers send each touch to the tutorial first, then to the skill bar,
 * role, map, item buttons and menu. Much of the state is static, so other classes can read it.
 */
package com.velvalin.mms;

import android.util.Log;

import com.dallezo.jessy.FlyMeFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class _kongzhi extends AbstractGame {

	// 游戏地图参数
	public static int map_x = 0;
	public static int map_y = 0;
	public static int map_w = 0;
	public static int map_h = 0;

	int x = 0;
	int y = 0;

	int fenshu = 0;

	/**
	 * Seconds left before the next wave is released; shijian() lowers it once per elapsed second
	 * and resets it to 20.
	 */
	public static int shijian = 0;

	public static boolean yinxiao_xiaoshi = false;

	public static int guan = 0;

	public static int money = 0;
	/**
	 * Total waves for the level, guan*2+5, so level 3 has 11 waves; bo counts how many have been
	 * released.
	 */
	public static int bo_max = 0;
	public static int bo = 0;
	// 生命
	public static int shengming = 0;
	public static int shengming_max = 5;

	public static Image img_touxiang;
	public static Image img_jineng;
	public static Image img_caidan;
	public static Image img_caidan_jiemian;

	Image img_manji;
	Image img_zhijieguoguan;
	Image img_tingzhi;
	Image img_qingchu;
	// 技能冷却遮罩
	public static Image img_jineng_t;
	// 剧情
	public static Image img_jq;

	FlyMeFont F_sz;

	FlyMeFont F_sz2;

	public static Image[] img_jineng_dh = new Image[4];
	// 结算
	public static Image img_guoguan;

	GJ gj = new GJ();
	// 冻结开启，静车开启
	public static boolean dongjie, jingche;
	boolean tuodong;
	// 帮助页的返回按钮
	Image img_fh;

	/**
	 * Time of the last one-second tick, in the units of gj.HQ_xtsj, compared against 1000 in
	 * shijian().
	 */
	long l = 0;
	_Map map;
	_Role role;
	_jineng jineng;
	// 过关
	boolean guoguan;
	// 返回菜单开启
	boolean fh;
	int fh_x, fh_y;
	// 技能栏坐标
	int jineng_zuobiao_x = 0, jineng_zuobiao_y = 0;
	// 技能冷却时间，冷却上限，技能开启
	int[] jineng_l = new int[4];
	/**
	 * Cooldown per skill slot, counted in one-second ticks; each value is also the divisor that
	 * scales that slot's cooldown mask, and 999 keeps slot 3 locked for a long time.
	 */
	int[] jineng_l_max = { 100, 60, 30, 999 };
	boolean[] jineng_k = new boolean[4];
	// 技能动画当前帧
	int[] jineng_zhen = new int[4];
	/**
	 * Frame count of each skill's animation strip; slot 3 has no animation because the static-car
	 * skill takes effect at once.
	 */
	int[] jineng_zhen_max = { 6, 8, 7, 0 };

	/**
	 * Screen positions of the ten explosions of skill 0, chosen at random when its animation is on
	 * frame 0.
	 */
	int[] zhadan_x = new int[10];
	int[] zhadan_y = new int[10];

	// 冻结静车运行时间
	int dongjie_t = 0, dongjie_t_max = 2;
	/**
	 * These counters go up once per tick until they reach the maximum, then one more tick clears
	 * the flag, so freeze lasts about three seconds and static car about twenty-one.
	 */
	int jingche_t = 0, jingche_t_max = 20;
	// 静车坐标
	int jingche_x = 0, jingche_y = 0;
	// 拖动坐标
	int tuodong_x = 0, tuodong_y = 0;
	// 出怪
	int chuguai = 0, chuguai_t = 0, chuguai_t_max = 50;

	// 菜单按钮区域 {x, y, 宽, 高}
	int[][] caidan = { { 18, 26, 100, 75 }, { 122, 80, 60, 60 },
			{ 208, 80, 70, 70 }, { 155, 15, 70, 60 } };
	YY_duxie duxie;

	// 剧情
	boolean juqing;

	/**
	 * The map is built with whatever static guan holds at this point, before chuangzaoguan copies
	 * _Game.guan into it.
	 */
	public _kongzhi() {

		if (map == null) {

			map = new _Map(guan);

		}

		// 初始化音效
		initGameSounds();

	}

	public void g1() {
		if (jineng == null) {
			jineng = new _jineng();
		}
		map_x = 80;
		map_y = 70;
		// With a screen width of 480 this gives map_w = 320, leaving 80 px on the left and 80 on
		// the right.
		map_w = _Game.PMW - 120 - 40;
		map_h = _Game.PMH - 90 - 40;

	}

	public void g2() {

		// 加载资源
		if (F_sz == null) {
			F_sz = new FlyMeFont();
			FlyMeFont.setGraphics(Global.gGraphics);
			// Each digit font cuts its strip image into glyphs one tenth of the image width wide.
			F_sz.initialize("0123456789/", getImage("shuzi.png").getWidth() / 10,
					getImage("shuzi.png").getHeight(), 0,
					getImage("shuzi.png"));

		}
		// 等级字号
		if (F_sz2 == null) {
			F_sz2 = new FlyMeFont();
			FlyMeFont.setGraphics(Global.gGraphics);
			F_sz2.initialize("0123456789/", getImage("shuzi3.png")
					.getWidth() / 10, getImage("shuzi3.png").getHeight(), 0,
					getImage("shuzi3.png"));

		}
		if (img_jineng == null) {
			img_jineng = mImagePool[getImageId("jineng.png")];

		}
		if (img_jineng_t == null) {
			img_jineng_t = mImagePool[getImageId("jinengcd.png")];

		}

		jineng_zuobiao_x = 100;
		// The skill bar sits flush with the bottom edge of the screen.
		jineng_zuobiao_y = _Game.PMH - img_jineng.getHeight();
		new _ta();
	}

	public void g3() {
		// 菜单栏
		if (img_caidan == null) {
			img_caidan = mImagePool[getImageId("caidan.png")];
			// 菜单界面
			img_caidan_jiemian = mImagePool[getImageId("caidan_jiemian.png")];

		}
		// Centres the menu panel in the map area; this needs map_w/map_h from g1 and the panel
		// image loaded just above.
		fh_x = map_x + map_w / 2 - img_caidan_jiemian.getWidth() / 2;
		fh_y = map_y + map_h / 2 - img_caidan_jiemian.getHeight() / 2;

		if (role == null) {
			role = new _Role();
		}

	}

	public void g4() {
		// 技能动画
		if (img_jineng_dh[0] == null) {
			img_jineng_dh[0] = mImagePool[getImageId("jineng1.png")];
			img_jineng_dh[1] = mImagePool[getImageId("jineng2.png")];
			img_jineng_dh[2] = mImagePool[getImageId("jineng3.png")];
			img_jineng_dh[3] = mImagePool[getImageId("jineng4.png")];
		}

	}

	public void g5() {
		// 头像
		if (img_touxiang == null) {
			img_touxiang = mImagePool[getImageId("touxiang.png")];
		}

		if (img_qingchu == null) {
			img_qingchu = mImagePool[getImageId("qingchu.png")];
		}
		if (img_tingzhi == null) {
			img_tingzhi = mImagePool[getImageId("bingdong.png")];
		}

		if (img_zhijieguoguan == null) {
			img_zhijieguoguan = mImagePool[getImageId("zhijieguoguan1.png")];
		}
		if (img_manji == null) {
			img_manji = mImagePool[getImageId("manji.png")];
		}

		// Called last because it needs map, role and jineng, which g1 to g3 create.
		chuangzaoguan();

	}

	// 创建关卡
	public void chuangzaoguan() {
		shengming = shengming_max;
		bo_max = _Game.guan * 2 + 5;
		bo = 0;
		// 初始金币
		money = _Game.guan * 50 + 800;

		for (int i = 0; i < jineng_l.length; i++) {
			jineng_l[i] = 0;
			jineng_k[i] = false;
		}
		tuodong = false;

		jingche = false;
		guan = _Game.guan;

		l = gj.HQ_xtsj();// 计时起点

		fh = false;// 返回

		map.jiazai(guan);
		role.chushihua(map);
		// 第一关显示剧情
		if (guan == 0)
			juqing = true;
		else
			juqing = false;

		// On the tutorial level every skill starts on a 999-second cooldown and a tutorial object
		// takes over input.
		if (guan == 0) {
			for (int i = 0; i < jineng_l.length; i++) {
				jineng_l[i] = 999;
			}
			jiaox = new _jiaoxue(map, role, this);
		}
		jineng.kaiqi = false;
		jineng.zhen = 0;

		// 实例化读写方法
		duxie = new YY_duxie();
		// Reads the stored settings, which include the item counts in duxie.daoju.
		duxie.duqu_shezhi();
	}

	// 主体
	public void move() {

		// The tutorial level keeps the menu from staying open; on other levels nothing advances
		// while it is open.
		if (fh) {

			if (guan == 0) {
				fh = false;

			}
		} else if (jineng_k[0] == false && jineng_k[1] == false
				&& jineng_k[2] == false && jineng_k[3] == false) {
			if (!juqing) {
				if (jiaox != null) {

					// While the tutorial is showing a step and not waiting for play, the field
					// stays frozen.
					if (!jiaox.kongzhi)
						return;
					// Tutorial steps that move on from game state: step 4 once an enemy exists, 11
					// once the second wave is out, 16 when spawning has stopped with under 15
					// seconds left, and 19 once no enemies remain.
					switch (jiaox.JD) {
					case 4:
						if (map.v.size() > 0) {
							jiaox.juqing(map, role, this);
							shijian = 20;
						}
						break;
					case 11:
						if (bo == 2) {
							jiaox.juqing(map, role, this);
							shijian = 20;
						}
						break;
					case 16:
						if (!map.shuaguai && shijian < 15)
							jiaox.juqing(map, role, this);
						break;
					case 19:
						if (map.v.size() == 0)
							jiaox.juqing(map, role, this);
						break;
					}
				}
				map.move(role);
				role.move();

				// Once the level is won, the win check and the clock stop, but the map and role
				// keep moving.
				if (!guoguan) {
					pdguoguan();
					shijian();
				}

			}
		}
	}

	public void pdguoguan() {

		// Winning needs every wave released, no enemy alive and guai_max at zero.
		if (!guoguan && bo == bo_max && map.v.size() == 0 && map.guai_max == 0) {
			guoguan = true;
		}
	}

	public void shijian() {
		// Fires once more than 1000 ms have passed; a longer gap still counts as a single second.
		if (gj.HQ_xtsj() - l > 1000) {
			l = gj.HQ_xtsj();// 计时起点

			if (jingche) {
				if (jingche_t < jingche_t_max)
					jingche_t++;
				else {
					jingche_t = 0;
					jingche = false;

				}
			}

			if (dongjie) {
				if (dongjie_t < dongjie_t_max)
					dongjie_t++;
				else {
					dongjie_t = 0;
					dongjie = false;

				}
			}
			for (int i = 0; i < jineng_l.length; i++) {
				if (jineng_l[i] > 0)
					jineng_l[i]--;
			}

			// The countdown runs only between waves: when shijian reaches 0 it resets to 20,
			// spawning starts and bo goes up by one.
			if (!map.shuaguai && bo < bo_max) {
				shijian--;
				if (shijian <= 0) {
					shijian = 20;
					map.shuaguai = true;
					bo++;
				}
			}

		}
	}

	@Override
	public void paint(Graphics g) {

		if (!juqing) {

			map.paint(g, role, this);
			// 头像
			gj.img_xs(g, img_touxiang, 0, _Game.PMH
					- img_touxiang.getHeight());

			F_sz2.drawString(role.LV, 27, _Game.PMH
					- img_touxiang.getHeight() + 50);

			jilu(g);

			// 绘出怪
			if (chuguai != 0) {
				// The banner timer is counted down here in paint, so its length depends on the
				// frame rate.
				chuguai_t--;
				if (chuguai_t <= 0) {
					chuguai = 0;
				}

				gj.img_xs(
						g,
						chuguai == 1 ? getImage("chuguai.png") : getImage(
								"chuguai_2.png"),
						chuguai == 1 ? 380
								- getImage("chuguai.png").getWidth()
								: 380
										- getImage("chuguai_2.png")
												.getWidth(), 40);

			}

			// While a skill is on, jinengshifang draws the built-in effect when jineng.kaiqi is
			// false; otherwise jineng paints itself.
			if (jineng_k[0] || jineng_k[1] || jineng_k[2] || jineng_k[3]) {

				if (jineng.kaiqi == false)
					jinengshifang(g);
				else
					jineng.paint(g);

			}

			gj.img_xs(g, img_jineng, jineng_zuobiao_x, jineng_zuobiao_y);
			for (int i = 0; i < jineng_l.length; i++) {

				// The mask height scales with the cooldown left: slot 1 with 30 of 60 seconds left
				// is covered to half height; slots are 56 px apart, each centred 22 px into its
				// cell.
				gj.img_xs(g, img_jineng_t, i * 56 + jineng_zuobiao_x + 22
						- img_jineng_t.getWidth() / 2, jineng_zuobiao_y + 24
						- img_jineng_t.getHeight() / 2,
						img_jineng_t.getWidth(), (int) (img_jineng_t
								.getHeight() * ((double) jineng_l[i] / jineng_l_max[i])), 0, 0);

			}

			// Item buttons stack upward from the bottom-right corner with 10 px gaps: pass level,
			// max level, clear, then stop on top. Each is drawn only while its count is above
			// zero, and pointerReleased tests the same rectangles.
			if (duxie.daoju[0] > 0)
				gj.img_xs(g, img_qingchu, _Game.PMW
						- img_qingchu.getWidth(), _Game.PMH
						- img_zhijieguoguan.getHeight() - 10
						- img_manji.getHeight() - 10 - img_qingchu.getHeight()
						- 10);

			if (duxie.daoju[1] > 0)
				gj.img_xs(g, img_tingzhi, _Game.PMW
						- img_tingzhi.getWidth(), _Game.PMH
						- img_zhijieguoguan.getHeight() - 10
						- img_manji.getHeight() - 10 - img_qingchu.getHeight()
						- 10 - img_tingzhi.getHeight() - 10);

			if (duxie.daoju[2] > 0)
				gj.img_xs(g, img_zhijieguoguan, _Game.PMW
						- img_zhijieguoguan.getWidth(), _Game.PMH
						- img_zhijieguoguan.getHeight() - 10);

			if (duxie.daoju[3] > 0)
				gj.img_xs(g, img_manji, _Game.PMW
						- img_manji.getWidth(), _Game.PMH
						- img_zhijieguoguan.getHeight() - 10
						- img_manji.getHeight() - 10);

			// 菜单栏
			gj.img_xs(g, img_caidan, 0, 0);
			// 返回按钮
			if (fh) {
				// The open menu takes the place of the result panel.
				fanhui(g, fh_x, fh_y);
			} else if (guoguan) {

				// 胜利----结算
				if (img_guoguan == null) {
					img_guoguan = mImagePool[getImageId("fenshubang.png")];
				}

				guoguan(g, map_x + map_w / 2 - img_guoguan.getWidth() / 2,
						map_y + map_h / 2 - img_guoguan.getHeight() / 2);
			}

			// The help page is drawn after the menu, so it covers it.
			if (bangzhu) {
				if (img_fh == null) {
					img_fh = mImagePool[getImageId("fanhui.png")];
				}
				if (img_bz[0] == null) {
					img_bz[0] = mImagePool[getImageId("bangzhu1.png")];
					img_bz[1] = mImagePool[getImageId("bangzhu2.png")];

				}
				gj.img_xs(g, img_bz[bangzhu_n], 0, 0);

				gj.img_xs(g, img_fh, _Game.PMW - img_fh.getWidth()
						- 10, 10);
			}
			if (jiaox != null) {
				if (!jiaox.kongzhi) {
					jiaox.paint(g);
				}
			}

		} else {

			// The story image is loaded on the first paint and drawn from the next frame on.
			if (img_jq == null) {
				img_jq = mImagePool[getImageId("juqing.png")];
			} else
				gj.img_xs(g, img_jq, _Game.PMW / 2
						- img_jq.getWidth() / 2, _Game.PMH / 2
						- img_jq.getHeight() / 2);
		}
	}

	long jishi_l = 0;// 计时
	int bangzhu_n = 0;

	Image[] img_bz = new Image[2];

	/**
	 * Each skill moves on one frame per 100 ms of jishi_l, a timer shared by all slots. Each frame
	 * offset moves the strip by one frame width. After the last frame the slot turns off, its
	 * frame resets and its effect is applied.
	 */
	public void jinengshifang(Graphics g) {

		int n = 0;
		if (jineng_k[0]) {// 爆炸
			n = 0;
			// Explosion spots are chosen once per use, with x between 50 and PMW-50 and y between
			// 100 and PMH-50.
			if (jineng_zhen[n] == 0) {
				for (int i = 0; i < zhadan_x.length; i++) {
					zhadan_x[i] = gj.HQ_suiji(50, _Game.PMW
							- 50);
					zhadan_y[i] = gj.HQ_suiji(100, _Game.PMH
							- 50);
				}

			}

			for (int i = 0; i < zhadan_x.length; i++) {

				gj.img_xs(g, img_jineng_dh[n], zhadan_x[i]
						- img_jineng_dh[n].getWidth() / jineng_zhen_max[n] / 2,
						zhadan_y[i] - img_jineng_dh[n].getHeight(),
						img_jineng_dh[n].getWidth() / jineng_zhen_max[n],
						img_jineng_dh[n].getHeight(), jineng_zhen[n]
								* (-img_jineng_dh[n].getWidth()
										/ jineng_zhen_max[n]), 0);
			}

			if (jineng_zhen[n] < jineng_zhen_max[n]) {
				if (!gj.PD_t(jishi_l, 100)) {
					jishi_l = gj.HQ_xtsj();
					jineng_zhen[n]++;
				}
			} else {
				jineng_k[n] = false;
				jineng_zhen[n] = 0;
				// The effect of the explosion skill: every enemy on the map is marked dead.
				for (int i = 0; i < map.v.size(); i++) {
					map.v.elementAt(i).siwang=true;
				}
			}
		}

		if (jineng_k[1]) {// 冻结
			n = 1;

			gj.img_xs(g, img_jineng_dh[n], _Game.PMW / 2
					- img_jineng_dh[n].getWidth() / jineng_zhen_max[n] / 2,
					_Game.PMH / 2 - img_jineng_dh[n].getHeight() / 2,
					img_jineng_dh[n].getWidth() / jineng_zhen_max[n],
					img_jineng_dh[n].getHeight(), jineng_zhen[n]
							* (-img_jineng_dh[n].getWidth()
							/ jineng_zhen_max[n]), 0);
			if (jineng_zhen[n] < jineng_zhen_max[n]) {

				if (!gj.PD_t(jishi_l, 100)) {
					jishi_l = gj.HQ_xtsj();
					jineng_zhen[n]++;
				}
			} else {
				jineng_k[n] = false;
				jineng_zhen[n] = 0;
				// The freeze ends its animation by setting dongjie, which shijian() then times
				// out.
				dongjie = true;
			}

		}

		if (jineng_k[2]) {// 拖动
			n = 2;

			// While the finger is down only the drag cursor follows it; after release the
			// animation plays 50 px above the release point. Each enemy that PZ_y matches against
			// an 80-size area there and a 16-size area at its own position then loses 300 HP.
			if (tuodong) {

				if (img_tuodong == null) {

					img_tuodong = mImagePool[getImageId("tuidong.png")];
				}
				gj.img_xs(g, img_tuodong, tuodong_x - img_tuodong.mWidth
						/ 2, tuodong_y - img_tuodong.mHeight / 2);
			} else {

				gj.img_xs(g, img_jineng_dh[n], tuodong_x
						- img_jineng_dh[n].getWidth() / jineng_zhen_max[n] / 2,
						tuodong_y - img_jineng_dh[n].getHeight() / 2 - 50,
						img_jineng_dh[n].getWidth() / jineng_zhen_max[n],
						img_jineng_dh[n].getHeight(), jineng_zhen[n]
								* (-img_jineng_dh[n].getWidth()
												/ jineng_zhen_max[n]), 0);

				if (jineng_zhen[n] < jineng_zhen_max[n]) {
					if (!gj.PD_t(jishi_l, 100)) {
						jishi_l = gj.HQ_xtsj();
						jineng_zhen[n]++;
					}
				} else {
					jineng_k[n] = false;
					jineng_zhen[n] = 0;

					for (int i = 0; i < map.v.size(); i++) {

						if (gj.PZ_y(tuodong_x, tuodong_y, 80,
								map.v.elementAt(i).wz.x,
								map.v.elementAt(i).wz.y, 16)) {

							map.v.elementAt(i).HP-=300;
						}
					}
				}
			}

		}
		// 静车
		if (jineng_k[3]) {
			n = 3;

			// The static-car skill has no animation; it turns itself off at once and marks the
			// first map_2 cell equal to 10, in row order, at the tile centre, so row 2 column 5
			// gives (176, 80). If no cell matches, jingche stays false.
			jineng_k[n] = false;

			for (int i = 0; i < map.map_2.length; i++) {

				for (int j = 0; j < map.map_2[0].length; j++) {
					if (map.map_2[i][j] == 10) {
						jingche_x = j * 32 + 16;
						jingche_y = i * 32 + 16;
						jingche = true;
						break;
					}
				}
				if (jingche)
					break;
			}

		}

	}

	public static Image img_tuodong;

	/**
	 * The menu panel, with the music toggle showing on or off at the offset of button 1.
	 */
	public void fanhui(Graphics g, int x, int y) {
		gj.img_xs(g, img_caidan_jiemian, x, y);
		gj.img_xs(g, _Game.yinyue ? getImage("kai.png")
				: getImage("guan.png"), caidan[1][0] + x, caidan[1][1] + y);
	}

	public void guoguan(Graphics g, int x, int y) {

		gj.img_xs(g, img_guoguan, x, y);

	}

	/**
	 * Draws money, the wave count over its total, and lives at fixed HUD positions.
	 */
	public void jilu(Graphics g) {
		// 金钱
		F_sz.drawString(money, 35, 3);
		// 波数
		F_sz.drawString(bo, 180, 3);
		F_sz.drawString(bo_max, 235, 3);
		// 生命
		F_sz.drawString(shengming, 323, 3);
	}

	_jiaoxue jiaox;

	@Override
	public void pointerPressed(int x, int y, Object touc) {
		if (!juqing) {
			if (jiaox != null) {
				if (!jiaox.kongzhi) {
					jiaox.anxia(x, y, map, role);

					if (!jiaox.kongzhi)
						return;
				}
				if (jiaox.JD < 23)
					return;
			}
			this.x = x;
			this.y = y;
			
			if (!fh) {
				// A press first tries the skill bar. After that, if the role is already selected
				// the press moves it. If the press is on the role, and the role is not targeting
				// and the map is not building or upgrading, the role becomes selected. Otherwise
				// the map gets the press.
				if (!jineng.kaiqi)
					jinengpanduan(x, y);
				// 选中
				if (!tuodong && !jineng.kaiqi)
					if (role.beixuan)
						role.yidongfuzhi(x, y);
					else if (role.pz_jx.panduan(x, y, 2, 2)
							&& role.mubiao == false && !map.jianzao
							&& !map.shengji)
						role.beixuan = true;
					else
						map.pointerPressed(x, y, touc);
			} else if (bangzhu) {
				// On the help page, the top-right back button closes it and the area with x 200 to
				// 270 and y above 230 switches between its two pages.
				if (x > _Game.PMW - img_fh.getWidth() - 10
						&& y < img_fh.getHeight() + 20)
					bangzhu = false;

				if (x > 200 && x < 270 && y > 230) {
					if (bangzhu_n == 0)
						bangzhu_n = 1;
					else
						bangzhu_n = 0;
				}

			}
		}

	}

	public void jinengpanduan(int x, int y) {
		if (x > jineng_zuobiao_x
				&& x < jineng_zuobiao_x + img_jineng.getWidth()
				&& y > jineng_zuobiao_y) {
			// The bar is split into four equal slots; with a 224 px bar, a press 130 px in gives
			// 130/56 = slot 2.
			int nn = (x - jineng_zuobiao_x) / (img_jineng.getWidth() / 4);
			if (jineng_l[nn] == 0) {
				jineng_l[nn] = jineng_l_max[nn];
				jineng_k[nn] = true;
				jineng.kaiqi = true;
				jineng.n = nn;
			}

			// Slot 2 clears jineng.kaiqi and enters drag mode, so the drag cursor is drawn instead
			// of jineng.paint.
			if (nn == 2) {
				jineng.kaiqi = false;
				tuodong = true;
				tuodong_x = x;
				tuodong_y = y;
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y, Object touc) {
		if (!juqing) {
			if (jiaox != null) {
				if (!jiaox.kongzhi) {
					jiaox.tuodong(x, y, map, role);

					if (!jiaox.kongzhi)
						return;
				}
				if (jiaox.JD < 23)
					return;
			}
			this.x = x;
			this.y = y;

			// A drag moves the drag skill's target, or scrolls the map when no skill is on and the
			// role is not selected.
			if (!fh) {
				if (tuodong) {
					tuodong_x = x;
					tuodong_y = y;
				} else if (!jineng.kaiqi && !role.beixuan)
					map.pointerDragged(x, y, touc);
			}

		}
	}

	@Override
	public void pointerReleased(int x, int y, Object touc) {
		// The first release only dismisses the story screen.
		if (juqing)
			juqing = false;
		else {

			if (jiaox != null) {
				if (!jiaox.kongzhi) {
					jiaox.fangkai(x, y, map, role, this);

					if (!jiaox.kongzhi)
						return;
				}
				if (jiaox.JD < 23)
					return;
			}

			this.x = x;
			this.y = y;

			if (!fh) {
				// Leaving drag mode lets jinengshifang play the drag animation at the release
				// point.
				if (tuodong) {
					tuodong = false;
					tuodong_x = x;
					tuodong_y = y;
				} else if (!jineng.kaiqi && !role.beixuan)
					map.pointerReleased(x, y, touc);
			}

			// The items are not used while the menu or the help page is over the level.
			if (!guoguan && !fh) {
				// 清除
				if (gj.PZ_jx(_Game.PMW
						- img_qingchu.getWidth(), _Game.PMH
						- img_zhijieguoguan.getHeight() - 10
						- img_manji.getHeight() - 10 - img_qingchu.getHeight()
						- 10, img_qingchu.getWidth(),
						img_qingchu.getHeight(), x, y, 1, 1)) {
					// Each item lowers its stored count and writes the settings back before taking
					// effect; clear removes every enemy at once.
					if (duxie.daoju[0] > 0) {
						duxie.daoju[0]--;
						duxie.xieru_shezhi();
						map.v.removeAllElements();
					}

				}
				// 停止
				if (gj.PZ_jx(_Game.PMW
						- img_tingzhi.getWidth(), _Game.PMH
						- img_zhijieguoguan.getHeight() - 10
						- img_manji.getHeight() - 10 - img_qingchu.getHeight()
						- 10 - img_tingzhi.getHeight() - 10,
						img_tingzhi.getWidth(), img_tingzhi.getHeight(), x, y,
						1, 1)) {

					if (duxie.daoju[1] > 0) {
						duxie.daoju[1]--;
						duxie.xieru_shezhi();
						// The stop item ends every running skill cooldown.
						for (int i = 0; i < jineng_l.length; i++) {
							if (jineng_l[i] > 0)
								jineng_l[i] = 0;
						}
					}
				}

				// 直接过关
				if (gj.PZ_jx(_Game.PMW
						- img_zhijieguoguan.getWidth(), _Game.PMH
						- img_zhijieguoguan.getHeight() - 10,
						img_zhijieguoguan.getWidth(),
						img_zhijieguoguan.getHeight(), x, y, 1, 1)) {
					if (duxie.daoju[2] > 0) {
						duxie.daoju[2]--;
						duxie.xieru_shezhi();
						guoguan = true;
					}
				}

				// 满级
				if (gj.PZ_jx(_Game.PMW
						- img_manji.getWidth(), _Game.PMH
						- img_zhijieguoguan.getHeight() - 10
						- img_manji.getHeight() - 10, img_manji.getWidth(),
						img_manji.getHeight(), x, y, 1, 1)) {
					if (duxie.daoju[3] > 0) {
						duxie.daoju[3]--;
						duxie.xieru_shezhi();
						// The max-level item sets LV to 2 on every entry of map.v_t.
						for (int i = 0; i < map.v_t.size(); i++) {
							map.v_t.elementAt(i).LV = 2;
						}
					}
				}
			}

			// The help page covers the menu and the early-wave button.
			if (bangzhu)
				return;
			// 菜单
			cd_ax(x, y);
			// 提前出怪
			if (x >= 333 && x <= 373 && y <= 40) {
				if (map.guai_max > 1 && !map.shuaguai) {
					bo++;
					shijian = 20;
					map.shuaguai = true;
					chuguai = 1;
				} else
					chuguai = 2;

				chuguai_t = chuguai_t_max;// 出怪显示时间
			}
		}

	}

	/**
	 * With the menu closed, a release in the top-right corner (x from 385, y up to 40) opens it;
	 * with it open, the token from cd_ax2 picks the action and 99 does nothing.
	 */
	public void cd_ax(int x, int y) {
		if (fh) {
			int token = cd_ax2(x, y);
			switch (token) {
			case 0:
				fh = false;
				_Game.zanting = false;

				break;
			case 1:
				// 音乐
				_Game.yinyue = !_Game.yinyue;
				_Game.zanting = false;
				break;
			case 2:
				_Game.loading(0);
				_Game.zanting = false;
				break;

			case 3:
				bangzhu_n = 0;
				bangzhu = true;

				break;
			default:
				break;
			}
		} else {
			// 打开菜单
			if (x >= 385 && x <= _Game.PMW && y <= 40) {
				fh = true;
			}
		}
	}

	boolean bangzhu;

	/**
	 * Turns the point into panel coordinates and returns the first rectangle containing it, edges
	 * included; a release at (fh_x+130, fh_y+100) falls in rectangle 1 and returns 1.
	 */
	public int cd_ax2(int x, int y) {
		x -= fh_x;
		y -= fh_y;
		for (int i = 0; i < caidan.length; i++) {
			if (x >= caidan[i][0] && x <= caidan[i][0] + caidan[i][2]
					&& y >= caidan[i][1] && y <= caidan[i][1] + caidan[i][3]) {
				return i;
			}
		}
		return 99;
	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActiveDestroy() {
		// Resets the layout, timers and menu state only; images, the map, the role and the other
		// statics keep their values.
		Log.d("控制", "销毁");
		map_x = 0;
		map_y = 0;
		map_w = 0;
		map_h = 0;
		x = 0;
		y = 0;
		fenshu = 0;
		shijian = 0;
		l = 0;

		guoguan = false;
		fh = false;
		fh_x = 0;
		fh_y = 0;

	}

	@Override
	protected void updateGame(float timeElapsed) {

	}

	@Override
	public void saveScore(String mes) {

	}

}
