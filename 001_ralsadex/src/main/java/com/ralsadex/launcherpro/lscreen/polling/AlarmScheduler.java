/*
 * Schedules and cancels a repeating alarm that starts a given service class with a given action
 * string. Both methods build the same intent with request code 0, so cancelRepeating finds the
 * PendingIntent made by scheduleRepeating.
 */
package com.ralsadex.launcherpro.lscreen.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler {
	public static void scheduleRepeating(Context ctx, int interval,
			Class<?> cls, String action) {
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(ctx, cls);
		i.setAction(action);
		PendingIntent pi = PendingIntent.getService(ctx, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The interval arrives in seconds and is converted to milliseconds; for example, 600
		// becomes 600000.
		interval = interval * 1000;
		// The first trigger is the current elapsed time, so the service starts at once.
		// ELAPSED_REALTIME alarms do not wake a sleeping device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), interval, pi);
	}

	public static void cancelRepeating(Context ctx, Class<?> cls, String action) {
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(ctx, cls);
		i.setAction(action);
		PendingIntent pi = PendingIntent.getService(ctx, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
	}
}
