/*
 * Shows a swipeable preview of a wallpaper set and drives one footer button that either downloads
 * the selected network wallpaper or applies the wallpaper once its state is 1, plus a title share
 * button. onCreate starts a worker HandlerThread, registers the activity as a download-data
 * listener, then initContentPanel resolves the set and the first item from the launching intent.
 * The title and footer are built only after preview loading finishes with the download helper
 * ready, or else on the first onDataChange. Apply, share and file-copy work runs on the worker
 * handler and reports back through mHandler on the main thread, while mHoldScreenTouch and
 * mHoldKeyEvent swallow all input until it ends.
 */
package com.ralsadex.tw.client;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.download.DownloadManager2;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.hawk.provider.WallpaperContentUris;
import com.ralsadex.hawk.provider.WallpaperStateUris;
import com.ralsadex.hawk.ts.resources.ThemeUtils;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.hawk.wallpaper.WallpaperUtils;
import com.ralsadex.tw.client.util.DownloadMessageUtils;
import com.ralsadex.tw.client.views.CustomDownloadBar;
import com.ralsadex.tw.client.views.dialog.BaseDialog;
import com.ralsadex.tw.client.views.dialog.CheckDialogBuilder;
import com.ralsadex.tw.client.views.dialog.InfoDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ProgressDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ToastDialog;
import com.ralsadex.tw.core.base.FullBaseActivity;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.PermissionUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.AnalyticsReporter;
import com.ralsadex.tw.core.common.ShareHelper;
import com.ralsadex.tw.core.common.ThemeStoreTracker;
import com.ralsadex.tw.core.proguard.NoNeedProguard;
import com.ralsadex.tw.tw.TWDownloadHelp;
import com.ralsadex.tw.tw.TWDownloadHelp.DownloadData;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;
import com.ralsadex.tw.tw.wallpaper.LoadingListener;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperPreView;
import com.ralsadex.tw.tw.wallpaper.local.LocalChooseItem;
import com.ralsadex.tw.tw.wallpaper.network.NetworkWallpaperItem;
import com.ralsadex.tw.tw.wallpaper.network.NetworkWallpaperRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import junit.framework.Assert;

/**
 * The download helper calls onDataChange through the DataListener interface, and that is the only
 * path that refreshes download progress on screen.
 */
public class WallpaperDetailsActivity extends FullBaseActivity implements View.OnClickListener, NoNeedProguard, TWDownloadHelp.DataListener {
    private static final String TAG = "WDetailsActivity";
    /**
     * Intents with this action carry only a wallpaper id; the set and item paths are built from
     * it, and the back button then opens the store before finishing.
     */
    private static final String ACTION = "com.ralsadex.hawk.ts.action.wallpaper.detail";

    /**
     * These public extras describe the ordinary launch: set path, starting index, item path, an
     * optional choose URI and the online flag.
     */
    public static final String EXTRA_WALLPAPER_SET_PATH = "wallpaper_set_path";
    public static final String EXTRA_WALLPAPER_ITEM_INDEX = "wallpaper_item_index";
    public static final String EXTRA_WALLPAPER_ITEM_PATH = "wallpaper_item_path";
    public static final String EXTRA_WALLPAPER_CHOOSE_URI = "wallpaper_choose_uri";
    public static final String EXTRA_WALLPAPER_ONLINE_JUMP = "is_online_jump";

    /**
     * Read only when the intent action equals ACTION.
     */
    private static final String EXTRA_WALLPAPER_ID = "wallpaper_id";

    private static final int REQUEST_TW_PERMISSION = 1;

    /**
     * What codes for mHandler: delayed progress dialog, delayed share dialog, and the apply
     * timeout.
     */
    private static final int MSG_SHOW_DIALOG = 1;
    private static final int MSG_SHOW_SHARE_DIALOG = 2;
    private static final int MSG_DELAY_NOTIFY_SET_FAIL = 3;

    /**
     * Passed to createCheckListener so that confirming the mobile-network dialog runs add, resume
     * or reset respectively.
     */
    private static final int LISTENER_TYPE_DOWNLOAD = 101;
    private static final int LISTENER_TYPE_DOWNLOAD_RUN = 102;
    private static final int LISTENER_TYPE_DOWNLOAD_RESET = 103;

    /**
     * Dialogs are shown only after this delay, and callers remove the pending message when work
     * ends, so an operation that finishes within 200 ms never flashes a dialog.
     */
    private static final int DELAY_MILLIS = 200;
    private WallpaperPreView mWallpaperPreView;

    private ImageView mShareImage, mBackImageView;
    private CustomDownloadBar mDownloadBar;

    private HandlerThread mWorkThread;
    private Handler mWorkHandler;

    private WallpaperItem mCurItem;

    /**
     * Becomes true once the title and footer are inflated; until then mDownloadBar and mShareImage
     * are null, so page changes must not refresh them.
     */
    private boolean mInitTitleAndFooter = false;
    /**
     * While either flag is true, dispatchTouchEvent and dispatchKeyEvent consume every event and
     * isInteractionHeld blocks new download, apply and share requests.
     */
    private boolean mHoldScreenTouch, mHoldKeyEvent;

    private BaseDialog mSetWallpaperProgressDialog;

    private ToastDialog mToastDialog;
    /**
     * Non-null only while a file-based apply waits for its result; onChange checks it to ignore
     * late callbacks after unregistering.
     */
    private ContentObserver mSetWallpaperFinishObserver;
    /**
     * Holds the id only when the current item is a NetworkWallpaperItem; null means no download
     * data is looked up.
     */
    private String mWallpaperId;

    /**
     * Rebuilt by createCheckListener before each createCheckDialog, because the dialog takes the
     * listener that is set at build time.
     */
    private CheckDialogBuilder.OnConfirmDialogClickListener mOnCheckDialogClickListener;
    private BaseDialog mCheckDialog, mInfoDialog, mShareDialog;

    private boolean mIsOnlineJump = false;
    private TWDownloadHelp.DownloadData mDownloadData;
    private String mAction;
    private TWDownloadHelp mTWDownloadHelp;

    /**
     * Mirrors mDownloadData.status, or -1 when there is no download data; onDataChange compares
     * the old value with the new one to detect status transitions.
     */
    private int mDownloadStatus = -1;

    /**
     * Built during field initialisation on the main thread, so it uses the main looper and every
     * message and posted runnable here runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_DIALOG: {
                    showSetWallpaperProgressDialog();
                    break;
                }
                case MSG_SHOW_SHARE_DIALOG: {
                    // Only one share dialog may exist; shareWallpaper refuses to start while input
                    // is held, and dismissShareDialog nulls the field before the hold is released.
                    Assert.assertTrue(mShareDialog == null);
                    mShareDialog = new ProgressDialogBuilder(WallpaperDetailsActivity.this)
                            .setIcon(R.drawable.tw_ic_loading)
                            .setCancelable(false)
                            .setMessage(R.string.tw_dialog_share)
                            .create();
                    mShareDialog.show();
                    break;
                }
                case MSG_DELAY_NOTIFY_SET_FAIL:
                    // After the timeout with no result, publishes on the wallpaper state URI with
                    // the extra segment 1, which the registered observer handles like any other
                    // reported result.
                    notifyWallpaperChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private void showSetWallpaperProgressDialog() {
        // A second progress dialog would orphan the first; apply paths are guarded by the hold
        // flags and dismissSetWallpaperProgressDialog resets the field to null.
        Assert.assertTrue(mSetWallpaperProgressDialog == null);
        mSetWallpaperProgressDialog = new ProgressDialogBuilder(this)
                .setIcon(R.drawable.tw_ic_loading)
                .setCancelable(false)
                .setMessage(R.string.tw_dialog_wallpaper_setting)
                .create();
        mSetWallpaperProgressDialog.show();
    }

    /**
     * Inflated lazily, after the preview has content, together with initTitlePanel.
     */
    private void initFooterPanel() {
        Log.d(TAG, "initFooterPanel");
        setFooterLayout(R.layout.tw_footer_wallpaper_details);
        mDownloadBar = (CustomDownloadBar) findViewById(R.id.download_bar);
        mDownloadBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without read-storage permission the click only asks for it;
                // onRequestPermissionsResult performs the click again on grant, so the same
                // decision runs afterwards.
                if (!PermissionUtils.checkExternalStoragePermission(TWEnvHelp.getApplicationContext())) {
                    ActivityCompat.requestPermissions(WallpaperDetailsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_TW_PERMISSION);
                    return;
                }
                // Clicks during a swipe are ignored because mCurItem is about to change.
                if (mWallpaperPreView.getIsDragging()) {
                    return;
                }
                // The applied state chooses apply; otherwise the download state decides, e.g.
                // paused resumes, failed resets, running or waiting pauses, and no download data
                // adds a new task.
                if (isWallpaperApplied()) {
                    if (mIsOnlineJump) {
                        ThemeStoreTracker.trackWallpaperApplyOnline(WallpaperDetailsActivity.this);
                    } else {
                        ThemeStoreTracker.trackWallpaperApplyLocal(WallpaperDetailsActivity.this);
                    }
                    applyWallpaper();
                } else {
                    ThemeStoreTracker.trackWallpaperDownloadAll(WallpaperDetailsActivity.this);
                    if (!isDownloading() && !isDownloadWaiting()) {
                        if (isDownloadPaused()) {
                            startDownload();
                        } else if (isDownloadRetryable()) {
                            restartDownload();
                        } else {
                            downloadWallpaper();
                        }
                    } else {
                        // Style 1 is set right away so the bar reacts before the helper reports
                        // the paused status back.
                        mDownloadBar.setStyle(1);
                        pauseDownloadTask();
                    }
                }
            }
        });
    }

    private void initTitlePanel() {
        Log.d(TAG, "initTitlePanel");
        setTitleLayout(R.layout.tw_title_wallpaper_details_test);
        mBackImageView = (ImageView) findViewById(R.id.iv_back);
        mShareImage = (ImageView) findViewById(R.id.iv_share);
        IoUtils.applyTitleIcon(mBackImageView, getResources(), R.drawable.tw_ic_back, R.color.tw_clickable_title_btn_white);
        IoUtils.applyTitleIcon(mShareImage, getResources(), R.drawable.tw_ic_share, R.color.tw_clickable_title_btn_white);
        mBackImageView.setOnClickListener(this);
        mShareImage.setOnClickListener(this);
        setHeadBgColor(ContextCompat.getColor(this, R.color.tw_background_wallpaper_details_color));
    }

    /**
     * Two intent forms are accepted: ACTION with only an id, or explicit set path, index, item
     * path and online flag.
     */
    private void initContentPanel() {
        Log.d(TAG, "initContentPanel");
        setContentLayout(R.layout.tw_content_wallpaper_details);
        setContentBgColor(ContextCompat.getColor(this, R.color.tw_common_bg_color));
        mWallpaperPreView = (WallpaperPreView) findViewById(R.id.wvp_preview);

        String wallpaperSetPath, tWObjectPath;
        int firstIndex;
        if (ACTION.equals(getIntent().getAction())){
            mAction = ACTION;
            String wallpaperId = getIntent().getStringExtra(EXTRA_WALLPAPER_ID);
            // For id "42" this yields set path /NW/all/launcher/42 and item path /NW/item/42, and
            // the preview starts at index 0.
            wallpaperSetPath = "/NW/all/launcher/" + wallpaperId;
            tWObjectPath = "/NW/item/" + wallpaperId;
            firstIndex = 0;
            mIsOnlineJump = true;
        } else {
            wallpaperSetPath = getIntent().getStringExtra(EXTRA_WALLPAPER_SET_PATH);
            firstIndex = getIntent().getIntExtra(EXTRA_WALLPAPER_ITEM_INDEX, 0);
            tWObjectPath = getIntent().getStringExtra(EXTRA_WALLPAPER_ITEM_PATH);
            mIsOnlineJump = getIntent().getBooleanExtra(EXTRA_WALLPAPER_ONLINE_JUMP, false);
        }

        // Both lookups go through the shared data manager; mCurItem is the item named by the path,
        // independent of firstIndex.
        mWallpaperPreView.setWallpaperSet(TWEnvHelp.getTWDataManager().getWallpaperSet(wallpaperSetPath));
        mCurItem = (WallpaperItem) TWEnvHelp.getTWDataManager().getTWObject(tWObjectPath);

        String strUri = getIntent().getStringExtra(EXTRA_WALLPAPER_CHOOSE_URI);
        // A choose URI casts the current item to LocalChooseItem, so it is only valid when the
        // item path resolves to that type.
        if (!TextUtils.isEmpty(strUri)) {
            LocalChooseItem localChooseItem = (LocalChooseItem) mCurItem;
            localChooseItem.setUri(Uri.parse(strUri));
        }

        // The id must be set before the listeners below run, because both use it to fetch download
        // data.
        updateWallpaperId();

        mWallpaperPreView.setFirstIndex(firstIndex);

        // On each page change the current item, id and download data are swapped; the bar, share
        // button and browse tracking are touched only after the title and footer exist.
        mWallpaperPreView.setDataListener(new WallpaperPreView.DataListener() {
            @Override
            public void onItemSelected(final int index, final TWPath path) {
                Log.d(TAG, "index = " + index + ",item = " + path);
                mCurItem = (WallpaperItem) TWEnvHelp.getTWDataManager().getTWObject(path);
                updateWallpaperId();
                DownloadData downloadData = null;
                if (mWallpaperId != null) {
                    downloadData = mTWDownloadHelp.getDownloadData(mWallpaperId);
                }
                updateDownloadData(downloadData);
                if (mInitTitleAndFooter) {
                    updateDownloadBar();
                    updateShareButton();
                    String author = mCurItem.getAuthor();
                    String classification = mCurItem.getClassification();
                    ThemeStoreTracker.trackWallpaperDetailBrowse(WallpaperDetailsActivity.this, "wallpaper", author, classification);
                }
            }
        });

        mWallpaperPreView.setLoadingListener(new LoadingListener() {
            @Override
            public void onLoadingStarted() {
                Log.d(TAG, "onLoadingStarted");
            }

            @Override
            public void onLoadingFinished(boolean isFail) {
                // The listener removes itself first, so later loads never inflate the title and
                // footer a second time.
                mWallpaperPreView.setLoadingListener(null);
                Log.d(TAG, "onLoadingFinished loadingFailed = " + isFail);
                // An empty set closes the screen; if the download helper is not ready yet,
                // onDataChange builds the title and footer instead.
                if (mWallpaperPreView.getWallpaperSize() == 0) {
                    finish();
                } else if (mTWDownloadHelp.isInitFinish()) {
                    initTitlePanel();
                    initFooterPanel();
                    mInitTitleAndFooter = true;
                    DownloadData downloadData = null;
                    if (mWallpaperId != null) {
                        downloadData = mTWDownloadHelp.getDownloadData(mWallpaperId);
                    }
                    updateDownloadData(downloadData);
                    updateDownloadBar();
                    updateShareButton();
                }
            }
        });
    }

    /**
     * Keeps mDownloadStatus in step with mDownloadData, using -1 for no data.
     */
    private void updateDownloadData(DownloadData downloadData) {
        mDownloadData = downloadData;
        if (downloadData != null)
            mDownloadStatus = downloadData.status;
        else mDownloadStatus = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with release() in onDestroy.
        NetworkWallpaperRepository.getInstance().init();

        // Blocking stream, file and content-resolver work runs on this thread; onDestroy clears
        // its queue and quits it.
        mWorkThread = new HandlerThread("Wallpaper details thread");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mTWDownloadHelp = TWEnvHelp.getWDownloadHelp();
        // Removed again in onDestroy so the helper does not keep calling a destroyed activity.
        mTWDownloadHelp.addDataListener(this);
        initContentPanel();
    }

    private void updateShareButton() {
        // Bit 0 of the supported operations decides whether the share button is shown.
        if ((mCurItem.getSupportedOperations() & 1) == 0) {
            mShareImage.setVisibility(View.GONE);
        } else {
            mShareImage.setVisibility(View.VISIBLE);
        }
    }

    private boolean isWallpaperApplied() {
        // State 1 routes the footer click to apply and makes updateDownloadBar show the set text.
        return mCurItem.getState() == 1;
    }

    private boolean isDownloadPaused() {
        return mDownloadData != null && mDownloadData.status == TWDownloadHelp.STATUS_PAUSED;
    }

    private boolean isDownloadWaiting() {
        return mDownloadData != null && mDownloadData.status == TWDownloadHelp.STATUS_WAITING;
    }

    private boolean isDownloading() {
        return mDownloadData != null && mDownloadData.status == TWDownloadHelp.STATUS_RUNNING;
    }

    private boolean isDownloadRetryable() {
        return mDownloadData != null && mDownloadData.status == TWDownloadHelp.STATUS_FAILED;
    }

    /**
     * With the network prompt enabled, the confirm dialog appears only when preference slot 1 is
     * unset and mobile data is connected; otherwise the task resumes directly.
     */
    private void startDownload() {
        if(!ThemeUtils.isNetworkPromptEnabled()) {
            resumeDownloadTask();
        } else {
            if (!TWEnvHelp.getNetworkSP(this, 1) && NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
                createCheckListener(LISTENER_TYPE_DOWNLOAD_RUN);
                createCheckDialog();
                mCheckDialog.show();

            } else {
                resumeDownloadTask();
            }
        }
    }

    private void resumeDownloadTask() {
        // Style 0 is set before resuming; later data callbacks restyle the bar from the reported
        // status.
        mDownloadBar.setStyle(0);
        // Callers reach this only with download data present, which is looked up only when the id
        // is non-null.
        Assert.assertTrue(mWallpaperId != null);
        mTWDownloadHelp.resumeTask(mWallpaperId);
    }

    private void pauseDownloadTask() {
        Assert.assertTrue(mWallpaperId != null);
        mTWDownloadHelp.pauseTask(mWallpaperId);
    }

    /**
     * Same prompt logic as startDownload, but a confirm resets the failed task instead of resuming
     * it.
     */
    private void restartDownload() {
        if(!ThemeUtils.isNetworkPromptEnabled()) {
            resetDownloadTask();
        } else {
            if (!TWEnvHelp.getNetworkSP(this, 1) && NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
                createCheckListener(LISTENER_TYPE_DOWNLOAD_RESET);
                createCheckDialog();
                mCheckDialog.show();
            } else {
                resetDownloadTask();
            }
        }
    }

    private void resetDownloadTask() {
        mDownloadBar.setStyle(0);
        Assert.assertTrue(mWallpaperId != null);
        mTWDownloadHelp.resetTask(mWallpaperId);
    }

    private void updateWallpaperId() {
        if (mCurItem instanceof NetworkWallpaperItem) {
            mWallpaperId = ((NetworkWallpaperItem) mCurItem).getWallpaperId();
        } else {
            mWallpaperId = null;
        }
        Log.d(TAG, "mWallpaperId = " + mWallpaperId);
    }

    private void downloadWallpaper() {
        // Does nothing while input is held, before the helper is ready, or when there is no
        // download URI; the cast requires the current item to be a NetworkWallpaperItem.
        if (isInteractionHeld() || !mTWDownloadHelp.isInitFinish() || TextUtils.isEmpty(((NetworkWallpaperItem) mCurItem).getDownloadUri())) {
            return;
        }
        // The current image view supplies the preview bitmap for the task, so there is nothing to
        // add without it.
        if(mWallpaperPreView.getCurImageView() == null)
            return;

        if(!ThemeUtils.isNetworkPromptEnabled()) {
            addDownloadTask();
        } else {
            if (!TWEnvHelp.getNetworkSP(this, 1) && NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
                createCheckListener(LISTENER_TYPE_DOWNLOAD);
                createCheckDialog();
                mCheckDialog.show();

            } else {
                addDownloadTask();
            }
        }
    }

    /**
     * Captures mOnCheckDialogClickListener as it is now, so createCheckListener must run first.
     */
    private void createCheckDialog() {
        mCheckDialog =
                new CheckDialogBuilder(this)
                        .setMessage(R.string.tw_dialog_mobile_network_download)
                        .setCheckBoxMsg(R.string.tw_dialog_always_download)
                        .setConfirmText(R.string.tw_dialog_download)
                        .setAlertVisible(true)
                        .setCancelText(R.string.tw_dialog_cancel)
                        .setOnConfirmDialogClickListener(mOnCheckDialogClickListener)
                        .create();
    }

    private void createCheckListener(final int type) {
        mOnCheckDialogClickListener = new CheckDialogBuilder.OnConfirmDialogClickListener(){

            @Override
            public void onConfirm(boolean checkBox) {
                // The checkbox is stored in the same network preference slot 1 that the callers
                // test, so ticking it skips the dialog next time.
                TWEnvHelp.setNetworkWorkSP(WallpaperDetailsActivity.this, 1, checkBox);
                mCheckDialog.dismiss();
                switch (type) {
                    case LISTENER_TYPE_DOWNLOAD:
                        addDownloadTask();
                        break;
                    case LISTENER_TYPE_DOWNLOAD_RUN:
                        resumeDownloadTask();
                        break;
                    case LISTENER_TYPE_DOWNLOAD_RESET:
                        resetDownloadTask();
                        break;
                }
                if (checkBox) {
                    // After the user ticks the checkbox, an info dialog is shown on top of the
                    // chosen action.
                    showNetworkInfoDialog();
                }
            }

            @Override
            public void onCancel(boolean checkBox) {
                mCheckDialog.dismiss();
            }
        };

    }

    private void showNetworkInfoDialog() {
        mInfoDialog =
                new InfoDialogBuilder(this)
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

    private void addDownloadTask() {
        String downloadUrl = ((NetworkWallpaperItem) mCurItem).getDownloadUri();
        final ImageView currentImageView = mWallpaperPreView.getCurImageView();

        // Block touch and key input until the task callback reports completion
        mHoldScreenTouch = true;
        mHoldKeyEvent = true;

        final String md5 = ((NetworkWallpaperItem) mCurItem).getMd5();
        final DownloadManager2.Request2 request = new DownloadManager2.Request2(Uri.parse(downloadUrl));
        // The current time in milliseconds names the destination under download area 2, so every
        // added task gets a distinct path.
        String targetDir = TWEnvHelp.getDownloadPath(2, Long.toString(System.currentTimeMillis()));
        request.setDestinationFilepath(targetDir);
        final String classification = mCurItem.getClassification();
        final String author = mCurItem.getAuthor();
        // The callback is queried by the helper for request, checksum, title and preview, and
        // onTaskComplete ends the input hold set above.
        mTWDownloadHelp.addTask(mWallpaperId,  new TWDownloadHelp.TaskCallback() {
            @Override
            public Bitmap getPreviewBitmap() {
                // The bitmap is read when the helper asks, from the image view captured at add
                // time; the cast requires the drawable to be a BitmapDrawable.
                Drawable drawable = currentImageView.getDrawable();
                return (drawable == null) ? null : ((BitmapDrawable) drawable).getBitmap();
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
            public String getTitle() {
                // Empty fields get defaults, e.g. author "" and classification "nature" give
                // "wallpaper_" + localized wallpaper word + "_nature".
                String tempAuthor = author;
                String tempClassification = classification;
                if (TextUtils.isEmpty(author)) {
                    tempAuthor = "wallpaper";
                }
                if (TextUtils.isEmpty(classification)) {
                    tempClassification = "default";
                }
                return tempAuthor + "_" + TWEnvHelp.getResources().getString(R.string.tw_common_wallpaper) + "_" + tempClassification;
            }

            @Override
            public void onTaskComplete() {
                mHoldScreenTouch = false;
                mHoldKeyEvent = false;
            }
        }, 1);

        ThemeStoreTracker.trackWallpaperDownload(this, "wallpaper", author, classification);
    }

    /**
     * ThemeUtils chooses between decoding the stream in-process and handing the file path to
     * whoever observes the wallpaper content URI.
     */
    private void applyWallpaper() {
        if (isApplyPermitted()) {
            applyWallpaperStream();
        } else {
            applyWallpaperFile();
        }
    }

    private boolean isApplyPermitted() {
        return ThemeUtils.isStreamApplyEnabled();
    }

    private void applyWallpaperStream() {
        if (isInteractionHeld()) {
            return;
        }

        // Two separate streams are opened because reading the image size consumes one of them; a
        // null first stream ends with the failure toast.
        final InputStream input = mCurItem.getWallpaperInputStream();
        if (input == null) {
            if (mToastDialog == null) {
                mToastDialog = new ToastDialog(this);
            }
            mToastDialog.setMessage(R.string.tw_wallpaper_apply_fail).show();
            return;
        }

        final InputStream inputSize = mCurItem.getWallpaperInputStream();

        // The progress dialog appears only if the apply is still running after DELAY_MILLIS;
        // onApplyResult removes the pending message.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, DELAY_MILLIS);
        mHoldScreenTouch = true;
        mHoldKeyEvent = true;

        applyStreamInBackground(input, inputSize);
    }

    /**
     * The size stream is closed even if reading throws, and onApplyResult sits in the finally of
     * the apply step, so an exception from applyWallpaper still reports false and releases input.
     */
    private void applyStreamInBackground(final InputStream input, final InputStream inputSize) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean applyResult = false;
                int[] sizeArray;
                try {
                    sizeArray = WallpaperUtils.readImageSize(inputSize);
                } finally {
                    IoUtils.closeQuietly(inputSize);
                }

                try {
                    applyResult = WallpaperUtils.applyWallpaper(TWEnvHelp.getApplicationContext(), input, sizeArray);
                } finally {
                    IoUtils.closeQuietly(input);
                    onApplyResult(applyResult);
                }
            }
        });
    }

    private void onApplyResult(final boolean applyResult) {
        // Posts the result back to the main thread, where the dialogs and hold flags are owned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removing the pending message first stops the dialog from appearing after the
                // result has already arrived.
                mHandler.removeMessages(MSG_SHOW_DIALOG);
                dismissSetWallpaperProgressDialog();
                if (applyResult) {
                    if (mIsOnlineJump) {
                        ThemeStoreTracker.trackWallpaperApplyOnlineSuccess(WallpaperDetailsActivity.this);
                    } else {
                        ThemeStoreTracker.trackWallpaperApplyLocalSuccess(WallpaperDetailsActivity.this);
                    }
                    if (mToastDialog == null) {
                        mToastDialog = new ToastDialog(WallpaperDetailsActivity.this);
                    }
                    mToastDialog.setMessage(R.string.tw_wallpaper_apply_success).show();
                } else {
                    if (mToastDialog == null) {
                        mToastDialog = new ToastDialog(WallpaperDetailsActivity.this);
                    }
                    mToastDialog.setMessage(R.string.tw_wallpaper_apply_fail).show();
                }
                mHoldScreenTouch = false;
                mHoldKeyEvent = false;
            }
        });
    }

    /**
     * The file path goes to another component through a content-URI change, and the result comes
     * back through the state observer, so the observer is registered before the change is
     * published.
     */
    private void applyWallpaperFile() {
        if (isInteractionHeld()) {
            return;
        }

        final String filePath = mCurItem.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            if (mToastDialog == null) {
                mToastDialog = new ToastDialog(this);
            }
            mToastDialog.setMessage(R.string.tw_wallpaper_apply_fail).show();
            return;
        }

        mHoldScreenTouch = true;
        mHoldKeyEvent = true;
        showSetWallpaperProgressDialog();

        registerSetFinishObserver();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // For file path a/b.jpg the URI is the wallpaper content base URI with that path
                // appended.
                Uri wallpaperUri = WallpaperContentUris.getUri(WallpaperDetailsActivity.this).buildUpon().appendPath(filePath).build();
                LocalTDBHelp.getSelectThemePackageName(WallpaperDetailsActivity.this);
                // Report a failure if no result arrives in time; sent before the change, so a
                // result can always clear it
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_NOTIFY_SET_FAIL, 20 * 1000);
                // Publishing the change is the whole request; this thread does not wait for the
                // apply to complete.
                getContentResolver().notifyChange(wallpaperUri, null);
            }
        });
    }

    private void notifyWallpaperChanged() {
        // Builds the state URI with segment 1, the same tree the finish observer watches.
        Uri uri = WallpaperStateUris.getUri(this).buildUpon().appendPath(Integer.toString(1)).build();
        getContentResolver().notifyChange(uri, null);
    }

    private void registerSetFinishObserver() {
        Uri wallpaperUri = WallpaperStateUris.getUri(this);
        if (null == mSetWallpaperFinishObserver) {
            // Created once and delivered on mHandler, so onChange runs on the main thread;
            // registration covers descendant URIs.
            mSetWallpaperFinishObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    // A callback that arrives after unregistering is ignored.
                    if (null == mSetWallpaperFinishObserver) {
                        return;
                    }

                    // Cancels the timeout so a real result is not followed by a synthetic one.
                    mHandler.removeMessages(MSG_DELAY_NOTIFY_SET_FAIL);
                    // The result code is the path segment at index 1, parsed with 1 as the
                    // fallback argument; only 0 counts as success.
                    String result = uri.getPathSegments().get(1);
                    final int resultInt = IoUtils.parseResultCode(result, 1);
                    // Unregistering after the first result means one apply consumes exactly one
                    // result.
                    unregisterSetFinishObserver();

                    Log.d(TAG, "resultInt = " + resultInt);
                    if (resultInt == 0) {
                        if (mIsOnlineJump) {
                            ThemeStoreTracker.trackWallpaperApplyOnlineSuccess(WallpaperDetailsActivity.this);
                        } else {
                            ThemeStoreTracker.trackWallpaperApplyLocalSuccess(WallpaperDetailsActivity.this);
                        }
                        dismissSetWallpaperProgressDialog();
                        if (mToastDialog == null) {
                            mToastDialog = new ToastDialog(WallpaperDetailsActivity.this);
                        }
                        mToastDialog.setMessage(R.string.tw_wallpaper_apply_success).show();
                        mHoldScreenTouch = false;
                        mHoldKeyEvent = false;
                    } else {
                        // Any non-zero result falls back to the in-process stream apply, keeping
                        // the progress dialog and the input hold until that finishes.
                        applyWallpaperFallback();
                    }
                }
            };
        }
        getContentResolver().registerContentObserver(wallpaperUri, true, mSetWallpaperFinishObserver);
    }

    /**
     * Same two-stream apply as applyStreamInBackground, but the progress dialog is already
     * showing, so a null stream dismisses it and releases the hold here.
     */
    private void applyWallpaperFallback() {
        final InputStream input = mCurItem.getWallpaperInputStream();
        if (input == null) {
            dismissSetWallpaperProgressDialog();
            mHoldScreenTouch = false;
            mHoldKeyEvent = false;
            if (mToastDialog == null) {
                mToastDialog = new ToastDialog(this);
            }
            mToastDialog.setMessage(R.string.tw_wallpaper_apply_fail).show();
            return;
        }
        final InputStream inputSize = mCurItem.getWallpaperInputStream();

        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean applyResult = false;
                int[] sizeArray;
                try {
                    sizeArray = WallpaperUtils.readImageSize(inputSize);
                } finally {
                    IoUtils.closeQuietly(inputSize);
                }
                try {
                    applyResult = WallpaperUtils.applyWallpaper(TWEnvHelp.getApplicationContext(), input, sizeArray);
                } finally {
                    IoUtils.closeQuietly(input);
                    final boolean finalApplyResult = applyResult;
                    // Result handling is posted to the main thread; the finally makes an apply
                    // exception end as a failure toast.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissSetWallpaperProgressDialog();
                            if (finalApplyResult) {
                                if (mIsOnlineJump) {
                                    ThemeStoreTracker.trackWallpaperApplyOnlineSuccess(WallpaperDetailsActivity.this);
                                } else {
                                    ThemeStoreTracker.trackWallpaperApplyLocalSuccess(WallpaperDetailsActivity.this);
                                }
                                if (mToastDialog == null) {
                                    mToastDialog = new ToastDialog(WallpaperDetailsActivity.this);
                                }
                                mToastDialog.setMessage(R.string.tw_wallpaper_apply_success).show();
                            } else {
                                if (mToastDialog == null) {
                                    mToastDialog = new ToastDialog(WallpaperDetailsActivity.this);
                                }
                                mToastDialog.setMessage(R.string.tw_wallpaper_apply_fail).show();
                            }
                            mHoldScreenTouch = false;
                            mHoldKeyEvent = false;
                        }
                    });

                }
            }
        });
    }

    /**
     * Nulling the field after unregistering is what makes onChange ignore later callbacks.
     */
    private void unregisterSetFinishObserver() {
        if (null != mSetWallpaperFinishObserver) {
            getContentResolver().unregisterContentObserver(mSetWallpaperFinishObserver);
            mSetWallpaperFinishObserver = null;
        }
    }

    /**
     * Resetting to null keeps the assert in showSetWallpaperProgressDialog true for the next
     * apply.
     */
    private void dismissSetWallpaperProgressDialog() {
        if (null != mSetWallpaperProgressDialog) {
            mSetWallpaperProgressDialog.dismiss();
            mSetWallpaperProgressDialog = null;
        }
    }

    /**
     * Later checks override earlier ones: state 1 shows the set text with style 2, paused or
     * failed forces style 1, and the plain download text forces style 2; a running task keeps its
     * current style while the text shows progress.
     */
    private void updateDownloadBar() {
        String statusMsg = getResources().getString(R.string.tw_common_download);
        if (mDownloadData != null) {
            statusMsg = getDownloadStatusText(mDownloadData);
            // Progress comes from bytes downloaded over total bytes, computed by the helper.
            mDownloadBar.setProgress(TWDownloadHelp.getDownloadProgress(mDownloadData.bytesDownloaded, mDownloadData.totalBytes));
        }
        if (mCurItem.getState() == 1) {
            mDownloadBar.setStyle(2);
            statusMsg = getResources().getString(R.string.tw_wallpaper_set);
        }

        if (isDownloadPaused()) {
            mDownloadBar.setStyle(1);
        }

        if(isDownloadRetryable())
            mDownloadBar.setStyle(1);

        // The text is compared with the plain download string, so no data, or any status without
        // its own text, gets style 2.
        if(statusMsg.equals(getResources().getString(R.string.tw_common_download)))
            mDownloadBar.setStyle(2);
        mDownloadBar.setText(statusMsg);
    }

    /**
     * Status codes: 1 waiting, 2 downloading with percent, 3 paused, 5 retryable. Any other status
     * gives the plain download text.
     */
    private String getDownloadStatusText(DownloadData downloadData) {
        if (downloadData.status == TWDownloadHelp.STATUS_WAITING) {
            return getResources().getString(R.string.tw_common_download_waiting);
        } else if (downloadData.status == TWDownloadHelp.STATUS_RUNNING) {
            // The running text joins the localized label, a space, the helper's progress value and
            // a percent sign.
            return getResources().getString(R.string.tw_common_downloaded) + " " + TWDownloadHelp.getDownloadProgress(downloadData.bytesDownloaded, downloadData.totalBytes) + "%";
        } else if (downloadData.status == TWDownloadHelp.STATUS_PAUSED) {
            return getResources().getString(R.string.tw_download_paused);
        } else if (downloadData.status == TWDownloadHelp.STATUS_FAILED) {
            return getResources().getString(R.string.tw_download_try);
        }
        return getResources().getString(R.string.tw_common_download);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWallpaperPreView.resume();
        // The local file check runs only while the screen is in the foreground and is stopped in
        // onPause.
        TWEnvHelp.getLocalFileCheckHelp().start();
        AnalyticsReporter.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWallpaperPreView.pause();
        TWEnvHelp.getLocalFileCheckHelp().stop();
        AnalyticsReporter.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches every listener and observer and cancels the apply timeout before stopping the
        // worker; runnables still queued on the worker are dropped.
        mWallpaperPreView.setLoadingListener(null);
        mWallpaperPreView.setDataListener(null);
        mTWDownloadHelp.removeDataListener(this);
        unregisterSetFinishObserver();
        mHandler.removeMessages(MSG_DELAY_NOTIFY_SET_FAIL);
        NetworkWallpaperRepository.getInstance().release();
        mWorkHandler.removeCallbacksAndMessages(null);
        mWorkHandler = null;
        mWorkThread.quit();
        mWorkThread = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so nothing reaches any view while an operation holds
        // input.
        return mHoldScreenTouch || super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mHoldKeyEvent || super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_back) {
            // Only ACTION launches open the store intent inside this package, with startPage 1,
            // before finishing.
            if (ACTION.equals(mAction)) {
                Intent intent = new Intent();
                intent.setAction("com.ralsadex.tw.sdk.action.THEMESTORE");
                intent.putExtra("startPage", 1);
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
            finish();
        } else if (id == R.id.iv_share) {
            shareWallpaper();
        }
    }

    private boolean isInteractionHeld() {
        return mHoldScreenTouch || mHoldKeyEvent;
    }

    /**
     * The share dialog is delayed like the progress dialog, and the copy step runs on the worker
     * thread.
     */
    private void shareWallpaper() {
        if (isInteractionHeld()) {
            return;
        }

        ThemeStoreTracker.trackWallpaperDetailShare(this);
        final File shareFile = mCurItem.getShareFile();
        if (shareFile == null) {
            if (mToastDialog == null) {
                mToastDialog = new ToastDialog(this);
            }
            mToastDialog.setMessage(R.string.tw_toast_share_no_data).show();
            return;
        }

        mHoldScreenTouch = true;
        mHoldKeyEvent = true;
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_SHARE_DIALOG, DELAY_MILLIS);

        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                File jpgFile;
                String path = shareFile.getAbsolutePath();
                // The last three characters of the absolute path decide, e.g. /x/a.png gives "png"
                // and is copied to a new .jpg file, while /x/a.jpg is shared as is.
                String fileType = path.substring(path.length() - 3);
                if ("jpg".equals(fileType)) {
                    jpgFile = shareFile;
                } else {
                    jpgFile = copyToJpgFile(shareFile);
                }

                final File file = jpgFile;
                // Dialog dismissal, the share intent and the failure toast run on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeMessages(MSG_SHOW_SHARE_DIALOG);
                        dismissShareDialog();
                        if (file != null) {
                            ShareHelper.share(WallpaperDetailsActivity.this, "",
                                    TWEnvHelp.getResources().getString(R.string.tw_share_wallpaper_description) + ShareHelper.getShareSuffix(),
                                    file);
                        } else {
                            if (mToastDialog == null) {
                                mToastDialog = new ToastDialog(WallpaperDetailsActivity.this);
                            }
                            mToastDialog.setMessage(R.string.tw_share_fail).show();
                        }
                        // Input stays held for another DELAY_MILLIS after the result, so taps made
                        // while the share UI opens are swallowed.
                        mHandler.postDelayed(new Runnable() {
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

    private void dismissShareDialog() {
        if (null != mShareDialog) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    /**
     * Copies the bytes unchanged into the share directory as <millis>.jpg and returns null if the
     * copy fails; the share is recorded with the same timestamp either way.
     */
    private File copyToJpgFile(File shareFile) {
        final File target;
        FileInputStream is = null;
        try {
            is = new FileInputStream(shareFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        long now = System.currentTimeMillis();
        String path = ShareHelper.getShareDirectory(this).getAbsolutePath() + File.separator + now + ".jpg";
        if (IoUtils.copyStreamToFile(is, new File(path))) {
            target = new File(path);
        } else {
            target = null;
        }

        ShareHelper.recordShare(this, now);
        return target;
    }

    /**
     * Builds the title and footer on the first callback if the preview finished loading before the
     * helper was ready, then refreshes from fresh download data.
     */
    @Override
    public void onDataChange() {
        if(!mInitTitleAndFooter) {
            initTitlePanel();
            initFooterPanel();
            mInitTitleAndFooter = true;
        }

        // The old status is taken first, e.g. running then paused shows the reason toast once,
        // while a repeated paused callback shows nothing.
        int downloadStatus = mDownloadStatus;
        DownloadData downloadData = null;
        if (mWallpaperId != null) {
            downloadData = mTWDownloadHelp.getDownloadData(mWallpaperId);
        }
        updateDownloadData(downloadData);
        updateDownloadBar();
        updateShareButton();

        if(downloadStatus != mDownloadStatus && (isDownloadRetryable() || isDownloadPaused())) {
            // Only a non-empty reason message produces a toast.
            String message = DownloadMessageUtils.getReasonMessage(mDownloadData.reason);
            if(!TextUtils.isEmpty(message)) {
                if (mToastDialog == null) {
                    mToastDialog = new ToastDialog(this);
                }
                mToastDialog.setMessage(message).show();
            }
        }
    }

    /**
     * On grant the footer click is replayed; a denial or an empty result array shows the
     * permission info toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_TW_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mDownloadBar.performClick();
                } else {
                    if (mToastDialog == null) {
                        mToastDialog = new ToastDialog(WallpaperDetailsActivity.this);
                    }
                    mToastDialog.setMessage(R.string.tw_dialog_info_permission).show();
                }
            }
        }
    }
}
