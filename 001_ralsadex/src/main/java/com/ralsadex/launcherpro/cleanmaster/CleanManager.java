package com.ralsadex.launcherpro.cleanmaster;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory use, in percent, that the clean icon and widget show; checked again each time the launcher
 * comes to the front.
 */
public class CleanManager {

    private static final CleanManager instance = new CleanManager();

    private int progress;

    public static CleanManager getInstance() {
        return instance;
    }

    public void checkClean(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem > 0) {
            progress = (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
        }
    }
}
