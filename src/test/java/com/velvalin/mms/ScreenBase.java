/*
 * After each test, ends the game thread left in p and resets Purchase to unpaid, so neither
 * carries into the next test.
 */
package com.velvalin.mms;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Every screen test runs the game at the 480x320 landscape screen it was made for. */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
abstract class ScreenBase {
	Play p;

	@After
	public void stopGame() throws InterruptedException {
		if (p != null) {
			p.stop();
		}
		Purchase.setPaying(false);
	}
}
