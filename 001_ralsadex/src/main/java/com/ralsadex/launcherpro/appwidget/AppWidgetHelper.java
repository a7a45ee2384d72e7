package com.ralsadex.launcherpro.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.launcherpro.workspace.view.Workspace;

/**
 * The launcher's widget host and the id of the widget being added (-1 when none). A widget with a
 * configure activity is configured with request code 6.
 */
public class AppWidgetHelper {

	private static final int HOST_ID = 1024;

	private static final int REQUEST_CONFIGURE_WIDGET = 6;

	public static int pendingWidgetId = -1;

	private static AppWidgetHost host;

	public static void init(Context context) {
		host = new AppWidgetHost(context.getApplicationContext(), HOST_ID);
		host.startListening();
	}

	public static AppWidgetHost getHost() {
		return host;
	}

	public static void configureWidget(AppWidgetProviderInfo info, int widgetId, Activity activity) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		intent.setComponent(info.configure);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		activity.startActivityForResult(intent, REQUEST_CONFIGURE_WIDGET);
	}

	/**
	 * The widget being added is given up: its id is freed.
	 */
	public static void resetPendingWidget(Workspace workspace) {
		if (pendingWidgetId != -1) {
			host.deleteAppWidgetId(pendingWidgetId);
			pendingWidgetId = -1;
		}
	}

	public static void release() {
		if (host != null) {
			host.stopListening();
		}
	}
}
