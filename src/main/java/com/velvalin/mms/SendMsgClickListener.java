/*
 * onClick1 builds an SMS compose intent with a preset recipient and body. It passes the intent to
 * this class's own private startActivity, and the View callback onClick has an empty body.
 */
package com.velvalin.mms;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Send Message Click Listener
 * builds an sms intent
 *
 */
class SendMsgClickListener implements View.OnClickListener 
{

	@Override
	public void onClick(View v) {
	}

	public void onClick1(View v)
	{
		Uri smsToUri = Uri.parse("smsto:15500000000");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "android...");
		startActivity(intent);
	}

	private void startActivity(Intent intent) {
	}
}
