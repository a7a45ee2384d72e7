package com.ralsadex.mie.launcher.lscreen.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base class for a screen module that provides a UI. Its lifecycle methods are driven by a
 * callback registered with the container when the module is constructed.
 */
public abstract class UIModule<UI> {
  private static final String TAG = "UIModule";

  private LScreenContainer mContainer;
  protected UIModuleBridge moduleBridge;
  /**
   * This is volatile so that tasks posted from any thread see the destroy. Once set it is never
   * cleared, and runUITask and runNUITask drop all further work.
   */
  protected volatile boolean isDestoryed = false;

  private LifeCycleCallBack mLifecycleCallback;

  public UIModule(
          LScreenContainer container) {
    mContainer = container;

    // container must be non-null, because registration calls it directly.
    initCallback(container);
  }

  public void init() {

  }

  public Context getContext() {
    return mContainer.getContext();
  }

  public LScreenContainer getContainer() {
    return mContainer;
  }


  public void startActivity(Intent intent) {
    Context activity = getContext();
    // When there is no context, the intent is silently not started.
    if (activity != null) {
      // getContext() may be a non-Activity context, which Android requires to use NEW_TASK. The
      // flag is added to the caller's intent.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    }
  }

  protected void runUITask(Runnable run) {
    if (!isDestoryed) {
      LScreenContainer container = getContainer();
      if (null != container) {
        container.runUiTask(run);
      }
    }
  }

  protected void runNUITask(Runnable run) {
    if (!isDestoryed) {
      LScreenContainer container = getContainer();
      if (null != container) {
        container.runNUITask(run);
      }
    }
  }

  public void startActivityForResult(Intent intent, int requestCode) {

  }

  abstract public UI getUI();

  public void onCreate(Bundle bundle) {

  }

  public void onSaveInstance(Bundle bundle) {

  }

  public void onRestoreInstance(Bundle bundle) {

  }

  public void onStart() {

  }

  public void onPause() {

  }

  public void onResume() {

  }

  public void onStop() {

  }

  public void onDestroy() {
    // Subclasses that override this must call super, otherwise posted tasks keep running.
    isDestoryed = true;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  public void onRefresh() {

  }

  public void onShowScreen() {

  }

  public void onHideScreen(){

  }

  public boolean onLoadMore() {
    return false;
  }

  public void setModuleBridge(UIModuleBridge bridge) {
    moduleBridge = bridge;
  }

  private void initCallback(LScreenContainer container) {
    mLifecycleCallback = new LifeCycleCallBack() {
      @Override
      public void onActivityCreated(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
      }

      @Override
      public void onActivityStarted() {
        onStart();
      }

      @Override
      public void onActivityResumed() {
        onResume();
      }

      @Override
      public void onActivityPaused() {
        onPause();
      }

      @Override
      public void onActivityStopped() {
        onStop();
      }

      @Override
      public void onActivitySaveInstanceState(Bundle outState) {
        onSaveInstance(outState);
      }

      @Override
      public void onActivityDestroyed() {
        // The module is marked destroyed before the callback is unregistered, so tasks are dropped
        // even if unregistering fails.
        onDestroy();
        LScreenContainer container = getContainer();
        if(null != container) {
          container.unregistCallBack(this);
        }
      }

      @Override
      public void onActivityLoadInstanceState(Bundle savedInstanceState) {
        onRestoreInstance(savedInstanceState);
      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UIModule.this.onActivityResult(requestCode, resultCode, data);
      }

      @Override
      public void onScreenShow() {
      }
    };
    // Registration is the last step, so the container only ever receives a fully built callback.
    container.registCallBack(mLifecycleCallback);
  }

  /**
   * Notify the activity that pull to refresh is complete
   *
   * @param succeed True means pull to refresh is successfully, false means failed.
   */
  protected void setRefreshComplete(boolean succeed) {
    setRefreshComplete(succeed, "");
  }

  /**
   * Notify the activity that pull to refresh is complete
   *
   * @param succeed True means pull to refresh is successfully, false means failed.
   * @param errorMsg error message passed to the bridge
   */
  protected void setRefreshComplete(boolean succeed, String errorMsg) {
    // With no bridge set through setModuleBridge, the completion is dropped.
    if (moduleBridge != null) {
      moduleBridge.setRefreshComplete(succeed, errorMsg);
    }
  }

  /**
   * Notify the activity that load more is complete
   *
   * @param hasMore True means there are more data, false means no more data.
   */
  protected void setLoadMoreComplete(boolean hasMore) {
    // This is reported as a successful load with an empty error message.
    setLoadMoreComplete(hasMore, true, "");
  }

  /**
   * Notify the activity that load more is complete
   *
   * @param hasMore True means there are more data, false means no more data.
   */
  protected void setLoadMoreComplete(boolean hasMore, boolean success, String errorMsg) {
    if (moduleBridge != null) {
      moduleBridge.setLoadMoreComplete(hasMore, success, errorMsg);
    }
  }

  protected void reportRefreshResult(boolean succeed) {
  }

  public interface UIModuleBridge {
    /**
     * The method will be called when finish refresh data.
     */
    void setRefreshComplete(boolean succeed, String errorMsg);

    /**
     * The method will be called when finish loading more data.
     */
    void setLoadMoreComplete(boolean hasMore, boolean success, String errorMsg);
  }
}
