// Stand-in for com.graphics.engine.graphics.BitmapTexture (proprietary GL view engine): the engine's bitmap textures; Android keeps bitmaps in memory itself.
package com.graphics.engine.graphics;

import android.graphics.Bitmap;

public class BitmapTexture {

    /**
     * The engine kept a native copy of bitmaps it recycled after upload. Without a GL upload
     * nothing is recycled here, so a live bitmap comes back as a copy and a recycled one (whose
     * pixels are gone) as a blank bitmap of its size.
     */
    public static Bitmap restoreBitmapFromNativeMemory(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
