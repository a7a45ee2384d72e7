// Plain stand-in for the maker's tracking SDK class com.ralsadex.tracking.core.TrackingAgent: accepts and drops calls.
package com.ralsadex.tracking.core;

import android.content.Context;

import com.ralsadex.tracking.util.PeriodUnit;

import java.util.Map;

public class TrackingAgent {

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setReportPeriod(long period, PeriodUnit unit) {
    }

    public static void setAutoReport(Context context, boolean autoReport) {
    }

    public static void setCrashReportEnabled(boolean enabled) {
    }

    public static void setDiagnosticMode(Context context, boolean diagnostic) {
    }

    public static void setUserTag(Context context, String tag) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String tag) {
    }

    public static void onEventWithParams(Context context, String tag, Map<String, String> params) {
    }
}
