/*
 * Shows one e-book as a card on the screen. requestData starts an EBookTask, which fetches books
 * through LScreenSDK in the background and runs the loading animation around the fetch. A result
 * with at least one book goes to binddata, which inflates a single EBooksListItemView row once and
 * then rebinds it to the first book on every later call. Tapping the card opens that book.
 * launchFullScreen opens an EBooksListView, and the static mInstance lets that list push its items
 * back into this card.
 */
package com.ralsadex.mie.launcher.lscreen.view.ebooks;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

public class EBooksBaseView extends ABaseView {

	private AbstractScreenView mScreenView;
	/**
	 * Set by the constructor and cleared in onDestroy. EBooksListView.setHomeScreenData reads it
	 * to refresh the card. If a second instance is built, the field points at the newest one.
	 */
	public static EBooksBaseView mInstance;

	public EBooksBaseView(Context context,
			AbstractScreenView iAbstractScreenView) {
		super(context);
		mInstance = this;
		mScreenView = iAbstractScreenView;
		Logger.sysout("new EBooksBaseView()");
	}

	/* ebooks_size表示图书个数 */
	public static final int EBOOK_SIZE = 1;

	@Override
	protected int inflateContentView() {
		// Reuses the news card layout. layoutInit replaces its title with the e-book string.
		return R.layout.layout_news;
	}

	@Override
	public void requestData() {
		new EBookTask().execute();
		// The list view sends "1" for an update and "0" otherwise, and this initial load sends
		// "0".
		AnalysisSDK.onRFRCEvent("ebook", "0");
	}

	@Override
	protected void layoutInit(Context context, View contentView) {
		super.layoutInit(context, contentView);
		((TextView) contentView.findViewById(R.id.txt_title))
				.setText(R.string.txt_ebook);
	}

	@Override
	protected void launchFullScreen() {
		// Without a container there is no popup root to launch into, so nothing happens.
		if (null != mScreenView.getContainer()) {
			// The popup root is looked up under layPopWin in the container's screen view. The new
			// full list is then launched from this card's content view.
			ScreenPopRootView mRootView = (ScreenPopRootView) mScreenView
					.getContainer().getScreenView()
					.findViewById(R.id.layPopWin);
			mRootView
					.launchFull(new EBooksListView(getContext()), getContentView());
		}
	}

	class EBookTask extends ABaseTask<Void, Void, EBooksBeans> {
		/**
		 * Passed to LScreenSDK.newInstance to choose how the cache is used for this fetch.
		 */
		ABizLogic.CacheMode mode;

		public EBookTask() {
			super("EBookTask");
			mode = getTaskCacheMode(this);
		}

		/**
		 * binddata uses this with CacheMode.auto to refetch when it is handed an empty list.
		 */
		public EBookTask(ABizLogic.CacheMode updateCacheTwoHour) {
			super("EBookTask");
			mode = updateCacheTwoHour;
		}

		@Override
		protected void onPrepare() {
			super.onPrepare();
			startAnim();
		}

		@Override
		protected void onSuccess(EBooksBeans result) {
			super.onSuccess(result);
			// Binds only when at least EBOOK_SIZE (1) book came back. Otherwise the card keeps
			// whatever it already shows.
			if (null != result && result.getData() != null
					&& result.getData().getEBooks().size() >= EBOOK_SIZE) {
				binddata(result);
				// Drops the placeholder image once real data is bound. A missing or mistyped
				// empty_view only gets logged.
				try {
					((ImageView) findViewById(R.id.empty_view))
							.setImageDrawable(null);
				} catch (Throwable e) {
					Logger.printExc(getClass(), e);
				}
			}

		}

		@Override
		protected void onFinished() {
			super.onFinished();
			stopAnim();
		}

		@Override
		protected void onFailure(TaskException exception) {
			super.onFailure(exception);
		}

		@Override
		protected boolean resultIsEmpty(EBooksBeans result) {
			return result == null
					|| result.getData().getEBooks().size() < EBOOK_SIZE;
		}

		@Override
		public EBooksBeans workInBackground(Void... params)
				throws TaskException {
			// Offset 0 asks for the first page.
			return LScreenSDK.newInstance(mode, EBooksBaseView.this).getEBooks(
					0);
		}
	}

	/**
	 * binddata sets the card's tag to the first EBooksBean. Clicks are ignored when the tag is not
	 * a bean or the container is gone.
	 */
	OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {

		@Override
		public void filterOnclick(View v) {
			if (null != v.getTag() && v.getTag() instanceof EBooksBean) {
				if (mScreenView.getContainer() != null) {
					EBooksBean e = (EBooksBean) v.getTag();
					EBooksListItemView.launchDetail(getContext(), mScreenView
							.getContainer().getScreenView(), e);
				}
			}
		}
	};
	private View mView;
	private EBooksListItemView mItemView;

	/**
	 * Callers are EBookTask.onSuccess and EBooksListView.setHomeScreenData. Null data returns at
	 * once. An empty list starts a fresh fetch instead of binding. For example, if the full list
	 * closes with 0 items, this call runs new EBookTask(auto) and returns.
	 */
	public void binddata(EBooksBeans data) {
		try {
			if (data == null || data.getData() == null)
				return;
			if (data.getData().getEBooks().size() < EBOOK_SIZE) {
				new EBookTask(ABizLogic.CacheMode.auto).execute();
				return;
			}
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
		}
		try {
			// The row is built and added only on the first bind. Later calls reuse mItemView and
			// mView.
			if (mItemView == null || mView == null) {
				LinearLayout contentGroup = (LinearLayout) findViewById(R.id.layoutContent);
				// true marks this as the card row. EBooksListView creates its rows with false.
				mItemView = new EBooksListItemView(getContext(), true);
				mView = View.inflate(getContext(),
						mItemView.inflateViewId(), null);
				mItemView.setPosition(0);
				mItemView.bindingView(mView);
				contentGroup.addView(mView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// Clears the retained cover at position 0 so the previous book's image does not stay
			// while the new one loads.
			mItemView.clearImages(0);
			mView.setTag(data.getData().getEBooks().get(0));
			mView.setOnClickListener(onFilterClickListener);
			// Start, end and bottom padding become padding_normal_l, and the inflated top padding
			// is kept.
			mView.setPaddingRelative(
					mView.getContext()
							.getResources()
							.getDimensionPixelSize(
									R.dimen.padding_normal_l),
					mView.getPaddingTop(),
					mView.getContext()
							.getResources()
							.getDimensionPixelSize(
									R.dimen.padding_normal_l),
					mView.getContext()
							.getResources()
							.getDimensionPixelSize(
									R.dimen.padding_normal_l));

			mItemView.bindingData(mView,
					data.getData().getEBooks().get(0));
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops EBooksListView from pushing data into a destroyed card.
		mInstance = null;
		Logger.sysout("onDestory EBooksBaseView");
	}

}
