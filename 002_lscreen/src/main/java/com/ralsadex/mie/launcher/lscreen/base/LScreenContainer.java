/*
 * Host that gives modules a Context, a full refresh, lifecycle-callback registration and two task
 * runners, one for UI work.
 */
package com.ralsadex.mie.launcher.lscreen.base;

import android.content.Context;

import com.ralsadex.mie.launcher.lscreen.LScreen;

public interface LScreenContainer extends LScreen {
    Context getContext();

    void doRefreshAll();

    void registCallBack(LifeCycleCallBack callBack);

    void unregistCallBack(LifeCycleCallBack callBack);

    void runUiTask(Runnable command);

    void runNUITask(Runnable command);
}
