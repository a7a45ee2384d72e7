package com.ralsadex.mie.launcher.lscreen.support.paging;

import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;

/**
 * Pages news by id: the previous page is asked for from the first (newest) item, the next page
 * from the last (oldest) one.
 */
public class NewsPaging implements IPaging<NewsBean, NewsBeans> {

	private static final long serialVersionUID = -1295337203484531475L;

	private String previousPage;

	private String nextPage;

	@Override
	public IPaging<NewsBean, NewsBeans> newInstance() {
		return new NewsPaging();
	}

	@Override
	public void processData(NewsBeans newDatas, NewsBean firstData, NewsBean lastData) {
		if (firstData != null) {
			previousPage = String.valueOf(firstData.getId());
		}
		if (lastData != null) {
			nextPage = String.valueOf(lastData.getId());
		}
	}

	@Override
	public String getPreviousPage() {
		return previousPage;
	}

	@Override
	public String getNextPage() {
		return nextPage;
	}
}
