/*
 * Checks start-up and parts of the framework beneath the screens. The logo and loading screens
 * must lead to the menu, a wider surface must widen the screen once per game, and touches must
 * pass through AbstractGame's ring buffer in order. Graphics must apply its paint origin and clip
 * when drawing into a Canvas.
 */
package com.velvalin.mms;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ScreenBase {
	@Test
	public void startsThroughLogoAndLoadingToTheMainMenu() throws Exception {
		p = Play.toMenu();
		p.idleMain();
		// Idling the main looper shows the toast from Purchase's init callback, whose text ends
		// with getReason(INIT_OK).
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
		Bitmap frame = p.holder.capture();
		assertEquals("cover", 0xFF3A7AB0, frame.getPixel(240, 160));
		assertEquals("title", 0xFFC02060, frame.getPixel(270, 5));
		assertEquals("shop button", 0xFFE0A000, frame.getPixel(13, 219));
		int loaded = AbstractGame.mImageCount, page = 1;
		// The name is built at run time, so a repeat must be recognised by its content rather than
		// by being the same string object.
		p.game.getImageId("bangzhu" + page + ".png");
		assertEquals("an image is loaded once by name", loaded, AbstractGame.mImageCount);
	}

	/** Each game started in the process widens a wide surface's screen once, not once more. */
	@Test
	@Config(qualifiers = "w600dp-h320dp-land-mdpi")
	public void aWideSurfaceWidensTheScreenOnceForEveryGame() {
		try {
			// Two games start in one process with statics reset between them; if the widening were
			// applied again, SCREEN_WIDTH would end above 480 + 54.
			for (int i = 0; i < 2; i++) {
				Play.resetStatics();
				Robolectric.buildActivity(MainActivity.class).setup();
				((_Game) Global.gGameView.mGame).computeBlackRects();
			}
			assertEquals(480 + 54, AbstractGame.SCREEN_WIDTH);
		} finally {
			// The width and paint origin are shared through statics, so they are restored for
			// later tests whatever happened.
			AbstractGame.SCREEN_WIDTH = _Game.PMW = 480;
			Global.gGraphics.setPaintOrigin(0, 0);
		}
	}

	/** Touches wait in a ring of 32 and are handed on in order, also across its end. */
	@Test
	public void touchesAreDrainedInOrderAcrossTheWrap() {
		StringBuilder seen = new StringBuilder();
		// The anonymous subclass records only the x of each press.
		AbstractGame g = new GJ() {
			@Override
			public void pointerPressed(int x, int y, Object touch) {
				seen.append(x).append(' ');
			}
		};
		for (int i = 0; i < AbstractGame.TOUCH_EVENT_BUFFER_SIZE; i++) {
			g.mTouchEventArray[i] = new TouchEvent();
		}
		// Both indexes start at 30, so five touches use slots 30, 31, 0, 1 and 2, and draining
		// crosses the end of the 32-slot ring.
		g.mTouchArrayStartIndex = g.mTouchArrayInsertIndex = 30;
		for (int x = 1; x <= 5; x++) {
			g.addTouchEvent(0, x, 0);
		}
		// Draining stops when start meets insert, which is the empty state.
		while (g.mTouchArrayStartIndex != g.mTouchArrayInsertIndex) {
			g.processTouchEvent();
		}
		assertEquals("1 2 3 4 5 ", seen.toString());

		// a full ring keeps the first 31 touches; later ones fall on the slot it never reads
		seen.setLength(0);
		for (int x = 1; x <= 40; x++) {
			g.addTouchEvent(0, x, 0);
		}
		while (g.mTouchArrayStartIndex != g.mTouchArrayInsertIndex) {
			g.processTouchEvent();
		}
		StringBuilder expected = new StringBuilder();
		// Only 31 of the 40 come out, one fewer than the 32 slots, because start equal to insert
		// already means empty.
		for (int x = 1; x <= 31; x++) {
			expected.append(x).append(' ');
		}
		assertEquals(expected.toString(), seen.toString());
	}

	/** Drawing is shifted by the paint origin and kept in the last clip set. */
	@Test
	public void graphicsDrawsAtTheOriginInsideTheLastClip() {
		Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics();
		g.mCanvas = new Canvas(b);
		// The clip is shifted by the origin as well, so the red fill covers only x 10..39 and y
		// 20..49.
		g.setPaintOrigin(10, 20);
		g.setClip(0, 0, 30, 30);
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0xFFFF0000, b.getPixel(10, 20));
		assertEquals(0xFFFF0000, b.getPixel(39, 49));
		assertEquals(0, b.getPixel(40, 20));
		assertEquals(0, b.getPixel(9, 20));

		// The new clip replaces the old one rather than intersecting it: shifted, it covers
		// (60..69, 70..79). There (65, 75) turns green while the earlier red stays.
		g.setClip(50, 50, 10, 10);
		g.setColor(0x00FF00);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0xFF00FF00, b.getPixel(65, 75));
		assertEquals(0xFFFF0000, b.getPixel(15, 25));

		Bitmap dot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		dot.eraseColor(0xFF0000FF);
		g.setClip(-10, -20, 100, 100);
		// HCENTER | VCENTER centres the 4 px image on the shifted point (50, 60), so it covers x
		// 48..51 and y 58..61; (48, 58) is blue and (52, 62) is untouched.
		g.drawImage(new Image(dot), 40, 40, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(0xFF0000FF, b.getPixel(48, 58));
		assertEquals(0, b.getPixel(52, 62));
	}
}
