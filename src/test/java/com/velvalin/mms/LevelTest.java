/*
 * Plays levels through Play, tapping screen points and waiting on frames; wherever a test plants
 * monsters or clears a level, it changes the _kongzhi and _Map fields shared with the game loop
 * between p.hold() and p.go(). Screen checks compare single pixels of a captured frame, and tile
 * centres are 32 * column + 16.
 */
package com.velvalin.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelTest extends ScreenBase {
	@Test
	public void levelSelectOpensOnlyTheUnlockedLevels() throws Exception {
		p = Play.toMenu();
		new GJ().DX_save_guan(2);
		p.tap(35, 285);
		assertEquals(6, p.game.menu.JD);
		p.tap(320, 90);
		p.frames(3);
		assertEquals("level 4 is locked", _Game.GAME_CAIDAN, _Game.GAME);
		p.tap(250, 90);
		p.waitFor(() -> _Game.GAME == _Game.GAME_KAISHIYOUXI);
		assertEquals(2, _Game.guan);
		// Row 6 of BUJU[2] begins with S, which fuzhi stores as 11 in map_2.
		assertEquals("spawn of stage 2", 11, p.level().map.map_2[6][0]);
	}

	@Test
	public void wavesSendMonstersFromEachSpawnToTheGoalWhereTheyCostALife() throws Exception {
		p = Play.toLevel(1);
		_kongzhi k = p.level();
		// The starting values of stage 1, which the sums in the tower test rely on.
		assertEquals(850, _kongzhi.money);
		assertEquals(7, _kongzhi.bo_max);
		assertEquals(5, _kongzhi.shengming);
		android.graphics.Bitmap frame = p.holder.capture();
		// (80, 84) lies in tile (2, 2), an a of BUJU[1].
		assertEquals("path tile", 0xFFC8A060, frame.getPixel(80, 84));
		assertEquals("money digits on the top bar", 0xFF202020, frame.getPixel(36, 4));
		assertEquals("skill bar", 0xFF283848, frame.getPixel(101, 273));
		// (208, 234) lies in column 6, the hero's starting column, and row 7, the G of BUJU[1].
		assertEquals("hero", 0xFF2050FF, frame.getPixel(208, 234));
		p.waitFor(() -> _kongzhi.bo == 1 && k.map.v.size() > 0);

		// monsters come out of both spawns; when a wave is out the button sends the next early
		Set<Integer> paths = new HashSet<>();
		while (paths.size() < 2) {
			k.map.l = 0;
			p.frames(1);
			// toArray copies the list, so the game thread can change v while this loop reads it.
			for (Object m : k.map.v.toArray()) {
				// Monsters on the first path carry xl 1 and those on the second carry xl 2, as in
				// LevelRulesTest.
				paths.add(((_GNPC) m).xl);
			}
			if (!k.map.shuaguai) {
				int bo = _kongzhi.bo;
				// (350, 20) sends the next wave early; the assertions below show it does nothing
				// while a wave is still coming out.
				p.tap(350, 20);
				assertEquals(bo + 1, _kongzhi.bo);
				assertEquals(1, k.chuguai);
			}
		}
		if (!k.map.shuaguai) {
			p.tap(350, 20);
		}
		p.tap(350, 20);
		assertEquals("no early wave while one is coming out", 2, k.chuguai);

		p.hold();
		_GNPC first = k.map.v.firstElement();
		// retainAll leaves only the first monster, so the one life lost below can only be its
		// doing.
		k.map.v.retainAll(java.util.List.of(first));
		// With shuaguai cleared, no further monsters join.
		k.map.shuaguai = false;
		int lives = _kongzhi.shengming;
		p.go();
		while (k.map.v.contains(first)) {
			p.hurry();
		}
		assertEquals(lives - 1, _kongzhi.shengming);
	}

	@Test
	public void towersAreBuiltWhenMoneySufficesUpgradedAndSold() throws Exception {
		p = Play.toLevel(1);
		_Map map = p.level().map;
		int[][] tiles = { { 1, 3 }, { 4, 3 }, { 2, 5 }, { 5, 4 } };
		int[][] buttons = { { 237, 121 }, { 191, 161 }, { 236, 211 }, { 286, 161 } };
		int money = 850;
		for (int i = 0; i < 4; i++) {
			// Centres of four empty tiles of BUJU[1]; each tap opens the build menu, and the
			// paired point builds type i.
			p.tap(tiles[i][0] * 32 + 16, tiles[i][1] * 32 + 16);
			assertTrue(map.jianzao);
			p.tap(buttons[i][0], buttons[i][1]);
			// The four prices add up to 850 - 40 = 810.
			money -= map.money[i][0];
			assertEquals(money, _kongzhi.money);
			assertEquals(i, map.v_t.lastElement().zl);
		}
		assertEquals(40, money);
		// (240, 208) is tile (7, 6), another empty tile, so the menu opens but 40 coins buy no
		// type.
		p.tap(7 * 32 + 16, 6 * 32 + 16);
		// The pixel is 12 px left of and above the type-0 build point, since 151 + 86 = 237 and 71
		// + 50 = 121.
		assertEquals("money short: a cross on each type", 0xFFE02020, p.holder.capture().getPixel(151 + 86 - 12, 71 + 50 - 12));
		p.tap(237, 121);
		assertEquals(4, map.v_t.size());
		assertEquals(40, _kongzhi.money);

		_kongzhi.money = 1000;
		_ta first = map.v_t.firstElement();
		for (int lv = 1; lv <= 3; lv++) {
			// (48, 112) is the first tower's tile (1, 3); in its menu (191, 161) upgrades and
			// (286, 161) sells.
			p.tap(48, 112);
			assertTrue(map.shengji);
			p.tap(191, 161);
		}
		assertEquals("LV2 is the top", 2, first.LV);
		// The two upgrades cost 230 and 400, and the third tap changes neither the level nor the
		// money.
		assertEquals(1000 - 230 - 400, _kongzhi.money);
		p.tap(48, 112);
		p.tap(286, 161);
		assertFalse(map.v_t.contains(first));
		// Selling returns half of the level-2 price alone: 370 + 200 = 570.
		assertEquals(370 + 400 / 2, _kongzhi.money);
	}

	@Test
	public void towersAndTheHeroHitMonstersInRangeAndKillsPay() throws Exception {
		p = Play.toLevel(1);
		_kongzhi k = p.level();
		// Builds a type-0 tower on tile (1, 3), the first empty tile used above.
		p.tap(48, 112);
		p.tap(237, 121);
		p.quiet();
		// In BUJU[1], tile (1, 2) is a path tile next to the tower's tile (1, 3).
		_GNPC nearTower = p.monster(1, 2);
		k.map.v.add(nearTower);
		p.go();
		p.waitFor(() -> nearTower.HP < nearTower.HP_max);

		p.hold();
		_GNPC nearHero = p.monster(6, 6);
		// set(0) swaps nearTower out for nearHero, so the tower's earlier target no longer counts.
		k.map.v.set(0, nearHero);
		// With one HP left the first hit kills it, and EXP one below the cap makes that kill level
		// the hero up.
		nearHero.HP = 1;
		_Role role = k.role;
		role.EXP = role.EXP_max - 1;
		int lv = role.LV;
		int money = _kongzhi.money;
		p.go();
		p.waitFor(() -> !k.map.v.contains(nearHero));
		// A kill pays 25 coins here.
		assertEquals(money + 25, _kongzhi.money);
		assertEquals("the kill's EXP levels the hero up", lv + 1, role.LV);
		assertEquals(80 - 1, role.EXP);
	}

	@Test
	public void theHeroIsSelectedAndWalksToTheTappedPoint() throws Exception {
		p = Play.toLevel(1);
		_Role role = p.level().role;
		// 6 * 32 + 16 = 208, the centre of column 6.
		assertEquals(6 * 32 + 16, role.wz.x);
		p.tap(role.wz.x, role.wz.y);
		assertTrue(role.beixuan);
		p.tap(300, 100);
		assertTrue(role.mubiao);
		p.waitFor(() -> !role.mubiao);
		// The hero stops exactly on the tapped point, not on a tile centre.
		assertEquals(300, role.wz.x);
		assertEquals(100, role.wz.y);
	}

	@Test
	public void noLivesLeftEndsTheGameAndATapReturnsToTheMenu() throws Exception {
		p = Play.toLevel(1);
		_kongzhi k = p.level();
		p.quiet();
		// With one life left, the monster reaching the entrance ends the game.
		_kongzhi.shengming = 1;
		_GNPC m = p.monster(6, 6);
		m.f = 1;
		k.map.v.add(m);
		p.go();
		while (!p.game.over) {
			p.hurry();
		}
		assertEquals(0, _kongzhi.shengming);
		// The over screen is checked and tapped only after over_t passes 20.
		p.waitFor(() -> p.game.over_t > 20);
		assertEquals("over screen", 0xFFA02020, p.holder.capture().getPixel(125, 125));
		p.tap(240, 160);
		p.waitFor(() -> _Game.GAME == _Game.GAME_CAIDAN);
	}

	/**
	 * Empties v, stops spawning, zeroes guai_max and sets bo to bo_max, the conditions
	 * LevelRulesTest shows pdguoguan needs, then waits for guoguan with guoguan_t back at 0.
	 */
	void clear(_kongzhi k) throws InterruptedException {
		p.hold();
		k.map.v.clear();
		k.map.shuaguai = false;
		k.map.guai_max = 0;
		_kongzhi.bo = _kongzhi.bo_max;
		p.go();
		p.waitFor(() -> k.guoguan && p.game.guoguan_t == 0);
	}

	@Test
	public void clearingALevelUnlocksAndSavesTheNextWithTheHero() throws Exception {
		p = Play.toLevel(1);
		_kongzhi k = p.level();
		clear(k);
		assertEquals("score board", 0xFFE0C040, p.holder.capture().getPixel(150, 100));
		k.role.LV = 3;
		k.role.EXP = 42;
		// LV and EXP are set here so the next stage can show they are kept.
		p.tap(240, 160);
		p.waitFor(() -> _Game.GAME == _Game.GAME_loading);
		p.waitFor(() -> _Game.GAME == _Game.GAME_KAISHIYOUXI);
		assertEquals(2, _Game.guan);
		// The same _kongzhi carries on into stage 2.
		assertSame(k, p.level());
		assertFalse(k.guoguan);
		// The save now holds stage 2.
		assertEquals(2, new GJ().DX_guan());
		assertEquals(3, k.role.LV);
		assertEquals(42, k.role.EXP);
	}

	@Test
	public void clearingAnEarlierLevelKeepsTheSavedOneAndTheLastReturnsToTheMenu() throws Exception {
		p = Play.toMenu();
		new GJ().DX_save_guan(14);
		p.tap(35, 285);
		// (110, 230) opens stage 10, which the saved 14 unlocks.
		p.tap(110, 230);
		p.waitFor(() -> _Game.GAME == _Game.GAME_KAISHIYOUXI);
		assertEquals(10, _Game.guan);
		clear(p.level());
		p.tap(240, 160);
		p.waitFor(() -> _Game.GAME == _Game.GAME_KAISHIYOUXI && _Game.guan == 11);
		// Clearing stage 10 does not lower the saved 14.
		assertEquals(14, new GJ().DX_guan());

		// Jumps to stage 14, whose clear leads back to the menu instead of to another stage.
		_Game.guan = 14;
		clear(p.level());
		p.tap(240, 160);
		p.waitFor(() -> _Game.GAME == _Game.GAME_CAIDAN);
	}

	@Test
	public void theTutorialGuidesLevelZeroAndHandsBackControlAtStep23() throws Exception {
		p = Play.toLevel(0);
		_kongzhi k = p.level();
		// Lives are raised so that the waves of the long tutorial cannot end the game, as running
		// out does in noLivesLeftEndsTheGameAndATapReturnsToTheMenu.
		_kongzhi.shengming = 99;
		assertTrue("story picture", k.juqing);
		p.tap(240, 160);
		assertFalse(k.juqing);
		_jiaoxue t = k.jiaox;
		p.tap(240, 160);
		assertEquals(1, t.JD);
		// The first pointer stands at x = 400, over the entrance at (400, 213).
		assertEquals(400, t.x);
		assertEquals(0xFFF0D0B0, p.holder.capture().getPixel(t.x - 12, t.y));
		p.tap(400, 213);
		p.tap(43, 125);
		assertTrue("the hero walks", k.role.mubiao);
		p.waitFor(() -> t.JD == 4 && !t.kongzhi);
		int[][] taps = { { 240, 160 }, { 109, 144 }, { 236, 116 }, { 109, 144 }, { 192, 163 }, { 240, 160 } };
		for (int[] xy : taps) {
			p.tap(xy[0], xy[1]);
		}
		assertEquals("built and upgraded", 1, k.map.v_t.firstElement().LV);
		// A countdown of 1 starts the next wave at once, as LevelRulesTest shows.
		_kongzhi.shijian = 1;
		p.waitFor(() -> t.JD == 11 && !t.kongzhi);
		int[][] taps2 = { { 109, 144 }, { 285, 165 }, { 309, 215 }, { 285, 165 } };
		for (int[] xy : taps2) {
			p.tap(xy[0], xy[1]);
		}
		// The level-1 tower was sold and a type-3 tower built at (309, 215).
		assertEquals("sold and a range tower built", 3, k.map.v_t.firstElement().zl);
		p.hold();
		k.map.shuaguai = false;
		_kongzhi.shijian = 10;
		p.go();
		p.waitFor(() -> t.JD == 16 && !t.kongzhi);
		p.tap(240, 160);
		p.tap(122, 298);
		assertTrue("first skill", k.jineng_k[0]);
		p.waitFor(() -> t.JD == 19 && !t.kongzhi);
		for (int i = 0; i < 4; i++) {
			p.tap(240, 160);
		}
		assertEquals(24, t.JD);
		assertTrue(t.kongzhi);
		// The tutorial leaves 3000 coins for free play.
		assertEquals(3000, _kongzhi.money);
		p.tap(112, 144);
		// (112, 144) lies in tile (3, 4), whose tower was sold, so the build menu opens again.
		assertTrue("taps reach the map again", k.map.jianzao);
	}

	@Test
	public void skillsStartOnlyWhenCooledDownAndDoTheirWork() throws Exception {
		p = Play.toLevel(1);
		_kongzhi k = p.level();
		p.quiet();
		_GNPC m1 = p.monster(1, 2), m2 = p.monster(3, 4);
		k.map.v.add(m1);
		k.map.v.add(m2);
		p.go();

		// The four skill buttons sit at y = 296 and x = 128, 184, 240 and 296, 56 px apart.
		p.tap(128, 296);
		assertTrue(k.jineng_k[0]);
		p.waitFor(() -> !k.jineng_k[0]);
		p.frames(2);
		assertFalse("the bomb kills every monster", k.map.v.contains(m1) || k.map.v.contains(m2));
		// Just after the bomb the cooldown reads 100, within 1.
		assertEquals(100, k.jineng_l[0], 1);
		p.tap(128, 296);
		assertFalse("cooling down", k.jineng_k[0]);

		_GNPC walker = p.monster(3, 3);
		walker.f = 1;
		k.map.v.add(walker);
		p.tap(184, 296);
		p.waitFor(() -> _kongzhi.dongjie);
		// While frozen, the walker's y stays put across two hurried steps.
		int y = walker.wz.y;
		p.hurry();
		p.hurry();
		assertEquals("frozen", y, walker.wz.y);

		p.quiet();
		_kongzhi.dongjie = false;
		_GNPC near = p.monster(3, 3), far = p.monster(9, 6);
		k.map.v.add(near);
		k.map.v.add(far);
		p.go();
		// The third skill is dragged: press on its button, move, then release over the target.
		p.press(240, 296);
		assertTrue(k.tuodong);
		p.drag(112, 100);
		// The release point is 3 * 32 + 16 on both axes, the centre of tile (3, 3), where near was
		// placed; far, at (9, 6), takes no damage.
		p.release(112, 112);
		p.waitFor(() -> !k.jineng_k[2]);
		p.frames(1);
		// This skill deals 300 damage.
		assertEquals(near.HP_max - 300, near.HP);
		assertEquals(far.HP_max, far.HP);

		p.quiet();
		p.go();
		p.tap(296, 296);
		p.waitFor(() -> _kongzhi.jingche);
		// The guard stands in column 6, the column of the entrance.
		assertEquals(6 * 32 + 16, k.jingche_x);
		p.hold();
		_GNPC intruder = p.monster(6, 6);
		intruder.f = 1;
		k.map.v.add(intruder);
		int lives = _kongzhi.shengming;
		p.go();
		while (k.map.v.contains(intruder)) {
			p.hurry();
		}
		// Lives stay unchanged: the guard kills the monster before it costs one.
		assertEquals("the guard kills it at the entrance", lives, _kongzhi.shengming);
	}

	@Test
	public void theInGameMenuResumesTogglesMusicShowsHelpAndLeaves() throws Exception {
		p = Play.toLevel(1);
		_kongzhi k = p.level();
		p.tap(430, 20);
		assertTrue(k.fh);
		// In this menu (150, 140) resumes, (240, 190) toggles music, (280, 125) opens help and
		// (333, 195) leaves.
		p.tap(150, 140);
		assertFalse("resume", k.fh);

		p.tap(430, 20);
		p.tap(240, 190);
		assertTrue(_Game.yinyue);
		p.tap(430, 20);
		p.tap(240, 190);
		assertFalse(_Game.yinyue);

		p.tap(430, 20);
		p.tap(280, 125);
		assertTrue(k.bangzhu);
		p.tap(240, 190);
		// On the help page, (240, 190) does not toggle music.
		assertFalse("the help page hides the music button", _Game.yinyue);
		p.tap(235, 260);
		assertEquals(1, k.bangzhu_n);
		// (445, 25) closes the help page.
		p.tap(445, 25);
		assertFalse(k.bangzhu);
		p.tap(333, 195);
		p.waitFor(() -> _Game.GAME == _Game.GAME_CAIDAN);
	}

	@Test
	public void theBackKeyInALevelPausesItBehindTheExitOverlay() throws Exception {
		p = Play.toLevel(1);
		p.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(_Game.tuichu);
		p.frames(2);
		long l = p.level().l;
		Thread.sleep(1200);
		assertEquals("no updates", l, p.level().l);
		// (340, 185) dismisses the overlay and play continues.
		p.tap(340, 185);
		assertFalse(_Game.tuichu);
		p.waitFor(() -> p.level().l != l);
	}
}
