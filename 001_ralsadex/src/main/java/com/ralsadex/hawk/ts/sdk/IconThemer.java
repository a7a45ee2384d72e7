package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;

import com.ralsadex.hawk.ts.resources.ThemeUtils;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.hawk.wallpaper.StringUtils;

import java.util.HashMap;

/**
 * Applies themes (background/foreground/template) to app icons.
 * Theme icons are looked up first; otherwise the given icon is rendered
 * with the theme via renderDrawable() or renderBitmap().
 */
final class IconThemer implements ThemeSource {
    private Context context;
    private Context themeContext;
    private ThemeStoreThemeResource resources;
    private PackageFilter packageFilter;

    // Theme metrics
    private int showWidth;
    private int showHeight;
    private int contentWidth;
    private int contentHeight;
    private int contentOffsetX;
    private int contentOffsetY;

    // Cached theme bitmaps
    private Bitmap bgBitmap;
    private Bitmap fgBitmap;
    private Bitmap templateBitmap;

    // Maps each resolved theme name to the package and component that first used it
    private HashMap<String, String> resolvedNames;

    /**
     * Resources are loaded in the constructor. When template metrics are used, the template bitmap
     * must be non-null.
     */
    IconThemer(ThemeStoreThemeResource resources, Context context,
            Context themeContext, PackageFilter packageFilter) {
        this.resources = resources;
        this.context = context;
        this.themeContext = themeContext;
        this.packageFilter = packageFilter;
        this.resolvedNames = new HashMap<String, String>();
        loadResources(resources);
    }

    private void loadResources(ThemeStoreThemeResource resources) {
        loadBitmaps(resources);
        // The metric source is chosen once. It comes either from the template image's opaque area
        // or from named resource values.
        if (ThemeUtils.useTemplateMetrics()) {
            loadTemplateMetrics();
        } else {
            loadMetrics(resources);
        }
    }

    /**
     * Load theme bitmaps from resources.
     */
    private void loadBitmaps(ThemeStoreThemeResource resources) {
        bgBitmap = resources.getIconBitmap("tp_icon_bg");
        fgBitmap = resources.getIconBitmap("tp_icon_fg");
        templateBitmap = resources.getIconBitmap("tp_icon_template");
    }

    /**
     * Compute metrics from the template bitmap.
     */
    private void loadTemplateMetrics() {
        // The show size is the whole template. The content size and offset are the opaque bounds
        // found inside it.
        Rect bounds = computeContentBounds(templateBitmap);
        showWidth = templateBitmap.getWidth();
        showHeight = templateBitmap.getHeight();
        contentWidth = bounds.width();
        contentHeight = bounds.height();
        contentOffsetX = bounds.left;
        contentOffsetY = bounds.top;
    }

    /**
     * Load metrics from resource table.
     */
    private void loadMetrics(ThemeStoreThemeResource resources) {
        // Each value is whatever getIconIndex returns for that name.
        showWidth = resources.getIconIndex("tp_icon_show_content_width");
        showHeight = resources.getIconIndex("tp_icon_show_content_height");
        contentWidth = resources.getIconIndex("tp_icon_content_width");
        contentHeight = resources.getIconIndex("tp_icon_content_height");
        contentOffsetX = resources.getIconIndex("tp_icon_content_offset_x");
        contentOffsetY = resources.getIconIndex("tp_icon_content_offset_y");
    }

    /**
     * Analyze the template bitmap to find the opaque content bounds.
     * Scans from all four directions to find the first non-transparent pixel.
     */
    private static Rect computeContentBounds(Bitmap source) {
        // The top is the first opaque pixel scanning rows from the top-left. The bottom is found
        // scanning backward from the bottom-right. Rect right and bottom are exclusive, so right+1
        // and bottom+1 only include the last opaque pixel; only left and top gain a one-pixel
        // margin. Example: opaque rows 2..7 and columns 3..6 in a 10x10 bitmap give Rect(2, 1, 7,
        // 8).
        int w = source.getWidth();
        int h = source.getHeight();
        int left = -1;
        int top = -1;
        int right = -1;
        int bottom = -1;

        // Read all pixels at once
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);

        // Scan top-down and bottom-up simultaneously
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (top == -1 && Color.alpha(pixels[y * w + x]) != 0) {
                    top = y;
                }
                if (bottom == -1 && Color.alpha(pixels[(h - 1 - y) * w + (w - 1 - x)]) != 0) {
                    bottom = h - 1 - y;
                }
                if (top != -1 && bottom != -1) {
                    // This break leaves only the inner loop; the outer loop keeps iterating with
                    // both values already set.
                    break;
                }
            }
        }

        // Scan left-right and right-left simultaneously
        for (int x = 0; x < w; x++) {
            // Columns are scanned only between top and bottom, since rows outside that range have
            // no opaque pixel.
            for (int y = top; y <= bottom; y++) {
                if (left == -1 && Color.alpha(pixels[y * w + x]) != 0) {
                    left = x;
                }
                if (right == -1 && Color.alpha(pixels[y * w + (w - 1 - x)]) != 0) {
                    right = w - 1 - x;
                }
                if (left != -1 && right != -1) {
                    break;
                }
            }
        }

        // Expand by 1 pixel on each side, clamped to the bitmap
        int safeLeft = IoUtils.clamp(left - 1, 0, w);
        int safeTop = IoUtils.clamp(top - 1, 0, h);
        int safeRight = IoUtils.clamp(right + 1, 0, w);
        int safeBottom = IoUtils.clamp(bottom + 1, 0, h);

        return new Rect(safeLeft, safeTop, safeRight, safeBottom);
    }

    // Accessors
    Bitmap getBackgroundBitmap() {
        return bgBitmap;
    }

    Bitmap getForegroundBitmap() {
        return fgBitmap;
    }

    Bitmap getTemplateBitmap() {
        return templateBitmap;
    }

    @Override
    public int[] getIconSize() {
        // A new array is returned on each call, so callers may modify it.
        return new int[] { getShowWidth(), getShowHeight() };
    }

    int getShowWidth() {
        return showWidth;
    }

    int getShowHeight() {
        return showHeight;
    }

    int getContentWidth() {
        return contentWidth;
    }

    int getContentHeight() {
        return contentHeight;
    }

    int getContentOffsetX() {
        return contentOffsetX;
    }

    int getContentOffsetY() {
        return contentOffsetY;
    }

    /**
     * Resolve a Drawable for the given package/component.
     * Returns null if the icon should not be themed.
     */
    private Drawable findDrawable(String packageName, String componentName) {
        String resolved = ComponentResolver.resolve(
                themeContext, packageName, componentName);

        // Reject if empty, filtered, skipped, or already used by another component
        if (TextUtils.isEmpty(resolved) ||
                packageFilter.isFiltered(resolved) ||
                ComponentValidator.shouldSkip(themeContext, resolved, packageName) ||
                isNameConflicting(resolved, packageName, componentName)) {
            // The conflict check runs last, so a name is recorded only after passing the other
            // three checks.
            return null;
        }

        return resources.getIconDrawable(resolved);
    }

    /**
     * Resolve a Bitmap for the given package/component.
     */
    private Bitmap findBitmap(String packageName, String componentName) {
        String resolved = ComponentResolver.resolve(
                themeContext, packageName, componentName);

        // These are the same rejection checks as in findDrawable and should stay identical to
        // them.
        if (TextUtils.isEmpty(resolved) ||
                packageFilter.isFiltered(resolved) ||
                ComponentValidator.shouldSkip(themeContext, resolved, packageName) ||
                isNameConflicting(resolved, packageName, componentName)) {
            return null;
        }

        return resources.getIconBitmap(resolved);
    }

    /**
     * Detect name conflicts where different components map to the same theme name.
     * Returns true if another component already used this name.
     */
    private boolean isNameConflicting(String resolved, String packageName, String componentName) {
        boolean conflict = false;
        // The first package and component to resolve a name claim it for the life of this themer.
        // The key is a plain concatenation, so package "a" with component "bc" matches package
        // "ab" with component "c".
        synchronized (resolvedNames) {
            String existing = resolvedNames.get(resolved);
            if (existing == null) {
                resolvedNames.put(resolved, packageName + componentName);
            } else if (!StringUtils.areEqual(existing, packageName + componentName)) {
                conflict = true;
            }
        }
        return conflict;
    }

    /**
     * Return a theme Drawable, or fall back to themed render.
     */
    @Override
    public Drawable getDrawableOrWrap(Drawable original, String packageName, String componentName) {
        Drawable themed = findDrawable(packageName, componentName);
        // Without a theme icon, the original is rendered, so this never returns null.
        if (themed == null) {
            Bitmap rendered = renderDrawable(original);
            themed = new BitmapDrawable(context.getResources(), rendered);
        }
        return themed;
    }

    /**
     * Bitmap version of getDrawableOrWrap.
     */
    @Override
    public Drawable getDrawableOrWrapBitmap(Bitmap original, String packageName, String componentName) {
        Drawable themed = findDrawable(packageName, componentName);
        if (themed == null) {
            Bitmap rendered = renderBitmap(original);
            themed = new BitmapDrawable(context.getResources(), rendered);
        }
        return themed;
    }

    /**
     * Return a theme Bitmap, or render the given Drawable themed.
     */
    @Override
    public Bitmap getBitmapOrRender(Drawable original, String packageName, String componentName) {
        Bitmap themed = findBitmap(packageName, componentName);
        if (themed == null) {
            themed = renderDrawable(original);
        }
        return themed;
    }

    /**
     * Bitmap version of getBitmapOrRender.
     */
    @Override
    public Bitmap getBitmapOrRenderBitmap(Bitmap original, String packageName, String componentName) {
        Bitmap themed = findBitmap(packageName, componentName);
        if (themed == null) {
            themed = renderBitmap(original);
        }
        return themed;
    }

    /**
     * Scale a bitmap to the content size and apply the theme to it.
     */
    private Bitmap applyThemeMask(Bitmap source) {
        Bitmap cropped = BitmapProcessor.scale(source, getContentWidth(), getContentHeight());
        Bitmap themed = BitmapProcessor.applyTheme(this, cropped);
        // The intermediate bitmap is recycled only when applyTheme returned a different bitmap.
        if (cropped != themed) {
            BitmapProcessor.recycle(cropped);
        }
        return themed;
    }

    /**
     * Convert a Drawable to a Bitmap of the content size and apply the theme to it.
     */
    private Bitmap applyThemeToDrawable(Drawable drawable) {
        // These are the content size, not the show size, despite the local names.
        int showW = getContentWidth();
        int showH = getContentHeight();

        // Set drawable intrinsic size to theme content dimensions
        if (drawable instanceof PaintDrawable) {
            PaintDrawable paintDrawable = (PaintDrawable) drawable;
            paintDrawable.setIntrinsicWidth(showW);
            paintDrawable.setIntrinsicHeight(showH);
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // The target density is set only for bitmaps without a density, and it also changes
            // the caller's drawable.
            if (bitmapDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
                bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
        }

        Bitmap bitmap = BitmapProcessor.toBitmap(drawable, showW, showH);
        Bitmap themed = BitmapProcessor.applyTheme(this, bitmap);
        // The intermediate is kept when applyTheme returned it as the result.
        if (bitmap != themed) {
            BitmapProcessor.recycle(bitmap);
        }
        return themed;
    }

    /**
     * Render a Drawable with the theme.
     */
    @Override
    public Bitmap renderDrawable(Drawable source) {
        return applyThemeToDrawable(source);
    }

    /**
     * Render a Bitmap with the theme.
     */
    @Override
    public Bitmap renderBitmap(Bitmap source) {
        return applyThemeMask(source);
    }

    /**
     * Wrap a Bitmap as a Drawable after applying the theme.
     */
    @Override
    public Drawable wrapBitmap(Bitmap source) {
        Bitmap themed = renderBitmap(source);
        return new BitmapDrawable(context.getResources(), themed);
    }

    /**
     * Wrap a Drawable as a Drawable with the theme applied.
     */
    @Override
    public Drawable wrapDrawable(Drawable original) {
        Bitmap themed = renderDrawable(original);
        return new BitmapDrawable(context.getResources(), themed);
    }
}
