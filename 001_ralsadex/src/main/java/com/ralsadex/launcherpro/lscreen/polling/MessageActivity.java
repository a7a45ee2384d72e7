/*
 * Shows the message layout and, as it is created, removes every notification this app has posted.
 */
package com.ralsadex.launcherpro.lscreen.polling;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

import com.ralsadex.hawk.launcherpro.R;

public class MessageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mgr.cancelAll(); 
	}
}
