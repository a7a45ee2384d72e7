/*
 * Builds the system-settings page: three on/off switches kept in SystemSettingSharedPreference,
 * plus country and news-preference rows that open a detail panel. Two of the switches are also
 * copied into static flags, which initSystemFlag fills from preferences and onClick updates, so
 * the getters show the current state without an instance. showDetail lazily inflates a detail
 * overlay, fills its container with a fresh list view, and hides the scroll view until closeDetail
 * empties the container again. getChildScrollView reports whichever of the two is showing to
 * SettingFramLayout. onAdd/onRemove show or hide the news row as the news section is added or
 * removed.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.LocalUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.SystemSettingSharedPreference;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsView;

public class SettingSystemView implements View.OnClickListener,SettingFramLayout.SettingFramLayoutScrollListener,SettingAddSectionsView.OnSettionChangedCallback{
	private Context mContext;
	private ImageView mIvUpdate, mIvRefresh,mIvImage;
	private View mCountryLayout,mReferenceLayout, mNewsLayout;
	private View mContentView;
	private ScrollView mScrollView;
	private SystemSettingSharedPreference mSharedPreference;
	private TextView mChoosenCountry, mChoosenReference;

	private ViewGroup mDetailView;
	private View mDetailCloseTop;
	private TextView mDetailTitle;
	private TextView mDetailTitleDesc;
	private TextView mDetailBottDesc;
	/**
	 * Static, so the value is shared by every instance; initSystemFlag reloads it from preferences
	 * and the refresh switch in onClick overwrites it.
	 */
	private static boolean  systemRefreshFlag = true;
	private static boolean  systemNewsNoImageFlag = false;
	
	public void setOnBackListener(OnBackListener listener){
		mOnBackListener = listener;
	}
	/**
	 * Must run before getSystemRefreshFlag/getSystemNewsNoImageFlag are read, otherwise they
	 * return the defaults true and false.
	 */
	public static void initSystemFlag(Context context){
		SystemSettingSharedPreference sharePreference  = new SystemSettingSharedPreference(context);
		systemRefreshFlag = sharePreference.getRefreshFlag();
		systemNewsNoImageFlag = sharePreference.getImageDownloadFlag();
		
	} 
		
	public static boolean getSystemRefreshFlag(){
		return systemRefreshFlag;
	}

	public static boolean getSystemNewsNoImageFlag(){
		return  systemNewsNoImageFlag;
	}

	public SettingSystemView(Context context) {
		this.mContext = context;
		mContentView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_setting_system, null);
		initView();
	}

	public View getView() {
		return mContentView;
	}

	/**
	 * The news row is hidden only when a manager exists and reports news unavailable; a null
	 * manager leaves it visible.
	 */
	public void doRefresh(){
		if(LScreenManager.getInstance()!=null && !LScreenManager.getInstance().isNewsAvaliable()){
			mNewsLayout.setVisibility(View.GONE);
		}else{
			mNewsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_country:
			showDetail(DetailType.Country);
			break;
		case R.id.layout_reference:
			showDetail(DetailType.Reference);
			break;
		case R.id.iv_image:
			// Each toggle reads the stored value, not the icon, and saves its negation. Here a
			// stored false becomes true, the icon switches to ic_open, and the "settingNoMap"
			// event fires only on that false-to-true change.
			Boolean newsImageFlag = mSharedPreference.getImageDownloadFlag();
			systemNewsNoImageFlag = (newsImageFlag == true ? false : true);
			mIvImage.setImageResource(!systemNewsNoImageFlag ? R.drawable.ic_closed
					: R.drawable.ic_open);
			mSharedPreference.saveImageDownloadFlag(systemNewsNoImageFlag);
			if(!newsImageFlag){
				AnalysisSDK.onSRCEvent("settingNoMap", null);
			}
			break;
		case R.id.iv_refresh:
			// The event fires when the stored flag was true, i.e. when auto-refresh is being
			// turned off.
			Boolean flag = mSharedPreference.getRefreshFlag();
			systemRefreshFlag = (flag == true ? false : true);
			mIvRefresh.setImageResource(!systemRefreshFlag ? R.drawable.ic_closed
					: R.drawable.ic_open);
			mSharedPreference.saveRefreshFlag(systemRefreshFlag);
			if (flag) {
				AnalysisSDK.onSRCEvent("settingAutoFresh", null);
			}
			break;
		case R.id.iv_update:
			// No static copy is kept for this flag. The icon is set from the old value (true gives
			// ic_closed), and then the negation is saved.
			Boolean updateFlag = mSharedPreference.getUdateFlag();
			mIvUpdate.setImageResource(updateFlag ? R.drawable.ic_closed
					: R.drawable.ic_open);
			mSharedPreference.saveUpdateFlag(!updateFlag);
			if (updateFlag) {
				AnalysisSDK.onSRCEvent("settingAutoUpdate", null);
			}
			break;
		case R.id.iv_back:
			if (mOnBackListener != null) {
				mOnBackListener.onBack();
			}
			break;
		}
	}

	public enum DetailType {
		Country, Reference
	}
	
	/**
	 * The row listeners route every click through onClick's switch on view id. Country and
	 * reference labels are filled once here from the list classes. The country row is hidden when
	 * LocalUtil.isChinese() is true.
	 */
	private void initView(){
		mIvUpdate = (ImageView) mContentView.findViewById(R.id.iv_update);
		mIvRefresh = (ImageView) mContentView.findViewById(R.id.iv_refresh);
		mIvImage = (ImageView) mContentView.findViewById(R.id.iv_image);
		mCountryLayout = mContentView.findViewById(R.id.layout_country);
		mReferenceLayout = mContentView
				.findViewById(R.id.layout_reference);
		mScrollView=(ScrollView) mContentView.findViewById(R.id.ScrollView); 
		
		mChoosenCountry = (TextView) mContentView
				.findViewById(R.id.now_country);
		mChoosenReference = (TextView) mContentView
				.findViewById(R.id.reference_choosen);
		mNewsLayout = mContentView.findViewById(R.id.setting_news_layout);
		
		// Registering the root as well takes its clicks, so they don't fall through; its id
		// matches no case.
		mContentView.setOnClickListener(this);
		mIvUpdate.setOnClickListener(this);
		mIvRefresh.setOnClickListener(this);
		mIvImage.setOnClickListener(this);
		mCountryLayout.setOnClickListener(this);
		mReferenceLayout.setOnClickListener(this);
		
		// Preferences are opened on the application context, not mContext.
		mSharedPreference = new SystemSettingSharedPreference(
				AppConfigure.getAppContext());
		
		mChoosenCountry.setText(SettingListCountryView
				.getCountryName(mContext));
		mChoosenReference.setText(SettingListCategoryView
				.getChoosenCategoryStr(mContext));
		if (LocalUtil.isChinese()) {
			mCountryLayout.setVisibility(View.GONE);
		}
		doRefresh();
	}
	
	/**
	 * The overlay is inflated and attached to mContentView only on the first call, which requires
	 * the root to be a ViewGroup. Each later call builds a new list view and adds it to the
	 * container, so closeDetail's removeAllViews is what stops the views from stacking up.
	 */
	private void showDetail(DetailType detailType) {
		if (mDetailView == null) {
			mDetailView = (ViewGroup) LayoutInflater.from(mContext).inflate(
					R.layout.layout_setting_detail, null);
			mDetailCloseTop = mDetailView.findViewById(R.id.layout_reference);
			mDetailTitle = (TextView) mDetailView.findViewById(R.id.top_title);
			mDetailTitleDesc = (TextView) mDetailView
					.findViewById(R.id.top_desc);
			mDetailBottDesc = (TextView) mDetailView
					.findViewById(R.id.botttom_desc);

			mDetailCloseTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDetail();
				}
			});
			((ViewGroup) mContentView).addView(mDetailView);
		}
        View layoutLocation = mDetailView.findViewById(R.id.location_layout);
		if (detailType == DetailType.Country) {
			mDetailTitle.setText(R.string.setting_country_new);
			layoutLocation.setVisibility(View.VISIBLE);
			mDetailBottDesc.setVisibility(View.GONE);
			SettingListCountryView countryView = new SettingListCountryView(
					mContext,layoutLocation,mDetailTitleDesc,mChoosenCountry);
			countryView.onRunning();
			// Kept so getChildScrollView can hand the detail list to the frame layout while the
			// scroll view is gone.
			mListView = (ListView) countryView.getRefreshView();
			ViewGroup group = (ViewGroup) mDetailView
					.findViewById(R.id.container);
			group.addView(countryView.getContentView());
		} else {
			layoutLocation.setVisibility(View.GONE);
			mDetailBottDesc.setVisibility(View.VISIBLE);
			mDetailTitle.setText(R.string.topnews_country_mypreferences);
			SettingListCategoryView categoryView = new SettingListCategoryView(
					mContext,mDetailBottDesc,mChoosenReference,mDetailTitleDesc);
			categoryView.onRunning();
			mListView = (ListView) categoryView.getRefreshView();
			ViewGroup group = (ViewGroup) mDetailView
					.findViewById(R.id.container);
			group.addView(categoryView.getContentView());
		}
		mDetailView.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.GONE);
	}
	
	/**
	 * Only acts while the overlay is visible, so calling it with no detail open, or twice, does
	 * nothing.
	 */
	public void closeDetail() {
		try{
			if (mDetailView != null
					&& mDetailView.getVisibility() == View.VISIBLE) {
				ViewGroup group = (ViewGroup) mDetailView
						.findViewById(R.id.container);
				group.removeAllViews();
				mScrollView.setVisibility(View.VISIBLE);
				mDetailView.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Syncs the three switch icons with stored preferences. Call it after construction; initView
	 * doesn't set them.
	 */
	public void setup() {
		mIvUpdate.setImageResource(mSharedPreference.getUdateFlag() ? R.drawable.ic_open
				: R.drawable.ic_closed);
		mIvRefresh.setImageResource(mSharedPreference.getRefreshFlag() ? R.drawable.ic_open
				: R.drawable.ic_closed);
		mIvImage.setImageResource(!mSharedPreference.getImageDownloadFlag() ? R.drawable.ic_closed
				: R.drawable.ic_open);
		
	}

	@Override
	public View getChildScrollView() {
		return (mScrollView.getVisibility()==View.VISIBLE)?mScrollView:mListView;
	}
	private ListView mListView;
	private OnBackListener mOnBackListener;

	
	public interface OnBackListener {
		public void onBack();
	}
	@Override
	public void onRemove(String colId) {
		try {
			if (NewsView.class.getName().equalsIgnoreCase(colId)&&mNewsLayout!=null) {
				mNewsLayout.setVisibility(View.GONE);
			}
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
		}
		
	}
	@Override
	public void onAdd(String colId) {
		try {
			if (NewsView.class.getName().equalsIgnoreCase(colId)&&mNewsLayout!=null) {
				mNewsLayout.setVisibility(View.VISIBLE);
			}
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
		}
	}
}
