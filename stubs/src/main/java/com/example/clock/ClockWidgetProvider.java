// Stand-in for another app's (com.example.clock) home-screen widget: its provider, with the facts the system's widget
// picker shows of it (size, label) and the plain view it sends to the widget's host, the time of day as a line of text
// on a framework layout. The runner installs it, binds it for the launcher's host and hands the host its view.
package com.example.clock;

import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClockWidgetProvider extends AppWidgetProvider {

	public static final String PACKAGE = "com.example.clock";

	/** What the system knows of the provider: a 2x1 widget without a configure activity. */
	public static AppWidgetProviderInfo info(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(PACKAGE, ClockWidgetProvider.class.getName());
		info.label = "Clock widget";
		info.minWidth = (int) (160 * density);
		info.minHeight = (int) (60 * density);
		info.initialLayout = android.R.layout.simple_list_item_1;
		info.providerInfo = new ActivityInfo();
		info.providerInfo.packageName = PACKAGE;
		info.providerInfo.name = ClockWidgetProvider.class.getName();
		info.providerInfo.applicationInfo = new ApplicationInfo();
		info.providerInfo.applicationInfo.packageName = PACKAGE;
		return info;
	}

	/** The widget's view: the time now, large, on the framework's one-line layout. */
	public static RemoteViews views() {
		RemoteViews views = new RemoteViews("android", android.R.layout.simple_list_item_1);
		views.setTextViewText(android.R.id.text1,
				"Clock " + new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
		views.setTextColor(android.R.id.text1, Color.WHITE);
		views.setInt(android.R.id.text1, "setBackgroundColor", Color.rgb(0x00, 0x83, 0x8F));
		return views;
	}
}
