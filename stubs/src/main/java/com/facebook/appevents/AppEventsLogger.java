// Plain stand-in for the Facebook SDK class com.facebook.appevents.AppEventsLogger: accepts and drops calls.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
