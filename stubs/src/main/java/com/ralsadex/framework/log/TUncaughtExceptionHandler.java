// Stand-in for the maker's framework library class com.ralsadex.framework.log.TUncaughtExceptionHandler (writes crash logs to a folder, then hands over to the previous handler).
package com.ralsadex.framework.log;

import android.content.Context;
import android.os.Debug;

import com.ralsadex.framework.app.AppConfigure;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class TUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static TUncaughtExceptionHandler instance;

    private Context mContext;
    private final String mLogPath;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private TUncaughtExceptionHandler(Context context, String logPath) {
        mContext = context;
        mLogPath = logPath;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized void catchUncaughtException(Context context, String logPath) {
        if (instance == null) {
            instance = new TUncaughtExceptionHandler(context, logPath);
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(mLogPath);
            dir.mkdirs();
            long now = System.currentTimeMillis();
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + now + ".log")));
            try {
                writer.println(mContext.getPackageName() + " thread " + thread.getName());
                ex.printStackTrace(writer);
            } finally {
                writer.close();
            }
            if (ex instanceof OutOfMemoryError && AppConfigure.isOOMDumpEnable()) {
                Debug.dumpHprofData(new File(dir, "oom_" + now + ".hprof").getAbsolutePath());
            }
        } catch (Throwable t) {
            NLog.e("TUncaughtExceptionHandler", t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
