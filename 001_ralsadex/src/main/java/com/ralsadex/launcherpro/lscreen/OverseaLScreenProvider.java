/*
 * Builds left screens for the oversea zone from the host Activity. getScreen asks LScreenFactory
 * for a screen on every call. createScreenView calls getScreen again and wraps that screen's
 * Android view in a GLScreenView, or logs a warning and returns null when there is no view.
 */
package com.ralsadex.launcherpro.lscreen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.graphics.engine.util.Log;
import com.graphics.engine.view.GLView;
import com.ralsadex.mie.launcher.lscreen.LScreen;
import com.ralsadex.mie.launcher.lscreen.LScreenFactory;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;

public class OverseaLScreenProvider implements LScreenProvider {

    private static final String TAG = "Preloaded";
    private Activity activity;

    public OverseaLScreenProvider(Context context) {
        // Both a null context and a non-Activity context are rejected with NullPointerException.
        if (context == null || !(context instanceof Activity)) {
            throw new NullPointerException("Context is error! or type is wrong!");
        }

        this.activity = (Activity) context;
    }

    @Override
    public LScreen getScreen() {
        return LScreenFactory.generatorScreen(activity, new ZoneConfig(ZoneConfig.Zone.OVERSEA));
    }

    @Override
    public GLView createScreenView() {
        View screenView = getScreen().getScreenView();

        if (screenView == null) {
            Log.w(TAG, "L Screen View is error!");
            return null;
        } else {
            return new GLScreenView(activity, screenView);
        }
    }
}
