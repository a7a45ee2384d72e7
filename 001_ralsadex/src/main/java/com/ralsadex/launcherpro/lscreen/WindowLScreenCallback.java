/*
 * Connects LScreenCallback to an LScreen and to the host Activity's window. show notifies the
 * screen and, when asked, adds full-screen system UI flags to the decor view captured in the
 * constructor. hide notifies the screen and sets the flags back to layout-fullscreen alone, and
 * scroll passes the fraction on. A null screen is allowed throughout, but the activity must be
 * non-null because the constructor reads its window.
 */
package com.ralsadex.launcherpro.lscreen;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.LScreen;

public class WindowLScreenCallback implements LScreenCallback {

    private Activity activity;
    private LScreen screen;
    private View decorView;

    public WindowLScreenCallback(Activity activity, LScreen lScreen) {
        this.activity = activity;
        this.screen = lScreen;
        this.decorView = activity.getWindow().getDecorView();
    }

    /**
     * With needFullScreen false, this only notifies the screen and leaves the system UI flags
     * untouched.
     */
    @Override
    public void show(boolean needFullScreen) {
        if (screen != null) {
            screen.onShowScreen();
        }

        if (!needFullScreen) {
            return;
        }

        // ORed onto the current flags, so flags already set stay on.
        int uiOptions = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Immersive sticky exists only from KitKat, so older releases get just the other three
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void hide() {
        if (screen != null) {
            screen.onHideScreen();
        }
        // Replaces all flags with layout-fullscreen alone, clearing what show added and anything
        // set before it.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void scroll(float value) {
        if (screen != null) {
            screen.onScroll(value);
        }
    }

    @Override
    public boolean isAvailable() {
        // Always true; nothing in this class makes the screen unavailable.
        return true;
    }
}
