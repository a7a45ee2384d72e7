/*
 * Turns the photo-viewer popup into a wallpaper preview with two WaveView buttons, one to save and
 * one to set the shown wallpaper, each able to show task progress. Each time a page is selected or
 * a page view is created, WallpaperDownloadTask is bound to the current wallpaper. Its callbacks
 * for progress, cancel and set-wallpaper then update the buttons, and updates are ignored unless
 * their URL matches the wallpaper now shown. A button press runs through an IAction built with a
 * storage-permission action; pressing a button whose wave is running cancels the task. Once the
 * exit animation starts, winDismiss mutes further progress updates.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.action.IAction;
import com.ralsadex.mie.launcher.lscreen.support.action.PermissionSnackBarAction;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.SnackbarHelper;
import com.ralsadex.mie.launcher.lscreen.utils.SystemBarTintManager;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.view.wallpaper.WallpaperDownloadTask;

import java.io.File;

public class WallPaperViewPopWindow extends PhotoViewerPopWindow implements WallpaperViewer.WallpaperViewerLisenter,
        WallpaperDownloadTask.OnProgressCallback, View.OnClickListener {

    WallpaperViewer mWallpaperViewer;
    ViewGroup mSetLayout;
    WaveView mDownloadWave, mSetWallWave;
    /**
     * Set when the exit animation starts; onProgressUpdate returns early from then on.
     */
    private boolean winDismiss = false;
    /**
     * Guards runExitAnimation so its cleanup and animations run only once.
     */
    boolean isExitAnimation = false;



    @Override
    protected void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wallpaperviewer, null);
        mSetLayout = (ViewGroup) mContentView.findViewById(R.id.wallpaper_setting_layout);
        mWallpaperViewer = (WallpaperViewer) mContentView.findViewById(R.id.WallpaperViewer);
        mWallpaperViewer.setWallpaperViewerLisenter(this);
        mDownloadWave = (WaveView) mContentView.findViewById(R.id.wallpaper_save);
        mSetWallWave = (WaveView) mContentView.findViewById(R.id.wallpaper_setting);
        // Both the button bar and the viewer start hidden; runEnterAnimation shows them after the
        // enter animation.
        mSetLayout.setVisibility(View.INVISIBLE);
        mWallpaperViewer.setVisibility(View.INVISIBLE);
        mSetWallWave.setOnClickListener(this);
        mDownloadWave.setOnClickListener(this);

        boolean hasNavBar = SystemBarTintManager.SystemBarConfig.hasNavBar(mContext);
        if (hasNavBar) {
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.padding_normal);
            int h = InnAndroidUtil.getNavigationBarHeight(mContext);
            // Bottom padding is the navigation bar height plus the normal padding, which keeps the
            // buttons above the navigation bar.
            mSetLayout.setPadding(0, 0, 0, h +padding);
        }
    }

    public WallPaperViewPopWindow(Context context, ImageView image, WallpaperBeans bean, int showIndex, OnWallpaperDatasChanged listener) {
        super(context, bean, image, showIndex, listener);
    }

    @Override
    public void runEnterAnimation() {
        File file = ImageLoader.getInstance().getDiskCache().get(getShowWallpaper().getThumbnailUrl());
        // If the thumbnail is not in the disk cache, it is loaded into mAnimImage so the enter
        // animation has an image to show.
        if (file == null || !file.exists()) {
            ImageLoader.getInstance().displayImage(getShowWallpaper().getThumbnailUrl(), mAnimImage, displayImageOptions, mLoadingListener);
        }

        super.runEnterAnimation();
        mWallpaperViewer.init();
        // Delayed by mAnimDuration so the viewer and the bar appear once the enter animation has
        // had its full length.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWallpaperViewer.setVisibility(View.VISIBLE);
                mSetLayout.setVisibility(View.VISIBLE);
                // Going from the bar's own height to 0 slides it up into place from below.
                ObjectAnimator.ofFloat(mSetLayout, "translationY", new float[]{mSetLayout.getHeight(), 0}).setDuration(300).start();
            }
        }, mAnimDuration);
    }


    @Override
    public void runExitAnimation() {
        if (!isExitAnimation) {
            winDismiss = true;
            if (mShowPhotoView != null) {
                // Cancels any image still loading into the shown photo, so nothing updates it
                // while the window closes.
                ImageLoader.getInstance().cancelDisplayTask(mShowPhotoView);
            }
            mAnimImage.setOnTouchListener(null);
            isExitAnimation = true;
            mWallpaperViewer.setVisibility(View.INVISIBLE);
            super.runExitAnimation();
            // The bar only slides out if it was shown; it is set to GONE after 300 ms, matching
            // the slide.
            if (mSetLayout.getVisibility() == View.VISIBLE) {
                ObjectAnimator.ofFloat(mSetLayout, "translationY", new float[]{0, mSetLayout.getHeight()}).setDuration(300).start();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSetLayout.setVisibility(View.GONE);
                    }
                }, 300);
            }

        }
    }




    private void showToast(String toast) {
        ToastHelper.showRealToast(mContext, toast);
    }

    @Override
    public void onWallpaperViewerScroll(float percent) {
        if (mShowPhotoView != null) {
            // Passes the viewer's scroll percent to the shown photo's attacher.
            mShowPhotoView.getAttacher().onMove(percent);
        }
    }


    /**
     * progressType=1 为壁纸下载
     * progressType=2 为壁纸设置
     * progressType=3 为壁纸下载并设置
     *
     * @param path
     * @param currentBytes
     * @param totalBytes
     * @param progressType
     */
    @Override
    public void onProgressUpdate(String path, long currentBytes, long totalBytes, int progressType) {


        if (winDismiss) {
            return;
        }

        boolean dload = false; //下载 Download
        boolean dseting = false; //设置 Setting
        // progressType is treated as bit flags: 0x01 means download and 0x02 means set, so type 3
        // sets both flags.
        if (((progressType & 0x02) > 0)) {
            dseting = true;
        }
        if (((progressType & 0x01) > 0)) {
            dload = true;
        }

        // The progress bar view is looked up again on every update.
        WallpaperProgressViewGroup progressViewGroup = (WallpaperProgressViewGroup) mContentView.findViewById(R.id.viewProgress);
        if (!(TextUtils.isEmpty(path))) {
            // Progress for any wallpaper other than the one shown is ignored.
            if (path.equals(getShowWallpaper().getUrl())) {
                // Completion means both values are positive and equal: the bar is reset and, for a
                // download, the save button gets its icon back.
                if (totalBytes > 0 && currentBytes > 0 && totalBytes == currentBytes) {
                    progressViewGroup.setProgress(0);

                    if (dload) {
                        setWaveBackground(mDownloadWave, true, R.drawable.ic_set_download_normal, 0);
                    }
                    if (dseting && totalBytes != currentBytes) {
                        setWaveBackground(mSetWallWave, true, R.drawable.ic_set_wallpaper_normal, 0);
                    }
                } else if (totalBytes > 0 && currentBytes > 0) {
                    // Percent as a float for the bar and truncated to an int for the waves; for
                    // example, 1000 of 3000 bytes gives 33.33 and 33. Each wave shows progress
                    // only if its flag is set; otherwise its icon is restored.
                    float progress = 100L * currentBytes * 1.0f / totalBytes;
                    progressViewGroup.setProgress(progress);
                    int p = (int) (100L * currentBytes / totalBytes);
                    setWaveBackground(mDownloadWave, !dload, R.drawable.ic_set_download_normal, p);
                    setWaveBackground(mSetWallWave, !dseting, R.drawable.ic_set_wallpaper_normal, p);
                } else if (totalBytes < 1 && currentBytes < 1) {
                    progressViewGroup.setProgress(0);
                    setWaveBackground(mDownloadWave, !dload, R.drawable.ic_set_download_normal, 0);
                    setWaveBackground(mSetWallWave, !dseting, R.drawable.ic_set_wallpaper_normal, 0);
                }
            }
        }


    }

    @Override
    public void onSetWallpaper(boolean success, File file) {

        if (success && file != null) {
            // Remembered only on success, so setWallpaper can skip setting the same file again.
            finalsetwallpaperPath = file.getAbsolutePath();
        }
        setWaveBackground(mSetWallWave, true, R.drawable.ic_set_wallpaper_normal, 0);
    }


    /**
     * When clear is true, the icon is restored and the wave is reset to zero. Otherwise the
     * background is removed so the wave shows, and a progress of 0 goes through setProgress0
     * instead of setProgress.
     */
    private void setWaveBackground(WaveView waveView, boolean clear, int src, int progress) {

        if (clear) {
            waveView.setBackgroundResource(src);
            waveView.setProgress0();
        } else {
            waveView.setBackground(null);

            if (progress == 0) {
                waveView.setProgress0();
            } else {
                waveView.setProgress(progress);
            }

        }
    }

    @Override
    public void onCanceled(String path) {

        if (!(TextUtils.isEmpty(path))) {
            if (path.equals(getShowWallpaper().getUrl())) {
                // setInit checks the URL again, so it resets the buttons only for the shown
                // wallpaper.
                setInit(path);
            }
        }
    }

    @Override
    public void setInit(String path) {
        // Puts both buttons back into their idle state: normal icon and zero wave.
        if (!TextUtils.isEmpty(path) && path.equals(getShowWallpaper().getUrl())) {
            mDownloadWave.setBackgroundResource(R.drawable.ic_set_download_normal);
            mSetWallWave.setBackgroundResource(R.drawable.ic_set_wallpaper_normal);
            mDownloadWave.setProgress0();
            mSetWallWave.setProgress0();
        }
    }

    @Override
    public void showMessage(String url, String msg) {
        showToast(msg);
    }

    @Override
    protected void onPageSelected(int position) {

        super.onPageSelected(position);
        // Binds the task to the wallpaper now shown, so its callbacks follow page changes.
        WallpaperDownloadTask.bindWallpaper(mContext, getShowWallpaper().getUrl(), getShowWallpaper().getId(), this);
    }

    @Override
    protected void instantiateItem(View imageView) {
        super.instantiateItem(imageView);
        WallpaperDownloadTask.bindWallpaper(mContext, getShowWallpaper().getUrl(), getShowWallpaper().getId(), this);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        // Built for the storage-write permission; if the permission is always denied, it shows a
        // permission snackbar on this window's content.
        PermissionSnackBarAction permissionSnackBarAction = new PermissionSnackBarAction(mContext, v, Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            @Override
            protected void permissionAlwaysDenied() {
                SnackbarHelper.showPermissionBar(getContentView(), getRequestPermission(), true);
            }
        };

        new IAction(mContext,
                permissionSnackBarAction
        ) {
            @Override
            public void doAction() {
                if (id == R.id.wallpaper_setting) {
                    // A second press while the wave is running cancels the task instead of
                    // starting a new one.
                    if (!cancelIfRunning(id)) {
                        setWallpaper();
                    }

                } else if (id == R.id.wallpaper_save) {
                    if (!cancelIfRunning(id)) {

                        // If a saved file already exists, a success toast is shown and nothing is
                        // downloaded.
                        if (WallpaperDownloadTask.getWallpaperSaveFile(getShowWallpaper().getUrl()).exists()) {
                            showToast(mContext.getString(R.string.txt_save_wallpaper_suc));
                        } else {
                            WallpaperDownloadTask.download(mContext, getShowWallpaper().getUrl(), getShowWallpaper().getId(), WallPaperViewPopWindow.this);
                        }
                    }
                }
            }
        }.run();


    }

    private boolean cancelIfRunning(int id) {
        // The running state is read from the WaveView with the clicked id, so id must be one of
        // the two wave button ids.
        WaveView imageView = (WaveView) mContentView.findViewById(id);
        boolean isRunning = imageView.isRunning();
        if (isRunning) {
            WallpaperDownloadTask.cancelTask(mContext, getShowWallpaper().getUrl(), getShowWallpaper().getId(), this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Absolute path of the file last set as wallpaper from this window; dismiss clears it.
     */
    private String finalsetwallpaperPath = null;

    /**
     * There are three cases: the file was already set here, so only a success toast is shown; the
     * file is saved locally, so it is set in the background; or there is no file, so it is
     * downloaded and set.
     */
    private void setWallpaper() {
        final File file = WallpaperDownloadTask.getWallpaperSaveFile(getShowWallpaper().getUrl());
        if (file.getAbsolutePath().equals(finalsetwallpaperPath)) {
            //已设置过该壁纸,直接提示成功
            showToast(mContext.getString(R.string.txt_set_wallpaper_suc));
        } else if (file.exists()) {
            // Sets the wallpaper off the main thread. Any Throwable counts as failure, and the
            // result toast is shown in onPostExecute on the main thread.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        WallpaperDownloadTask.setWallpaper(mContext, file, WallPaperViewPopWindow.this);
                    } catch (Throwable e) {
                        Logger.printExc(WallPaperViewPopWindow.class, e);
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if (aBoolean) {
                        showToast(mContext.getString(R.string.txt_set_wallpaper_suc));
                    } else {
                        showToast(mContext.getString(R.string.txt_set_wallpaper_fail));
                    }
                }
            }.execute();

        } else {
            WallpaperDownloadTask.settingWallpaper(mContext, getShowWallpaper().getUrl(), getShowWallpaper().getId(), this);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the path means a later showing of this window sets the wallpaper again instead
        // of only showing a toast.
        finalsetwallpaperPath = null;
    }
}
