/*
 * Expanded, pageable list of app-center entries, opened full screen from the card. AppsListTask
 * loads pages of 20 through an offset pager, removes installed apps and keeps fetching until it
 * has more than five apps or the server reports no more; handleResult and the base paging class
 * merge the items into the adapter. The list joins the shared install and uninstall callback list
 * on creation. On destroy it leaves the list and pushes its adapter items into
 * AppCenterBaseView.mInstance so the card shows matching apps.
 */
package com.ralsadex.mie.launcher.lscreen.view.appcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.module.ASwipeListView;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetPaging;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 展开列表
 */
public class AppCenterListView extends ASwipeListView<AppCenterBean, AppCenterBeans> implements AppCenterView.OnAppCallabck, AppDownloadTask.OnAppDownloadCallback {

    public AppCenterListView(Context context) {
        super(context);
        if (AppCenterView.getOnAppCallabcks() != null) {
            // If more than one callback is registered and the card exists, the list is reset to
            // hold only the card before this view is added, which drops other entries such as an
            // earlier list view.
            if (AppCenterView.getOnAppCallabcks().size() > 1 && AppCenterBaseView.mInstance != null) {
                AppCenterView.getOnAppCallabcks().clear();
                AppCenterView.getOnAppCallabcks().add(AppCenterBaseView.mInstance);
            }
            AppCenterView.getOnAppCallabcks().add(this);
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.layout_apps_list;
    }

    @Override
    protected void layoutInit(Context context, View contentView) {
        super.layoutInit(context, contentView);
        ImageView mBtnFullscreen = (ImageView) findViewById(R.id.btn_fullscreen);
        mBtnFullscreen.setVisibility(View.VISIBLE);
        View mLayRefresh = findViewById(R.id.layRefresh);
        mLayRefresh.setVisibility(View.GONE);//不显示刷新按钮
        TextView mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtTitle.setText(R.string.txt_appcenter);
    }

    @Override
    protected ABaseAdapter.AbstractItemView<AppCenterBean> newItemView() {
        // Rows use isMain false and report download failures to this view.
        return new AppCenterItemView(false, getContext(), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected IPaging<AppCenterBean, AppCenterBeans> configPaging() {
        // The offset pager supplies the next-page string that workInBackground parses as the
        // request offset.
        return new OffsetPaging<>();
    }

    @Override
    public void requestData(APagingView.RefreshMode mode) {
        // Analytics fire only for non-reset requests while a paging task is counted: update is
        // logged as "1", every other mode as "0".
        if (mode != APagingView.RefreshMode.reset && getTaskCount("com.ralsadex.mie.PAGING_TASK") > 0) {
            //加载更多 or 刷新
            if (mode == APagingView.RefreshMode.update) {
                AnalysisSDK.onRFRCEvent("app", "1");
            } else {
                AnalysisSDK.onRFRCEvent("app", "0");
            }
        }
        // Every mode other than update reaches the task as reset.
        mode = mode != APagingView.RefreshMode.update ? APagingView.RefreshMode.reset : mode;
        new AppsListTask(mode).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //刷新外面的数据
        mAppCenterBeans = new AppCenterBeans();
        mAppCenterBeans.setData(new AppCenterBeans.Data());
        mAppCenterBeans.getData().seApps(getAdapterItems());
        if (AppCenterBaseView.mInstance != null) AppCenterBaseView.mInstance.bindDatas(mAppCenterBeans);
        //取消注册插件卸载回调
        if (AppCenterView.getOnAppCallabcks() != null) {
            AppCenterView.getOnAppCallabcks().remove(this);
        }
    }

    AppCenterBeans mAppCenterBeans;

    @Override
    public void onScreenClosed(long closeTime) {
        super.onScreenClosed(closeTime);
        // Passes closeTime to analytics under the app module.
        AnalysisSDK.onELRCEvent("app", closeTime);
    }

    /**
     * app安装
     *
     * @param packname
     */
    @Override
    public void onAppInstalled(String packname) {
        try {
            // Only redraws the existing rows; no new data is fetched.
            getAdapter().notifyDataSetChanged();
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }
    }

    /**
     * app卸载
     *
     * @param packname
     */
    @Override
    public void onAppUninstalled(String packname) {
        try {
            getAdapter().notifyDataSetChanged();

        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }
    }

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

    class AppsListTask extends PagingTask<Void, Void, AppCenterBeans> {

        public AppsListTask(APagingView.RefreshMode refreshMode) {
            super(refreshMode);
        }

        @Override
        protected boolean handleResult(RefreshMode refreshMode, List<AppCenterBean> items, AppCenterBeans result) {
            if (refreshMode == APagingView.RefreshMode.refresh) {
                // On refresh, a page of 20 or more items clears the adapter before the base class
                // adds them; a shorter page is handed to the base class without clearing.
                if (items.size() >= 20) {
                    getAdapter().getDatas().clear();
                }
            }
            return super.handleResult(refreshMode, items, result);
        }

        @Override
        protected List<AppCenterBean> parseResult(AppCenterBeans result) {
            // Items come from the app list already filtered and gathered in workInBackground.
            return result.getData().getApps();
        }

        @Override
        protected AppCenterBeans workInBackground(APagingView.RefreshMode refreshMode, String prevPage, String nextPage, Void... voids) throws TaskException {
            int offset = 0;
            List<AppCenterBean> mAppsListForView = new ArrayList<>();
            // An empty next-page value starts at offset 0; otherwise it is parsed as an integer
            // offset.
            if (!TextUtils.isEmpty(nextPage)) {
                offset = Integer.parseInt(nextPage);
            }
            // The task's cache mode applies to the first request only; later pages set it to
            // disable.
            ABizLogic.CacheMode cacheMode = getTaskCacheMode(this);
            AppCenterBeans beansold = null;
            AppCenterBeans beansnew = null;
            while (true) {
                beansnew = LScreenSDK.newInstance(cacheMode, AppCenterListView.this).getApps(offset, 20);
                cacheMode = ABizLogic.CacheMode.disable;
                // A response without data ends the loop: on the first page the task returns null,
                // otherwise the previous response is reused to carry the apps gathered so far.
                if (beansnew.getData() == null) {
                    if (beansold == null) {
                        return null;
                    }
                    beansnew = beansold;
                    break;
                }
                List<AppCenterBean> apps = beansnew.getData().getApps();
                beansold = beansnew;
                {//判断是否是已安装的app
                    Iterator<AppCenterBean> ite = apps.iterator();
                    while (ite.hasNext()) {
                        AppCenterBean value = ite.next();
                        if (InnAndroidUtil.isInstalled(value.appPkg, getContext())) ite.remove();
                    }
                }
                mAppsListForView.addAll(apps);
                // A negative offset marks the end and sets noMore. Example: the first page yields
                // 3 uninstalled apps with offset 20, so the loop fetches from 20; the second page
                // yields 4, the total of 7 is more than 5, and the loop stops without setting
                // noMore.
                if (beansnew.getOffset() < 0) {
                    beansnew.setNoMore(true);
                    break;
                } else if (mAppsListForView.size() > 5) {
                    break;
                } else {
                    offset = beansnew.getOffset();
                }
            }
            // The returned response carries every app collected across pages, not just its own
            // page.
            beansnew.getData().seApps(mAppsListForView);
            return beansnew;
        }
    }
}
