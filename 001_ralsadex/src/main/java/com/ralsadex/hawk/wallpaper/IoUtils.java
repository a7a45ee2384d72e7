package com.ralsadex.hawk.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File, stream and small drawing helpers of the theme code.
 */
public class IoUtils {
    private static final String TAG = "IoUtils";

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, "error", e);
            }
        }
    }

    /**
     * Copies the stream into the file (its folder made), closing the stream; false on any error,
     * and then no partial file stays.
     */
    public static boolean copyStream(InputStream input, File destFile) {
        if (input == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File parent = destFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "error", e);
            closeQuietly(out);
            out = null;
            destFile.delete();
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(input);
        }
    }

    public static boolean copyStreamToFile(InputStream input, File destFile) {
        return copyStream(input, destFile);
    }

    public static boolean copyFile(String srcPath, File destFile) {
        try {
            return copyStream(new FileInputStream(srcPath), destFile);
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * The cached wallpaper of the theme built into the app.
     */
    private static File getApkThemeFile(Context context) {
        return new File(context.getFilesDir(), "wallpaper/tp_wallpaper.jpg");
    }

    public static long getApkThemeSize(Context context) {
        return getApkThemeFile(context).length();
    }

    public static InputStream openApkThemeStream(Context context) {
        try {
            return new FileInputStream(getApkThemeFile(context));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static InputStream openWallpaperStream(Context context) {
        return openApkThemeStream(context);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * out = (in - pivot) * scale + pivot + translation, side by side.
     */
    public static void mapRect(RectF out, RectF in, float translateX, float translateY,
                               float pivotX, float pivotY, float scaleX, float scaleY) {
        out.set((in.left - pivotX) * scaleX + pivotX + translateX,
                (in.top - pivotY) * scaleY + pivotY + translateY,
                (in.right - pivotX) * scaleX + pivotX + translateX,
                (in.bottom - pivotY) * scaleY + pivotY + translateY);
    }

    public static Drawable getDrawable(Resources resources, int resId) {
        return resources.getDrawable(resId, null);
    }

    /**
     * Shows the drawable in the view, tinted with the colour (or colour state list) resource.
     */
    public static void setTintedIcon(ImageView view, Resources resources, int drawableId, int colorId) {
        Drawable drawable = resources.getDrawable(drawableId, null).mutate();
        drawable.setTintList(resources.getColorStateList(colorId, null));
        view.setImageDrawable(drawable);
    }

    public static void applyTitleIcon(ImageView view, Resources resources, int drawableId, int colorId) {
        setTintedIcon(view, resources, drawableId, colorId);
    }

    /**
     * The number in text, or fallback when text is no number.
     */
    public static int parseResultCode(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Whether leaving full screen keeps the navigation bar hidden: no, it comes back.
     */
    public static boolean shouldKeepNavigationHidden() {
        return false;
    }
}
