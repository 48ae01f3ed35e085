/*
 * One test: after Play.toMenu it lets three frames pass, takes the next posted frame from the
 * holder, writes it as a PNG under target and then stops the play.
 */
package com.velvalin.mms;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs MainActivity on Robolectric, the Android host here, at the 480x320 landscape
 * screen until the main menu shows, and writes that frame to target/main_menu.png.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	@Test
	public void start() throws Exception {
		Play p = Play.toMenu();
		p.frames(3);
		// capture waits for the next complete frame after these three, not for one already drawn.
		Bitmap frame = p.holder.capture();
		File out = new File("target/main_menu.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			frame.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("main menu frame: " + out.getAbsolutePath());
		p.stop();
	}
}
