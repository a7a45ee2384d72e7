package com.ralsadex.hawk.ts.sdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Icon configuration read by name from the app's resources (tp_icon_bg, tp_icon_fg, tp_icon_template and
 * the tp_icon_*content* dimensions); an icon is drawn in the content area over the background, cut by
 * the template and covered by the foreground. Missing resources leave that layer out. An applied theme
 * (IconManager) draws the icons of apps instead.
 */
final class ResourceIconConfig implements IconConfig {

    private final Context context;
    private final Resources res;
    private int mode = MODE_DEFAULT;

    ResourceIconConfig(Context context) {
        this.context = context;
        this.res = context.getResources();
    }

    private int drawableId(String name) {
        return res.getIdentifier(name, "drawable", context.getPackageName());
    }

    private Drawable drawable(String name) {
        int id = drawableId(name);
        return id == 0 ? null : res.getDrawable(id, null);
    }

    private Bitmap bitmap(Drawable d) {
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private int dimen(String name, int def) {
        int id = res.getIdentifier(name, "dimen", context.getPackageName());
        return id == 0 ? def : res.getDimensionPixelSize(id);
    }

    private int iconSize() {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
    }

    @Override public Drawable getMaskDrawable() { return getTemplateDrawable(); }
    @Override public Bitmap getMaskBitmap() { return bitmap(getMaskDrawable()); }
    @Override public Drawable getBaseDrawable() { return getBackgroundDrawable(); }
    @Override public Bitmap getBaseBitmap() { return bitmap(getBaseDrawable()); }
    @Override public int getSlotWidth() { return getShowWidth(); }
    @Override public int getSlotHeight() { return getShowHeight(); }
    @Override public int getSlotOffsetX() { return 0; }
    @Override public int getSlotOffsetY() { return 0; }
    @Override public int getShowWidth() { return dimen("tp_icon_show_content_width", iconSize()); }
    @Override public int getShowHeight() { return dimen("tp_icon_show_content_height", iconSize()); }
    @Override public int getContentWidth() { return dimen("tp_icon_content_width", getShowWidth()); }
    @Override public int getContentHeight() { return dimen("tp_icon_content_height", getShowHeight()); }
    @Override public int getContentOffsetX() { return dimen("tp_icon_content_offset_x", (getShowWidth() - getContentWidth()) / 2); }
    @Override public int getContentOffsetY() { return dimen("tp_icon_content_offset_y", (getShowHeight() - getContentHeight()) / 2); }
    @Override public int getBadgeOffset() { return 0; }
    @Override public Drawable getCustomDrawable() { return drawable("tp_icon_custom"); }
    @Override public Drawable getOverlayDrawable() { return getForegroundDrawable(); }
    @Override public Drawable getShadowDrawable() { return drawable("tp_icon_shadow"); }
    @Override public Drawable getBorderDrawable() { return drawable("tp_icon_border"); }
    @Override public Drawable getGlowDrawable() { return drawable("tp_icon_glow"); }
    @Override public Drawable getBadgeDrawable() { return drawable("tp_icon_badge"); }
    @Override public Drawable getPlaceholderDrawable() { return getDefaultDrawable(); }
    @Override public Bitmap getOverlayBitmap() { return bitmap(getOverlayDrawable()); }
    @Override public int getOffsetX() { return getContentOffsetX(); }
    @Override public int getOffsetY() { return getContentOffsetY(); }

    @Override public Drawable renderDrawable(Drawable drawable) { return new BitmapDrawable(res, processDrawable(drawable)); }
    @Override
    public Drawable renderDrawableFor(Drawable drawable, ComponentName cn) {
        ThemeSource theme = IconManager.getThemeSource();
        return theme != null ? theme.getDrawableOrWrap(drawable, cn.getPackageName(), cn.getClassName())
                : renderDrawable(drawable);
    }
    @Override
    public Drawable renderDrawableForName(Drawable drawable, String packageName, String componentName) {
        ThemeSource theme = IconManager.getThemeSource();
        return theme != null ? theme.getDrawableOrWrap(drawable, packageName, componentName)
                : renderDrawable(drawable);
    }
    @Override public Drawable renderBitmap(Bitmap bitmap) { return new BitmapDrawable(res, processBitmap(bitmap)); }
    @Override public Drawable renderBitmapFor(Bitmap bitmap, ComponentName cn) { return renderDrawableFor(new BitmapDrawable(res, bitmap), cn); }
    @Override public Drawable renderBitmapForName(Bitmap bitmap, String packageName, String componentName) { return renderDrawableForName(new BitmapDrawable(res, bitmap), packageName, componentName); }

    @Override
    public Bitmap processDrawable(Drawable drawable) {
        int w = getShowWidth();
        int h = getShowHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Drawable bg = getBackgroundDrawable();
        if (bg != null) {
            bg.setBounds(0, 0, w, h);
            bg.draw(canvas);
        }
        int x = getContentOffsetX();
        int y = getContentOffsetY();
        drawable.setBounds(x, y, x + getContentWidth(), y + getContentHeight());
        drawable.draw(canvas);
        Bitmap mask = getMaskBitmap();
        if (mask != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(Bitmap.createScaledBitmap(mask, w, h, true), 0, 0, paint);
        }
        Drawable fg = getForegroundDrawable();
        if (fg != null) {
            fg.setBounds(0, 0, w, h);
            fg.draw(canvas);
        }
        return out;
    }

    @Override public Bitmap processDrawableFor(Drawable drawable, ComponentName cn) { return processDrawable(drawable); }
    @Override public Bitmap processDrawableForName(Drawable drawable, String packageName, String componentName) { return processDrawable(drawable); }
    @Override public Bitmap processBitmap(Bitmap bitmap) { return processDrawable(new BitmapDrawable(res, bitmap)); }
    @Override public Bitmap processBitmapFor(Bitmap bitmap, ComponentName cn) { return processBitmap(bitmap); }
    @Override public Bitmap processBitmapForName(Bitmap bitmap, String packageName, String componentName) { return processBitmap(bitmap); }

    @Override
    public String getIconNameFor(ComponentName componentName) {
        return resolveIconName(componentName.getPackageName(), componentName.getClassName());
    }

    @Override
    public String resolveIconName(String packageName, String componentName) {
        return componentName.toLowerCase().replace('.', '_').replace('$', '_');
    }

    @Override public void setMode(int mode) { this.mode = mode; }
    @Override public int[] getIconDimensions() { return new int[] {getShowWidth(), getShowHeight()}; }
    @Override public int resolveIconId(int id) { return id; }
    @Override public int getShapeA() { return getContentWidth(); }
    @Override public int getShapeB() { return getContentHeight(); }
    @Override public Drawable getDefaultDrawable() { return res.getDrawable(android.R.drawable.sym_def_app_icon, null); }
    @Override public Drawable getBackgroundDrawable() { return drawable("tp_icon_bg"); }
    @Override public Drawable getForegroundDrawable() { return drawable("tp_icon_fg"); }
    @Override public Drawable getTemplateDrawable() { return drawable("tp_icon_template"); }

    @Override
    public InputStream getMaskStream() {
        int id = drawableId("tp_icon_template");
        return id == 0 ? null : res.openRawResource(id);
    }

    @Override public boolean isCustomized() { return IconManager.getThemeSource() != null || getBackgroundDrawable() != null || getTemplateDrawable() != null; }

    @Override
    public InputStream getResourceStream() {
        int id = drawableId("tp_icon_bg");
        return id == 0 ? null : res.openRawResource(id);
    }

    @Override public boolean isMaskEnabled() { return mode == MODE_DEFAULT && getTemplateDrawable() != null; }
    @Override public boolean isShadowEnabled() { return getShadowDrawable() != null; }
    @Override public boolean isRoundShape() { return !isSquareShape(); }
    @Override public boolean isSquareShape() { return getTemplateDrawable() == null; }
    @Override public int getScale() { return getShowWidth() == 0 ? 100 : getContentWidth() * 100 / getShowWidth(); }
    @Override public boolean isAdaptive() { return mode == MODE_ALTERNATE; }
}
