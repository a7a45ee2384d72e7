/*
 * Provides the base for a screen module view. It inflates a layout and wires its loading, failure,
 * empty and content panels plus its refresh, fullscreen and title clicks. It runs network work
 * through its own TaskManager and switches panel visibility as an ABaseTask moves through prepare,
 * success, failure, cancel and finish. The constructor inflates the layout, then runs onCreate on
 * the main thread, posting it there when built elsewhere. An ABaseTask marks itself as the current
 * task so isRefreshing blocks repeat requests until onFinished clears it. Success results decide
 * contentEmpty, and either stamp lastResultGetTime (read by outofdate) or schedule a delayed
 * refresh for expired cached data.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.IResult;
import com.ralsadex.mie.launcher.lscreen.support.network.task.ITaskManager;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskManager;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

import java.text.SimpleDateFormat;

public abstract class ABaseView implements ITaskManager, AScreenView.OnScreenViewCacheRefresh, Keepable, ABizLogic.HttpOwner, ScreenPopRootView.OnScreenPopCallback {
    static final String TAG = "BaseView-A";
    /**
     * Static, so click debouncing is shared by every ABaseView instance: a click on one view
     * within 650 ms of a click on any other is ignored.
     */
    public static long mLastClickMillis;
    /**
     * Static instance counter, raised in the constructor and lowered in finalize, used only in log
     * lines.
     */
    static int count = 0;
    public View btnFullScreen;
    /**
     * The four panel fields are looked up by id in _layoutInit and may stay null when the layout
     * lacks that id; setViewVisiable tolerates null.
     */
    View contentLayout;
    View loadingLayout;
    View loadFailureLayout;
    View emptyLayout;
    private View btnRefresh;
    /**
     * Set by the ABaseTask constructor and cleared in onFinished; non-null means a request is in
     * flight.
     */
    ABaseTask mBaseTask;
    private TaskManager taskManager;
    private Context mContext;
    private View mContentView;
    /**
     * 缓存的数据是否为空
     */
    private boolean contentEmpty = true;
    /**
     * Zero means no fresh result yet, so outofdate returns true for any delay up to the current
     * epoch time.
     */
    protected long lastResultGetTime = 0L;
    protected Handler mHandler;

    private ObjectAnimator mRefreshAnim;

    /**
     * Set once by onDestroy; onSuccess checks it and drops late results.
     */
    private boolean destoryed;
    /***
     * View点击回调
     */
    View.OnClickListener innerOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Forwards every click registered through setViewOnClick to the filter listener, whose
            // filterOnclick routes it into onViewClicked.
            onFilterClickListener.onClick(v);
        }
    };
    OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {

        @Override
        public void filterOnclick(View v) {
            onViewClicked(v);
        }
    };


    /**
     * inflateContentView runs inside this constructor, before subclass field initializers, so
     * subclass implementations must not rely on their own instance fields.
     */
    public ABaseView(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        this.taskManager = new TaskManager();
        mContentView = View.inflate(getContext(), inflateContentView(), null);
        _onCreate();
        // When built off the main thread, onCreate is only posted, so the panel fields are still
        // null right after the constructor returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            onCreate();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCreate();
                }
            });
        }

        Logger.e("onCreate()---ABaseView---" + ++count);
    }

    void _onCreate() {

    }

    public void onCreate() {
        _layoutInit(getContext(), mContentView);
        layoutInit(getContext(), mContentView);
    }

    public void onRunning() {
        // Requests data when no LScreenManager instance exists or it allows network access;
        // otherwise only logs.
        if (LScreenManager.getInstance() == null || LScreenManager.getInstance().isCanAccessNetwork()) {
            requestData();
        } else {
            Logger.sysout("未划入L1屏，不请求数据");
        }

    }


    public void onDestroy() {
        destoryed = true;
        Logger.e("onDestory-ABaseView");
        // Drops all queued tasks and the pending stale-data refresh so no callback runs after
        // destruction; animation cleanup errors are swallowed.
        removeAllTask(false);
        mHandler.removeCallbacks(requestDelayRunnable);
        try {
            if (mRefreshAnim != null) {
                mRefreshAnim.end();
            }

            if (btnRefresh != null) {
                btnRefresh.clearAnimation();
            }
        } catch (Exception e) {
        }
    }

    public boolean isDestoryed() {
        return destoryed;
    }

    /**
     * Lets the HTTP layer stop delivering results once this view is destroyed.
     */
    public boolean isHttpDestory() {
        return isDestoryed();
    }

    /**
     * No-op here; subclasses override it to start an ABaseTask, which every refresh path below
     * ends in.
     */
    public void requestData() {
    }


    /***
     * 数据超时重新刷新
     */
    Runnable requestDelayRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "数据过期，开始刷新, " + toString());
            requestDataOutofdate();
        }
    };

    /**
     * Called by requestDelayRunnable; subclasses may override it to refresh differently when
     * cached data has expired.
     */
    public void requestDataOutofdate() {
        requestData();
    }

    /***
     * 初始化Layout
     */
    void _layoutInit(Context context, View contentView) {
        loadingLayout = getContentView().findViewById(R.id.layoutLoading);
        loadFailureLayout = getContentView().findViewById(R.id.layoutLoadFailed);
        contentLayout = getContentView().findViewById(R.id.layoutContent);
        emptyLayout = getContentView().findViewById(R.id.layoutEmpty);


        // The reload link inside both the empty and the failure panel goes through the same
        // debounced click handler, which calls requestData.
        if (emptyLayout != null) {

            View reLoadLayout = emptyLayout.findViewById(R.id.layoutReload);
            if (reLoadLayout != null) {
                setViewOnClick(reLoadLayout);
            }
        }

        if (loadFailureLayout != null) {

            View reLoadLayout = loadFailureLayout.findViewById(R.id.layoutReload);
            if (reLoadLayout != null) {
                setViewOnClick(reLoadLayout);
            }
        }

        // Starts from a known state: only the empty panel or the content panel is shown, chosen by
        // contentEmpty (true until a result says otherwise).
        setViewVisiable(loadingLayout, View.GONE);
        setViewVisiable(loadFailureLayout, View.GONE);
        setViewVisiable(emptyLayout, View.GONE);
        if (isContentEmpty()) {
            setViewVisiable(emptyLayout, View.VISIBLE);
            setViewVisiable(contentLayout, View.GONE);
        } else {
            setViewVisiable(contentLayout, View.VISIBLE);
        }
        btnRefresh = contentView.findViewById(R.id.refresh_btn);
        layBtnRefresh = contentView.findViewById(R.id.layRefresh);
        setViewOnClick(layBtnRefresh);
        btnFullScreen = contentView.findViewById(R.id.btn_fullscreen);
        setViewOnClick(btnFullScreen);
        setViewOnClick(contentView.findViewById(R.id.txt_title));

        // Opens the system settings screen only while the network error icon is visible; otherwise
        // the click does nothing.
        if (findViewById(R.id.setting_net_container) != null) {
            findViewById(R.id.setting_net_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //网络错误图标可见时，点击直接跳转系统设置
                    if (findViewById(R.id.settting_net_error_icon) != null && findViewById(R.id.settting_net_error_icon).getVisibility() == View.VISIBLE) {
                        getContext().startActivity(new Intent("android.settings.SETTINGS"));
                    }
                }
            });
        }


    }

    /**
     * Null-safe so optional views missing from a layout can be passed directly.
     */
    protected void setViewOnClick(View reLoadLayout) {
        if (reLoadLayout != null) {
            reLoadLayout.setOnClickListener(innerOnClickListener);
        }
    }

    protected void layoutInit(Context context, View contentView) {

    }


    protected Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Returns null instead of throwing when no content view was inflated.
     */
    protected View findViewById(int id) {
        return getContentView() == null ? null : getContentView().findViewById(id);
    }


    public void setContentEmpty(boolean contentEmpty) {
        this.contentEmpty = contentEmpty;
    }

    public boolean isContentEmpty() {
        return contentEmpty;
    }


    /***
     * 对View点击的事件处理
     */
    public synchronized void onViewClicked(View view) {
        // Example: clicks at 1000 and 1400 ms differ by 400, under 650, so the second is dropped
        // but still moves the timestamp to 1400, so a steady stream of fast clicks stays blocked.
        // The > 0 check lets the very first click pass; abs guards a clock moved backwards.
        if (Math.abs(System.currentTimeMillis() - mLastClickMillis) < 650 && mLastClickMillis > 0L) {
            mLastClickMillis = System.currentTimeMillis();

        } else {
            mLastClickMillis = System.currentTimeMillis();

            if (view.getId() == R.id.layoutReload) {
                // Reload and refresh are both ignored while a task is still running.
                if (!isRefreshing()) {
                    requestData();
                }
            } else if (view.getId() == R.id.layRefresh) {//刷新数据
                if (!isRefreshing()) {
                    requestData();
                }
            } else if (view.getId() == R.id.btn_fullscreen) {//全屏
                launchFullScreen();
            } else if (view.getId() == R.id.txt_title) {//启动应用
                launchModuleApp();
            }
        }

    }

    void setViewVisiable(View v, int visiable) {
        if (v != null) {
            v.setVisibility(visiable);
        }
    }


    /**
     * Maps task states to panel visibility; each branch only changes panels when there is no
     * cached content, so existing data is never blanked by a refresh.
     */
    protected void taskStateChanged(ABaseTaskState state, TaskException exception) {
        if (state == ABaseTaskState.prepare) {
            if (isContentEmpty()) {
                setViewVisiable(contentLayout, View.GONE);
                setViewVisiable(loadingLayout, View.VISIBLE);
            } else {
                setViewVisiable(contentLayout, View.VISIBLE);
                setViewVisiable(loadingLayout, View.GONE);
            }
            setViewVisiable(emptyLayout, View.GONE);

            // Layouts without a loading panel show the empty panel while loading so the area is
            // not left blank.
            if (isContentEmpty() && loadingLayout == null) {
                setViewVisiable(emptyLayout, View.VISIBLE);
            }

            setViewVisiable(loadFailureLayout, View.GONE);
        } else if (state == ABaseTaskState.success) {

            setViewVisiable(loadingLayout, View.GONE);
            if (isContentEmpty()) {
                setViewVisiable(emptyLayout, View.VISIBLE);
                setViewVisiable(contentLayout, View.GONE);
            } else {
                setViewVisiable(contentLayout, View.VISIBLE);
                setViewVisiable(emptyLayout, View.GONE);
            }
        } else if (state == ABaseTaskState.canceled) {

            // A cancelled load with no data falls back to the empty panel; with data, the screen
            // is left as is.
            if (isContentEmpty()) {
                setViewVisiable(loadingLayout, View.GONE);
                setViewVisiable(emptyLayout, View.VISIBLE);
            }
        } else if (state == ABaseTaskState.falid) {
            // With content already shown a failure changes nothing here; with none, the failure
            // panel shows the exception message, or the empty panel if the layout has no failure
            // panel.
            if (isContentEmpty()) {
                if (loadFailureLayout != null) {
                    setViewVisiable(loadFailureLayout, View.VISIBLE);
                    if (exception != null) {
                        try {
                            setTextViewValue(loadFailureLayout, R.id.txtLoadFailed,
                                    exception.getMessage());
                        } catch (Exception e) {

                            Logger.printExc(this.getClass(), e);
                        }
                    }
                    setViewVisiable(emptyLayout, View.GONE);
                } else {
                    setViewVisiable(emptyLayout, View.VISIBLE);
                }
                setViewVisiable(loadingLayout, View.GONE);
            }
        } else if (state == ABaseTaskState.finished) {

        }
    }

    public boolean isRefreshing() {
        return mBaseTask != null;
    }

    /**
     * Delay in ms before re-requesting after an expired cached result; subclasses may override.
     */
    protected int configRequedtDelay() {
        return 500;
    }

    /**
     * 任务状态
     */
    protected enum ABaseTaskState {
        none, prepare, falid, success, finished, canceled
    }


    /**
     * Base task for all requests: constructing one registers this view as owner, cancels a pending
     * stale refresh and makes it the current task, replacing any earlier one.
     */
    protected abstract class ABaseTask<Params, Progress, Result> extends WorkTask<Params, Progress, Result> {
        public ABaseTask(String key) {
            super(key, ABaseView.this);
            mHandler.removeCallbacks(requestDelayRunnable);
            mBaseTask = this;
        }


        @Override
        protected void onPrepare() {
            super.onPrepare();
            taskStateChanged(ABaseTaskState.prepare, null);

        }

        @Override
        protected void onSuccess(Result result) {
            // Results arriving after onDestroy are discarded before touching views.
            if (isDestoryed()) return;
            super.onSuccess(result);

            // Any error in resultIsEmpty is treated as an empty result so the empty panel is shown
            // instead of stale content.
            try {
                ABaseView.this.setContentEmpty(resultIsEmpty(result));
            } catch (Throwable e) {
                Logger.printExc(ABaseView.class, e);
                ABaseView.this.setContentEmpty(true);
            }

            taskStateChanged(ABaseTaskState.success, null);
            if (Logger.DEBUG) {
                // Logs the previous result time, since lastResultGetTime is only updated below.
                Logger.d(TAG, "Result获取时间：%s", (new SimpleDateFormat("HH:mm:ss").format(lastResultGetTime)));
            }
            // A cached, expired result schedules a new request after configRequedtDelay ms; a
            // cached, unexpired one leaves the timestamp alone; fresh results stamp the current
            // time for outofdate.
            if (result instanceof IResult) {
                IResult iResult = (IResult) result;
                if (iResult.isCache()) {
                    if (iResult.expired()) {
                        mHandler.removeCallbacks(requestDelayRunnable);
                        mHandler.postDelayed(requestDelayRunnable, configRequedtDelay());
                    }
                } else {
                    lastResultGetTime = System.currentTimeMillis();
                }
            } else {
                lastResultGetTime = System.currentTimeMillis();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            taskStateChanged(ABaseTaskState.falid, exception);
            // Paging views skip the network toast; all other views show it on every failure.
            if (!(ABaseView.this instanceof APagingView)) {
                ToastHelper.toastNetDisable(ABaseView.this.getContext());
            }
        }


        @Override
        protected void onFinished() {
            // Cleared before the super call so isRefreshing is already false in any code it
            // triggers.
            mBaseTask = null;
            super.onFinished();

            taskStateChanged(ABaseTaskState.finished, null);


        }

        /**
         * Only null counts as empty by default; subclasses override for empty lists and the like.
         */
        protected boolean resultIsEmpty(Result result) {
            return result == null;
        }


    }

    /**
     * Throws if container lacks a TextView with txtId; the failure branch above catches and logs
     * that.
     */
    protected void setTextViewValue(View container, int txtId, String value) {
        ((TextView) container.findViewById(txtId)).setText(value);
    }


    /**
     * Null or empty messages are skipped instead of showing a blank toast.
     */
    protected void showMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.showRealToast(getContext(), message.toString());
        }
    }

    protected void showMessage(int res) {
        ToastHelper.showRealToast(getContext(), res);
    }

    /**
     * 设置view
     */
    protected abstract int inflateContentView();

    /**
     * The four task methods are final so every task goes through this view's own TaskManager.
     */
    @Override
    public final void addTask(WorkTask task) {
        taskManager.addTask(task);
    }

    @Override
    public final void removeTask(String taskName, boolean clearOut) {
        taskManager.removeTask(taskName, clearOut);
    }

    @Override
    public final void removeAllTask(boolean clearOut) {
        taskManager.removeAllTask(clearOut);
    }

    @Override
    public final int getTaskCount(String taskName) {
        return taskManager.getTaskCount(taskName);
    }

    protected final ABizLogic.CacheMode getTaskCacheMode(WorkTask task) {
        // A null task or empty id disables caching.
        if (task == null || TextUtils.isEmpty(task.getTaskId())) {
            return ABizLogic.CacheMode.disable;
        }
        // Cache mode is auto only when the manager reports a count of exactly 1 for this id; any
        // other count disables it.
        return getTaskCount(task.getTaskId()) == 1 ? ABizLogic.CacheMode.auto : ABizLogic.CacheMode.disable;
    }

    protected void cleatTaskCount(String taskName) {
        taskManager.cleatTaskCount(taskName);
    }


    @Override
    public boolean outofdate(long delayTime) {
        Logger.v(TAG, "outofdate --->interval = %s, 保存时间 %s ms, " + toString(), delayTime + "", (System.currentTimeMillis() - lastResultGetTime) + "");
        // Example: result at 10000 ms, now 70000, delayTime 60000 gives 60000 >= 60000, so the
        // data is out of date.
        return Math.abs(System.currentTimeMillis() - lastResultGetTime) >= delayTime;
    }

    @Override
    public void refreshCache() {
        Logger.d(TAG, "开始刷新数据， " + toString());
        // Skips the request while one is already running.
        if (!isRefreshing()) {
            requestData();
        }

    }

    protected Handler getHandler() {
        return mHandler;
    }

    public void dismissFullScreen() {
        // Toggles fullscreen off by clicking the paging view's button, so it passes the shared 650
        // ms debounce.
        if (this instanceof APagingView) {
            ((APagingView) this).findViewById(R.id.btn_fullscreen).performClick();
        }
    }

    protected void launchFullScreen() {

    }

    /**
     * 启动应用
     */
    protected void launchModuleApp() {

    }

    /**
     * Container of the refresh button, assigned in _layoutInit and toggled against btnFullScreen
     * by the animation methods.
     */
    private View layBtnRefresh;

    private void _startAnim() {
        if (btnRefresh != null) {
            // Starts only when no spin is running, so repeated calls do not stack animators.
            if (mRefreshAnim == null || !mRefreshAnim.isRunning()) {
                // Runs _stopAnim at once on the main thread, ending any previous animator before a
                // new one is made.
                stopAnim();
                LinearInterpolator linearInterpolator = new LinearInterpolator();

                layBtnRefresh.setVisibility(View.VISIBLE);
                btnFullScreen.setVisibility(View.GONE);
                // One full turn per second, repeated until ended, with a linear interpolator for
                // constant speed.
                mRefreshAnim = ObjectAnimator.ofFloat(btnRefresh, "rotation", 0f, 360f);
                mRefreshAnim.setRepeatCount(ValueAnimator.INFINITE);
                mRefreshAnim.setDuration(1000);
                mRefreshAnim.setInterpolator(linearInterpolator);
                mRefreshAnim.start();
            }

        }
    }

    private void _stopAnim() {
        if (layBtnRefresh != null) {

            // After ending the spin, shows the refresh button when there is no content and the
            // fullscreen button otherwise.
            if (mRefreshAnim != null && mRefreshAnim.isRunning()) {
                mRefreshAnim.end();
            }

            if (isContentEmpty()) {
                layBtnRefresh.setVisibility(View.VISIBLE);
                btnFullScreen.setVisibility(View.GONE);
            } else {
                layBtnRefresh.setVisibility(View.GONE);
                btnFullScreen.setVisibility(View.VISIBLE);
            }

        }
    }

    public void startAnim() {
        // Both wrappers run on the main thread directly and post from other threads, since views
        // must be touched there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            _startAnim();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    _startAnim();
                }
            });
        }
    }

    public void stopAnim() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            _stopAnim();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    _stopAnim();
                }
            });
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Lowers the shared instance counter when the garbage collector finalizes this view.
        Logger.e("finalize()---ABaseView---" + --count);
    }

    public void resetCacheTime() {
        // Makes the next outofdate check return true so the next refresh reloads.
        lastResultGetTime = 0L;
    }

    /**
     * The screen expand and close callbacks do nothing here; subclasses override the ones they
     * need.
     */
    @Override
    public void onScreenExpand() {

    }

    @Override
    public void onScreenClosed(long duration) {

    }

    @Override
    public void onScreenExandPrepare() {

    }

    @Override
    public void onScreenClosePrepare() {

    }
}
