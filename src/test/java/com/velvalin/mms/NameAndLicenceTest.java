/*
 * Checks the name entry after a game, the ranking kept by RecordManager, and the licence error
 * dialogs of MainActivity. Name entry starts with MainActivity.showEditBox, which starts an
 * InputNameActivity; Robolectric builds that activity from the recorded intent, and the test
 * drives it by setting the EditText and firing IME_ACTION_DONE. The ranking is always read through
 * a fresh RecordManager after load(), so the asserts see what is stored, not an object the game
 * holds.
 */
package com.velvalin.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.dallezo.jessy.RecordManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameAndLicenceTest extends ScreenBase {
	static RecordManager ranking() {
		RecordManager r = new RecordManager();
		r.load();
		return r;
	}

	@Test
	public void theNameTypedGoesIntoTheRankingWithTheGamesScore() throws Exception {
		p = Play.toMenu();
		// fenshu_max is the score expected to land in the ranking: 120 here, checked later against
		// score[0].
		_Game.fenshu_max = 120;
		p.activity.showEditBox(true);
		// showEditBox starts another activity instead of showing a dialog, so Robolectric's
		// recorded intent is built with setup() to run its lifecycle.
		Intent intent = shadowOf(p.activity).getNextStartedActivity();
		assertEquals(InputNameActivity.class.getName(), intent.getComponent().getClassName());
		InputNameActivity input = Robolectric.buildActivity(InputNameActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, input.findViewById(R.id.ImageViewCongratulation).getVisibility());
		assertEquals("shown to all", R.drawable.score_input_bg, shownImage(input, R.id.ImageView01));
		assertEquals(R.drawable.score_input_t1, shownImage(input, R.id.ImageViewCongratulation));
		EditText name = input.findViewById(R.id.EditText01);
		name.setText("Tester");
		// The poll waits until the game thread has left cundang_jinru and is back at GAME_CAIDAN,
		// and only then is the ranking read.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(input.isFinishing());
		p.waitFor(() -> !_Game.cundang_jinru && _Game.GAME == _Game.GAME_CAIDAN);
		assertEquals("Tester", ranking().record.names[0]);
		assertEquals(120, ranking().record.score[0]);

		// With false, the congratulation image is GONE while the background image stays visible.
		p.activity.showEditBox(false);
		input = Robolectric.buildActivity(InputNameActivity.class,
				shadowOf(p.activity).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, input.findViewById(R.id.ImageViewCongratulation).getVisibility());
		assertEquals(View.VISIBLE, input.findViewById(R.id.ImageView01).getVisibility());
	}

	/**
	 * Finds the drawable resource an ImageView shows through the Robolectric shadow, which
	 * remembers the resource id a drawable was created from.
	 */
	static int shownImage(InputNameActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Ten places a board, best first; an equal score goes below, and 0 ranks nowhere. */
	@Test
	public void theRankingKeepsScoresInOrder() {
		// The board is not cleared first: after four entries are placed at its head, names[9] is
		// expected to read Flint.
		Robolectric.buildActivity(MainActivity.class).setup();
		RecordManager.Record r = ranking().record;
		// saveScore returns the index taken on the board chosen by its third argument, or -1.
		// Traced: 50 takes 0. 30 takes 1. 40 beats 30 and takes 1, pushing B to 2. A second 30
		// ties B and goes below it, taking 3. E with 5 is first on board 1 and lands at names[10],
		// so board 1 starts at index 10.
		assertEquals(-1, r.saveScore("zero", 0, 0));
		assertEquals(0, r.saveScore("A", 50, 0));
		assertEquals(1, r.saveScore("B", 30, 0));
		assertEquals(1, r.saveScore("C", 40, 0));
		assertEquals(3, r.saveScore("D", 30, 0));
		assertEquals(0, r.saveScore("E", 5, 1));
		RecordManager.Record kept = ranking().record;
		assertEquals("A C B D", String.join(" ", kept.names[0], kept.names[1], kept.names[2], kept.names[3]));
		assertEquals("E", kept.names[10]);
		assertEquals("the last places fall off", "Flint", kept.names[9]);
	}

	@Test
	public void eachLicenceErrorShowsItsDialogWhoseButtonFinishesTheActivity() {
		// For each id, the dialog's message must hold the id's low byte as two upper-case hex
		// digits in brackets; the first id, whose low byte is 04, must show (04).
		int[] ids = { -268435452, -268435448, -268435447, -268435446, -268435442, -268435444,
				-268435443, -268435438, -268435437, -268435439, -268435436 };
		for (int id : ids) {
			// Each id gets a fresh activity, because the button finishes the one that showed the
			// dialog.
			MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
			a.showDialog(id);
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			assertFalse(shadowOf(d).getTitle().toString().isEmpty());
			assertTrue(shadowOf(d).getMessage().toString().contains(String.format("(%02X)", id & 0xFF)));
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The main looper is idled so that work posted by the click runs before isFinishing is
			// read.
			ShadowLooper.idleMainLooper();
			assertTrue(a.isFinishing());
		}
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Activity.showDialog(int, Bundle) returns false when onCreateDialog gives null, so this
		// shows that ids outside the list make no dialog.
		assertFalse("no dialog for another id", a.showDialog(1, null));
	}
}
