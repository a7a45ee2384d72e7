package com.ralsadex.launcherpro.lscreen.polling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PollingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
