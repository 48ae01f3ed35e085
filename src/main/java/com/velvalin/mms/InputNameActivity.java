/*
 * Screen for typing a name; the congratulation image shows only when the launching intent asks for
 * it, and confirming hands the text to the running game through Global.gGameView before closing.
 */
package com.velvalin.mms;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入名称：确认后把名字交给游戏的 saveScore 并关闭。
 */
public class InputNameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputname);
		// 只有最高分才显示祝贺
		boolean first = getIntent().getBooleanExtra("has_highest_score", false);
		findViewById(R.id.ImageViewCongratulation).setVisibility(first ? View.VISIBLE : View.GONE);
		EditText name = findViewById(R.id.EditText01);
		name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Global.gGameView must already exist, which holds once GameView's constructor
					// has run.
					Global.gGameView.mGame.saveScore(v.getText().toString());
					finish();
					// Returning true marks the action as handled.
					return true;
				}
				// Any other action is left to the default handling.
				return false;
			}
		});
	}
}
