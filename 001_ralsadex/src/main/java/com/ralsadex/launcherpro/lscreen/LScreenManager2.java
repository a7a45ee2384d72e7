/*
 * Decides from a preference whether a left screen is offered. createProvider returns an
 * OverseaLScreenProvider only when lscreen_hide is stored as false, and null otherwise, including
 * when it was never set. The instance from getInstance is built by the holder class on first use
 * and carries no state.
 */
package com.ralsadex.launcherpro.lscreen;

import android.content.Context;

import com.ralsadex.framework.util.PrefsUtils;

public class LScreenManager2 {

    public static final String PREF_LSCREEN_HIDE = "lscreen_hide";

    public static LScreenManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static LScreenProvider createProvider(Context context) {
        // if has clicked the hide lsreen check box, default it's true
        boolean lscreenHide = PrefsUtils.loadPrefBoolean(context, PREF_LSCREEN_HIDE, true);

        if (!lscreenHide) {
            return new OverseaLScreenProvider(context);
        }

        return null;
    }

    private static class InstanceHolder {
        private static LScreenManager2 INSTANCE = new LScreenManager2();
    }

    private LScreenManager2() {

    }
}
