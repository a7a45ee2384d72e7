/*
 * Reports whether a screen-style integer resource, looked up by name in another package, equals 1.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.res.Resources;
import android.util.Log;

import com.ralsadex.framework.app.AppConfigure;

public class TCLUtils {

    /**
     * @return boolean if evaluated boolean indicates screen is of TCL style.
     */
    public static boolean isTCLStream() {
        boolean isTCLTheme = false;
        try {
            final Resources res = AppConfigure.getAppContext().getResources();
            // getIdentifier returns 0 when the name is not found, which leaves the result false;
            // any value other than 1 also gives false, and any Throwable is logged and yields
            // false.
            int resID = res.getIdentifier("def_JrdLauncher_mie_screen_style",
                    "integer", "com.tct.launcher");
            if (resID != 0) {
                isTCLTheme = (res.getInteger(resID) == 1 ? true : false);
                Log.d("OneTouchStream", "Stream style = " + res.getInteger(resID));
            }
        } catch (Throwable e) {
            Logger.printExc(TCLUtils.class, e);
        }
        return isTCLTheme;
    }
}
