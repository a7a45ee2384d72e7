/*
 * Listener for a host activity's lifecycle events plus a screen-shown signal; UIModule registers
 * one with its container and forwards each event to its own hooks.
 */
package com.ralsadex.mie.launcher.lscreen.base;

import android.content.Intent;
import android.os.Bundle;

public interface LifeCycleCallBack {

    /*
    * call backs for activity
    * */
    public void onActivityCreated(Bundle savedInstanceState);

    public void onActivityStarted();

    public void onActivityResumed();

    public void onActivityPaused();

    public void onActivityStopped();

    public void onActivitySaveInstanceState(Bundle outState);

    public void onActivityDestroyed();

    /**
     * Counterpart of onActivitySaveInstanceState; UIModule forwards it to onRestoreInstance.
     */
    public void onActivityLoadInstanceState(Bundle savedInstanceState);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /*
    * call backs for UI
    * */
    public void onScreenShow();
}
