// Stand-in for the maker's update library class com.ralsadex.update.UpdateAssist: runs one update check
// at a time through UpdateInfoProvider and reports it to the listener (from the request's thread); cancel
// stops the running check. Compiled with the launcher (stubs/src/launcher), whose UpdateInfo it hands on.
package com.ralsadex.update;

import com.ralsadex.mie.launcher.basehttp.DefaultRequestTask;
import com.ralsadex.settings.network.UpdateInfo;

public class UpdateAssist {

    public interface CheckUpdateListener {
        void onFailed();

        void onSuccess(UpdateInfo info);

        void onCancle();
    }

    private static UpdateAssist instance;

    private DefaultRequestTask task;

    private CheckUpdateListener listener;

    public static synchronized UpdateAssist getInstance() {
        if (instance == null) {
            instance = new UpdateAssist();
        }
        return instance;
    }

    public void checkUpdate(final CheckUpdateListener checkListener) {
        cancel();
        synchronized (this) {
            listener = checkListener;
        }
        DefaultRequestTask started = UpdateInfoProvider.request(CycleUpdateHelper.getInstance().getContext(),
                new UpdateInfoProvider.Callback() {
                    @Override
                    public void onResult(UpdateInfo info) {
                        synchronized (UpdateAssist.this) {
                            if (listener != checkListener) {
                                return;
                            }
                            listener = null;
                            task = null;
                        }
                        if (info == null) {
                            checkListener.onFailed();
                        } else {
                            checkListener.onSuccess(info);
                        }
                    }
                });
        synchronized (this) {
            if (listener == checkListener) {
                task = started;
            }
        }
    }

    /**
     * Stops the running check (its request thread is joined, so no lock is held meanwhile) and
     * tells its listener.
     */
    public void cancel() {
        DefaultRequestTask running;
        CheckUpdateListener cancelled;
        synchronized (this) {
            running = task;
            cancelled = listener;
            task = null;
            listener = null;
        }
        if (running != null) {
            running.cancel();
        }
        if (cancelled != null) {
            cancelled.onCancle();
        }
    }
}
