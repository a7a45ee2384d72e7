/*
 * Shows a paged full-screen list of mix playlists for one data type, either latest or recommended,
 * with two playlists per row. requestData turns every mode except update into reset and runs a
 * MixMusicPagingTask. workInBackground fetches a page by number from LScreenSDK. parseResult
 * switches the current type, dropping old rows and the paging offset when the bean type changes.
 * parseToArr then pairs the entries into two-slot arrays. After each handled page, the shared
 * MixMusicBaseView reloads with cache priority, and onDestroy hands it the first row and the type.
 */
package com.ralsadex.mie.launcher.lscreen.view.mixmusic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.module.ASwipeListView;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.bean.IMixBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicLatestBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixPlaylistsEntity;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetPaging;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class MixMusicListView extends ASwipeListView<MixPlaylistsEntity[], IMixBeans> {

    /**
     * Type whose pages workInBackground requests; parseResult overwrites it with the type of each
     * received bean, so a bean of the other type redirects later page requests.
     */
    MixMusicDataAIDLHelper.Type type;

    public MixMusicListView(Context context, MixMusicDataAIDLHelper.Type type) {
        super(context);
        this.type = type;
        Logger.sysout("new MixMusicListView " + type);
    }

    @Override
    protected void launchModuleApp() {
        super.launchModuleApp();
        try {
            // Opens the music app by a fixed package name; any Throwable is only logged, so a
            // missing app does not break the list.
            InnAndroidUtil.startActivity(getContext(), "com.alcatel.music5");
        } catch (Throwable e) {
            Logger.printExc(MixMusicBaseView.class, e);
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.layout_screen_list;
    }

    @Override
    public void requestData(APagingView.RefreshMode mode) {
        // Refresh analytics fire only for non-reset modes, and only while getTaskCount reports at
        // least one task under the paging key; update reports "1" and every other mode reports
        // "0".
        if (mode != APagingView.RefreshMode.reset) {
            int taskCount = getTaskCount("com.ralsadex.mie.PAGING_TASK");
            if (taskCount > 0) {
                if (mode == APagingView.RefreshMode.update) {
                    AnalysisSDK.onRFRCEvent("mixmusic","1");
                }else{
                    AnalysisSDK.onRFRCEvent("mixmusic","0");
                }
            }
        }
        // anything other than an update restarts from the first page
        if (mode != APagingView.RefreshMode.update) {
            mode = APagingView.RefreshMode.reset;
        }
        new MixMusicPagingTask(mode).execute();
    }

    @Override
    protected void layoutInit(Context context, View contentView) {
        super.layoutInit(context, contentView);
        ((ImageView) findViewById(R.id.btn_fullscreen)).setVisibility(View.VISIBLE);
        findViewById(R.id.layRefresh).setVisibility(View.GONE);
        TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.featured_playlists);
        txtTitle.setBackgroundResource(R.drawable.layout_click_trans_normal);
    }

    @Override
    protected ABaseAdapter.AbstractItemView<MixPlaylistsEntity[]> newItemView() {
        // Each row view renders one two-slot array built by parseToArr.
        return new MixMusicListItemView(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected IPaging<MixPlaylistsEntity[], IMixBeans> configPaging() {
        // Offset-based paging; parseResult calls clearOffset on it when the data type switches.
        return new OffsetPaging<MixPlaylistsEntity[], IMixBeans>();
    }

    class MixMusicPagingTask
            extends APagingView<MixPlaylistsEntity[], IMixBeans, ListView>.PagingTask<Void, Void, IMixBeans> {

        MixMusicPagingTask(APagingView.RefreshMode mode) {
            super(mode);
        }

        @Override
        protected boolean handleResult(APagingView.RefreshMode mode, List<MixPlaylistsEntity[]> datas, IMixBeans iMixBeans) {
            // 200 ms after every handled result, the summary view, if one is alive, reloads with
            // cache priority; the base handling below runs at once and does not wait for it.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MixMusicBaseView.mInstance != null) {
                        MixMusicBaseView.mInstance.requestData(ABizLogic.CacheMode.cachePriority);
                    }
                }
            }, 200);
            return super.handleResult(mode, datas, iMixBeans);
        }

        @Override
        protected List<MixPlaylistsEntity[]> parseResult(IMixBeans obj) {
            // A null bean leaves type and rows untouched; parseToArr then returns an empty list
            // through its catch.
            if (obj != null) {
                MixMusicDataAIDLHelper.Type type;
                // Any bean that is not a latest bean is treated as recommended.
                if (obj instanceof MixMusicLatestBean) {
                    type = MixMusicDataAIDLHelper.Type.GetLatestBean;
                } else {
                    type = MixMusicDataAIDLHelper.Type.GetRecommendBean;
                }
                // On a type change, rows of the old type and the offset are dropped before the new
                // page is added, so the new type starts from its first page.
                if (type != MixMusicListView.this.type) {
                    getAdapter().getDatas().clear();
                    if (getPaging() != null && getPaging() instanceof OffsetPaging) {
                        ((OffsetPaging) getPaging()).clearOffset();
                    }
                }
                MixMusicListView.this.type = type;

            }
            return parseToArr(obj);
        }

        @Override
        protected IMixBeans workInBackground(APagingView.RefreshMode mode, String previousPage, String nextPage, Void... params) throws TaskException {
            int page = 0;
            // Null or empty nextPage means page 0; otherwise it must parse as an integer, or
            // parseInt throws NumberFormatException.
            if (!TextUtils.isEmpty(nextPage)) {
                page = Integer.parseInt(nextPage);
            }
            IMixBeans bean = LScreenSDK.newInstance(getTaskCacheMode(this), MixMusicListView.this).getMixBeans(type, page);
            // An offset of -1 from the SDK marks the last page, so noMore is set to stop further
            // paging.
            if (bean.getOffset() == -1) {
                bean.setNoMore(true);
            }
            return bean;
        }
    }

    /**
     * Pairs entries in order into two-slot arrays; an odd count leaves the last array's second
     * slot null. Example: 5 entries give [e0,e1], [e2,e3], [e4,null]. A null bean, a null list or
     * an empty list gives an empty list.
     */
    private List<MixPlaylistsEntity[]> parseToArr(IMixBeans bl) {
        List<MixPlaylistsEntity[]> datas;
        try {
            if (bl.getMixDatas().size() == 0) {
                datas = new ArrayList<MixPlaylistsEntity[]>();
                return datas;
            }
        } catch (Exception e) {
            datas = new ArrayList<MixPlaylistsEntity[]>();
            return datas;
        }
        datas = new ArrayList<MixPlaylistsEntity[]>();
        MixPlaylistsEntity[] arr = null;
        int i = 0;
        // The do-while is reached only with at least one entry, because size 0 returned above.
        do {
            if (i % 2 == 0) {
                arr = new MixPlaylistsEntity[2];
            }
            arr[i % 2] = bl.getMixDatas().get(i);
            if (i % 2 == 1) {
                datas.add(arr);
            } else {
                // When the last entry falls on an even index, no odd index follows, so the
                // half-filled array is added here.
                if (i == bl.getMixDatas().size() - 1) {
                    datas.add(arr);
                }
            }
            i++;
        } while (i < bl.getMixDatas().size());
        return datas;
    }

    @Override
    public void onScreenClosed(long timeUsed) {
        super.onScreenClosed(timeUsed);
      // Reports the time spent on this screen under the mixmusic key, after the base handling.
      AnalysisSDK.onELRCEvent("mixmusic", timeUsed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On teardown, the first row and the current type are handed to the summary view so it
        // shows what this list last held; with no rows, the summary is left unchanged.
        if (MixMusicBaseView.mInstance != null) {
            if (getAdapterItems().size() > 0) {
                MixMusicBaseView.mInstance.bindDatas(getAdapterItems().get(0));
                MixMusicBaseView.mInstance.type = type;
            }
        }
        Logger.sysout("onDestory MixMusicListView " + type);
    }
}
