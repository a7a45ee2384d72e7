package com.ralsadex.launcherpro.lscreen.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmSchedulerTest {

	@Test
	public void schedulesTheRepeatingPollAndCancelsIt() {
		Context ctx = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(am);

		AlarmScheduler.scheduleRepeating(ctx, 600, Service.class, "poll");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(600 * 1000L, alarm.getIntervalMs());
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		assertEquals("poll", shadowOf(alarm.operation).getSavedIntent().getAction());

		AlarmScheduler.cancelRepeating(ctx, Service.class, "poll");
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
