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

    public synchronized void checkUpdate(final CheckUpdateListener checkListener) {
        cancel();
        listener = checkListener;
        task = UpdateInfoProvider.request(CycleUpdateHelper.getInstance().getContext(), new UpdateInfoProvider.Callback() {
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
    }

    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (listener != null) {
            CheckUpdateListener cancelled = listener;
            listener = null;
            cancelled.onCancle();
        }
    }
}
