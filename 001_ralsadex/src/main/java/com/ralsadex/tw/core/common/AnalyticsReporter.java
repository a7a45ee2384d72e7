/*
 * Routes app analytics to two backends, AnalyticsAgent and TrackingAgent, behind two static
 * switches. One of init, setup or configure must run first: until then both switches hold their
 * default false, and every lifecycle and event call does nothing. configure stores the switches,
 * and tracking stays on only if initTracking actually set up TrackingAgent. onResume, onPause,
 * onEvent and onEventWithParams then pass the same arguments to each backend whose switch is on.
 */
package com.ralsadex.tw.core.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.analytics.sdk.AnalyticsAgent;
import com.ralsadex.tracking.core.TrackingAgent;
import com.ralsadex.tracking.util.PeriodUnit;

import java.util.HashMap;

/**
 * Analytics上报接口
 */
public final class AnalyticsReporter implements CommonTag {
  /**
   * Shared by all calls; written only by configure and read by every forwarding method.
   */
  private static boolean analyticsEnabled;
  private static boolean trackingEnabled;

  public static void setup(Context context, boolean enableAnalytics, boolean enableTracking,
      boolean addUserTag) {
    configure(context, enableAnalytics, enableTracking, false, addUserTag);
  }

  public static void configure(Context context, boolean enableAnalytics, boolean enableTracking,
      boolean trackOnDiagnosticOn, boolean addUserTag) {
    // configure analytics
    analyticsEnabled = enableAnalytics;
    // configure tracking
    trackingEnabled = enableTracking;
    if (trackingEnabled) {
      // A requested tracking backend is switched back off when initTracking skips setup, so later
      // calls never reach a TrackingAgent that init was not called on.
      trackingEnabled = initTracking(context, addUserTag, trackOnDiagnosticOn);
    }
  }

  public static void init(Context context, boolean enableAnalytics, boolean enableTracking) {
    setup(context, enableAnalytics, enableTracking, false);
  }

  private static boolean initTracking(Context context, boolean addUserTag, boolean trackOnDiagnosticOn) {
    // Without the diagnostic requirement the agent is always set up; with it, setup depends on the
    // global setting.
    boolean roll = trackOnDiagnosticOn ? isDiagnosticOn(context) : true;
    if (roll) {
      TrackingAgent.init(context);
      TrackingAgent.setDebugMode(false);
      TrackingAgent.setReportPeriod(7L, PeriodUnit.DAY);
      TrackingAgent.setAutoReport(context, true);
      TrackingAgent.setCrashReportEnabled(false);
      if (trackOnDiagnosticOn) {
        TrackingAgent.setDiagnosticMode(context, true);
      }
      if (addUserTag) {
        TrackingAgent.setUserTag(context, "Urieie");
      }
      return true;
    }
    return false;
  }

  private static boolean isDiagnosticOn(Context context) {
    if (Build.VERSION.SDK_INT >= 17) {
      // A missing key yields the default -1 and so false, while any stored integer other than -1,
      // even 0, counts as on; below API 17 Settings.Global is not available and the result is
      // false.
      return Settings.Global.getInt(context.getContentResolver(), "def.diagnostic.on", -1) != -1;
    }
    return false;
  }

  public static void onResume(Context context) {
    if (analyticsEnabled) {
      AnalyticsAgent.onResume(context);
    }
    if (trackingEnabled) {
      TrackingAgent.onResume(context);
    }
  }

  public static void onPause(Context context) {
    if (analyticsEnabled) {
      AnalyticsAgent.onPause(context);
    }
    if (trackingEnabled) {
      TrackingAgent.onPause(context);
    }
  }

  public static void onEvent(Context context, String tag) {
    if (analyticsEnabled) {
      AnalyticsAgent.onEvent(context, tag);
    }
    if (trackingEnabled) {
      TrackingAgent.onEvent(context, tag);
    }
  }

  public static void onEventWithParams(Context context, String tag, HashMap<String, String> params) {
    if (analyticsEnabled) {
      AnalyticsAgent.onEventWithParams(context, tag, params);
    }
    if (trackingEnabled) {
      TrackingAgent.onEventWithParams(context, tag, params);
    }
  }
}
