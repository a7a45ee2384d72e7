/*
 * Shows the details screen for one theme, picked by the id and package name in the launching
 * intent, and lets the user download, pause, resume, retry, update, apply or share it. onCreate
 * starts a background HandlerThread. Loading details, copying the share image, the apply write and
 * reading the apply result run there, and each result is posted back to the main handler before
 * any view or field is touched. The footer and the download bar's label follow mDownloadData,
 * which TWDownloadHelp refreshes through onDataChange. While a share, an apply or the start of a
 * download is in progress, the two hold flags make the activity swallow every touch and key event.
 */
package com.ralsadex.tw.client;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.download.DownloadManager2;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.hawk.provider.ThemeApplyResultUri;
import com.ralsadex.hawk.provider.ThemeApplyUri;
import com.ralsadex.hawk.wallpaper.BitmapUtils;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.hawk.wallpaper.StringUtils;
import com.ralsadex.hawk.ts.resources.ThemeUtils;
import com.ralsadex.tw.client.helper.DownloadErrorHelper;
import com.ralsadex.tw.client.views.CustomDownloadBar;
import com.ralsadex.tw.client.views.ObservableHorizontalScrollView;
import com.ralsadex.tw.client.views.PreImageViewViewPager;
import com.ralsadex.tw.client.views.dialog.BaseDialog;
import com.ralsadex.tw.client.views.dialog.CheckDialogBuilder;
import com.ralsadex.tw.client.views.dialog.InfoDialogBuilder;
import com.ralsadex.tw.client.views.dialog.LoadingDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ToastDialog;
import com.ralsadex.tw.core.base.BaseActivity;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.PermissionUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.AnalyticsReporter;
import com.ralsadex.tw.core.common.FileSizeFormatter;
import com.ralsadex.tw.core.common.ShareUtils;
import com.ralsadex.tw.core.common.ThemeStoreTracker;
import com.ralsadex.tw.tw.ThemePathHelper;
import com.ralsadex.tw.tw.ThemeTitleHelper;
import com.ralsadex.tw.tw.TWDownloadHelp;
import com.ralsadex.tw.tw.theme.PreImageView;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;
import com.ralsadex.tw.tw.theme.local.LocalThemeDetails;
import com.ralsadex.tw.tw.theme.local.LocalThemeItem;
import com.ralsadex.tw.tw.theme.network.NetworkThemeDetailsData;
import com.ralsadex.tw.tw.theme.network.NetworkThemeDetailsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * 单个Theme的介绍界面【下载/应用】/【提示更新】
 * 预览效果截图
 * 描述
 *
 */
public class ThemeDetailsActivity extends BaseActivity implements TWDownloadHelp.DataListener {
    private static final String TAG = "ThemeDetailsActivity";

    /**
     * Message codes for mMainHandler: the first shows the share loading dialog after a delay, the
     * second ends an apply attempt that got no result in time.
     */
    private static final int MSG_SHOW_SHARE_DIALOG = 1;
    private static final int MSG_DELAY_NOTIFY_APPLY_THEME_FAIL = 2;

    /**
     * Created in onCreate on the main thread with no explicit looper, so its messages and posts
     * run on the UI thread; every worker result comes back through it.
     */
    private Handler mMainHandler;
    /**
     * Bound to mWorkThread's looper; database, network, file copy and content provider calls are
     * posted here so they stay off the UI thread.
     */
    private Handler mWorkHandler;
    /**
     * Started in onCreate and quit in onDestroy; it is the only thread that mWorkHandler runs on.
     */
    private HandlerThread mWorkThread;

    /**
     * Both the delay before the share dialog appears and how long input stays held after a share
     * result is shown.
     */
    private static final int DELAY_MILLIS = 200;

    /**
     * Intent extra keys this activity reads in onCreate; callers that start it put the theme id
     * and the package name under the first two.
     */
    public static final String KEY_THEME_ID = "theme_id";
    public static final String KEY_THEME_PACKAGE_NAME = "theme_package_name";
    public static final String KEY_ONLINE_JUMP = "is_online_jump";

    /**
     * 服务器Theme的ID号 ，本地主题为“0”
     */
    private String mThemeId;

    /**
     * Theme的包名
     */
    private String mPackageName;

    /**
     * Theme的标题
     */
    private TextView mTitleView;

    /**
     * Theme 描述信息
     */
    private LinearLayout mPreviewContainer;
    /**
     * Its scroll callbacks drive onPreviewScrolled, which decides which preview thumbnails keep a
     * loaded image.
     */
    private ObservableHorizontalScrollView mPreviewScroller;
    private TextView mThemeVersionNameView;
    private TextView mThemeSizeView;
    private TextView mThemeAuthorView;
    private TextView mThemeDescriptionView;

    /**
     * Shared download helper from TWEnvHelp; this activity registers as its data listener in
     * onCreate and removes itself in onDestroy.
     */
    private TWDownloadHelp mTWDownloadHelp;
    /**
     * Null when TWDownloadHelp has no task for mPackageName. Assign it only through
     * setDownloadData so mDownloadStatus stays in step.
     */
    private TWDownloadHelp.DownloadData mDownloadData;
    /**
     * 上次的下载请求的类型：刚开始下载或者是update
     */
    private int mDownloadType;

    private ImageView mShareView;
    private ImageView mBackView;

    /**
     * 数据(一个是指服务器的网络数据，一个是指本地的Theme)
     */
    private NetworkThemeDetailsData mCurNetworkDetails;
    private LocalThemeDetails mCurLocalDetails;
    /**
     * Theme预览
     */
    private String[] mPreviews;
    /**
     * Bounds of the preview range that was last loaded. updatePreviewLoading does nothing when a
     * new range equals this pair, so repeated scroll events at the same position don't reload or
     * recycle images.
     */
    private int mFirstVisiblePos;
    private int mLastVisiblePos;
    /**
     * 底部按钮：应用或者下载按钮
     */
    private CustomDownloadBar mDownloadBar;

    /**
     * Status copied from the last download data, or -1 when there is none; onDataChange compares
     * the old and new values to spot a change in status.
     */
    private int mDownloadStatus = -1;

    /**
     * 是否是在线跳转（用于统计）
     */
    private boolean mIsOnlineJump;


    /**
     * While either hold flag is true, dispatchTouchEvent and dispatchKeyEvent consume every event.
     * shareTheme, applyTheme and doStartDownload set them; the delayed share runnable,
     * resetApplyState, onApplySuccess and onTaskFinished clear them.
     */
    private boolean mHoldScreenTouch;
    private boolean mHoldKeyEvent;

    /**
     * Rebuilt by createMobileNetworkDialog each time a download action needs confirmation on a
     * mobile network.
     */
    private BaseDialog mCheckDialog;

    private BaseDialog mApplyDialog;
    private BaseDialog mShareDialog;
    private ToastDialog mToastDialog;
    private BaseDialog mInfoDialog;

    /**
     * Replaced by createCheckDialogListener before each mobile-network dialog is built; the type
     * it captures decides which download action runs on confirm.
     */
    private CheckDialogBuilder.OnConfirmDialogClickListener mOnCheckDialogClickListener;

    /***
     * 主题应用结果的监听器
     */
    private ContentObserver mApplyFinishObserver;

    /**
     * Request code for the storage permission request; onRequestPermissionsResult handles only
     * this code.
     */
    private static final int REQUEST_TW_PERMISSION = 1;
    /**
     * Full-screen preview pager added to the root view; non-null only while it is shown. A pager
     * item click and the back key both remove it and restore the system UI.
     */
    private PreImageViewViewPager mPreImageViewViewPager;

    /**
     * Action types captured by the mobile-network confirm listener: start, resume or reset the
     * download.
     */
    private static final int LISTENER_TYPE_DOWNLOAD = 101;
    private static final int LISTENER_TYPE_DOWNLOAD_RESUME = 102;
    private static final int LISTENER_TYPE_DOWNLOAD_RESET = 103;

    /**
     * Order matters here. The intent is read first because the download data lookup and bindViews
     * use mThemeId and mPackageName; bindViews calls equals on mThemeId, so the intent must carry
     * KEY_THEME_ID. The handlers exist before loadThemeDetails posts to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleLayout(R.layout.tw_title_theme_details);
        setContentLayout(R.layout.tw_content_theme_details);
        setContentBgColor(ContextCompat.getColor(this, R.color.tw_common_bg_color));
        setHeadBgColor(ContextCompat.getColor(this, R.color.white));

        // 获取到传送的ID
        mThemeId = getIntent().getStringExtra(KEY_THEME_ID);
        mPackageName = getIntent().getStringExtra(KEY_THEME_PACKAGE_NAME);
        // Any intent action counts as an online jump; otherwise the extra decides, defaulting to
        // false. The flag only chooses which tracker events are sent.
        if (getIntent().getAction() != null) {
            mIsOnlineJump = true;
        } else {
            mIsOnlineJump = getIntent().getBooleanExtra(KEY_ONLINE_JUMP, false);
        }

        Log.d(TAG, "mThemeId = " + mThemeId + ",mPackageName = " + mPackageName);
        //一个子Handler和一个主Handler
        mWorkThread = new HandlerThread("details", Process.THREAD_PRIORITY_BACKGROUND);
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());

        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_SHARE_DIALOG:
                        // The previous share dialog must have been dismissed and cleared by
                        // dismissShareDialog. shareTheme refuses to start while input is held, so
                        // two share messages cannot be pending at once.
                        Assert.assertTrue(mShareDialog == null);
                        mShareDialog = new LoadingDialogBuilder(ThemeDetailsActivity.this)
                                .setIcon(R.drawable.tw_ic_loading)
                                .setCancelable(false)
                                .setMessage(R.string.tw_dialog_share)
                                .create();
                        mShareDialog.show();
                        break;
                    // Sent only after the apply update has returned and while the result observer
                    // is still registered; onChange and onDestroy remove it.
                    case MSG_DELAY_NOTIFY_APPLY_THEME_FAIL:
                        handleApplyTimeout();
                        break;
                }
            }
        };

        // The current download data is read before the listener is added, so the first
        // onDataChange compares against a real starting state.
        mTWDownloadHelp = TWEnvHelp.getWDownloadHelp();
        setDownloadData(mTWDownloadHelp.getDownloadData(mPackageName));
        mTWDownloadHelp.addDataListener(this);

        bindViews();
        loadThemeDetails();
    }


    /**
     * Unregistering also nulls mApplyFinishObserver, so a change notification already queued on
     * the main handler returns early instead of reporting a second outcome after the failure
     * toast.
     */
    private void handleApplyTimeout() {
        unregisterApplyObserver();
        resetApplyState();
    }


    /**
     * Preview URIs from the last setupPreviews call; null until the details have loaded and been
     * bound.
     */
    public String[] getPreviews() {
        return mPreviews;
    }

    private void bindViews() {
        // Title
        mTitleView = (TextView) findViewById(R.id.details_activity_title_view_id);

        // Theme 功能
        mPreviewContainer = (LinearLayout) findViewById(R.id.preview_container);
        mPreviewScroller = (ObservableHorizontalScrollView) findViewById(R.id.preview_scroller);
        mThemeVersionNameView = (TextView) findViewById(R.id.theme_version_name_content);
        mThemeSizeView = (TextView) findViewById(R.id.theme_size_content);
        mThemeAuthorView = (TextView) findViewById(R.id.theme_author_content);
        mThemeDescriptionView = (TextView) findViewById(R.id.theme_description);
        // The description view is hidden entirely when ThemeUtils reports descriptions are
        // disabled; the text is still set later, it just isn't shown.
        if (!ThemeUtils.isDescriptionEnabled()) {
            mThemeDescriptionView.setVisibility(View.GONE);
        }

        // 左上角的后退按钮
        mBackView = (ImageView) findViewById(R.id.iv_back);
        IoUtils.setTintedIcon(mBackView, getResources(), R.drawable.tw_ic_back,
                R.color.tw_clickable_title_btn_dark);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mShareView = (ImageView) findViewById(R.id.iv_share);
        // An id of "0" marks a locally created theme, which has no server page to share.
        if (ThemeUtils.isRestrictedBuild() || mThemeId.equals("0")) {//受限版本或者是本地主题都不显示
            mShareView.setVisibility(View.GONE);
        } else {
            mShareView.setVisibility(View.VISIBLE);
        }
        //设置主题分享按钮的点击事件
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击分享按钮，统计点击分享的情况
                ThemeStoreTracker.trackDetailShare(ThemeDetailsActivity.this);
                // Only looks for a preview image already on disk; if none exists the user gets a
                // toast and nothing is copied.
                final File shareFile = findShareImage();
                if (shareFile == null) {
                    if (mToastDialog == null) {
                        mToastDialog = new ToastDialog(ThemeDetailsActivity.this);
                    }
                    mToastDialog.setMessage(R.string.tw_toast_share_no_data).show();
                } else {
                    shareTheme(shareFile);
                }
            }
        });
        IoUtils.setTintedIcon(mShareView, getResources(), R.drawable.tw_ic_share,
                R.color.tw_clickable_title_btn_dark);
    }

    /**
     * Guard shared by share, apply and download start, so none of them begins while another has
     * input held.
     */
    private boolean isHoldingInput() {
        return mHoldScreenTouch || mHoldKeyEvent;
    }

    /**
     * The loading dialog is only scheduled, 200 ms out. If the copy finishes sooner, the
     * main-thread runnable removes the message and the dialog never appears. Input is held at
     * once, and released 200 ms after the result is handled, so the hold outlasts the dialog
     * dismissal.
     */
    private void shareTheme(final File shareFile) {
        if (isHoldingInput()) {
            return;
        }
        mMainHandler.sendEmptyMessageDelayed(MSG_SHOW_SHARE_DIALOG, DELAY_MILLIS);
        mHoldScreenTouch = true;
        mHoldKeyEvent = true;
        mWorkHandler.post(new Runnable() {

            @Override
            public void run() {
                // Runs on the worker thread because copying the image is file I/O; only the result
                // is handed back to the main thread.
                final File file = copyToShareFile(shareFile);
                mMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Removing the pending message first keeps a dialog from popping up after
                        // the result has already been handled.
                        mMainHandler.removeMessages(MSG_SHOW_SHARE_DIALOG);
                        dismissShareDialog();
                        if (file != null) {
                            ShareUtils.shareImage(ThemeDetailsActivity.this,
                                    mTitleView.getText().toString(),
                                    TWEnvHelp.getResources().getString(R.string.tw_share_theme_description)
                                            + ShareUtils.getShareSuffix(), file);
                        } else {
                            if (mToastDialog == null) {
                                mToastDialog = new ToastDialog(ThemeDetailsActivity.this);
                            }
                            mToastDialog.setMessage(R.string.tw_share_fail).show();
                        }
                        mMainHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mHoldScreenTouch = false;
                                mHoldKeyEvent = false;
                            }

                        }, DELAY_MILLIS);
                    }
                });
            }
        });
    }

    /**
     * Clearing the field keeps the assertion in the MSG_SHOW_SHARE_DIALOG case true for the next
     * share.
     */
    private void dismissShareDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    /**
     * Copies the preview into the share directory under a name built from the current time in
     * milliseconds plus ".jpg", so a timestamp t gives "<share dir>/t.jpg". The same timestamp
     * goes to ShareUtils.cleanShareDir. Returns null when IoUtils.copyStreamToFile reports
     * failure.
     */
    private File copyToShareFile(File shareFile) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(shareFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        final long modifiedTime = System.currentTimeMillis();
        final String subfix = ".jpg";
        String desPath = ShareUtils.getShareDir(ThemeDetailsActivity.this).getAbsolutePath() + File.separator
                + modifiedTime + subfix;
        File desFile = IoUtils.copyStreamToFile(is,
                new File(desPath)) ? new File(desPath) : null;
        ShareUtils.cleanShareDir(this, modifiedTime);
        return desFile;
    }

    /**
     * 查找合适的预览图(查找一张即可)
     *
     * @return 截图文件
     */
    private File findShareImage() {
        String filePath;
        File imageFile;
        // Local details are tried first, using only the first entry of the semicolon-separated
        // preview list and the theme's file path. The network details' first preview is the
        // fallback. Returns null when neither file exists.
        if (mCurLocalDetails != null) {
            filePath = ThemePathHelper.getLocalPreviewPath(mCurLocalDetails.filePath,
                    mCurLocalDetails.previewUris.split(";")[0],
                    Integer.toString(LocalThemeItem.getType(3)));
            imageFile = ThemePathHelper.getPreviewFile(
                    TWEnvHelp.getApplicationContext(), filePath);
            if (imageFile.exists()) {
                return imageFile;
            }
        }
        if (mCurNetworkDetails != null) {
            filePath = ThemePathHelper.getNetworkPreviewPath(mCurNetworkDetails.previewUris.split(
                    ";")[0]);
            imageFile = ThemePathHelper.getPreviewFile(
                    TWEnvHelp.getApplicationContext(), filePath);
            if (imageFile.exists()) {
                return imageFile;
            }
        }
        return null;
    }

    /**
     * 加载主题详情：如果是本地创建的主题：加载本地的主题信息；如果是网络主题：从网络获取主题（如果本地有缓存则读缓存文件）
     */
    private void loadThemeDetails() {
        // The whole lookup runs on the worker thread in this order: cached network details, then a
        // server fetch, then the local database. Both results are handed to the main thread
        // together, so the views are bound once with everything known.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                /* 因为mThemeId对于自定义的Theme来说是为0，所以要判断是否为0 */
                NetworkThemeDetailsData networkDetails = null;
                // Locally created themes (id "0") skip both the cache and the network.
                if (!"0".equals(mThemeId)) {
                    // 尝试获取详情缓存
                    networkDetails = loadCachedNetworkDetails();
                    if (networkDetails == null) {
                        //如果为空就从服务器获取
                        networkDetails = fetchNetworkDetails();
                        // Only a freshly fetched result is saved; a cache hit is not written back.
                        if (networkDetails != null) {
                            //并且保存在本地的数据库
                            NetworkThemeDetailsHelper.saveDetails(TWEnvHelp.getApplicationContext(), networkDetails);
                        }
                    }
                }

                // The local lookup is by package name and runs for every theme, so a network theme
                // that is already downloaded ends up with both details set.
                final LocalThemeDetails localDetails = loadLocalDetails();
                final NetworkThemeDetailsData finalNetworkDetails = networkDetails;
                // Bind
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (localDetails == null && finalNetworkDetails == null) {//两个都为空尺名从网络获取数据异常
                            if (mToastDialog == null) {
                                mToastDialog = new ToastDialog(ThemeDetailsActivity.this);
                            }
                            mToastDialog.setMessage(R.string.tw_toast_network_exception).show();
                        } else {
                            // The fields are set before the calls below because
                            // bindDetailsToViews, setupFooter and setupPreviews all read them.
                            mCurLocalDetails = localDetails;
                            mCurNetworkDetails = finalNetworkDetails;
                            // Details
                            bindDetailsToViews();
                            // Footer
                            setupFooter();

                            Log.d(TAG, "init");
                            // 预览图
                            setupPreviews();

                            // Must come after setupFooter, which creates mDownloadBar; with the
                            // two-button footer the bar is null and this call does nothing.
                            refreshDownloadProgress();

                            // The title is read back from the view, so it is whichever title
                            // bindDetailsToViews chose.
                            ThemeStoreTracker.trackThemeDetailBrowse(ThemeDetailsActivity.this, mTitleView.getText().toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Looked up by package name; callers treat a null result as no local copy of the theme.
     */
    private LocalThemeDetails loadLocalDetails() {
        return LocalTDBHelp.getThemeDetailsInfo(mPackageName);
    }

    /**
     * Called only from the worker runnable in loadThemeDetails; a null result leads to a server
     * fetch.
     */
    private NetworkThemeDetailsData loadCachedNetworkDetails() {
        return NetworkThemeDetailsHelper.getCachedDetails(TWEnvHelp.getApplicationContext(), mThemeId);
    }

    /**
     * Network request, made only from the worker thread in loadThemeDetails.
     */
    private NetworkThemeDetailsData fetchNetworkDetails() {
        return NetworkThemeDetailsHelper.fetchDetails(TWEnvHelp.getApplicationContext(), mThemeId);
    }

    /**
     * 在预览界面设置版本号、大小、作者和主题简介
     */
    private void bindDetailsToViews() {
        // Network details win when both are present. Otherwise the local details are used;
        // loadThemeDetails only calls this when at least one of the two is non-null. The local
        // title goes through ThemeTitleHelper together with its themeId.
        if (mCurNetworkDetails != null) {
            mThemeVersionNameView.setText(mCurNetworkDetails.versionName);
            mThemeSizeView.setText(FileSizeFormatter.formatSize(mCurNetworkDetails.size));
            mThemeAuthorView.setText(mCurNetworkDetails.author);
            mThemeDescriptionView.setText(mCurNetworkDetails.description);
            mTitleView.setText(mCurNetworkDetails.title);
        } else {
            mThemeVersionNameView.setText(mCurLocalDetails.versionName);
            mThemeSizeView.setText(FileSizeFormatter.formatSize(mCurLocalDetails.size));
            mThemeAuthorView.setText(mCurLocalDetails.author);
            mThemeDescriptionView.setText(mCurLocalDetails.description);
            mTitleView.setText(ThemeTitleHelper.getThemeTitle(mCurLocalDetails.title,
                    mCurLocalDetails.themeId, this));
        }
    }

    /**
     * Builds the one-button footer. A click first makes sure storage permission is held, then
     * picks one action from the current state: retry a failed task, resume a paused one, pause a
     * running or waiting one, apply a local copy with no task, or start a new download when there
     * is no local copy.
     */
    private void setupDownloadFooter() {
        setFooterLayout(R.layout.tw_footer_theme_details_one);
        // One
        mDownloadBar = (CustomDownloadBar) findViewById(R.id.download_bar);
        mDownloadBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission the click only asks for it; on a grant
                // onRequestPermissionsResult clicks the bar again, which runs this handler once
                // more.
                if (!PermissionUtils.checkExternalStoragePermission(TWEnvHelp.getApplicationContext())) {
                    ActivityCompat.requestPermissions(ThemeDetailsActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_TW_PERMISSION);
                    return;
                }

                // The status checks test one status value, so at most one matches. canApply needs
                // no task, so it never overlaps them, and the last branch starts a download only
                // when no local copy exists.
                if (isRetryable()) {
                    resetDownload();
                    ThemeStoreTracker.trackDownloadAll(ThemeDetailsActivity.this);
                } else if (isPaused()) {
                    resumeDownload();
                    ThemeStoreTracker.trackDownloadAll(ThemeDetailsActivity.this);
                } else if (isUpdating() || isWaiting()) {
                    // The style is set before the pause request so the bar changes at once;
                    // updateDownloadBar sets the same style once onDataChange reports the task as
                    // paused.
                    mDownloadBar.setStyle(1);
                    pauseDownload();
                    ThemeStoreTracker.trackDownloadAll(ThemeDetailsActivity.this);
                    ThemeStoreTracker.trackPause(ThemeDetailsActivity.this);
                } else if (canApply()) {
                    if (mIsOnlineJump) {
                        ThemeStoreTracker.trackOnlineApplyNoUpdate(ThemeDetailsActivity.this);
                    } else {
                        ThemeStoreTracker.trackLocalApplyNoUpdate(ThemeDetailsActivity.this);
                    }
                    applyTheme();
                } else {//如果未下载则去下载
                    if (isNotLocal()) {
                        mDownloadBar.setStyle(0);
                        startNewDownload();
                        ThemeStoreTracker.trackDownloadAll(ThemeDetailsActivity.this);
                    }
                }
            }
        });
    }

    /**
     * The two-button apply/update footer is used only when there is no task and both details exist
     * with the local version lower than the server one. In every other case the single download
     * bar is used. onDataChange calls this again when a task appears, which swaps the two-button
     * footer for the bar.
     */
    private void setupFooter() {
        if (mDownloadData != null) {
            setupDownloadFooter();
        } else {
            if (mCurLocalDetails != null && mCurNetworkDetails != null
                    && mCurLocalDetails.version < mCurNetworkDetails.version) {
                // In the update case the local record must carry a different theme id from the one
                // this screen was opened with, and the assertion checks exactly that.
                Assert.assertTrue("mThemeId = " + mThemeId + ",mCurLocalDetails.themeId = "
                        + mCurLocalDetails.themeId, !mThemeId.equals(mCurLocalDetails.themeId));
                setupApplyFooter();
            } else {
                setupDownloadFooter();
            }
        }
    }

    /**
     * Builds the footer with separate apply and update buttons. Apply uses the installed local
     * copy; update starts a type-2 download of the server version.
     */
    private void setupApplyFooter() {
        setFooterLayout(R.layout.tw_footer_theme_details_two);
        // Two
        findViewById(R.id.theme_op_apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsOnlineJump) {
                    ThemeStoreTracker.trackOnlineApplyUpdate(ThemeDetailsActivity.this);
                } else {
                    ThemeStoreTracker.trackLocalApplyUpdate(ThemeDetailsActivity.this);
                }
                applyTheme();
            }
        });

        findViewById(R.id.theme_op_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsOnlineJump) {
                    ThemeStoreTracker.trackOnlineUpdateCount(ThemeDetailsActivity.this);
                } else {
                    ThemeStoreTracker.trackLocalUpdateCount(ThemeDetailsActivity.this);
                }
                // Once TWDownloadHelp reports the new task, onDataChange sees data appear and
                // rebuilds the footer as the single download bar.
                startUpdateDownload();
                if (mDownloadBar != null) {
                    mDownloadBar.setStyle(0);
                }
            }
        });

        // This layout has no download bar. Clearing the field makes refreshDownloadProgress skip
        // the bar, and the null check in the update click guards the same way.
        mDownloadBar = null;
    }

    /**
     * Requires mCurLocalDetails: the callers are reached only through canApply or the two-button
     * footer, and both need local details. A file path of "app_internal" skips the file existence
     * check.
     */
    private void applyTheme() {
        if (isHoldingInput()) {
            return;
        }

        String filePath = mCurLocalDetails.filePath;
        if (!StringUtils.isEqual(filePath, "app_internal")
                && !(new File(filePath)).exists()) {
            // file not exists, apply fail
            showApplyFailToast();
            ThemeStoreTracker.trackApplyFail(this);
        } else {
            // Input is held and the non-cancelable dialog stays up until onApplySuccess or
            // resetApplyState runs, either from the result observer or from the timeout.
            mHoldScreenTouch = true;
            mHoldKeyEvent = true;
            mApplyDialog = new LoadingDialogBuilder(ThemeDetailsActivity.this)
                    .setIcon(R.drawable.tw_ic_loading)
                    .setCancelable(false)
                    .setMessage(R.string.tw_dialog_theme_applying)
                    .create();
            mApplyDialog.show();

            String md5 = mCurLocalDetails.md5;
            String packageName = mPackageName;
            final Uri applyUri = ThemeApplyUri.getUri(this);
            // The observer is registered before the update is posted, so a result published while
            // the update is still running is not missed.
            registerApplyObserver();

            final ContentValues values = new ContentValues();
            values.put("filePath", filePath);
            values.put("md5", md5);
            values.put("packageName", packageName);
            // The result query later asserts that theme_type is 0 as well, matching this request.
            values.put("theme_type", 0);

            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    LocalTDBHelp.getSelectThemePackageName(ThemeDetailsActivity.this);
                    // The returned row count is only logged; whether the apply worked comes from
                    // the result URI observer.
                    int row = getContentResolver().update(applyUri, values, null, null);
                    Log.d(TAG, "row = " + row);
                    // The timeout starts only after update returns, and only if no result has
                    // arrived yet. If no result arrives within 20 s, handleApplyTimeout
                    // unregisters the observer and reports failure.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mApplyFinishObserver != null) {
                                mMainHandler.sendEmptyMessageDelayed(MSG_DELAY_NOTIFY_APPLY_THEME_FAIL, 20000);
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Shared failure path for the timeout and for a non-zero result: it releases input, dismisses
     * the applying dialog and shows the fail toast.
     */
    private void resetApplyState() {
        mHoldScreenTouch = false;
        mHoldKeyEvent = false;
        if (mApplyDialog != null) {
            mApplyDialog.dismiss();
        }

        showApplyFailToast();
    }

    /**
     * On success the toast's dismissal, set up in showApplySuccessToast, finishes this activity
     * and opens the home screen.
     */
    private void onApplySuccess() {
        ThemeStoreTracker.trackApplySuccess(this);
        mHoldScreenTouch = false;
        mHoldKeyEvent = false;
        if (mApplyDialog != null) {
            mApplyDialog.dismiss();
        }

        showApplySuccessToast();
    }

    /**
     * Reuses one ToastDialog for every failure message and creates it on first use.
     */
    private void showApplyFailToast() {
        if (mToastDialog == null) {
            mToastDialog = new ToastDialog(ThemeDetailsActivity.this);
        }
        mToastDialog.setMessage(R.string.tw_theme_apply_fail).show();
    }

    /**
     * Uses its own ToastDialog rather than mToastDialog, so the dismiss listener that closes the
     * activity is attached only to this success toast.
     */
    private void showApplySuccessToast() {
        ToastDialog dialog = new ToastDialog(this);
        dialog.setMessage(R.string.tw_theme_apply_success).setOnToastDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // finish() runs before the home intent, so the activity closes even when starting
                // the launcher throws; that error is only logged.
                finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setPackage(TWEnvHelp.getConfigLauncherPackageName(ThemeDetailsActivity.this));
                intent.addCategory(Intent.CATEGORY_HOME);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.w(TAG, "error", e);
                }
            }
        });
        dialog.show();
    }

    /**
     * A new observer is created after each unregister, because unregister nulls the field. It runs
     * on mMainHandler and listens on the result URI and its descendants. The first change cancels
     * the timeout and unregisters, so each apply reports at most one outcome.
     */
    private void registerApplyObserver() {
        final Uri resultUri = ThemeApplyResultUri.getUri(this);
        if (mApplyFinishObserver == null) {
            mApplyFinishObserver = new ContentObserver(mMainHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    // A change already queued before an unregister would still arrive here; the
                    // null check turns it into a no-op.
                    if (mApplyFinishObserver == null) {
                        return;
                    }
                    mMainHandler.removeMessages(MSG_DELAY_NOTIFY_APPLY_THEME_FAIL);
                    unregisterApplyObserver();
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The query runs on the worker thread. It expects exactly one row
                            // holding the result and the theme type, and the outcome is posted
                            // back to the main thread.
                            Cursor c = getContentResolver().query(resultUri,
                                    new String[]{
                                            "result",
                                            "theme_type",
                                    }, null, null, null);
                            Assert.assertTrue(c != null && c.getCount() == 1);
                            c.moveToNext();
                            int result = c.getInt(0);
                            Assert.assertTrue(c.getInt(1) == 0);
                            // A result of 0 means success; any other value takes the same path as
                            // a timeout.
                            if (result == 0) {
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onApplySuccess();
                                    }
                                });
                            } else {
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetApplyState();
                                    }
                                });
                            }

                            // The cursor is closed after the outcome has been posted, and it is
                            // closed on both paths.
                            if (c != null) {
                                c.close();
                            }
                        }
                    });
                }
            };
        }
        getContentResolver().registerContentObserver(resultUri, true, mApplyFinishObserver);
    }

    /**
     * Safe to call more than once; the null field afterwards also means no apply is waiting for a
     * result.
     */
    private void unregisterApplyObserver() {
        if (mApplyFinishObserver != null) {
            getContentResolver().unregisterContentObserver(mApplyFinishObserver);
            mApplyFinishObserver = null;
        }
    }

    private void resumeDownload() {
        // Non-restricted builds resume at once. Restricted builds resume at once only when network
        // preference slot 1 is set or no mobile connection is active; otherwise they ask first.
        // resetDownload and startDownloadTask use the same gate.
        if (!ThemeUtils.isRestrictedBuild()) {
            doResumeDownload();
        } else if (TWEnvHelp.getNetworkSP(this, 1)
                || !NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
            doResumeDownload();
        } else {
            // The listener must exist before the dialog is built, because
            // createMobileNetworkDialog passes the current listener field to the builder.
            createCheckDialogListener(LISTENER_TYPE_DOWNLOAD_RESUME);
            createMobileNetworkDialog();
            mCheckDialog.show();
        }
    }

    /**
     * Calls setStyle on mDownloadBar, so it must only run while the one-button footer is shown.
     */
    private void doResumeDownload() {
        mDownloadBar.setStyle(0);
        mTWDownloadHelp.resumeTask(mPackageName);
    }

    /**
     * The paused status reaches the UI later, through onDataChange.
     */
    private void pauseDownload() {
        mTWDownloadHelp.pauseTask(mPackageName);
    }

    /**
     * A failed task is restarted under the same network gate as resume.
     */
    private void resetDownload() {
        if (!ThemeUtils.isRestrictedBuild()) {
            doResetDownload();
        } else if (TWEnvHelp.getNetworkSP(this, 1)
                || !NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
            doResetDownload();
        } else {
            createCheckDialogListener(LISTENER_TYPE_DOWNLOAD_RESET);
            createMobileNetworkDialog();
            mCheckDialog.show();
        }
    }

    private void doResetDownload() {
        mDownloadBar.setStyle(0);
        mTWDownloadHelp.resetTask(mPackageName);
    }

    /**
     * Type 2 marks an update; updateDownloadBar shows the updating label for a running task of
     * that type.
     */
    private void startUpdateDownload() {
        startDownloadTask(2);
    }

    /**
     * Type 0 is a first download of a theme that has no local copy.
     */
    private void startNewDownload() {
        startDownloadTask(0);
    }

    /**
     * Does nothing while input is held or before TWDownloadHelp has finished initialising. The
     * type is kept in a field because doStartDownload may run later, from the confirm dialog.
     */
    private void startDownloadTask(int downloadType) {
        if (isHoldingInput() || !mTWDownloadHelp.isInitFinish()) {
            return;
        }
        mDownloadType = downloadType;
        if (!ThemeUtils.isRestrictedBuild()) {
            doStartDownload();
        } else {
            if (TWEnvHelp.getNetworkSP(this, 1)
                    || !NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
                doStartDownload();
            } else {
                createCheckDialogListener(LISTENER_TYPE_DOWNLOAD);
                createMobileNetworkDialog();
                mCheckDialog.show();
            }
        }
    }

    /**
     * Reads mOnCheckDialogClickListener when the dialog is built, so createCheckDialogListener
     * must run first.
     */
    private void createMobileNetworkDialog() {
        mCheckDialog = new CheckDialogBuilder(this)
                .setMessage(R.string.tw_dialog_mobile_network_download)
                .setCheckBoxMsg(R.string.tw_dialog_always_download)
                .setConfirmText(R.string.tw_dialog_download)
                .setAlertVisible(true)
                .setCancelText(R.string.tw_dialog_cancel)
                .setOnConfirmDialogClickListener(mOnCheckDialogClickListener)
                .create();
    }

    /**
     * Confirm stores the checkbox state in network preference slot 1, the slot the three gates
     * read, so a checked box skips this dialog next time. It then runs the captured action, and
     * shows the mobile-data notice only when the box was checked.
     */
    private void createCheckDialogListener(final int type) {
        mOnCheckDialogClickListener = new CheckDialogBuilder.OnConfirmDialogClickListener() {
            @Override
            public void onConfirm(boolean checked) {
                TWEnvHelp.setNetworkWorkSP(ThemeDetailsActivity.this, 1,
                        checked);
                mCheckDialog.dismiss();
                switch (type) {
                    case LISTENER_TYPE_DOWNLOAD:
                        doStartDownload();
                        break;
                    case LISTENER_TYPE_DOWNLOAD_RESUME:
                        doResumeDownload();
                        break;
                    case LISTENER_TYPE_DOWNLOAD_RESET:
                        doResetDownload();
                        break;
                    default:
                        break;
                }
                if (checked) {
                    showTurnOffMobileDialog();
                }
            }

            @Override
            public void onCancel(boolean checked) {
                mCheckDialog.dismiss();
            }
        };
    }

    /**
     * Plain notice whose only button dismisses it; the field keeps the dialog so the listener can
     * reach it.
     */
    private void showTurnOffMobileDialog() {
        mInfoDialog = new InfoDialogBuilder(this)
                .setMessage(R.string.tw_dialog_turn_off_mobile_network)
                .setOnConfirmDialogClickListener(new InfoDialogBuilder.OnConfirmDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        mInfoDialog.dismiss();
                    }
                })
                .create();
        mInfoDialog.show();
    }

    /**
     * Requires mCurNetworkDetails. A new download is offered only when there are no local details,
     * in which case the network details are set, and the update button needs both. The thumbnail
     * is read lazily from the first preview view when TWDownloadHelp asks for it.
     */
    private void doStartDownload() {
        Uri uri = Uri.parse(mCurNetworkDetails.downloadUri);
        final String md5 = mCurNetworkDetails.md5;
        final ImageView thumbView = ((ImageView) mPreviewContainer.getChildAt(0));
        final DownloadManager2.Request2 request = new DownloadManager2.Request2(uri);
        request.setDestinationFilepath(TWEnvHelp.getDownloadPath(1,
                mCurNetworkDetails.title));
        mHoldScreenTouch = true;
        mHoldKeyEvent = true;
        mTWDownloadHelp.addTask(mPackageName, new TWDownloadHelp.TaskCallback() {

            @Override
            public Bitmap getThumbnail() {
                Drawable drawable = thumbView.getDrawable();
                // Returns null when the first preview has no image loaded yet; a loaded image is
                // taken to be a BitmapDrawable.
                return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
            }

            @Override
            public DownloadManager2.Request2 getRequest() {
                return request;
            }

            @Override
            public String getMd5() {
                return md5;
            }

            @Override
            public String getTaskKey() {
                // The task key joins the theme id and the shown title; id "123" with title "Ocean"
                // gives "123_Ocean", and an empty title gives "123_theme".
                String title = mTitleView.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    title = "theme";
                }
                return mThemeId + "_" + title;
            }

            @Override
            public void onTaskFinished() {
                // Input stays held from the call to addTask until TWDownloadHelp reports the task
                // finished.
                mHoldScreenTouch = false;
                mHoldKeyEvent = false;
            }
        }, mDownloadType);

        //开始下载主题后，统计主题的名称及id
        ThemeStoreTracker.trackThemeDownload(this, mTitleView.getText().toString(), mThemeId);

    }

    /**
     * Apply is offered only when a local copy exists and no download task is active for this
     * package.
     */
    private boolean canApply() {
        return mCurLocalDetails != null
                && mDownloadData == null;
    }

    /**
     * Each status predicate is false when there is no task, and since they test one status value,
     * at most one of them is true.
     */
    private boolean isUpdating() {
        return mDownloadData != null
                && mDownloadData.status == TWDownloadHelp.STATUS_RUNNING;
    }

    private boolean isWaiting() {
        return mDownloadData != null ? mDownloadData.status == TWDownloadHelp.STATUS_WAITING : false;
    }

    private boolean isPaused() {
        return mDownloadData != null
                && mDownloadData.status == TWDownloadHelp.STATUS_PAUSED;
    }

    private boolean isRetryable() {
        return mDownloadData != null
                && mDownloadData.status == TWDownloadHelp.STATUS_FAILED;
    }

    private boolean isNotLocal() {
        return mCurLocalDetails == null;
    }

    /**
     * True when there is no local copy and no task; updateDownloadBar then fills the bar to 100.
     */
    private boolean isNotLocalNotDownloading() {
        return isNotLocal()
                && mDownloadData == null;
    }

    /**
     * Progress is 0 without a task; otherwise TWDownloadHelp works it out from the bytes
     * downloaded and the total bytes. With the two-button footer there is no bar and nothing is
     * done.
     */
    private void refreshDownloadProgress() {
        if (mDownloadBar != null) {
            int progress = 0;
            if (mDownloadData != null) {
                progress = TWDownloadHelp.getDownloadProgress(mDownloadData.bytesDownloaded,
                        mDownloadData.totalBytes);
            }
            updateDownloadBar(progress);
        }
    }

    /**
     * 更新进度条设置
     *
     * @param progress 进度
     */
    private void updateDownloadBar(int progress) {
        // The checks run in sequence, so the last one that matches sets the label. A running
        // update task at 40 gets style 0 and the label for updating followed by " 40%". With no
        // local copy and no task, the bar is filled to 100 and keeps the download label.
        mDownloadBar.setProgress(progress);
        String text = getString(R.string.tw_common_download);
        if (canApply()) {
            mDownloadBar.setStyle(2);
            text = getString(R.string.tw_common_apply);
        }
        if (isWaiting()) {
            text = getString(R.string.tw_common_download_waiting);
        }
        if (isUpdating()) {
            mDownloadBar.setStyle(0);
            text = getString(R.string.tw_common_downloaded);
            if (mDownloadData.type == 2) {
                text = getString(R.string.tw_download_updating);
            }
            text += " " + progress + "%";
        }
        if (isPaused()) {
            mDownloadBar.setStyle(1);
            text = getString(R.string.tw_download_paused);
        }
        if (isRetryable()) {
            mDownloadBar.setStyle(1);
            text = getString(R.string.tw_download_try);
        }
        if (isNotLocalNotDownloading()) {
            mDownloadBar.setProgress(100);
        }
        mDownloadBar.setText(text);
    }

    /**
     * Adds one thumbnail view per semicolon-separated preview, from the local details when they
     * exist and the network details otherwise, and keeps the list in mPreviews. Each view's id is
     * its index, which the pager uses to open on the tapped image. Thumbnails use type 3 and pager
     * pages type 2.
     */
    private void setupPreviews() {
        String[] previews;
        String sdcardPath = null;
        final boolean isLocal = mCurLocalDetails != null;
        if (isLocal) {
            previews = mCurLocalDetails.previewUris.split(";");
            sdcardPath = mCurLocalDetails.filePath;
        } else {
            previews = mCurNetworkDetails.previewUris.split(";");
        }
        mPreviews = previews;
        final Resources resources = TWEnvHelp.getResources();
        final int defaultWidth = resources.getDimensionPixelSize(
                R.dimen.tw_theme_preview_width);
        final int defaultHeight = resources.getDimensionPixelSize(
                R.dimen.tw_theme_preview_height);
        int len = previews.length;
        for (int i = 0; i < len; i++) {
            final String preview = previews[i];
            final PreImageView previewView = new PreImageView(ThemeDetailsActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.tw_theme_preview_gap_padding);
            // A single preview gets the first-gap margin on both sides, because index 0 is also
            // the last index.
            if (i == 0) {
                lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.tw_theme_preview_first_gap_padding);
            }
            if (i == len - 1) {
                lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.tw_theme_preview_first_gap_padding);
            }
            mPreviewContainer.addView(previewView, i, lp);

            previewView.setLocal(isLocal);
            previewView.setUri(preview);
            previewView.setType(3);
            previewView.setId(i);

            // sdcardPath stays null for network previews and holds the theme file path for local
            // ones.
            previewView.setFilePath(sdcardPath);

            previewView.setOnCustomerClickListener(new PreImageView.OnCustomerClickListener() {
                @Override
                public void onCustomerClick() {
                    // While a pager is already shown, further taps on thumbnails are ignored.
                    if (mPreImageViewViewPager == null) {
                        if (mIsOnlineJump) {
                            ThemeStoreTracker.trackOnlineThumbnailClick(ThemeDetailsActivity.this);
                        } else {
                            ThemeStoreTracker.trackLocalThumbnailClick(ThemeDetailsActivity.this);
                        }
                        String[] previews = getPreviews();
                        if (previews != null && previews.length != 0) {
                            List<PreImageView> list = new ArrayList<PreImageView>();
                            for (int i = 0; i < previews.length; i++) {
                                ViewGroup.LayoutParams viewPagerLayoutParams = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                PreImageView prev = new PreImageView(ThemeDetailsActivity.this);
                                prev.setLayoutParams(viewPagerLayoutParams);
                                prev.setLocal(previewView.isLocal());
                                prev.setUri(previews[i]);
                                prev.setType(2);
                                prev.setId(i);
                                prev.setFilePath(previewView.getFilePath());
                                list.add(prev);
                            }
                            showPreviewPager(list, previewView);
                            // The system UI is hidden for the full-screen pager and shown again
                            // when the pager is closed by an item click or the back key.
                            hideSystemUI();
                        }
                    }
                }
            });
        }

        mPreviewScroller.setScrollViewListener(new ObservableHorizontalScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y,
                                        int oldX, int oldY) {
                onPreviewScrolled(x);
            }
        });
        // Runs once at offset 0 so the thumbnails visible on the first screen load before any
        // scroll.
        onPreviewScrolled(0);   // 初始更新
    }

    /**
     * Opens the pager on the tapped thumbnail's index; tapping any page removes the pager and
     * restores the system UI.
     */
    private void showPreviewPager(List<PreImageView> list, PreImageView preImageView) {
        PreImageViewViewPager viewPager = new PreImageViewViewPager(this);
        viewPager.setPreImageViewList(list);
        viewPager.setCurrentView(preImageView.getId());
        viewPager.setOnItemClickListener(new PreImageViewViewPager.OnItemClickListener() {
            @Override
            public void onItemClick() {
                removeViewToRootView(mPreImageViewViewPager);
                mPreImageViewViewPager = null;
                showSystemUI();
            }
        });
        mPreImageViewViewPager = viewPager;
        addViewToRootView(viewPager);
    }

    /**
     * Each thumbnail is taken to occupy width plus gap. Example with screen 1080, width 300, gap
     * 20 and scroll 700: the scroll becomes 680, from = 680 / 320 = 2, and to = 2 + (1080 + 40) /
     * 320 = 5.
     */
    private void onPreviewScrolled(int scrollX) {
        final int widthScreen = TWEnvHelp.getScreenInfo().getScreenWidth();
        final int width = TWEnvHelp.getResources().getDimensionPixelOffset(
                R.dimen.tw_theme_preview_width);
        final int padding = TWEnvHelp.getResources().getDimensionPixelOffset(
                R.dimen.tw_theme_preview_gap_padding);
        scrollX -= padding;
        //计算可以显示PreviewScroller在容器中宽度范围内显示图片的个数
        int from = scrollX / (width + padding);
        int to = from + ((widthScreen + scrollX % (width + padding)) / (width + padding));
        updateVisibleRange(from, to);
    }

    /**
     * Widens the visible range by one on each side, never below 0, so neighbours are loaded before
     * they scroll into view. The range 2..5 becomes 1..6.
     */
    private void updateVisibleRange(int from, int to) {
        int displayedFrom = (from > 0 ? from - 1 : 0);
        int displayedTo = to + 1;
        updatePreviewLoading(displayedFrom, displayedTo);
    }

    /**
     * Loads thumbnails inside the range and recycles those outside it. The end is clamped to the
     * last child only when there are two or more; otherwise the i < count bound stops the loop.
     * With 5 children, 1..6 becomes 1..4: images 1 to 4 load and 0 is recycled.
     */
    private void updatePreviewLoading(int from, int to) {
        int count = mPreviewContainer.getChildCount();
        if (to > count - 1 && count > 1) {
            to = count - 1;
        }

        if (mFirstVisiblePos != from || mLastVisiblePos != to) {
            mFirstVisiblePos = from;
            mLastVisiblePos = to;

            int i = 0;
            for (i = from; i <= to && i < count; i++) {
                ((PreImageView) mPreviewContainer.getChildAt(i)).loadPreview();
            }
            for (i = 0; i < from; ++i) {
                ((PreImageView) mPreviewContainer.getChildAt(i)).recyclePreview();
            }
            for (i = to + 1; i < count; ++i) {
                ((PreImageView) mPreviewContainer.getChildAt(i)).recyclePreview();
            }
        }
    }


    /**
     * Returns a square thumbnail of 55 dp per side as bytes. The shorter side is scaled to that
     * size and the bottom-right square of the scaled image is kept. With a side of 165 px and a
     * 1080x1920 bitmap, scale = 6.545, the scaled size is 165x293.3 and the square is (0, 128.3,
     * 165, 293.3). IoUtils.mapRect turns that square with the scale into the source rectangle,
     * which is drawn into the target.
     */
    public static byte[] getDownloadThumb(Bitmap bitmap) {
        int thumbWidth = IoUtils.dpToPx(TWEnvHelp.getApplicationContext(), 55);
        int thumbHeight = IoUtils.dpToPx(TWEnvHelp.getApplicationContext(), 55);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min((float) width / thumbWidth, (float) height / thumbHeight);
        float scaleWidth = ((float) (width)) / scale;
        float scaleHeight = ((float) (height)) / scale;
        RectF scaleRect = new RectF(scaleWidth - thumbWidth, scaleHeight - thumbHeight, scaleWidth,
                scaleHeight);
        RectF rectF = new RectF();
        IoUtils.mapRect(rectF, scaleRect, 0, 0, 0, 0, scale, scale);
        Canvas canvas = new Canvas();
        Bitmap target = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(target);
        canvas.drawBitmap(bitmap, new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right,
                        (int) rectF.bottom),
                new RectF(0, 0, thumbWidth, thumbHeight), null);
        return BitmapUtils.toByteArray(target);
    }

    /**
     * Only reports the resume to AnalyticsReporter; the screen state is not refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsReporter.onResume(this);
    }

    /**
     * Pairs with onResume for AnalyticsReporter.
     */
    @Override
    public void onPause() {
        super.onPause();
        AnalyticsReporter.onPause(this);
    }

    /**
     * Quitting the worker looper drops work not yet started. The download listener is removed, and
     * the pending timeout and the apply observer are cleared, so no apply outcome is handled after
     * destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mWorkThread.quit();
        mTWDownloadHelp.removeDataListener(this);
        mMainHandler.removeMessages(MSG_DELAY_NOTIFY_APPLY_THEME_FAIL);
        unregisterApplyObserver();
    }

    /**
     * While held, key events are consumed before the framework sees them, including the back key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mHoldKeyEvent || super.dispatchKeyEvent(event);
    }

    /**
     * While held, every touch is consumed, so no button or scroll reacts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return mHoldScreenTouch || super.dispatchTouchEvent(event);
    }

    /**
     * Three cases. A task that disappears is handled as finished: local details are reloaded on
     * the worker thread and the bar refreshed, which normally turns it into apply. A task that
     * appears rebuilds the footer. Anything else, including no task before and after, refreshes
     * the bar.
     */
    @Override
    public void onDataChange() {
        final TWDownloadHelp.DownloadData data = mTWDownloadHelp.getDownloadData(mPackageName);
        if (data == null && mDownloadData != null) {
            Log.d(TAG, "download success");
            setDownloadData((TWDownloadHelp.DownloadData) null);

            // 下载完成，加载本地详情信息
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    final LocalThemeDetails localDetails = loadLocalDetails();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurLocalDetails = localDetails;
                            refreshDownloadProgress();
                        }
                    });
                }
            });
        } else if (data != null && mDownloadData == null) {
            setDownloadData(data);
            setupFooter();
            refreshDownloadProgress();
        } else {

            int oldDownloadStatus = mDownloadStatus;
            setDownloadData(data);
            refreshDownloadProgress();

            int newDownStatus = mDownloadStatus;
            // The error toast shows only on a change of status into failed or paused, so a task
            // that stays paused doesn't repeat it. A reason with no message text shows nothing.
            if (oldDownloadStatus != newDownStatus
                    && (isRetryable() || isPaused())) {
                String errMsg = DownloadErrorHelper.getErrorMessage(mDownloadData.reason);
                if (!TextUtils.isEmpty(errMsg)) {
                    if (mToastDialog == null) {
                        mToastDialog = new ToastDialog(this);
                    }
                    mToastDialog.setMessage(errMsg).show();
                }
            }
        }
    }

    /**
     * The only place mDownloadData is assigned, so mDownloadStatus always matches it, with -1
     * standing for no task.
     */
    private void setDownloadData(TWDownloadHelp.DownloadData downloadData) {
        mDownloadData = downloadData;
        if (downloadData != null) {
            mDownloadStatus = downloadData.status;
        } else {
            mDownloadStatus = -1;
        }
    }

    /**
     * A grant clicks the download bar again so the action the user asked for continues; a denial
     * or an empty result array shows the permission toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_TW_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mDownloadBar.performClick();
                } else {
                    if (mToastDialog == null) {
                        mToastDialog = new ToastDialog(this);
                    }
                    mToastDialog.setMessage(R.string.tw_dialog_info_permission).show();
                }
                break;
        }
    }

    /**
     * While the preview pager is open, back closes it and restores the system UI instead of
     * leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (mPreImageViewViewPager != null) {
            showSystemUI();
            removeViewToRootView(mPreImageViewViewPager);
            mPreImageViewViewPager = null;
        } else {
            super.onBackPressed();
        }
    }
}
