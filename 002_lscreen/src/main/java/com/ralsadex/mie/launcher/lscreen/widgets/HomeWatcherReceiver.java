package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens to ACTION_CLOSE_SYSTEM_DIALOGS and reports the home key.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public interface OnHomeListener {
        void onHomeClick();
    }

    private OnHomeListener mOnHomeListener;

    public HomeWatcherReceiver(OnHomeListener onHomeListener) {
        mOnHomeListener = onHomeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            if (mOnHomeListener != null) {
                mOnHomeListener.onHomeClick();
            }
        }
    }
}
