/*
 * Handler bound to the main looper, so a message sent from any thread is shown as a short Toast on
 * the UI thread.
 */
package com.velvalin.mms;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 在主线程显示计费模块发来的结果文字。
 */
public class IAPHandler extends Handler {
	private Activity context;

	public IAPHandler(Activity context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message without an object shows nothing.
		if (msg.obj != null) {
			Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
