package com.ralsadex.hawk.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BitmapUtils {

    /**
     * {width, height} of the image in the stream, read from its header; null when it is no image.
     */
    public static int[] getImageSize(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        return options.outWidth <= 0 ? null : new int[]{options.outWidth, options.outHeight};
    }

    public static int[] getAssetImageSize(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return getImageSize(in);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static int[] getZipImageSize(String zipFilePath, String entryName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            ZipEntry entry = zipFile.getEntry(entryName);
            return entry == null ? null : getImageSize(zipFile.getInputStream(entry));
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(zipFile);
        }
    }

    /**
     * The largest power of two not above 1/scale: scale 0.3 gives 2, 0.25 gives 4.
     */
    public static int computeSampleSize(float scale) {
        int sample = 1;
        while (sample * 2 <= 1 / scale) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap scale(Bitmap bitmap, float scale) {
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Shrinks the bitmap to fit inside width x height, keeping its aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min(((float) width) / bitmap.getWidth(), ((float) height) / bitmap.getHeight());
        Bitmap result = scale(bitmap, scale);
        return result == null ? bitmap : result;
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

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
