package com.ralsadex.launcherpro.lscreen.polling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsadex.framework.network.http.HttpClient;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.launcherpro.lscreen.LoadLScreenTask;
import com.ralsadex.mie.launcher.lscreen.LScreenLoadStrategy;

/**
 * Started by the polling alarm: asks the server's load strategy for the left screen and publishes
 * the reply on the "polling" topic (status 0 with the reply, else the error).
 */
public class PollingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new LoadLScreenTask(new LScreenLoadStrategy(this, null,
				new LScreenLoadStrategy.HttpRequestCallBack() {
					@Override
					public void onError(HttpClient client, int error) {
						PollResult result = new PollResult();
						result.status = error == 0 ? -1 : error;
						NotificationCenter.defaultCenter().publish("polling", result);
						PollingService.this.stopSelf(startId);
					}

					@Override
					public void onSuccess(int statusCode, String resultString) {
						PollResult result = new PollResult();
						result.resultCode = statusCode;
						result.message = resultString;
						NotificationCenter.defaultCenter().publish("polling", result);
						PollingService.this.stopSelf(startId);
					}
				})).execute();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
