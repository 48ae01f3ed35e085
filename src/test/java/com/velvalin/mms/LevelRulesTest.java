/*
 * Drives _kongzhi, _Map and _GNPC by direct calls on a fresh level, so each rule is checked
 * without frames or taps; the tests write static fields of _Game and _kongzhi, which outlive a
 * test, so each one begins from Play.resetStatics.
 */
package com.velvalin.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The rules a level rests on, run on a level loaded the way _Game loads it, without the loop. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelRulesTest extends ScreenBase {
	_kongzhi k;

	@Before
	public void loadLevel() {
		Play.resetStatics();
		// Image.createImage reads resources through Global.gGameView and looks names up in
		// Image.packageName, so the activity is set up and the package is set before any level is
		// built.
		Robolectric.buildActivity(MainActivity.class).setup();
		Image.packageName = "com.velvalin.mms";
	}

	void load(int stage) {
		// The stage must be in _Game.guan before the _kongzhi is made.
		_Game.guan = stage;
		k = new _kongzhi();
		k.g1();
		k.g2();
		k.g3();
		k.g4();
		k.g5();
	}

	@Test
	public void everyPathOfEveryStageLeadsItsMonstersToTheGoal() {
		for (int stage = 0; stage < _Game.guan_max; stage++) {
			load(stage);
			_Map map = k.map;
			// A 20 in map_3's top-left cell is the single-path marker that _map_zy.fuzhi writes.
			boolean twoPaths = map.map_3[0][0] != 20;
			for (int xl = 1; xl <= (twoPaths ? 2 : 1); xl++) {
				_dian spawn = xl == 1 ? map.chuguai1 : map.chuguai2;
				// 32 * tile + 16 is the tile's centre in pixels; e.g. a spawn at (0, 5) starts at
				// (16, 176).
				_GNPC m = new _GNPC(0, spawn.x * 32 + 16, spawn.y * 32 + 16, xl, map, k.role);
				int lives = _kongzhi.shengming;
				// The 1000-step cap ends the loop on a path that never reaches the goal, so the
				// assertion fails instead of hanging.
				for (int step = 0; step < 1000 && !m.siwang; step++) {
					m.yidong(map);
				}
				assertTrue("stage " + stage + " path " + xl, m.siwang);
				assertEquals("at the goal it costs a life", lives - 1, _kongzhi.shengming);
				assertEquals("and pays nothing", 0, m.money);
			}
			// Matches BUJU in _map_zy, where only BUJU[1] has a second path and stages wrap over
			// three layouts: stages 1, 4, 7 and so on.
			assertEquals("stage " + stage, stage % 3 == 1, twoPaths);
		}
	}

	@Test
	public void wavesComeByCountdownAndALevelClearsOnlyWhenAllAreOutAndGone() {
		load(1);
		// A countdown of 1 runs out on this call, which starts wave 1 and resets the countdown to
		// 20.
		_kongzhi.shijian = 1;
		k.l = 0;
		k.shijian();
		assertEquals(1, _kongzhi.bo);
		assertTrue(k.map.shuaguai);
		assertEquals(20, _kongzhi.shijian);
		k.l = 0;
		k.shijian();
		assertEquals("no countdown while a wave comes out", 20, _kongzhi.shijian);

		k.map.shuaguai = false;
		// At bo_max no further wave starts even when the countdown runs out.
		_kongzhi.bo = _kongzhi.bo_max;
		_kongzhi.shijian = 1;
		k.l = 0;
		k.shijian();
		assertEquals("no wave after the last", _kongzhi.bo_max, _kongzhi.bo);

		// These are the fields LevelTest.clear sets; each of the three checks below breaks one
		// condition at a time.
		k.map.guai_max = 0;
		k.map.v.add(new _GNPC(0, 48, 80, 1, k.map, k.role));
		k.pdguoguan();
		assertFalse("a monster is left", k.guoguan);
		k.map.v.clear();
		_kongzhi.bo = _kongzhi.bo_max - 1;
		k.pdguoguan();
		assertFalse("a wave is left", k.guoguan);
		_kongzhi.bo = _kongzhi.bo_max;
		k.pdguoguan();
		assertTrue(k.guoguan);
	}

	@Test
	public void theHeroAimsAtMonstersUpToTheEdgeOfItsReach() {
		load(1);
		_Role role = k.role;
		new GJ().DX_lv(role);
		role.gongji_t = true;
		// 80.99 px away: the whole distance is 80, the hero's reach
		_GNPC m = new _GNPC(0, role.wz.x + 76, role.wz.y + 28, 1, k.map, role);
		k.map.v.add(m);
		k.map.gj_zhujue(role);
		assertTrue(role.gongji);
		role.gongji = false;
		m.wz.x++;
		k.map.gj_zhujue(role);
		assertFalse("81.9 px away", role.gongji);
	}

	@Test
	public void upgradesCostEachLevelsPriceAndSellingRefundsHalf() {
		load(1);
		_Map map = k.map;
		int[][] tiles = { { 1, 3 }, { 4, 3 }, { 2, 5 }, { 5, 4 } };
		for (int zl = 0; zl < 4; zl++) {
			int x = tiles[zl][0] * 32 + 16, y = tiles[zl][1] * 32 + 16;
			// One coin short of the price; at level lv the price is map.money[zl][lv], and a
			// purchase at the exact price leaves 0.
			_kongzhi.money = map.money[zl][0] - 1;
			assertTrue(map.panduankezao(x, y));
			// jianta takes screen points: the type's jianzao_wz entry offset by (151, 71).
			map.jianta(151 + map.jianzao_wz[zl][0], 71 + map.jianzao_wz[zl][1]);
			assertEquals("too little money", 0, map.v_t.size());
			_kongzhi.money = map.money[zl][0];
			// The result is ignored; every build, upgrade and sell here is preceded by this call
			// on the tile.
			map.panduankezao(x, y);
			map.jianta(151 + map.jianzao_wz[zl][0], 71 + map.jianzao_wz[zl][1]);
			assertEquals(0, _kongzhi.money);
			_ta ta = map.v_t.lastElement();
			for (int lv = 1; lv <= 2; lv++) {
				_kongzhi.money = map.money[zl][lv] - 1;
				// With a tower on the tile, panduankezao returns false.
				assertFalse(map.panduankezao(x, y));
				map.shengji(191, 161);
				assertEquals("too little money", lv - 1, ta.LV);
				_kongzhi.money = map.money[zl][lv];
				map.panduankezao(x, y);
				map.shengji(191, 161);
				assertEquals(lv, ta.LV);
				assertEquals(0, _kongzhi.money);
			}
			map.panduankezao(x, y);
			map.shengji(286, 161);
			// Selling at level 2 from 0 coins returns half of the level-2 price alone, not half of
			// everything paid.
			assertEquals(map.money[zl][2] / 2, _kongzhi.money);
			assertFalse(map.v_t.contains(ta));
		}
	}
}
