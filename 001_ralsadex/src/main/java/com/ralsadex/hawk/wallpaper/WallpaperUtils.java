/*
 * Sets the system wallpaper from a cached stream, an asset file or a zip entry. Each entry point
 * first measures the image size through BitmapUtils and then calls applyWallpaperOptions. That
 * method passes the raw stream to WallpaperManager unless the image is larger than the screen in
 * both ratios. In that case it decodes with subsampling, scales down and sets a bitmap. Each
 * public setter closes the streams it opened; applyWallpaper does not close the stream passed to
 * it. Failures are reported as false.
 */
package com.ralsadex.hawk.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WallpaperUtils implements Themeable {
    private static final String TAG = "WallpaperUtils";

    /**
     * The result is read by applyWallpaperOptions as width then height; null or a zero entry means
     * the size is unknown.
     */
    public static int[] readImageSize(InputStream inputStream) {
        return BitmapUtils.getImageSize(inputStream);
    }

    public static int[] getAssetImageSize(Context context, String fileName) {
        return BitmapUtils.getAssetImageSize(context, fileName);
    }

    public static int[] getZipImageSize(String zipFilePath, String entryName) {
        return BitmapUtils.getZipImageSize(zipFilePath, entryName);
    }

    /**
     * Returns false without touching the wallpaper when the first stream cannot be opened.
     */
    public static boolean setCachedWallpaper(Context context) {
        boolean result = false;
        InputStream inputStream = IoUtils.openWallpaperStream(context);
        if (inputStream == null) {
            return result;
        }

        // A second stream is opened so reading the image size does not consume the first one.
        InputStream bitmapInputStream = IoUtils.openWallpaperStream(context);
        try {
            // Any Throwable is logged and leaves result false.
            result = applyWallpaper(context, inputStream, readImageSize(bitmapInputStream));
        } catch (Throwable t) {
            Log.w(TAG, "error", t);
        } finally {
            // Both streams are closed on every path.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(bitmapInputStream);
        }
        return result;
    }

    public static boolean setWallpaperFromAsset(Context context, String assetFileName) {
        // The size is measured through a separate read, so the stream opened below starts at its
        // first byte.
        int[] imgSize = getAssetImageSize(context, assetFileName);
        AssetManager assetManager = context.getAssets();

        InputStream inputStream = null;
        boolean success = false;
        try {
            inputStream = assetManager.open(assetFileName);
            success = applyWallpaper(context, inputStream, imgSize);
        } catch (Exception e) {
            // Any exception, including a missing asset, returns false without logging.
            success = false;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return success;
    }

    public static boolean setWallpaperFromZip(Context context, String zipFilePath, String entryName) {
        boolean success = false;
        // The size is read through its own zip access before the entry is opened here.
        int[] imgSize = getZipImageSize(zipFilePath, entryName);

        ZipFile zipFile = null;
        InputStream inputStream = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            ZipEntry zipEntry = zipFile.getEntry(entryName);
            // A missing entry leaves success false without an exception.
            if (zipEntry != null) {
                inputStream = zipFile.getInputStream(zipEntry);
                if (inputStream != null) {
                    success = applyWallpaper(context, inputStream, imgSize);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "error", e);
            success = false;
        } finally {
            IoUtils.closeQuietly(inputStream);
            // The entry stream is closed before the zip file that owns it.
            IoUtils.closeQuietly(zipFile);
        }
        return success;
    }

    public static boolean applyWallpaper(Context context, InputStream wallpaperStream, int[] imgSize) {
        // Passes false, so only the single-argument setStream or setBitmap call runs.
        return applyWallpaperOptions(context, wallpaperStream, imgSize, false);
    }

    public static boolean applyWallpaperOptions(
            Context context, InputStream wallpaperStream, int[] imgSize, boolean cacheForKeyguard) {
        Bitmap bitmap = null;
        // Starts true and only an IOException sets it false; other runtime exceptions propagate to
        // the caller.
        boolean success = true;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

        try {
            // An unknown size, either null or with a zero dimension, skips decoding and sends the
            // raw stream.
            if (imgSize == null) {
                setStreamWallpaper(wallpaperStream, wallpaperManager, cacheForKeyguard);
            } else if (imgSize[0] == 0 || imgSize[1] == 0) {
                setStreamWallpaper(wallpaperStream, wallpaperManager, cacheForKeyguard);
            } else {
                ScreenInfo screenInfo = new ScreenInfo(context);
                int screenWidth = screenInfo.getWidth();
                int screenHeight = screenInfo.getHeight();
                // The larger of the two screen-to-image ratios is used. For a 1080x1920 screen, a
                // 2160x3840 image gives 0.5 and 0.5, so scale is 0.5 and the image is decoded. A
                // 1000x4000 image gives 1.08 and 0.48, so scale is 1.08 and the raw stream is set.
                float scale = Math.max(((float) screenWidth) / imgSize[0], ((float) screenHeight) / imgSize[1]);
                if (scale >= 1.0f) {
                    setStreamWallpaper(wallpaperStream, wallpaperManager, cacheForKeyguard);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = BitmapUtils.computeSampleSize(scale);
                    // The whole stream is buffered so the same bytes can be reused if decoding
                    // fails.
                    byte[] imageBytes = readAll(wallpaperStream);
                    try {
                        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                    } catch (OutOfMemoryError e) {
                        // Running out of memory while decoding falls back to the raw bytes below.
                        bitmap = null;
                    }
                    if (bitmap == null) {
                        // A fresh ByteArrayInputStream is needed because wallpaperStream was
                        // consumed by readAll.
                        setStreamWallpaper(new ByteArrayInputStream(imageBytes), wallpaperManager, cacheForKeyguard);
                    } else if (bitmap.getWidth() > screenWidth || bitmap.getHeight() > screenHeight) {
                        Bitmap scaledBitmap = BitmapUtils.scale(
                                bitmap, Math.max(((float) screenWidth) / bitmap.getWidth(), ((float) screenHeight) / bitmap.getHeight()));
                        // If scaling returned null or the same bitmap, the original is set.
                        // Whichever bitmaps exist are recycled after being set.
                        if (scaledBitmap == null || bitmap == scaledBitmap) {
                            setBitmapWallpaper(wallpaperManager, bitmap, cacheForKeyguard);
                            bitmap.recycle();
                        } else {
                            setBitmapWallpaper(wallpaperManager, scaledBitmap, cacheForKeyguard);
                            scaledBitmap.recycle();
                            bitmap.recycle();
                        }
                    } else {
                        setBitmapWallpaper(wallpaperManager, bitmap, cacheForKeyguard);
                        bitmap.recycle();
                    }
                }
            }
            return success;
        } catch (IOException e2) {
            Log.w(TAG, "error", e2);
            success = false;
            return success;
        }
    }

    /**
     * Reads in 8 KB chunks until end of stream; the stream is not closed here.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void setBitmapWallpaper(
            WallpaperManager wallpaperManager, Bitmap bitmap, boolean cacheForKeyguard)
            throws IOException {
        // With the feature flag and cacheForKeyguard both true, the bitmap is first set for the
        // system and lock targets and then set again through the one-argument call.
        if (FeatureFlags.SUPPORTS_WALLPAPER_FLAGS && cacheForKeyguard) {
            wallpaperManager.setBitmap(bitmap, null, true,
                    WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
        }
        wallpaperManager.setBitmap(bitmap);
    }

    private static void setStreamWallpaper(
            InputStream stream, WallpaperManager wallpaperManager, boolean cacheForKeyguard)
            throws IOException {
        // Same two-step order as setBitmapWallpaper, applied to a stream.
        if (FeatureFlags.SUPPORTS_WALLPAPER_FLAGS && cacheForKeyguard) {
            wallpaperManager.setStream(stream, null, true,
                    WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
        }
        wallpaperManager.setStream(stream);
    }
}
