package com.ralsadex.hawk.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BitmapUtils {

    /**
     * Reads only the image header: {width, height}, or null when the stream holds no image.
     */
    public static int[] getImageSize(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /** The image in the file, or null. */
    public static Bitmap decodeFile(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    public static int[] getAssetImageSize(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            return getImageSize(inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    public static int[] getZipImageSize(String zipFilePath, String entryName) {
        ZipFile zipFile = null;
        InputStream inputStream = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            inputStream = zipFile.getInputStream(entry);
            return getImageSize(inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(zipFile);
        }
    }

    /**
     * The largest power of two whose inverse is not below scale: 0.25 gives 4, 0.3 gives 2.
     */
    public static int computeSampleSize(float scale) {
        int sampleSize = 1;
        while (1f / (sampleSize * 2) >= scale) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Returns the bitmap itself when scale is 1, else a scaled copy (null if it cannot be made).
     */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Shrinks the bitmap to fit inside width x height, keeping its aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min(((float) width) / bitmap.getWidth(), ((float) height) / bitmap.getHeight());
        Bitmap result = scale(bitmap, scale);
        return result == null ? bitmap : result;
    }
}
