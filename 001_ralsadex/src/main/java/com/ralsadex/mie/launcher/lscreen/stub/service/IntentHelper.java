/*
 * Rewrites a service intent through fixedIntent when the context is a PluginContextWrapper. For
 * any other context the same intent is returned untouched.
 */
package com.ralsadex.mie.launcher.lscreen.stub.service;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;

public class IntentHelper {

    public static Intent getServiceIntent(Context context, Intent intent){
        if (context instanceof PluginContextWrapper) {
            return ((PluginContextWrapper) context).fixedIntent(intent);
        } else {
            return intent;
        }
    }
}
