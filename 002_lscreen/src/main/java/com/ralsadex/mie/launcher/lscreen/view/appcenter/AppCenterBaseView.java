/*
 * Shows a two-row app-center card. AppTask fetches the app list in pages in the background, drops
 * apps that are already installed and hands the result to bindDatas, which builds the two
 * AppCenterItemView rows on first use and only rebinds them after that. The instance adds itself
 * to the shared AppCenterView callback list and sets the static mInstance, so install and
 * uninstall events and the expanded AppCenterListView can push data back into it; onDestroy undoes
 * both. Download failures reported by the rows appear as toasts chosen by network state, and the
 * full-screen action opens an AppCenterListView in the container's pop-up root.
 */
package com.ralsadex.mie.launcher.lscreen.view.appcenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用中心 组合控件，包括2个View
 */
public class AppCenterBaseView extends ABaseView implements AppCenterView.OnAppCallabck, AppDownloadTask.OnAppDownloadCallback {

    /**
     * itemView: R.layout.layout_appcenter_item
     */
    private AppCenterItemView mItemArr[];
    /**
     * view: R.layout.layout_appcenter_item
     */
    private View mViewArr[];
    /**
     * Host screen; its container supplies the pop-up root view used by launchFullScreen.
     */
    private AbstractScreenView mScreenView;

    public AppCenterBaseView(Context context, AbstractScreenView screenView) {
        super(context);
        // Static handle that AppCenterListView reads to restore this card's callback registration
        // and to push data back when the list closes; the last constructed instance replaces any
        // earlier one.
        mInstance = this;
        mScreenView = screenView;
        //注册插件卸载事件回调
        if (AppCenterView.getOnAppCallabcks() != null) {
            // When the shared list is null, registration is skipped and install or uninstall
            // events never reach this card.
            AppCenterView.getOnAppCallabcks().add(this);
        }
    }

    @Override
    protected int inflateContentView() {
        // Reuses the news card layout; layoutInit sets the app-center title on it.
        return R.layout.layout_news;
    }

    @Override
    protected void layoutInit(Context context, View contentView) {
        super.layoutInit(context, contentView);
        TextView mTxtTitle = (TextView) contentView.findViewById(R.id.txt_title);
        mTxtTitle.setText(R.string.txt_appcenter);
        // When the stream flag in AppSettings is set, the empty-state image is swapped for the
        // alternate drawable.
        if (AppSettings.isTCLStream) {
            ImageView emptyView = (ImageView) contentView.findViewById(R.id.empty_view);
            emptyView.setImageResource(R.drawable.ic_default_new_bg_tcl);
        }
    }

    @Override
    public void requestData() {
        // The no-argument AppTask takes its cache mode from getTaskCacheMode instead of forcing
        // one.
        new AppTask().execute();
        AnalysisSDK.onRFRCEvent("app");
    }

    @Override
    protected void launchFullScreen() {
        // Without a container there is no pop-up root, so the full-screen action does nothing.
        if (mScreenView.getContainer() != null) {
            ScreenPopRootView mRootView = (ScreenPopRootView) mScreenView.getContainer().getScreenView().findViewById(R.id.layPopWin);
            // The expanded list opens inside the pop-up root, and this card's content view is
            // passed along with it.
            mRootView.launchFull(new AppCenterListView(getContext()), getContentView());
        }
    }

    /**
     * 绑定数据
     *
     * @param appCenterBeans
     */
    public void bindDatas(AppCenterBeans appCenterBeans) {
        try {
            // A null bean or null data returns before anything is stored, so the rows keep their
            // previous content.
            if (appCenterBeans == null || appCenterBeans.getData() == null) {
                return;
            }
            // The card always fills exactly two rows by index, so it needs at least two apps. If
            // there are fewer, for example one app left after an install, it refetches with auto
            // cache mode and keeps the old beans.
            if (appCenterBeans.getData().getApps().size() < 2) {
                //如果数据不够，则拉一页数据
                new AppTask(ABizLogic.CacheMode.auto).execute();
                return;
            }
        } catch (Throwable e) {
            // An exception from the checks above is only logged; binding then goes on with the
            // same beans.
            Logger.printExc(getClass(), e);
        }
        // Kept so the install and uninstall callbacks can rebind the same beans later.
        this.appCenterBeans = appCenterBeans;
        try {
            // The rows are created once; later calls only bind new data into the existing two
            // views.
            if (mItemArr == null || mViewArr == null) {
                //init
                LinearLayout contentGroup = (LinearLayout) findViewById(R.id.layoutContent);
                mItemArr = new AppCenterItemView[2];
                mViewArr = new View[2];
                for (int i = 0; i < mItemArr.length; i++) {
                    mItemArr[i] = new AppCenterItemView(true, getContext(), this);
                    mViewArr[i] = View.inflate(getContext(), mItemArr[i].inflateViewId(), null);
                    mItemArr[i].setPosition(i);
                    // Only the second row gets 15dp of bottom padding; the next call keeps that
                    // bottom value while it sets start and end.
                    if (i == 1)//padding bottom: 15dp
                        mViewArr[i].setPaddingRelative(mViewArr[i].getPaddingStart(), mViewArr[i].getPaddingTop(), mViewArr[i].getPaddingEnd(), Utils.dip2px(getContext(), 15));
                    // Start and end padding come from padding_normal_l, while top and bottom keep
                    // their current values.
                    mViewArr[i].setPaddingRelative(
                            mViewArr[i].getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal_l),
                            mViewArr[i].getPaddingTop(),
                            mViewArr[i].getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal_l),
                            mViewArr[i].getPaddingBottom());
                    mItemArr[i].bindingView(mViewArr[i]);
                    contentGroup.addView(mViewArr[i]);
                }
            }
            // Row i shows app i, so the first two apps in list order fill the card.
            for (int i = 0; i < mItemArr.length; i++) {
                AppCenterItemView v = mItemArr[i];
                View view = mViewArr[i];
                v.bindingData(view, appCenterBeans.getData().getApps().get(i));
            }
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }
    }

    @Override
    protected void launchModuleApp() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册插件卸载事件回调
        if (AppCenterView.getOnAppCallabcks() != null) {
            // Unregisters the card and clears mInstance so the list view stops pushing data into a
            // destroyed card.
            AppCenterView.getOnAppCallabcks().remove(this);
        }
        mInstance = null;
    }

    /**
     * 应用安装
     *
     * @param packname
     */
    @Override
    public void onAppInstalled(String packname) {
        //更新数据
        bindDatas(appCenterBeans);
    }

    /**
     * 应用卸载
     *
     * @param packname
     */
    @Override
    public void onAppUninstalled(String packname) {
        //更新数据
        bindDatas(appCenterBeans);
    }

    /**
     * 下载异常回调
     *
     * @param app 下载异常的App
     */
    @Override
    public void onFaild(AppCenterBean app) {
        try {
            // The toast depends on current connectivity: a download-failed message when online, a
            // network error otherwise.
            if (InnAndroidUtil.isNetworkConnected(getContext())) {
                ToastHelper.showRealToast(getContext(), R.string.down_faild);
            } else {
                ToastHelper.showRealToast(getContext(), R.string.txt_net_error);
            }
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }
    }

    /**
     * Background loader for the card. onPrepare and onFinished start and stop the refresh
     * animation, and onSuccess binds only results with at least two apps.
     */
    class AppTask extends ABaseTask<Void, Void, AppCenterBeans> {
        /**
         * Applies to the first request only; workInBackground sets it to disable after that
         * request.
         */
        ABizLogic.CacheMode cacheMode = ABizLogic.CacheMode.disable;

        public AppTask() {
            super("AppTask");
            cacheMode = getTaskCacheMode(this);
        }

        /**
         * Used by bindDatas to force the auto cache mode when the card runs short of apps.
         */
        public AppTask(ABizLogic.CacheMode cacheMode) {
            super("AppTask");
            this.cacheMode = cacheMode;
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
            startAnim();
            Logger.sysout("开始刷新App");
        }

        @Override
        public AppCenterBeans workInBackground(Void... voids) throws TaskException {
            AppCenterBeans myAppBeans = null;
            List<AppCenterBean> appList = new ArrayList<>();
            int offset = 0;
            // Fetches pages of 20 from the current offset and collects the apps that are not
            // installed. It stops when more than 10 are collected, when the response offset is
            // negative, or when the task is cancelled.
            while (!isCancelled()) {//后台发起请求
                myAppBeans = LScreenSDK.newInstance(cacheMode, AppCenterBaseView.this).getApps(offset, 20);
                // Every page after the first is requested with the cache mode set to disable.
                cacheMode = ABizLogic.CacheMode.disable;
                List<AppCenterBean> apps = myAppBeans.getData().getApps();
                {//判断是否是已安装的app
                    Iterator<AppCenterBean> ite = apps.iterator();
                    while (ite.hasNext()) {
                        AppCenterBean value = ite.next();
                        // Installed apps are removed from the page in place through the iterator.
                        if (InnAndroidUtil.isInstalled(value.appPkg, getContext())) ite.remove();
                    }
                }
                appList.addAll(apps);
                // Example: two pages yield 6 and then 7 uninstalled apps; after the second page
                // appList holds 13, which is more than 10, so the loop ends. A negative response
                // offset ends paging whatever the count.
                if (appList.size() > 10 || myAppBeans.getOffset() < 0) break;
                // The offset from the response becomes the offset of the next request.
                offset = myAppBeans.getOffset();
                if (myAppBeans == null) break;
            }
            // The last response is returned, but its app list is replaced by all apps collected
            // across pages.
            if (myAppBeans != null) myAppBeans.getData().seApps(appList);
            return myAppBeans;
        }

        @Override
        protected void onSuccess(AppCenterBeans appCenterBeans) {
            super.onSuccess(appCenterBeans);
            // Results with fewer than two apps are ignored, so the card keeps its previous
            // content.
            if (appCenterBeans != null && appCenterBeans.getData() != null && appCenterBeans.getData().getApps().size() >= 2) {
                AppCenterBaseView.this.appCenterBeans = appCenterBeans;
                bindDatas(appCenterBeans);
                Logger.sysout("刷新App" + appCenterBeans.getData().getApps().size() + "条");
            }
        }

        @Override
        protected boolean resultIsEmpty(AppCenterBeans appCenterBeans) {
            // Uses the same two-app threshold as onSuccess and bindDatas.
            return appCenterBeans == null || appCenterBeans.getData().getApps().size() < 2;
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            stopAnim();
        }
    }

    /**
     * Beans most recently stored by bindDatas or onSuccess, reused by the install and uninstall
     * callbacks.
     */
    private AppCenterBeans appCenterBeans;
    public static AppCenterBaseView mInstance;
}
