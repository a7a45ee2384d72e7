package com.ralsadex.mie.launcher.lscreen.utils;

import android.os.Debug;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dumps the heap into a directory (debug only).
 */
public class HprofUtils {

    public static void dumpHprof(String path) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".hprof";
            Debug.dumpHprofData(new File(dir, name).getAbsolutePath());
        } catch (Throwable e) {
            Logger.printExc(HprofUtils.class, e);
        }
    }
}
