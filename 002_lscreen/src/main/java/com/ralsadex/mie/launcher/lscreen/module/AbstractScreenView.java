/*
 * Base class for screen modules whose UI is a single View. The view is obtained once from
 * getContentView while the object is being built and is given full-width, wrap-content
 * LinearLayout parameters. During init it is passed to initViews. The class also keeps a refresh
 * timestamp so callers can limit reloads to a configurable interval.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.base.UIModule;

public abstract class AbstractScreenView extends UIModule<View> implements View.OnClickListener {
    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    public static final int DEFAILT_REFRESH_REQUEST_TIME = 6 * 60 * 60 * 1000;
    /**
     * This value is shared by all instances and is computed from 3.5sp the first time any instance
     * is constructed.
     */
    public static int MARGINS_PARAM = 0;
    protected int mRepeatCount = 0;
    protected static final int MAX_REPEATCOUNT = 5;
    protected int mRefreshRequestTime = DEFAILT_REFRESH_REQUEST_TIME;
    protected long mLastUpdateTime = 0;
    /**
     * This initializer runs before the constructor body and before any subclass initializer, so
     * getContentView overrides must not rely on subclass fields.
     */
    protected View mView = getContentView();

    public void setRefreshRequestTime(int refreshRequestTime) {
        this.mRefreshRequestTime = refreshRequestTime;
    }

    public boolean isNeedRefresh() {
        long curTime = System.currentTimeMillis();
        // A true result also resets the timestamp. While mLastUpdateTime is still 0 the first call
        // returns true; with the default interval, a second call within six hours returns false.
        if (curTime - mLastUpdateTime >= mRefreshRequestTime) {
            mLastUpdateTime = curTime;
            return true;
        } else {
            return false;
        }
    }

    public void doneRefresh() {
        mLastUpdateTime = System.currentTimeMillis();
    }

    public AbstractScreenView(LScreenContainer container) {
        super(container);
        if (MARGINS_PARAM == 0) {
            MARGINS_PARAM = AndroidUtil.sp2px(getContext(), 3.5f);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(lp);
    }

    protected abstract View getContentView();

    @Override
    public void init() {
        super.init();
        initViews(mView);
        // The subclass's initViews runs before the package-private _initViews hook.
        _initViews(mView);
    }

    @Override
    public View getUI() {
        return mView;
    }

    void _initViews(View contentView) {
    }

    protected abstract void initViews(View contentView);
}
