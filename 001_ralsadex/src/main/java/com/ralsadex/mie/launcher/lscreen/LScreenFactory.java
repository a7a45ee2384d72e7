/*
 * Static factory that returns LScreenWrapper instances as LScreen, with or without a ZoneConfig.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.app.Activity;

import com.ralsadex.mie.launcher.lscreen.stub.LScreenWrapper;

public class LScreenFactory {

    /**
     * Private so the class is used only through its static methods.
     */
    private LScreenFactory() {
    }

    public static LScreen generatorScreen(Activity activity, ZoneConfig zoneConfig) {
        return new LScreenWrapper(activity, zoneConfig);
    }

    public static LScreen generatorScreen(Activity activity) {
        return new LScreenWrapper(activity);
    }

}
