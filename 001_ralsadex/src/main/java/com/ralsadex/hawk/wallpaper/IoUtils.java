package com.ralsadex.hawk.wallpaper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralsadex.mie.launcher.lscreen.stub.utils.IOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }

    /**
     * Writes the whole stream to file (its folder made if needed). False when the stream is null or
     * the copy fails; a partly written file is then removed.
     */
    public static boolean copyStreamToFile(InputStream inputStream, File file) {
        if (inputStream == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            closeQuietly(outputStream);
            outputStream = null;
            file.delete();
            return false;
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
    }

    /**
     * The wallpaper of the theme in use: the theme's wallpaper file kept in the app's files, or null
     * when there is none.
     */
    public static InputStream openWallpaperStream(Context context) {
        File file = new File(context.getFilesDir(), "theme/wallpaper/tp_wallpaper.jpg");
        try {
            return file.exists() ? new FileInputStream(file) : null;
        } catch (IOException e) {
            return null;
        }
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
     * Shows the drawable in the view, tinted with the colour (state list) resource.
     */
    public static void applyTitleIcon(ImageView view, Resources resources, int drawableId, int colorId) {
        Drawable drawable = resources.getDrawable(drawableId).mutate();
        ColorStateList tint = resources.getColorStateList(colorId);
        drawable.setTintList(tint);
        view.setImageDrawable(drawable);
    }
}
