/*
 * Gives each launcher screen module a container that builds its ABaseView once through the
 * subclass factory configBaseView and then passes lifecycle calls on to it. getContentView creates
 * the base view, initViews starts it with onRunning, onRefresh asks it whether its data has
 * expired before reloading, and onDestroy tears it down. The base view reference is the state all
 * these methods share, and the steps after creation each check it for null.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.content.Context;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

/**
 * 模块显示基类视图,实现独立模块视图的一般显示，作为模块的主容器
 */
public abstract class AScreenView extends AbstractScreenView implements Keepable {
    public static final String TAG = "BaseView-ScreenView";
    /**
     * This is assigned from inside the superclass constructor, because that constructor's field
     * initializer calls getContentView before this class's own initializers run. Giving this field
     * an explicit initializer would reset it after the view was created.
     */
    ABaseView mBaseView;

    /**
     * 数据缓存时间已经过期需要重新刷新，实现此接口并需要在View设置
     */
    public interface OnScreenViewCacheRefresh {
        /**
         * 只有数据过期时才开始刷新数据
         */
        void refreshCache();

        /**
         * 数据展示时间是否过期
         * @param refreshInterval 刷新间隔
         * @return 是否过期
         */
        boolean outofdate(long refreshInterval);

    }

    public AScreenView(LScreenContainer container) {
        super(container);
    }

    /**
     * 首次调用时创建BaseView，返回其内容视图
     */
    @Override
    protected View getContentView() {
        if (mBaseView == null) {
            mBaseView = configBaseView(getContext(), this);
        }

        return mBaseView.getContentView();
    }

    @Override
    protected void initViews(View contentView) {
        // Starting is skipped when no LScreenManager instance exists or no base view was built,
        // and the module then stays inert.
        if (LScreenManager.getInstance() == null)
            return;

        if (mBaseView == null)
            return;

        mBaseView.onRunning();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Nothing happens before the base view exists, and a refresh that is already running is
        // not restarted.
        if (mBaseView != null && !mBaseView.isRefreshing()) {
            // The base view supplies both the expiry check and the reload, so ABaseView must
            // implement OnScreenViewCacheRefresh.
            OnScreenViewCacheRefresh onScreenViewCacheRefresh = mBaseView;
            // 需要重新获取数据
            if (onScreenViewCacheRefresh.outofdate(configRefreshInterval())) {
                Logger.d(TAG, "数据显示过期，refreshCache(), " + toString());

                // The subclass hook runs first, and returning true from it stops the default
                // refreshCache call.
                if (!onBaseViewCacheRefresh()) {
                    onScreenViewCacheRefresh.refreshCache();
                }
            } else {
                Logger.d(TAG, "数据显示未过期, " + toString());
            }
        }

    }

    /**
     * 子类重写此函数控制是否需要在onBaseViewCacheRefresh里面处理缓存刷新
     * @return true不需要刷新缓存 false 在BaseView标明的刷新时间内进行缓存刷新处理
     */
    protected boolean onBaseViewCacheRefresh() {
        return false;
    }

    protected abstract ABaseView configBaseView(Context context,
                                                AbstractScreenView abstractScreenView);

    public ABaseView getBaseView() {
        return mBaseView;
    }

    /**
     * 子类若需要自己控制缓存刷新间隔，重写此函数
     */
    protected long configRefreshInterval() {
        // This is the interval that onRefresh passes to outofdate.
        return AppSettings.DEFAULT_SCREEN_REFRESH_INTERVAL;
    }

    @Override
    public void onDestroy() {
        // Superclass cleanup runs before the base view is destroyed. An exception from the base
        // view is logged, so it does not escape onDestroy.
        super.onDestroy();
        Logger.e("onDestory-AScreenView");
        try {
            if (mBaseView != null)
                mBaseView.onDestroy();
        } catch (Exception e) {
            Logger.printExc(getClass(), e);
        }
    }
}
