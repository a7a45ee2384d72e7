package com.ralsadex.launcherpro.cleanmaster;

import android.app.ActivityManager;
import android.content.Context;

import com.ralsadex.launcherpro.common.importer.ThreadUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Memory use, as a fraction, that the clean widget shows; checked again each time the launcher comes
 * to the front. A clean ends the background processes the system lets end and reports what it freed.
 */
public class CleanManager {

    public interface CleanResultListener {
        void onCleanFinished(CleanResult result);
    }

    public interface CleanStateListener {
        void onProgressChanged(float progress);
    }

    /**
     * Sizes in MB; progress is the memory in use after the clean, 0..1.
     */
    public static class CleanResult {
        public long cleanedSize;
        public long totalSize;
        public float progress;
    }

    private static final long MB = 1024 * 1024;

    private static final CleanManager instance = new CleanManager();

    private final List<CleanStateListener> stateListeners = new CopyOnWriteArrayList<CleanStateListener>();

    private final List<CleanResultListener> resultListeners = new CopyOnWriteArrayList<CleanResultListener>();

    public static CleanManager getInstance() {
        return instance;
    }

    public void addStateListener(CleanStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(CleanStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addResultListener(CleanResultListener listener) {
        resultListeners.add(listener);
    }

    public void removeResultListener(CleanResultListener listener) {
        resultListeners.remove(listener);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * The memory in use, 0..1 (0 when the system gives no total).
     */
    public float getProgress(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info.totalMem > 0 ? (float) (info.totalMem - info.availMem) / info.totalMem : 0;
    }

    public void reportProgress(float progress) {
        for (CleanStateListener listener : stateListeners) {
            listener.onProgressChanged(progress);
        }
    }

    /**
     * Reports the memory in use now.
     */
    public void checkClean(Context context) {
        reportProgress(getProgress(context));
    }

    /**
     * On the launcher's background thread: asks the system to end the processes of every other package,
     * then reports the memory that came free.
     */
    public void clean(Context context) {
        final Context appContext = context.getApplicationContext();
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                long before = memoryInfo(appContext).availMem;
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pkgList == null) {
                            continue;
                        }
                        for (String pkg : process.pkgList) {
                            if (!pkg.equals(appContext.getPackageName())) {
                                am.killBackgroundProcesses(pkg);
                            }
                        }
                    }
                }
                ActivityManager.MemoryInfo after = memoryInfo(appContext);
                CleanResult result = new CleanResult();
                result.cleanedSize = Math.max(0, after.availMem - before) / MB;
                result.totalSize = after.totalMem / MB;
                result.progress = getProgress(appContext);
                for (CleanResultListener listener : resultListeners) {
                    listener.onCleanFinished(result);
                }
            }
        });
    }
}
