/*
 * Drives the main menu through Play by taps at fixed 480x320 coordinates, then checks the state
 * fields of the menu and _Game, sample pixels of captured frames, and the MediaPlayer that
 * Robolectric shadows. Each test starts a new game with Play.toMenu and keeps it in p, so
 * ScreenBase can stop its thread afterwards. Tap (445, 25) is the way back from every sub-page.
 */
package com.velvalin.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest extends ScreenBase {
	/**
	 * The null check lets this be polled before any player exists and after the player has been
	 * released.
	 */
	boolean musicPlaying() {
		return p.game.mMusicPlayer != null && p.game.mMusicPlayer.isPlaying();
	}

	@Test
	public void helpShowsTwoPagesFlippedByATapAndBackReturns() throws Exception {
		p = Play.toMenu();
		_caidan menu = p.game.menu;
		p.tap(35, 35);
		assertEquals(1, menu.JD);
		// Pixel (5, 300) tells the two help pages apart by background colour: 0xFF1E5A6E on the
		// first page, 0xFF1E4A7E on the second.
		assertEquals(0xFF1E5A6E, p.holder.capture().getPixel(5, 300));
		p.tap(235, 260);
		assertEquals(1, menu.bangzhu_n);
		assertEquals(0xFF1E4A7E, p.holder.capture().getPixel(5, 300));
		// A tap at the same spot flips back again, so bangzhu_n goes 0, 1, 0.
		p.tap(235, 260);
		assertEquals(0, menu.bangzhu_n);
		p.tap(445, 25);
		assertEquals(0, menu.JD);
	}

	@Test
	public void musicTogglesTheLoopingTrack() throws Exception {
		p = Play.toMenu();
		p.tap(105, 285);
		assertEquals(2, p.game.menu.JD);
		p.tap(240, 160);
		assertTrue(_Game.yinyue);
		// This is polled rather than asserted, because the player may start only after the tap's
		// two frames have passed.
		p.waitFor(this::musicPlaying);
		assertTrue(p.game.mMusicPlayer.isLooping());
		// The source must be the raw resource URI whose media info Play registers with
		// ShadowMediaPlayer.
		assertEquals(Play.YINYUE, shadowOf(p.game.mMusicPlayer).getDataSource());
		p.tap(240, 160);
		assertFalse(_Game.yinyue);
		// Turning music off releases the player, so the test waits for the field to become null
		// rather than checking isPlaying.
		p.waitFor(() -> p.game.mMusicPlayer == null);
		p.tap(445, 25);
		assertEquals(0, p.game.menu.JD);
	}

	@Test
	public void aboutShowsItsTextAndBackReturns() throws Exception {
		p = Play.toMenu();
		p.tap(175, 285);
		assertEquals(4, p.game.menu.JD);
		Bitmap frame = p.holder.capture();
		assertEquals("black page", 0xFF000000, frame.getPixel(100, 300));
		boolean text = false;
		// The test scans the band x 170..299, y 150..167 for any pure white pixel, and the outer
		// loop stops as soon as one is found.
		for (int x = 170; x < 300 && !text; x++) {
			for (int y = 150; y < 168; y++) {
				text |= frame.getPixel(x, y) == 0xFFFFFFFF;
			}
		}
		assertTrue("about text", text);
		p.tap(445, 25);
		assertEquals(0, p.game.menu.JD);
	}

	@Test
	public void exitOverlayTakesAllTapsUntilItsRightBoxClosesIt() throws Exception {
		p = Play.toMenu();
		p.tap(105, 35);
		assertTrue(_Game.tuichu);
		// Pixel (240, 110) lies on the exit overlay's panel colour.
		assertEquals("overlay", 0xFF283040, p.holder.capture().getPixel(240, 110));
		// (35, 35) opened help in the first test, but while the overlay is up the same tap must
		// leave the menu state at 0.
		p.tap(35, 35);
		assertEquals("the help box under it does nothing", 0, p.game.menu.JD);
		// (340, 185) is the overlay's right-hand box, which closes it.
		p.tap(340, 185);
		assertFalse(_Game.tuichu);

		// the back key opens it too, and stops the game's updates while it shows
		p.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(_Game.tuichu);
		assertTrue(_Game.zanting);
		// The same box also clears zanting, and afterwards the help tap works again, which shows
		// the overlay no longer takes taps.
		p.tap(340, 185);
		assertFalse(_Game.tuichu);
		assertFalse(_Game.zanting);
		p.tap(35, 35);
		assertEquals(1, p.game.menu.JD);
	}

	@Test
	public void pauseStopsUpdatesAndMusicAndResumeBringsThemBack() throws Exception {
		p = Play.toMenu();
		p.tap(105, 285);
		p.tap(240, 160);
		p.waitFor(this::musicPlaying);

		// Pausing must stop the player at once. After that the game thread must reach WAITING, and
		// an unchanged holder.frames across 200 ms shows that no frames are drawn.
		p.controller.pause();
		assertFalse(musicPlaying());
		p.waitFor(() -> p.game.getState() == Thread.State.WAITING);
		int frames = p.holder.frames;
		Thread.sleep(200);
		assertEquals("no frames while paused", frames, p.holder.frames);

		// Two frames after resume, yinyue must still be set and the music must start again.
		p.controller.resume();
		p.frames(2);
		assertTrue(_Game.yinyue);
		p.waitFor(this::musicPlaying);

		// pause, stop and destroy take the activity through a full teardown, which must clear
		// yinyue and release the player to null.
		p.controller.pause().stop().destroy();
		assertFalse(_Game.yinyue);
		assertNull(p.game.mMusicPlayer);
	}

	@Test
	public void resumeWithoutMusicKeepsItOff() throws Exception {
		p = Play.toMenu();
		// With music never switched on, a pause and resume must not create a player, and the loop
		// must still draw frames.
		p.controller.pause();
		p.controller.resume();
		p.frames(3);
		assertFalse(_Game.yinyue);
		assertNull(p.game.mMusicPlayer);
		assertNotEquals(0, p.holder.frames);
	}
}
