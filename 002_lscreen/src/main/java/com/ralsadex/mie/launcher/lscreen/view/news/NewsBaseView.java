/*
 * Summary card that shows the first three news items, loads them through NewsTask and opens either
 * the full list or an article on tap. NewsTask fetches 20 items for the country chosen in
 * settings. onSuccess passes results with at least NEWS_SIZE items to bindDatas. bindDatas builds
 * the three item views once, then rebinds them and keeps each image whose URL is unchanged. A
 * click marks the item read and rebinds. The static mInstance and a shared boolean flag let static
 * code reach the live card and record whether news settings changed.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.support.bean.CountryBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.cache.NewsCacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingListCountryView;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

public class NewsBaseView extends ABaseView implements View.OnClickListener {

    /**
     * Both the number of rows shown and the minimum size of a usable result; fewer items count as
     * empty in NewsTask and make bindDatas refetch.
     */
    public final static int NEWS_SIZE = 3;

    NewsListItemView[] items = null;
    View[] beanViews = null;
    /**
     * Set by the constructor and cleared in onDestroy; resetRefreshInterval acts only while it is
     * non-null.
     */
    public static NewsBaseView mInstance;

    private AbstractScreenView mScreenView;

    public NewsBaseView(Context context, AbstractScreenView parent) {
        super(context);
        mInstance = this;
        mScreenView = parent;
        Logger.sysout("New NewsBaseView");
    }

    @Override
    protected int inflateContentView() {
        return R.layout.layout_news;
    }

    @Override
    protected void layoutInit(Context context, View contentView) {
        super.layoutInit(context, contentView);
        TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.txt_news);
        // With the stream flag on, the empty view shows an alternate default image.
        if (AppSettings.isTCLStream) {
            ((ImageView) contentView.findViewById(R.id.empty_view)).setImageResource(R.drawable.ic_default_new_bg_tcl);
        }
    }


    @Override
    public void requestData() {
        // Every plain request reports a refresh event with "0", right after its task is started.
        new NewsTask().execute();
        AnalysisSDK.onRFRCEvent("news","0");
    }

    /**
     * Variant with an explicit cache mode; unlike requestData(), it sends no analytics event.
     */
    public void requestData(ABizLogic.CacheMode mode) {
        new NewsTask(mode).execute();
    }

    /**
     * A null bean or null data returns with nothing changed. Fewer than NEWS_SIZE items starts an
     * auto-mode NewsTask instead of binding, so the current rows stay until that task succeeds.
     */
    public void bindDatas(NewsBeans bean) {
        try {
            if (bean != null && bean.getData() != null) {
                if (bean.getData().getNews().size() < NEWS_SIZE) {
                    new NewsTask(ABizLogic.CacheMode.auto).execute();
                    return;
                }
            } else {
                return;
            }
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }
        try {
            // Item objects and inflated views are created once, in matching arrays indexed 0 to 2;
            // later calls only rebind them.
            if (items == null) {
                if (items == null) {
                    LinearLayout mNewsContainer = (LinearLayout) findViewById(R.id.layoutContent);
                    items = new NewsListItemView[NEWS_SIZE];
                    beanViews = new View[NEWS_SIZE];
                    for (int i = 0; i < items.length; i++) {
                        NewsListItemView item = new NewsListItemView(true);
                        items[i] = item;
                        View v = View.inflate(getContext(), item.inflateViewId(), null);
                        beanViews[i] = v;
                        // The last of the three rows gets 20 dp of bottom padding, and every row
                        // then gets 12 dp of start and end padding.
                        if (i == 2) {
                            v.setPaddingRelative(v.getPaddingStart(), v.getPaddingTop(), v.getPaddingEnd(), Utils.dip2px(getContext(), 20));
                        }
                        v.setPaddingRelative(Utils.dip2px(getContext(), 12), v.getPaddingTop(), Utils.dip2px(getContext(), 12), v.getPaddingBottom());
                        // The position picks the item's top padding (12 dp for row 0) and is
                        // passed on when the item loads its image.
                        item.setPosition(i);
                        item.setSize(NEWS_SIZE);
                        item.bindingView(v);
                        // Row clicks go through onClick to the filtering listener.
                        v.setOnClickListener(this);
                        mNewsContainer.addView(beanViews[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
            for (int i = 0; i < items.length; i++) {
                NewsListItemView item = items[i];
                View v = beanViews[i];
                // keep the loaded image when the item still shows the same picture
                boolean clearImages = true;
                try {
                    if (v.getTag() != null && v.getTag() instanceof NewsBean) {
                        NewsBean d = (NewsBean) v.getTag();
                        if (!TextUtils.isEmpty(d.getImgUrl())) {
                            // Compared, ignoring case, with the new item at the same index; a
                            // missing tag or an empty old URL leaves clearImages true.
                            if (d.getImgUrl().equalsIgnoreCase(((NewsBean) bean.getData().getNews().get(i)).getImgUrl())) {
                                clearImages = false;
                            }
                        }
                    }
                } catch (Throwable e) {
                    Logger.printExc(getClass(), e);
                }
                // The tag holds the bound NewsBean; refreshItems and the click listener read it
                // back.
                v.setTag(bean.getData().getNews().get(i));
                if (clearImages) {
                    item.clearImages(i);
                }
                item.bindingData(v, bean.getData().getNews().get(i));

            }
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }

    }

    /**
     * Rebinds each row with the bean stored in its tag, so text colors change after a click marks
     * an item read.
     */
    private void refreshItems() {
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                items[i].bindingData(beanViews[i], (NewsBean) beanViews[i].getTag());
            }
        }
    }

    class NewsTask extends ABaseTask<Void, Void, NewsBeans> {
        /**
         * The initializer runs before the constructor body, so NewsTask(mode) replaces this
         * default cache mode.
         */
        ABizLogic.CacheMode mode = getTaskCacheMode(this);

        NewsTask() {
            super("NewsTask");
        }

        NewsTask(ABizLogic.CacheMode mode) {
            this();
            this.mode = mode;
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
            // The animation started here is stopped in onFinished.
            startAnim();
            Logger.sysout("开始刷新新闻");
        }

        @Override
        public NewsBeans workInBackground(Void... params) throws TaskException {
            // country stays null when there is no manager instance or no stored country, and it is
            // passed to getNews as null.
            String country = null;
            if (LScreenManager.getInstance() != null) {
                CountryBeans.NewsCountry newsCountry = SettingListCountryView.getCountry(LScreenManager.getInstance().getContext());
                if (newsCountry != null) {
                    country = newsCountry.countryCode;
                }
            }
            // Calls getNews with the fixed arguments 0, "up" and 20 plus the country; only the
            // first NEWS_SIZE items are shown.
            return LScreenSDK.newInstance(mode, NewsBaseView.this).getNews(0, "up", 20, country);
        }

        @Override
        protected void onSuccess(NewsBeans bean) {
            super.onSuccess(bean);
            // Short or null results are ignored, so the rows currently shown stay; a bound result
            // clears the config-changed flag.
            if (bean != null && bean.getData() != null && bean.getData().getNews().size() >= NEWS_SIZE) {
                bindDatas(bean);
                setNewsConfigChanged(false);
                Logger.sysout("加载新闻有" + bean.getData().getNews().size() + "个");
            } 
        }
        
        @Override
        protected boolean resultIsEmpty(NewsBeans result)
        {
        	// Uses the same threshold as onSuccess, so the base task treats a result with fewer
        	// than three items as empty.
        	return result==null || result.getData() == null || result.getData().getNews().size() < NEWS_SIZE;
        }


        @Override
        protected void onFinished() {
            super.onFinished();
            stopAnim();
        }
    }

    @Override
    protected void launchFullScreen() {
        // Opens the full news list inside the container's pop-up root; with no container, nothing
        // happens.
        if (mScreenView.getContainer() != null) {
            ScreenPopRootView mRootView = ((ScreenPopRootView) mScreenView.getContainer().getScreenView().findViewById(R.id.layPopWin));
            mRootView.launchFull(new NewsListView(getContext()), getContentView());
        }
    }

    OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {
        @Override
        public void filterOnclick(View v) {
            // Only views tagged with a NewsBean react: the article is opened, then marked read in
            // the cache, then the rows are rebound.
            if (v.getTag() != null && v.getTag() instanceof NewsBean) {
                if (mScreenView.getContainer() != null) {
                    NewsBean d = (NewsBean) v.getTag();
                    NewsListItemView.launchDetail(getContext(), mScreenView.getContainer().getScreenView(), d);
                    NewsCacheUtility.haveRead(d);
                    refreshItems();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Hands the click to the listener's onClick instead of calling filterOnclick directly.
        onFilterClickListener.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes the item views added by bindDatas; a missing content view is ignored.
            LinearLayout mNewsContainer = (LinearLayout) getContentView().findViewById(R.id.layoutContent);
            mNewsContainer.removeAllViews();
        } catch (Exception e) {
        }
        mInstance = null;
        Logger.sysout("Destory NewsBaseView");
    }

    public static void resetRefreshInterval() {
        if (mInstance != null) {
            // Does nothing when no card is alive; otherwise it sets lastResultGetTime to 1.
            mInstance.lastResultGetTime = 1;
        }
    }

    public static void setNewsConfigChanged(boolean changed) {
        try {
            // Stored as a shared boolean under a fixed key; failures are only logged.
            ActivityHelper.putBooleanShareData("com.ralsadex.mie.launcher.lscreen.NEWS_CONFIG_CHANGED", changed);
        } catch (Throwable e) {
            Logger.printExc(NewsBaseView.class, e);
        }
    }

    public static boolean isNewsConfigChanged() {
        boolean result = false;
        try {
            // Returns false when the key is unset or reading fails.
            result = ActivityHelper.getBooleanShareData("com.ralsadex.mie.launcher.lscreen.NEWS_CONFIG_CHANGED", false);
        } catch (Throwable e) {
            Logger.printExc(NewsBaseView.class, e);
        }
        return result;
    }

}
