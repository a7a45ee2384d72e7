/*
 * Represents one network wallpaper, built from its NetworkWallpaperData and a local file path. The
 * path is looked up in the wallpaper content provider by wallpaper id. When a local path is known,
 * images load through LocalImageJob. Otherwise NetworkImageJob downloads the thumbnail (type 1) or
 * preview (type 2) URL with a per-type OkHttp client and reports failures to the serenity manager.
 * updateContent reconciles newly fetched data and bumps mDataVersion whenever the data, the file
 * path or a recorded failure means observers should see a change.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.gallery3d.util.ThreadPool;
import com.android.gallery3d.util.UpdateHelper;
import com.squareup.okhttp.OkHttpClient;
import com.ralsadex.hawk.provider.WallpaperContract;
import com.ralsadex.hawk.wallpaper.BitmapUtils;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.hawk.ts.resources.ThemeUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.WallpaperCache;
import com.ralsadex.tw.tw.WallpaperDownloader;
import com.ralsadex.tw.tw.api.TWNetworkApi;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.local.LocalWallpaperItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class NetworkWallpaperItem extends WallpaperItem {
    private NetworkWallpaperData mNetworkWallpaperData;
    private String mFilePath;

    public NetworkWallpaperItem(TWPath path, String id) {
        super(path);
        // The literal id "null" marks an item with no data and no file path.
        if (id.equals("null")) {
            mFilePath = null;
            mNetworkWallpaperData = null;
        }
        if (mNetworkWallpaperData != null) {
            mFilePath = queryFilePath(mNetworkWallpaperData.wallpaperId);
        }
    }

    public NetworkWallpaperItem(TWPath path, NetworkWallpaperData data) {
        super(path);
        mNetworkWallpaperData = data;
        if (mNetworkWallpaperData != null) {
            mFilePath = queryFilePath(mNetworkWallpaperData.wallpaperId);
        } else {
            mFilePath = null;
        }
    }

    /**
     * Reads the "filePath" column of the first row whose wallpaper_id matches. It returns null
     * when the cursor is null or has no rows, and the cursor is closed in the finally block even
     * if reading it throws.
     */
    private String queryFilePath(String wallpaperId) {
        String result = null;
        ContentResolver resolver = TWEnvHelp.getContentResolver();
        Cursor cursor = resolver.query(WallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                new String[]{"filePath"}, "wallpaper_id=?", new String[]{wallpaperId}, null);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToNext();
                result = cursor.getString(0);
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return result;
    }

    @Override
    public InputStream getWallpaperInputStream() {
        if (!TextUtils.isEmpty(mFilePath)) {
            File file = new File(mFilePath);
            // The exists check and the caught FileNotFoundException both yield null, so a recorded
            // path whose file has gone reads as having no stream.
            if (!file.exists())
                return null;
            try {
                return new FileInputStream(mFilePath);
            } catch (FileNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        // A known local path always wins over the network, whatever the requested type.
        if (!TextUtils.isEmpty(mFilePath)) {
            return new LocalWallpaperItem.LocalImageJob(mFilePath, type);
        } else {
            String url = null;
            if (mNetworkWallpaperData != null) {
                // Only type 1 (thumbnail) and type 2 (preview) pick a URL. Any other type, or
                // missing data, passes a null url to the job.
                switch (type) {
                    case 1:
                        url = mNetworkWallpaperData.thumbnailUrl;
                        break;
                    case 2:
                        url = mNetworkWallpaperData.previewUrl;
                        break;
                }
            }
            return new NetworkImageJob(mPath, TWEnvHelp.getApplicationContext(), url, type);
        }
    }

    public static class NetworkImageJob extends NetworkBitmapJob {
        private TWPath wallpaperPath;

        public NetworkImageJob(TWPath path, Context context, String url, int type) {
            super(context, url, type);
            wallpaperPath = path;
        }

        @Override
        public Bitmap loadBitmap(ThreadPool.JobContext jobContext, String url, int type) {
            // Cancellation is checked before starting the download, so a job cancelled while
            // queued does no network work.
            if (jobContext.isCancelled()) {
                return null;
            }
            Bitmap bitmap = downloadBitmap(jobContext, type, url);
            if (bitmap == null) {
                updateSerenityStatus(type);
                return null;
            }
            // Previews (type 2) are returned at downloaded size. Other types are scaled down only
            // when wider or taller than the wallpaper size; for example, with a wallpaper width of
            // 1080, a 1440-wide bitmap is resized even if its height fits.
            if (type == 2) {
                return bitmap;
            }
            float wallpaperWidth = WallpaperSizeUtil.getWallpaperWidth();
            int width = (int) (wallpaperWidth);
            int height = (int) WallpaperSizeUtil.getWallpaperHeight(wallpaperWidth);
            if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
                bitmap = BitmapUtils.resizeBitmap(bitmap, width, height);
            }
            return bitmap;
        }

        /**
         * Type 1 is recorded as a thumbnail failure and every other type as a preview failure,
         * keyed by this wallpaper's path.
         */
        private void updateSerenityStatus(int type) {
            if (type == 1) {
                TWEnvHelp.getSerenityManager().notifyThumbnailFailed(wallpaperPath);
            } else {
                TWEnvHelp.getSerenityManager().notifyPreviewFailed(wallpaperPath);
            }
        }

        private Bitmap downloadBitmap(ThreadPool.JobContext jobContext, int type, String url) {
            try {
                // The job context stays in mode 2 for the whole download and returns to mode 0 in
                // the outer finally, even when download throws. The downloader is released in the
                // inner finally before that.
                jobContext.setMode(2);
                OkHttpClient client = null;
                if (type == 1) {
                    client = TWNetworkApi.getWallpaperThumbClient();
                } else {
                    client = TWNetworkApi.getWallpaperPreviewClient();
                }
                WallpaperDownloader downloader = new WallpaperDownloader(url, client);
                try {
                    return downloader.download(TWEnvHelp.getApplicationContext(), jobContext);
                } finally {
                    downloader.release();
                }
            } finally {
                jobContext.setMode(0);
            }
        }
    }

    public void updateContent(NetworkWallpaperData data) {
        // A failure recorded for this path forces a new data version, even when the data itself
        // has not changed.
        if (TWEnvHelp.getSerenityManager().hasThumbnailFailed(mPath)) {
            mDataVersion = nextVersionNumber();
        }

        if (TWEnvHelp.getSerenityManager().hasPreviewFailed(mPath)) {
            mDataVersion = nextVersionNumber();
        }

        if (mNetworkWallpaperData != null && data == null) {
            mDataVersion = nextVersionNumber();
            mFilePath = null;
            mNetworkWallpaperData = null;
        } else if (mNetworkWallpaperData == null && data != null) {
            mDataVersion = nextVersionNumber();
            mNetworkWallpaperData = data;
            mFilePath = queryFilePath(mNetworkWallpaperData.wallpaperId);
        } else if (mNetworkWallpaperData != null || data != null) {
            if (mNetworkWallpaperData.isDifferentFrom(data)){
                mNetworkWallpaperData = data;
                mFilePath = queryFilePath(data.wallpaperId);
                mDataVersion = nextVersionNumber();
            } else {
                // Data with the same content still re-queries the provider, so a file saved since
                // the last update bumps the version once its path differs from the stored one.
                String path = queryFilePath(data.wallpaperId);
                UpdateHelper updateHelper = new UpdateHelper();
                mFilePath = updateHelper.update(mFilePath, path);
                if (updateHelper.isUpdated()) {
                    mDataVersion = nextVersionNumber();
                }
            }
        }
    }

    @Override
    public File getShareFile() {
        File file = null;
        if (!TextUtils.isEmpty(mFilePath)) {
            file = new File(mFilePath);
            if (file.exists()) {
                return file;
            }
        }

        if (mNetworkWallpaperData == null) {
            return null;
        }

        if (TextUtils.isEmpty(mNetworkWallpaperData.previewUrl)) {
            return null;
        }

        file = getCachedFile(mNetworkWallpaperData.previewUrl);
        if (file == null) {
            if (TextUtils.isEmpty(mNetworkWallpaperData.thumbnailUrl)) {
                return null;
            }
            file = getCachedFile(mNetworkWallpaperData.thumbnailUrl);
        }

        return file;
    }

    /**
     * The cache key is derived from the URL. Only a file that already exists on disk is returned,
     * so nothing is downloaded here.
     */
    private File getCachedFile(String url) {
        String key = WallpaperCache.getKey(url);
        Context applicationContext = TWEnvHelp.getApplicationContext();
        File file = WallpaperCache.getFile(applicationContext, key);
        return file.exists() ? file : null;
    }

    @Override
    public int getState() {
        // The state depends only on whether a path string is known, not on whether the file still
        // exists: 1 with a path, 2 without.
        return TextUtils.isEmpty(mFilePath) ? 2 : 1;
    }

    public String getDownloadUri() {
        return mNetworkWallpaperData != null ? mNetworkWallpaperData.downloadUri : null;
    }

    public String getMd5() {
        return mNetworkWallpaperData != null ? mNetworkWallpaperData.md5 : null;
    }
   
    @Override
    public String getAuthor() {
        return mNetworkWallpaperData != null ? mNetworkWallpaperData.author : null;
    }
    
    @Override
    public String getClassification() {
        return mNetworkWallpaperData != null ? mNetworkWallpaperData.classification : null;
    }

    public String getWallpaperId() {
        return mNetworkWallpaperData != null ? mNetworkWallpaperData.wallpaperId : null;
    }

    @Override
    public int getSupportedOperations() {
        // Offers operation 1 unless downloads are disabled, in which case it offers none.
        return ThemeUtils.isDownloadDisabled() ? 0 : 1;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }
}
