/*
 * Implements IconSource on top of ColorCatcherHelper. Bitmap and drawable lookups and the icon
 * stream are delegated to the helper. The alias, color, index, variant, shuffle and blocked
 * queries return fixed defaults (null, 0 or false). The enabled flag is set once in the
 * constructor and never changes.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 从颜色捕手获取图标的图标来源实现。

 通过{@link ColorCatcherHelper}与颜色捕手通信，读取其提供的图标数据。
 */
public class IconProvider implements IconSource {

    private Context context;

    private ColorCatcherHelper helper;

    private boolean enabled;

    /**
     * The helper must be non-null, because every delegating method dereferences it.
     */
    protected IconProvider(Context context, ColorCatcherHelper helper, boolean enabled) {
        this.context = context;
        this.helper = helper;
        this.enabled = enabled;
    }

    @Override
    public InputStream openIconStream() {
        return this.helper.openProviderStream();
    }

    @Override
    public String getIconAlias(String componentName) {
        return null;
    }

    @Override
    public int getIconColor(String componentName) {
        return 0;
    }

    @Override
    public int getIconIndex(String componentName) {
        return 0;
    }

    @Override
    public int getIconVariant(String componentName) {
        return 0;
    }

    @Override
    public boolean isShuffleEnabled() {
        return false;
    }

    @Override
    public boolean isIconBlocked(String componentName) {
        return false;
    }

    @Override
    public Drawable getIconDrawable(String componentName) {
        // When the helper returns null, a BitmapDrawable is still built around the null bitmap, so
        // this method itself does not return null.
        Bitmap iconBitmap = helper.getIconByClassName(componentName);
        return new BitmapDrawable(context.getResources(), iconBitmap);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Bitmap getIconBitmap(String componentName) {
        return helper.getIconByClassName(componentName);
    }

}
