/*
 * Exercises the shop opened from the main menu: coin packs bought through Purchase, items paid for
 * in coins, and the use of those items inside a level. Stored coins and item counts are read and
 * written through YY_duxie with duqu_shezhi and xieru_shezhi. This lets a test seed a balance
 * before opening the shop and check what was stored afterwards. In the shop's prompt, (100, 260)
 * confirms and (360, 260) cancels.
 */
package com.velvalin.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest extends ScreenBase {
	/**
	 * A fresh YY_duxie after duqu_shezhi, so the asserts see the stored values rather than the
	 * shop's own object.
	 */
	static YY_duxie saved() {
		YY_duxie d = new YY_duxie();
		d.duqu_shezhi();
		return d;
	}

	/**
	 * Values are read first, so fields that are not passed keep what was stored. Then jinbi and
	 * the first daoju.length counts are overwritten; save(0, 1, 1, 1, 1) gives one of each of four
	 * items.
	 */
	static void save(int jinbi, int... daoju) {
		YY_duxie d = saved();
		d.jinbi = jinbi;
		System.arraycopy(daoju, 0, d.daoju, 0, daoju.length);
		d.xieru_shezhi();
	}

	shangcheng openShop() throws InterruptedException {
		p.tap(40, 230);
		shangcheng sc = p.game.menu.sc;
		// If the tap misses the shop button, the test fails here rather than at a later tap.
		assertTrue(sc._k);
		return sc;
	}

	@Test
	public void theShopOpensOnTheCoinTabWithTheBalanceSwitchesTabsAndCloses() throws Exception {
		p = Play.toMenu();
		save(77);
		shangcheng sc = openShop();
		assertEquals(0, sc.ZT);
		assertEquals(77, sc.duxie.jinbi);
		assertEquals("shop page", 0xFF302840, p.holder.capture().getPixel(5, 315));
		p.tap(320, 41);
		assertEquals(1, sc.ZT);
		p.tap(162, 41);
		assertEquals(0, sc.ZT);
		p.tap(445, 25);
		assertFalse(sc._k);
		assertEquals(0, p.game.menu.JD);
	}

	@Test
	public void anUnpaidCoinPackAddsNothingAndCancelOnlyClosesThePrompt() throws Exception {
		p = Play.toMenu();
		shangcheng sc = openShop();
		p.tap(179, 110);
		assertTrue(sc.ts_k);
		assertEquals("购买后获得150金   价格1元", sc.neirong);
		p.tap(360, 260);
		assertFalse(sc.ts_k);
		assertTrue(sc._k);

		p.tap(179, 110);
		// The order result is checked through what is printed, so System.out is swapped for a
		// UTF-8 buffer during the confirm tap and restored in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			p.tap(100, 260);
		} finally {
			System.setOut(out);
		}
		// With paying left off, the order is answered ORDER_UNPAID and its reason text is printed;
		// the shop closes and the stored balance stays 0.
		assertTrue(printed.toString("UTF-8").contains("订购结果：订购失败：未付费"));
		assertFalse("ordering closes the shop", sc._k);
		assertEquals(0, saved().jinbi);
	}

	@Test
	public void paidPacksAddTheirCoinsKeptAcrossARestartAndPackOneLocksOnItsTabOnly() throws Exception {
		// Paying is switched on before the game starts, and ScreenBase switches it off after the
		// test.
		Purchase.setPaying(true);
		p = Play.toMenu();
		shangcheng sc = openShop();
		p.tap(77, 110);
		p.tap(100, 260);
		// The pack at (77, 110) adds 10 coins and sets jihuo1. Ordering closes the shop, so it is
		// opened again.
		assertEquals(10, saved().jinbi);
		assertTrue(saved().jihuo1);

		openShop();
		assertEquals("lock", 0xFF505050, p.holder.capture().getPixel(35, 63));
		p.tap(77, 110);
		assertFalse("pack 01 takes no taps", sc.ts_k);
		// The pack at (179, 220) adds 1200 coins, so the balance goes from 10 to 10 + 1200 = 1210.
		p.tap(179, 220);
		assertEquals("购买后获得1200金   价格8元", sc.neirong);
		p.tap(100, 260);
		assertEquals(1210, saved().jinbi);

		openShop();
		p.tap(320, 41);
		p.tap(77, 110);
		assertEquals("the lock is tab 0's", "购买后可获得清怪道具,当前拥有道具数量:0", sc.neirong);
		// On tab 1 the same spot sells an item for coins: 1210 - 10 = 1200, and daoju[0] rises to
		// 1.
		p.tap(100, 260);
		assertEquals(1200, saved().jinbi);
		assertEquals(1, saved().daoju[0]);
		p.tap(162, 41);
		p.tap(77, 110);
		assertFalse("pack 01 still takes no taps", sc.ts_k);

		// A new Play after stopping shows that the balance and jihuo1 were stored, not only held
		// in memory.
		p.stop();
		p = Play.toMenu();
		sc = openShop();
		assertEquals(1200, sc.duxie.jinbi);
		assertTrue(sc.duxie.jihuo1);
	}

	@Test
	public void itemsCostCoinsAndNothingIsTakenWhenTooFew() throws Exception {
		p = Play.toMenu();
		save(400);
		shangcheng sc = openShop();
		p.tap(320, 41);
		p.tap(179, 110);
		assertEquals("购买后可获得冷却道具,当前拥有道具数量:0", sc.neirong);
		p.tap(100, 260);
		assertFalse(sc.ts_k);
		// The item costs 300, so 400 - 300 leaves 100.
		assertEquals(100, saved().jinbi);
		assertEquals(1, saved().daoju[1]);

		p.tap(281, 110);
		// The item at (281, 110) costs more than the 100 left, so confirming changes neither the
		// coins nor daoju[2].
		assertEquals("金币不足,请先购买金币", sc.neirong);
		p.tap(100, 260);
		assertEquals(100, saved().jinbi);
		assertEquals(0, saved().daoju[2]);
	}

	@Test
	public void ownedItemsShowInALevelAndEachUseTakesOne() throws Exception {
		p = Play.toMenu();
		// Seeds one of each item, then stops this game so the level starts from a new Play that
		// reads them.
		save(0, 1, 1, 1, 1);
		p.stop();
		p = Play.toLevel(1);
		_kongzhi k = p.level();
		android.graphics.Bitmap frame = p.holder.capture();
		assertEquals("清怪", 0xFFE04040, frame.getPixel(432, 172));
		assertEquals("冷却", 0xFF40A0E0, frame.getPixel(432, 122));
		assertEquals("满级", 0xFFE08030, frame.getPixel(432, 222));
		assertEquals("过关", 0xFF30A050, frame.getPixel(432, 272));

		p.tap(48, 112);
		p.tap(237, 121);
		// While the loop is held, one p.monster result is added to map.v and jineng_l[0] is set to
		// 50, and go resumes the loop.
		p.quiet();
		k.map.v.add(p.monster(1, 2));
		k.jineng_l[0] = 50;
		p.go();
		// Each item button sits at x 455. The tap at y 190 must empty map.v, 140 must zero
		// jineng_l[0], 240 must raise the first v_t element to LV 2, and 290 must set guoguan,
		// after which all four stored counts must be 0.
		p.tap(455, 190);
		assertEquals(0, k.map.v.size());
		p.tap(455, 140);
		assertEquals(0, k.jineng_l[0]);
		p.tap(455, 240);
		assertEquals(2, k.map.v_t.firstElement().LV);
		p.tap(455, 290);
		assertTrue(k.guoguan);
		assertEquals("[0, 0, 0, 0]", java.util.Arrays.toString(saved().daoju));
	}
}
