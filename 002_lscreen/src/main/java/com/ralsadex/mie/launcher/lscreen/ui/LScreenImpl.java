/*
 * Base for an LScreen container that relays host lifecycle events to registered LifeCycleCallBack
 * listeners and posts work either to the main thread or through runNUITask. The constructor checks
 * by reflection whether HandlerUtils has runNuiTask; if it does not, runNUITask uses a private
 * HandlerThread instead. onDestroy sets destory, after which both run methods drop new tasks, and
 * then quits that thread. Subclasses supply the modules through generateModules.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.utils.thread.HandlerUtils;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.base.LifeCycleCallBack;
import com.ralsadex.mie.launcher.lscreen.base.UIModule;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class LScreenImpl implements LScreenContainer{
    private Context context;
    private Handler handler;
    private Handler nuiHandler;
    private HandlerThread handleThread;
    /**
     * True when HandlerUtils.runNuiTask exists; false selects the private nuiHandler path.
     */
    private boolean canCallNewMethod = true;
    /**
     * Registration order is the call order in every dispatch loop; registCallBack skips a listener
     * that is already present.
     */
    private final ArrayList<LifeCycleCallBack> mActivityLifecycleCallbacks = new ArrayList();
    /**
     * volatile, so a destroy on one thread is seen by callers of runUiTask and runNUITask on other
     * threads.
     */
    protected volatile boolean destory = false;
    public LScreenImpl(Context context) {
        this.context = context;

		AppConfigure.init(InnAndroidUtil.getRealApplicationContext(context),false);

        this.handler = new Handler(Looper.getMainLooper());
        try {
            // Only the method's existence is probed here; any lookup failure falls into the catch.
            HandlerUtils.class.getMethod("runNuiTask",Runnable.class);
        } catch (Throwable e) {
            // older HandlerUtils without runNuiTask: fall back to a private worker thread
            e.printStackTrace();
            this.canCallNewMethod = false;
            this.handleThread = new HandlerThread("mini_app_nuithread");
            // The thread must be started before getLooper, which returns a looper only for a live
            // thread.
            handleThread.start();
            this.nuiHandler = new Handler(handleThread.getLooper());
        }
    }

    public Context getContext(){
        return this.context;
    }

    public void registCallBack(LifeCycleCallBack callBack){
        if(!mActivityLifecycleCallbacks.contains(callBack)){
            mActivityLifecycleCallbacks.add(callBack);
        }
    }

    public void unregistCallBack(LifeCycleCallBack callBack){
        mActivityLifecycleCallbacks.remove(callBack);
    }

    @Override
    public final void runNUITask(Runnable run) {
        // After onDestroy, tasks are silently dropped rather than queued.
        if(!destory){
            if(canCallNewMethod) {
                HandlerUtils.runNuiTask(run);
            } else{
                nuiHandler.post(run);
            }
        }
    }

    @Override
    public final void runUiTask(Runnable run) {
        if(!destory) handler.post(run);
    }

    protected abstract List<UIModule<View>> generateModules();

    /**
     * The start intent is not passed on; callbacks receive only the saved state.
     */
    public void onCreate(Bundle savedInstanceState, Intent start) {
        // size() is read again on each pass, so a listener added during dispatch is called in the
        // same round. Removing one during dispatch shifts later ones down, and the next listener
        // is then skipped.
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityCreated(savedInstanceState);
        }
    }

    public void onStart(){
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityStarted();
        }
    }

    @Override
    public void onResume() {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityResumed();
        }
    }

    @Override
    public void onPause() {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityPaused();
        }
    }

    public void onStop() {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityStopped();
        }
    }

    @Override
    public void onDestroy() {
        // Set before dispatch, so any task a callback posts through runUiTask or runNUITask while
        // being destroyed is already dropped.
        destory = true;
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityDestroyed();
        }
        // handleThread exists only on the fallback path; quit discards any tasks still queued
        // without running them.
        if(handleThread != null){
            handleThread.quit();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivitySaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState){
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityLoadInstanceState(savedInstanceState);
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityResult(requestCode, responseCode, data);
        }
    }

    @Override
    public void onShowScreen() {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onScreenShow();
        }
    }
}
