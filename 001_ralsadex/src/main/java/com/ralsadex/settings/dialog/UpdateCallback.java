package com.ralsadex.settings.dialog;

/**
 * Told when an update check is cancelled.
 */
public interface UpdateCallback {
    void onCanceled();
}
