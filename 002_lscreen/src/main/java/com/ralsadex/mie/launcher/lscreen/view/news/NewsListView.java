/*
 * A swipe list of news items that loads pages of 20 through a background paging task. requestData
 * may report an event to AnalysisSDK and may turn a refresh into a reset when the news settings
 * have changed. It then starts NewsListTask, which takes an id and a direction from the paging
 * cursors and asks LScreenSDK for news filtered by the chosen country. Clicking an item opens its
 * detail, marks it read and redraws it. The current items are pushed to NewsBaseView.mInstance
 * after clicks on the first three rows and again on destroy.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.module.ASwipeListView;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.bean.CountryBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.cache.NewsCacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.paging.NewsPaging;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingListCountryView;

import java.util.List;

public class NewsListView extends ASwipeListView<NewsBean, NewsBeans> {

	public NewsListView(Context context) {
		super(context);
		Logger.sysout("New NewsListView");
	}
	
	@Override
	protected int inflateContentView() {
		return R.layout.layout_news_list;
	}

	@Override
	protected void layoutInit(Context context, View rootView) {
		super.layoutInit(context, rootView);
		//全屏模式可见
		((ImageView)findViewById(R.id.btn_fullscreen)).setVisibility(View.VISIBLE);
		//刷新按钮屏蔽显示
		findViewById(R.id.layRefresh).setVisibility(View.GONE);
	}
	
    @Override
    protected void requestDataAndSetRefreshing() {
        // A request is made only when no refresh is running and setRefreshing() returns false; a
        // true result from setRefreshing() skips the request.
        if (!isRefreshing() && !setRefreshing()) {
        	requestData(RefreshMode.refresh);
        }
    }

	@Override
	public void requestData(RefreshMode mode) {
		// 统计
		if (mode != RefreshMode.reset) {
			// The event is sent only for non-reset modes, and only when a task under this paging
			// key is already counted: update sends "1", and refresh or any other non-reset mode
			// sends "0".
			if (getTaskCount("com.ralsadex.mie.PAGING_TASK") > 0) {
				if (mode == RefreshMode.update)
					AnalysisSDK.onRFRCEvent("news", "1");
				else
					AnalysisSDK.onRFRCEvent("news", "0");
			}
		}				
		// This check comes after the statistic, so the event reflects the mode that was asked for.
		// A pending settings change makes the task run in reset mode instead of refresh.
		if (mode == RefreshMode.refresh && NewsBaseView.isNewsConfigChanged()) {
			mode = RefreshMode.reset;
		}
		new NewsListTask(mode).execute();
	}
	
	@Override
	protected IPaging<NewsBean, NewsBeans> configPaging() {
		return new NewsPaging();
	}

	@Override
	protected ABaseAdapter.AbstractItemView<NewsBean> newItemView() {
		return new NewsListItemView(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Positions at or past the item count are ignored.
			if (position < getAdapterItems().size()) {
				NewsBean data = getAdapterItems().get(position);
				NewsListItemView.launchDetail(getContext(), getContentView(), data);
				// 标记为已读
				NewsCacheUtility.haveRead(data);
				// When the row's tag is the item holder, only that row is rebound to show its read
				// state; otherwise the whole adapter is notified.
				if (view.getTag() instanceof NewsListItemView) {
					NewsListItemView holder = (NewsListItemView) view.getTag();
					holder.bindingData(view, data);
                } else {
                	getAdapter().notifyDataSetChanged();
				}
				//前几条数据同步到首页新闻视图
				if (position <= 2 && NewsBaseView.mInstance != null) {
					NewsBeans bean = new NewsBeans();
					bean.setData(new NewsBeans.Data());
					bean.getData().setNews(getAdapterItems());
					NewsBaseView.mInstance.bindDatas(bean);
				}
			}
		} catch (Throwable t) {
			// Any Throwable from the click handling is logged and swallowed, so a bad item cannot
			// crash the list.
			Logger.printExc(getClass(), t);
		}
	}

	@Override  
	public void onScreenClosed(long screenClosedTime) {
		super.onScreenClosed(screenClosedTime);
		// 离开屏幕 统计
		AnalysisSDK.onELRCEvent("news", screenClosedTime);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same wrapping as in onItemClick, done after the superclass teardown, leaves the home
		// news view holding the latest items.
		NewsBeans bean = new NewsBeans();
		bean.setData(new NewsBeans.Data());
		bean.getData().setNews(getAdapterItems());
		if (NewsBaseView.mInstance != null) {
			NewsBaseView.mInstance.bindDatas(bean);
		}
		Logger.sysout("Destory NewsListView");
	}

    class NewsListTask extends PagingTask<Void, Void, NewsBeans> {

        NewsListTask(RefreshMode mode) {
			super(mode);
		}

        @Override
        protected List<NewsBean> parseResult(NewsBeans result) {
            // Unwraps the item list from the response; the result, its data and its list are
            // assumed to be non-null.
            return result.getData().getNews();
        }

		@Override
		protected boolean handleResult(RefreshMode mode, List<NewsBean> adapterItems, NewsBeans bean) {
			// A refresh that returns 20 or more items (the page size sent in workInBackground)
			// clears the old adapter data before the superclass handles the result. For example,
			// 20 new items clear the list, while 5 new items keep it.
			if (mode == RefreshMode.refresh && adapterItems.size() >= 20) {
				getAdapter().getDatas().clear();
			}
			return super.handleResult(mode, adapterItems, bean);
		}

		@Override
        protected NewsBeans workInBackground(RefreshMode mode, String previousPage, String nextPage, Void... arg1) throws TaskException {
            // The defaults cover reset and any other mode: id 0 and direction "up". A refresh with
            // previousPage "1234" becomes id 1234 and direction "down". A cursor that is not a
            // number makes Long.parseLong throw NumberFormatException.
            long id = 0;
            String direction = "up";
            if (mode == RefreshMode.refresh) {
                direction = "down";
                if (!TextUtils.isEmpty(previousPage)) {
                    id = Long.parseLong(previousPage);
                }
            }else if (mode == RefreshMode.update) {
            	direction = "up";
            	if (!TextUtils.isEmpty(nextPage)) {
            		id = Long.parseLong(nextPage);
				}
			}
            // cityCode stays null when there is no LScreenManager instance or no country is set.
            String cityCode = null;
            if(LScreenManager.getInstance()!=null){
                CountryBeans.NewsCountry country = SettingListCountryView.getCountry(LScreenManager.getInstance().getContext());
                if(country!= null)
                    cityCode=country.countryCode;
            }
            // The SDK is built with this task's cache mode and this view, and always asks for 20
            // items.
            LScreenSDK sdk = LScreenSDK.newInstance(getTaskCacheMode(this), NewsListView.this);
            return sdk.getNews(id, direction, 20,cityCode);
        }
    }


}
