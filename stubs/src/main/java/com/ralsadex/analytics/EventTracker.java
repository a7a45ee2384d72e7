// Plain stand-in for the maker's analytics class com.ralsadex.analytics.EventTracker: accepts and drops calls.
package com.ralsadex.analytics;

import android.content.Context;

public class EventTracker {

    public static void track(Context context, String event) {
    }
}
