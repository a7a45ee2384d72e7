package com.ralsadex.hawk.ts.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A theme that draws app icons: the theme's own icon for an app, else the given icon rendered
 * with the theme.
 */
interface ThemeSource {

    int[] getIconSize();

    Drawable getDrawableOrWrap(Drawable original, String packageName, String componentName);

    Drawable getDrawableOrWrapBitmap(Bitmap original, String packageName, String componentName);

    Bitmap getBitmapOrRender(Drawable original, String packageName, String componentName);

    Bitmap getBitmapOrRenderBitmap(Bitmap original, String packageName, String componentName);

    Bitmap renderDrawable(Drawable source);

    Bitmap renderBitmap(Bitmap source);

    Drawable wrapBitmap(Bitmap source);

    Drawable wrapDrawable(Drawable original);
}
