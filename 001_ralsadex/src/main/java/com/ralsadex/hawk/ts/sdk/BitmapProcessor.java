package com.ralsadex.hawk.ts.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

final class BitmapProcessor {

    static Bitmap scale(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    static Bitmap toBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The content on the theme's background at the content offset, cut by the template and under
     * the foreground, in the show size. A theme without a show size leaves the content as it is.
     */
    static Bitmap applyTheme(IconThemer themer, Bitmap content) {
        int width = themer.getShowWidth();
        int height = themer.getShowHeight();
        if (width <= 0 || height <= 0) {
            return content;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Rect whole = new Rect(0, 0, width, height);
        if (themer.getBackgroundBitmap() != null) {
            canvas.drawBitmap(themer.getBackgroundBitmap(), null, whole, paint);
        }
        canvas.drawBitmap(content, themer.getContentOffsetX(), themer.getContentOffsetY(), paint);
        if (themer.getTemplateBitmap() != null) {
            Paint mask = new Paint(paint);
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(themer.getTemplateBitmap(), null, whole, mask);
        }
        if (themer.getForegroundBitmap() != null) {
            canvas.drawBitmap(themer.getForegroundBitmap(), null, whole, paint);
        }
        return out;
    }

    static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
