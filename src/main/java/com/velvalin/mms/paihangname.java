/*
 * Starts InputNameActivity and passes f to it as the boolean extra "has_highest_score".
 */
package com.velvalin.mms;

import android.app.Activity;
import android.content.Intent;

public class paihangname extends Activity {
    
	public void showEditBox(boolean f){		
		Intent intent = new Intent(paihangname.this,InputNameActivity.class);
		intent.putExtra("has_highest_score", f);
		paihangname.this.startActivity(intent);
	}
}
