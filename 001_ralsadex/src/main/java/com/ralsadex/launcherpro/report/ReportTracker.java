package com.ralsadex.launcherpro.report;

import android.content.Context;

import com.ralsadex.tw.core.common.AnalyticsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's usage reports, passed to AnalyticsReporter: page resume and pause at once, events
 * queued until the next flush.
 */
public class ReportTracker {

	private static final List<String> pendingEvents = new ArrayList<>();

	private static Context appContext;

	public static void trackResume(Context context) {
		appContext = context.getApplicationContext();
		AnalyticsReporter.onResume(context);
	}

	public static void trackPause(Context context) {
		appContext = context.getApplicationContext();
		AnalyticsReporter.onPause(context);
	}

	public static void onEvent(Context context, String tag) {
		appContext = context.getApplicationContext();
		synchronized (pendingEvents) {
			pendingEvents.add(tag);
		}
	}

	public static void report(Context context, String tag) {
		AnalyticsReporter.onEvent(context, tag);
	}

	public static void flush() {
		synchronized (pendingEvents) {
			if (appContext != null) {
				for (String tag : pendingEvents) {
					AnalyticsReporter.onEvent(appContext, tag);
				}
				pendingEvents.clear();
			}
		}
	}
}
