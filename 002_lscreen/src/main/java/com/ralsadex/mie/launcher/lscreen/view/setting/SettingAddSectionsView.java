/*
 * Builds the screen for picking which modules are shown: a chosen list that can be reordered by
 * drag and an unchosen list, both DragSortListViews placed into containers of an inflated layout.
 * setup must run before any other call that touches the lists, because it creates them. initData
 * then loads both lists from SettingData, takes the WeatherView bean out of the chosen list so it
 * is never shown or moved, and wires controllers and listeners. Tapping a row's option button
 * moves its bean to the other list, resizes both lists, updates the empty hint, tells the callback
 * and logs an analytics event.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherView;

import java.util.ArrayList;
import java.util.List;

public class SettingAddSectionsView implements SettingFramLayout.SettingFramLayoutScrollListener {

	private Context mContext;
	private View mContentView;

	private ViewGroup mChosenLayout;
	private DragSortListView mChosenList;
	private List<SettingBean> mChosenBeans;
	private SettingAdapter mChosenAdapter;
	/**
	 * The WeatherView bean, held apart from mChosenBeans so it never appears as a row.
	 * getChosenBeans puts it back at index 0.
	 */
	private SettingBean mWeather;
	private ViewGroup mUnChosenLayout;
	private DragSortListView mUnChosenList;
	private List<SettingBean> mUnChosenBeans;
	private SettingAdapter mUnChosenAdapter;

	/**
	 * Hint shown in the unchosen container when it has no beans. It is created once and then added
	 * or removed by checkEmptyView.
	 */
	private TextView mEmptyTv;

	public SettingAddSectionsView(Context context) {
		mContext = context;
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_setting_addsections, null);
	}

	private OnSettionChangedCallback onSettionChangedCallback;

	public interface OnSettionChangedCallback {
		public void onRemove(String className);

		public void onAdd(String className);
	}

	public void setOnSettionChangedCallback(OnSettionChangedCallback onSettionChangedCallback) {
		this.onSettionChangedCallback = onSettionChangedCallback;
	}

	public void setup() {
		mChosenLayout = (ViewGroup) mContentView.findViewById(R.id.setting_chosen_layout);
		mUnChosenLayout = (ViewGroup) mContentView.findViewById(R.id.setting_unchosen_layout);
		mChosenList = new DragSortListView(mContext, null);
		mUnChosenList = new DragSortListView(mContext, null);
		mChosenLayout.addView(mChosenList);
		mUnChosenLayout.addView(mUnChosenList);
		// initData needs the list views created above, and checkEmptyView needs the adapters and
		// hint that initData sets up.
		initData();
		checkEmptyView();
	}

	/**
	 * Reloads both lists from SettingData and builds new adapters, reusing the same list views and
	 * empty hint.
	 */
	public void doRefresh() {
		initData();
		checkEmptyView();
	}

	public View getView() {
		return mContentView;
	}

	/**
	 * Returns the adapter's own backing list, so changes to it show up in the unchosen rows after
	 * a refresh.
	 */
	public List<SettingBean> getUnChosenBeans() {
		return mUnChosenBeans;
	}

	public List<SettingBean> getChosenBeans() {
		// A copy is made so that inserting the weather bean does not add a row to the chosen
		// adapter's list.
		List<SettingBean> chosenBeans = new ArrayList<SettingBean>();
		chosenBeans.addAll(mChosenBeans);
		chosenBeans.add(0, mWeather);
		return chosenBeans;
	}

	private void initData() {
		mChosenBeans = SettingData.getSelectedList();
		mUnChosenBeans = SettingData.getUnSelectList();
		for (SettingBean settingBean : mChosenBeans) {
			if (settingBean.className.equals(WeatherView.class.getName())) {
				mWeather = settingBean;
				break;
			}
		}
		// SettingBean does not override equals, so this removes the exact object found by the loop
		// above.
		mChosenBeans.remove(mWeather);
		mChosenAdapter = new SettingAdapter(mChosenBeans, mContext, SettingAdapter.ListType.Chosen);
		mChosenList.setAdapter(mChosenAdapter);
		mUnChosenAdapter = new SettingAdapter(mUnChosenBeans, mContext, SettingAdapter.ListType.Unchosen);
		mUnChosenList.setAdapter(mUnChosenAdapter);

		if (mEmptyTv == null) {
			mEmptyTv = new TextView(mContext);
			mEmptyTv.setText(R.string.setting_no_item);
			mEmptyTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
			mEmptyTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mEmptyTv.setPadding(0, 30, 0, 20);
			mEmptyTv.setTextSize(17);
			mEmptyTv.setGravity(Gravity.CENTER);
		}

		// Only the chosen list gets a drag handle; both lists remove a row by click on the option
		// button.
		setController(mChosenList, true);
		setController(mUnChosenList, false);
		setListener();
		updateListViewTrueHeight();
	}

	private void setListener() {

		mChosenList.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// The index guard passes only positions inside the list; with 3 beans, from values
				// 0 to 2 are accepted.
				if (from <= mChosenBeans.size() - 1 && mChosenBeans.size() != 0) {
					SettingBean replace = mChosenBeans.remove(from);
					mChosenBeans.add(to, replace);
					mChosenAdapter.notifyDataSetChanged();
					// The sequence starts with the weather entry because that bean is kept out of
					// the list, and the trailing dash is cut off. For beans a and b the result is
					// "txt_weather-a-b".
					StringBuffer sb = new StringBuffer();
					sb.append("txt_weather-");
					for (SettingBean bean : mChosenBeans) {
						sb.append(bean.nameId).append("-");
					}
					String moduleSeq = sb.toString();
					moduleSeq = moduleSeq.substring(0, moduleSeq.length() - 1);
					AnalysisSDK.onSRCEvent("settingModule", moduleSeq);// 卡片顺序
				}
			}
		});

		mChosenList.setRemoveListener(new DragSortListView.RemoveListener() {

			@Override
			public void remove(int which) {
				if (which <= mChosenBeans.size() - 1 && mChosenBeans.size() != 0) {
					SettingBean bean = mChosenBeans.get(which);
					// A non-deletable bean stays in the list, and the refresh makes the list
					// redraw its row in place.
					if (!bean.canDeleted) {
						mChosenAdapter.notifyDataSetChanged();
					} else {
						// The callback gets the class name before the bean leaves the chosen list.
						if (onSettionChangedCallback != null) {
							onSettionChangedCallback.onRemove(bean.className);
						}
						SettingBean remove = mChosenBeans.remove(which);
						// A removed bean goes to the end of the unchosen list.
						mUnChosenBeans.add(remove);
						mUnChosenAdapter.notifyDataSetChanged();
						mChosenAdapter.notifyDataSetChanged();
						// Both lists are resized because their counts changed, and the unchosen
						// list may now need its empty hint.
						updateListViewTrueHeight();
						checkEmptyView();
						AnalysisSDK.onCRCEvent("delmodel", null, remove.nameId);// 删除的模块
					}
				}
			}
		});

		mUnChosenList.setRemoveListener(new DragSortListView.RemoveListener() {

			@Override
			public void remove(int which) {
				if (which <= mUnChosenBeans.size() - 1 && mUnChosenBeans.size() != 0) {
					SettingBean remove = mUnChosenBeans.remove(which);
					// An added bean goes to the end of the chosen list. Unlike removal, the
					// callback here runs after both lists are updated.
					mChosenBeans.add(remove);
					mChosenAdapter.notifyDataSetChanged();
					mUnChosenAdapter.notifyDataSetChanged();
					updateListViewTrueHeight();
					checkEmptyView();
					if (onSettionChangedCallback != null) {
						onSettionChangedCallback.onAdd(remove.className);
					}
					AnalysisSDK.onCRCEvent("addmodel", null, remove.nameId);// 添加过来的模块
				}
			}
		});
	}

	public void checkEmptyView() {
		// The check treats a child count of 1 as meaning only the list view is present, so the
		// hint is never added twice or removed when it is absent.
		if (mUnChosenAdapter.getCount() == 0 && mUnChosenLayout.getChildCount() == 1) {
			mUnChosenLayout.addView(mEmptyTv);
		} else if (mUnChosenAdapter.getCount() > 0 && mUnChosenLayout.getChildCount() > 1) {
			mUnChosenLayout.removeView(mEmptyTv);
		}
	}

	public void updateListViewTrueHeight() {
		// The single height from the chosen adapter sizes both lists.
		int itemHeight = mChosenAdapter.getViewHeight();

		// The height is count times row height; for example, 4 beans at 120 px give 480 px. Each
		// list is as tall as all its rows, so the outer ScrollView does the scrolling, and a zero
		// divider keeps the product exact.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, mChosenList.getAdapter().getCount() * itemHeight);
		mChosenList.setLayoutParams(lp);
		mChosenList.setDividerHeight(0);
		mChosenList.setVerticalScrollBarEnabled(false);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, mUnChosenList.getAdapter().getCount() * itemHeight);
		mUnChosenList.setLayoutParams(lp1);
		mUnChosenList.setDividerHeight(0);
		mUnChosenList.setVerticalScrollBarEnabled(false);
	}

	public void setController(DragSortListView listView, boolean dragable) {
		DragSortController controller = new DragSortController(listView);
		if (dragable) {
			controller.setDragHandleId(R.id.setting_item_drag_icon);
			controller.setDragInitMode(DragSortController.ON_DOWN);
		} else {
			// With -1 in place of a view id, no view in an unchosen row is set as a drag handle.
			controller.setDragHandleId(-1);
		}
		controller.setClickRemoveId(R.id.setting_option_btn);
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(true);
		controller.setRemoveMode(DragSortController.CLICK_REMOVE);
		controller.setBackgroundColor(Color.parseColor("#50ffffff"));
		listView.setDragEnabled(true);
		listView.setOnTouchListener(controller);
		listView.setFloatViewManager(controller);
		listView.setSelector(R.color.transparent);
	}

	@Override
	public View getChildScrollView() {
		// Hands the layout's ScrollView to SettingFramLayout's scroll-listener contract.
		return mContentView != null ? mContentView.findViewById(R.id.ScrollView) : null;
	}

}
