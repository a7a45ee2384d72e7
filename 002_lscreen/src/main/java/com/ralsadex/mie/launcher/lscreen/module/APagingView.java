package com.ralsadex.mie.launcher.lscreen.module;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.bean.BaseBean;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页视图：数据放在ABaseAdapter中，由PagingTask按RefreshMode分页加载
 */
public abstract class APagingView<T extends Serializable, Ts extends Serializable, V extends ViewGroup> extends ABaseView
		implements AdapterView.OnItemClickListener {

	static final String PAGING_TASK_ID = "com.ralsadex.mie.PAGING_TASK";

	public enum RefreshMode {
		/**
		 * 重设数据
		 */
		reset,
		/**
		 * 下拉，刷新最新
		 */
		refresh,
		/**
		 * 上拉，加载更多
		 */
		update
	}

	public static class RefreshConfig implements Serializable {

		private static final long serialVersionUID = 5346283419185329731L;

		public boolean canLoadMore = true;
	}

	protected RefreshConfig refreshConfig = new RefreshConfig();

	private ABaseAdapter<T> mAdapter;

	private IPaging<T, Ts> mPaging;

	public APagingView(Context context) {
		super(context);
	}

	abstract public V getRefreshView();

	abstract protected ABaseAdapter.AbstractItemView<T> newItemView();

	abstract public void requestData(RefreshMode mode);

	protected IPaging<T, Ts> configPaging() {
		return null;
	}

	public ABaseAdapter<T> getAdapter() {
		if (mAdapter == null) {
			mAdapter = new ABaseAdapter<T>(new ArrayList<T>(), getContext()) {

				@Override
				protected AbstractItemView<T> newItemView() {
					return APagingView.this.newItemView();
				}
			};
		}
		return mAdapter;
	}

	public ArrayList<T> getAdapterItems() {
		return getAdapter().getDatas();
	}

	public IPaging<T, Ts> getPaging() {
		if (mPaging == null) {
			mPaging = configPaging();
		}
		return mPaging;
	}

	@Override
	public void requestData() {
		requestData(RefreshMode.reset);
	}

	/**
	 * 缓存过期后，显示刷新状态并刷新数据
	 */
	@Override
	public void requestDataOutofdate() {
		requestDataAndSetRefreshing();
	}

	protected void requestDataAndSetRefreshing() {
		if (!isRefreshing() && !setRefreshing()) {
			requestData(RefreshMode.reset);
		}
	}

	/**
	 * 设置刷新控件为刷新状态
	 * @return true 刷新控件自己会回调刷新数据
	 */
	public boolean setRefreshing() {
		return false;
	}

	public void onPullDownToRefresh() {
		requestData(RefreshMode.refresh);
	}

	public void onPullUpToRefresh() {
		requestData(RefreshMode.update);
	}

	public void onRefreshViewComplete(RefreshMode mode) {

	}

	protected void taskStateChanged(ABaseTaskState state, TaskException exception, RefreshMode mode) {
		if (state == ABaseTaskState.finished) {
			onRefreshViewComplete(mode);
		}
	}

	public abstract class PagingTask<Params, Progress, Result extends Serializable> extends ABaseTask<Params, Progress, Result> {

		final protected RefreshMode mode;

		public PagingTask(RefreshMode mode) {
			super(PAGING_TASK_ID);
			this.mode = mode;

			// 重设数据时从第一页开始
			if (mode == RefreshMode.reset && getPaging() != null) {
				mPaging = getPaging().newInstance();
			}
		}

		@Override
		protected void onPrepare() {
			super.onPrepare();
			taskStateChanged(ABaseTaskState.prepare, null, mode);
		}

		@Override
		public Result workInBackground(Params... params) throws TaskException {
			String previousPage = null;
			String nextPage = null;
			if (getPaging() != null) {
				previousPage = getPaging().getPreviousPage();
				nextPage = getPaging().getNextPage();
			}
			return workInBackground(mode, previousPage, nextPage, params);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onSuccess(Result result) {
			if (result != null && !isDestoryed()) {
				List<T> datas = parseResult(result);
				if (datas == null) {
					datas = new ArrayList<T>();
				}

				if (!handleResult(mode, datas, result)) {
					if (mode == RefreshMode.reset) {
						getAdapterItems().clear();
						getAdapterItems().addAll(datas);
					} else if (mode == RefreshMode.refresh) {
						getAdapterItems().addAll(0, datas);
					} else {
						getAdapterItems().addAll(datas);
					}
				}

				if (getPaging() != null) {
					if (getAdapterItems().size() > 0) {
						getPaging().processData((Ts) result, getAdapterItems().get(0),
								getAdapterItems().get(getAdapterItems().size() - 1));
					} else {
						getPaging().processData((Ts) result, null, null);
					}
				}

				if (mode == RefreshMode.reset) {
					refreshConfig.canLoadMore = true;
				}
				if (result instanceof BaseBean && ((BaseBean) result).noMore()) {
					refreshConfig.canLoadMore = false;
				} else if (mode == RefreshMode.update && datas.size() == 0) {
					refreshConfig.canLoadMore = false;
				}

				getAdapter().notifyDataSetChanged();
			}

			super.onSuccess(result);

			if (!isDestoryed()) {
				taskStateChanged(ABaseTaskState.success, null, mode);
			}
		}

		@Override
		protected void onFailure(TaskException exception) {
			super.onFailure(exception);
			taskStateChanged(ABaseTaskState.falid, exception, mode);
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			taskStateChanged(ABaseTaskState.finished, null, mode);
		}

		@Override
		protected boolean resultIsEmpty(Result result) {
			return getAdapterItems().size() == 0;
		}

		/**
		 * 每次获取新的数据时调用
		 * @return false 按mode合并到adapter的数据中
		 */
		protected boolean handleResult(RefreshMode mode, List<T> datas, Result result) {
			return false;
		}

		abstract protected List<T> parseResult(Result result);

		abstract protected Result workInBackground(RefreshMode mode, String previousPage, String nextPage, Params... params) throws TaskException;
	}
}
