/*
 * Declares an icon-theming contract that extends IconBase and holds no logic of its own. It offers
 * accessors for mask, base, overlay, shadow and other drawables and bitmaps. It also covers slot,
 * show and content sizes and offsets, and render and process operations. Each operation takes a
 * Drawable or Bitmap on its own, with a ComponentName, or with package and component name strings.
 * Further members cover component name resolution, a mode setter and boolean shape and feature
 * flags. How these values relate is left to implementations.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 图标配置接口。
 */
public interface IconConfig extends IconBase {
    /**
     * As interface fields, MODE_DEFAULT (0) and MODE_ALTERNATE (1) are implicitly public static
     * final.
     */
    int MODE_DEFAULT = 0;

    int MODE_ALTERNATE = 1;

    Drawable getMaskDrawable();

    Bitmap getMaskBitmap();

    Drawable getBaseDrawable();

    Bitmap getBaseBitmap();

    int getSlotWidth();

    int getSlotHeight();

    int getSlotOffsetX();

    int getSlotOffsetY();

    int getShowWidth();

    int getShowHeight();

    int getContentWidth();

    int getContentHeight();

    int getContentOffsetX();

    int getContentOffsetY();

    int getBadgeOffset();

    Drawable getCustomDrawable();

    Drawable getOverlayDrawable();

    Drawable getShadowDrawable();

    Drawable getBorderDrawable();

    Drawable getGlowDrawable();

    Drawable getBadgeDrawable();

    Drawable getPlaceholderDrawable();

    Bitmap getOverlayBitmap();

    int getOffsetX();

    int getOffsetY();

    /**
     * The render methods return a Drawable, while the matching process methods return a Bitmap.
     */
    Drawable renderDrawable(Drawable drawable);

    Drawable renderDrawableFor(Drawable drawable, ComponentName cn);

    Drawable renderDrawableForName(Drawable drawable, String packageName, String componentName);

    Drawable renderBitmap(Bitmap bitmap);

    Drawable renderBitmapFor(Bitmap bitmap, ComponentName cn);

    Drawable renderBitmapForName(Bitmap bitmap, String packageName, String componentName);

    Bitmap processDrawable(Drawable drawable);

    Bitmap processDrawableFor(Drawable drawable, ComponentName cn);

    Bitmap processDrawableForName(Drawable drawable, String packageName, String componentName);

    Bitmap processBitmap(Bitmap bitmap);

    Bitmap processBitmapFor(Bitmap bitmap, ComponentName cn);

    Bitmap processBitmapForName(Bitmap bitmap, String packageName, String componentName);

    /**
     * Two ways to resolve an icon name: from a ComponentName or from separate package and
     * component strings.
     */
    String getIconNameFor(ComponentName componentName);

    String resolveIconName(String packageName, String componentName);

    void setMode(int mode);

    /**
     * The interface does not fix the length of the returned array.
     */
    int[] getIconDimensions();

    int resolveIconId(int id);

    int getShapeA();

    int getShapeB();

    Drawable getDefaultDrawable();

    Drawable getBackgroundDrawable();

    Drawable getForegroundDrawable();

    Drawable getTemplateDrawable();

    InputStream getMaskStream();

    boolean isCustomized();

    InputStream getResourceStream();

    boolean isMaskEnabled();

    boolean isShadowEnabled();

    boolean isRoundShape();

    boolean isSquareShape();

    int getScale();

    boolean isAdaptive();
}
