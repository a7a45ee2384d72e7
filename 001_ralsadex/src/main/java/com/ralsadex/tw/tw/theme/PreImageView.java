package com.ralsadex.tw.tw.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.tw.tw.ThemePathHelper;
import com.ralsadex.tw.tw.theme.local.LocalThemeItem;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One preview image of a theme: from the store (its address) or from inside the local theme file
 * (its entry under assets/), kept in the preview cache once loaded; type 3 a thumbnail, 2 full size.
 */
public class PreImageView extends ImageView {
    private static final String TAG = "PreImageView";

    public interface OnCustomerClickListener {
        void onCustomerClick();
    }

    private boolean mLocal;
    private String mUri;
    private int mType = LocalThemeItem.TYPE_THUMBNAIL;
    private String mFilePath;
    private AsyncTask<Void, Void, Bitmap> mLoadTask;

    public PreImageView(Context context) {
        super(context);
        setScaleType(mType == LocalThemeItem.TYPE_FULL ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }

    public void setLocal(boolean local) {
        mLocal = local;
    }

    public boolean isLocal() {
        return mLocal;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public void setType(int type) {
        mType = type;
        setScaleType(type == LocalThemeItem.TYPE_FULL ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setOnCustomerClickListener(final OnCustomerClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomerClick();
            }
        });
    }

    private File getPreviewFile() {
        String path = mLocal ? ThemePathHelper.getLocalPreviewPath(mFilePath, mUri,
                Integer.toString(LocalThemeItem.getType(mType))) : ThemePathHelper.getNetworkPreviewPath(mUri);
        return ThemePathHelper.getPreviewFile(getContext(), path);
    }

    /**
     * Shows the preview, fetching it into the cache first when it is not there (off the main thread).
     */
    public void loadPreview() {
        if (getDrawable() != null || mLoadTask != null) {
            return;
        }
        final File file = getPreviewFile();
        mLoadTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                if (!file.exists() && !fetch(file)) {
                    return null;
                }
                try {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    Log.w(TAG, "error", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                mLoadTask = null;
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
        };
        mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean fetch(File file) {
        ZipFile zip = null;
        try {
            if (mLocal) {
                zip = new ZipFile(mFilePath);
                ZipEntry entry = zip.getEntry("assets/" + mUri);
                return entry != null && IoUtils.copyStream(zip.getInputStream(entry), file);
            }
            return IoUtils.copyStream(new URL(mUri).openStream(), file);
        } catch (IOException e) {
            Log.w(TAG, "error", e);
            return false;
        } finally {
            IoUtils.closeQuietly(zip);
        }
    }

    public void recyclePreview() {
        if (mLoadTask != null) {
            mLoadTask.cancel(false);
            mLoadTask = null;
        }
        setImageDrawable(null);
    }
}
