// Plain stand-in for the analytics SDK class com.analytics.sdk.AnalyticsAgent: accepts and drops calls.
package com.analytics.sdk;

import android.content.Context;

import java.util.Map;

public class AnalyticsAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String tag) {
    }

    public static void onEventWithParams(Context context, String tag, Map<String, String> params) {
    }
}
