/*
 * Renders each SettingBean as one row of a settings list, with the label text looked up from the
 * bean's nameId. The same class serves two lists, and ListType picks the layout and behaviour of
 * each. Unchosen rows always show the option button and dim their label. Chosen rows show the
 * button only for beans marked canDeleted. getViewHeight measures one chosen row and caches the
 * pixel height in a static field that both lists use for sizing.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;

import java.util.List;

public class SettingAdapter extends BaseAdapter implements View.OnClickListener {

	public enum ListType {
		Chosen, Unchosen
	}

	LayoutInflater mInflater;
	List<SettingBean> mList;
	Context mContext;
	ListType mListType;
	/**
	 * Row height in pixels, shared by every adapter instance, where zero means not measured yet.
	 * Each constructor resets it to zero, so the next getViewHeight call measures again.
	 */
	private static int default_item_height = 0;

	public SettingAdapter(List<SettingBean> list, Context context, ListType listType) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
		this.mListType = listType;
		default_item_height = 0;
	}

	@Override
	public int getCount() {
		// The owner changes the backing list in place and then calls notifyDataSetChanged, so the
		// count always matches the current list.
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// mListType never changes after construction, so a recycled convertView always comes from
		// the same layout that this branch inflates.
		if(mListType == ListType.Unchosen) {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_setting_item_unchoosen, null);
			}
			SettingBean bean = mList.get(position);
			View optionBtn = convertView.findViewById(R.id.setting_option_btn);
			optionBtn.setVisibility(View.VISIBLE);
			TextView nameTv = (TextView) convertView.findViewById(R.id.setting_item_name);
			// nameId is a String that getStringId turns into an int string-resource id, which is
			// then resolved to the label text.
			int strid = InnAndroidUtil.getStringId(mContext, bean.nameId);
			String name = mContext.getResources().getString(strid);
			nameTv.setText(name);
			// Half alpha marks modules that are not yet added.
			nameTv.setAlpha(0.5f);
		} else {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_setting_item, null);
			}
			SettingBean bean = mList.get(position);
			View optionBtn = convertView.findViewById(R.id.setting_option_btn);
			// Hiding the button leaves non-deletable rows with nothing to tap for the click-remove
			// that the controller binds to setting_option_btn.
			if (!bean.canDeleted) {
				optionBtn.setVisibility(View.GONE);
			} else {
				optionBtn.setVisibility(View.VISIBLE);
			}
			TextView nameTv = (TextView) convertView.findViewById(R.id.setting_item_name);
			int strid = InnAndroidUtil.getStringId(mContext, bean.nameId);
			String name = mContext.getResources().getString(strid);
			nameTv.setText(name);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}
	
	public int getViewHeight() {
		// Only the chosen-row layout is measured, and SettingAddSectionsView uses this one value
		// to size both lists.
		if(default_item_height <= 0) {
			View convertView = mInflater.inflate(R.layout.layout_setting_item, null);
			default_item_height = InnAndroidUtil.getViewHeight(convertView);
		}
		// Measuring a detached view can give zero, so app_height is used as a fallback to keep the
		// per-row height positive.
		if(default_item_height <= 0) {
			default_item_height = mContext.getResources().getDimensionPixelSize(R.dimen.app_height);
		}
		return default_item_height;
	}

}
