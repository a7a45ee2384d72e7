/*
 * Shows a home-screen card with the first two music playlists and opens a full list view on
 * demand. requestData runs a MixMusicTask. Its background step asks LScreenSDK for beans of the
 * current type at offset 0 under a cache mode. On success the card records which kind came back
 * and binds the first two entries into an item view that is built on first use. A static reference
 * to the live instance lets MixHttpUtility refuse fetches once onDestroy has cleared it.
 */
package com.ralsadex.mie.launcher.lscreen.view.mixmusic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.support.bean.IMixBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicLatestBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixPlaylistsEntity;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.view.mixmusic.MixMusicDataAIDLHelper.Type;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

public class MixMusicBaseView extends ABaseView {
	public static final int MIX_PAGE_COUNT = 10;
	/**
	 * Holds the most recently constructed view; it is set in the constructor and cleared in
	 * onDestroy.
	 */
	public static MixMusicBaseView mInstance;
    /**
     * Starts as the latest kind and switches to whichever kind the last successful load returned;
     * the full-screen list opens with this value.
     */
    public Type type;
    private View mContentView;
    private MixMusicListItemView mItemView;
    private AbstractScreenView mScreenView;

	public MixMusicBaseView(Context context, AbstractScreenView screenView) {
		super(context);
		mInstance = this;
		this.mScreenView = screenView;
		type = Type.GetLatestBean;
		Logger.sysout("new MixMusicBaseView");
	}

	@Override
	protected int inflateContentView() {
		return R.layout.layout_news;
	}

	@Override
	protected void layoutInit(Context context, View contentView) {
		super.layoutInit(context, contentView);
		TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_title);
		txtTitle.setText(R.string.featured_playlists);
		txtTitle.setBackgroundResource(R.drawable.layout_click_trans_normal);
		if(AppSettings.isTCLStream){
			final ImageView emptyView = (ImageView) contentView.findViewById(R.id.empty_view);
			emptyView.setImageResource(R.drawable.ic_default_new_bg_tcl);
		}
	}

	@Override
	protected void launchFullScreen() {
		// With no container the tap does nothing.
		if(mScreenView.getContainer()!=null){
			// The popup root found under layPopWin must be a ScreenPopRootView, or the cast throws
			// ClassCastException.
			final ScreenPopRootView mRootView = (ScreenPopRootView) mScreenView.getContainer().getScreenView().findViewById(R.id.layPopWin);
			mRootView.launchFull(new MixMusicListView(getContext(),type), getContentView());
		}
}

	public class MixMusicTask extends ABaseView.ABaseTask<Void, Void, IMixBeans>{
		/**
		 * The default mode comes from the enclosing view's getTaskCacheMode; the second
		 * constructor calls the first and then overrides it.
		 */
		ABizLogic.CacheMode mode;
		MixMusicTask(){
			super("MixMusicTask");
			mode = MixMusicBaseView.this.getTaskCacheMode(this);
		}
		MixMusicTask(ABizLogic.CacheMode mode){
			this();
			this.mode = mode;
		}

		@Override protected void onPrepare(){
			super.onPrepare();
			startAnim();
		}
		@Override public IMixBeans workInBackground(Void... params)
				throws TaskException {
			// Always asks for offset 0, the only offset that MixCacheUtility answers from its
			// cache.
			return LScreenSDK.newInstance(mode,MixMusicBaseView.this).getMixBeans(type, 0);
		}
		@Override protected void onSuccess(IMixBeans mixMusicBeans) {
			super.onSuccess(mixMusicBeans);
			// Fewer than two playlists leaves the card as it was; resultIsEmpty below uses the
			// same under-two threshold.
			if(mixMusicBeans==null||mixMusicBeans.getMixDatas()==null||mixMusicBeans.getMixDatas().size()<2){
			}else{
				// Any non-latest bean is treated as the recommend kind, the same split that
				// MixCacheUtility uses.
				if(mixMusicBeans instanceof MixMusicLatestBean) {
					type = Type.GetLatestBean;
				}else {
					type = Type.GetRecommendBean;
				}
				MixMusicBaseView.this.setContentEmpty(false);
				// Only entries 0 and 1 are shown, and the size check above guarantees that both
				// exist.
				final MixPlaylistsEntity[] values = new MixPlaylistsEntity[2];
				values[0] = mixMusicBeans.getMixDatas().get(0);
				values[1] = mixMusicBeans.getMixDatas().get(1);
				bindDatas(values);
			}
		}
		protected boolean resultIsEmpty(IMixBeans result) {
			return result == null || result.getMixDatas() == null || result.getMixDatas().size()<2;
		}
		@Override protected void onFinished() {
			super.onFinished();
			stopAnim();
		}
	}

	public void bindDatas(final MixPlaylistsEntity[] values){
		// The item view is built once; later calls only rebind data into the same content view.
		if(mItemView==null){
			mItemView = new MixMusicListItemView(true);
			mContentView = View.inflate(this.getContext(), mItemView.inflateViewId(), null);
			mItemView.bindingView(mContentView);
			mItemView.setPosition(0);
			// Clears the images for position 0, then puts the default placeholder on both pictures
			// before any data is bound.
			mItemView.clearImages(0);
			final int resId=AppSettings.isTCLStream?R.drawable.ic_default_mix_tcl:R.drawable.ic_default_mix;
			mItemView.mPicLeft.setImageResource(resId);
			mItemView.mPicRight.setImageResource(resId);
			mContentView.findViewById(R.id.layout_mix_txt_left).setBackground(null);
			mContentView.findViewById(R.id.layout_mix_txt_right).setBackground(null);
			// Applies the same padding_normal_l size to all four sides.
			mContentView.setPaddingRelative(mContentView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal_l)
					, mContentView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal_l)
					, mContentView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal_l)
					, mContentView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal_l));
			final LinearLayout layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
			layoutContent.addView(mContentView, new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Runs on every call, including the first, so the two entries always replace what was
		// shown before.
		mItemView.bindingData(mContentView, values);
	}

	@Override public void onDestroy(){
		super.onDestroy();
		// A failure while emptying the container, such as a missing layout, is ignored so that
		// mInstance is still cleared.
		try{
			LinearLayout layWallpaperContainer = (LinearLayout)this.getContentView().findViewById(R.id.layoutContent);
			layWallpaperContainer.removeAllViews();
		}catch(Exception e){
		}
		// Clearing the static reference makes later MixHttpUtility.doGet calls fail.
		mInstance = null;
		Logger.sysout("onDestory MixMusicBaseView");
	}

	/**
	 * Uses the default cache mode and reports a refresh event to the analytics SDK.
	 */
	@Override public void requestData() {
		new MixMusicTask().execute();
			AnalysisSDK.onRFRCEvent("mixmusic", "0");
	}

	/**
	 * Lets the caller choose the cache mode; no analytics event is sent on this path.
	 */
	public void requestData(ABizLogic.CacheMode mode) {
		new MixMusicTask(mode).execute();
	}

	@Override protected void launchModuleApp() {
		super.launchModuleApp();
		try {
			// Opens the music app by its package name; any failure, such as the app not being
			// installed, is logged rather than thrown.
			InnAndroidUtil.startActivity(this.getContext(), "com.alcatel.music5");
		} catch (Throwable e) {
			Logger.printExc(MixMusicBaseView.class, e);
		}
	}
}
