// Plain stand-in for the Facebook SDK class com.facebook.FacebookSdk: accepts and drops calls.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
