/*
 * Exposes a theme's resources as an IconSource by looking each id up by name in a target package
 * and returning the drawable, bitmap, color, string, dimension, boolean or integer it maps to, or
 * null, 0 or false when the lookup returns 0. The constructors choose where resources come from:
 * an APK file resolved through ComponentResolver, or the given context's own resources, which also
 * sets fromApk. That flag decides whether openIconStream may use the cached APK theme stream, and
 * it is also the isShuffleEnabled result.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.IOException;
import java.io.InputStream;

final class ThemeStoreThemeResource implements IconSource {
	private AssetManager assets;
	private Resources resources;
	private String packageName;
    private boolean fromApk;
    private Context context;

    /**
     * Leaves context null and fromApk false, so openIconStream always reads the wallpaper from
     * this APK's assets.
     */
    protected ThemeStoreThemeResource(Context context, String apkFile, String packageName) {
		this.assets = ComponentResolver.findAssets(apkFile);
		this.setSource(ComponentResolver.findResources(assets, context), packageName);
	}

	protected ThemeStoreThemeResource(Context context, String packageName) {
		final Resources resources = context.getResources();
		assets = resources.getAssets();
        // Kept because openIconStream passes it to IoUtils, and only this constructor sets
        // fromApk.
        this.context = context;
        this.fromApk = true;
		this.setSource(resources, packageName);
	}

	private void setSource(Resources resources, String packageName) {
		this.resources = resources;
		this.packageName = packageName;
	}

    @Override
    public InputStream openIconStream() {
        InputStream inputStream = null;
        // Short-circuit order matters: context is touched only when fromApk is true, which only
        // the context-based constructor sets. If any condition fails, the bundled asset is used
        // instead.
        if (fromApk && TWEnvHelp.isApkVersion() && IoUtils.getApkThemeSize(context) > 0) {
            inputStream = IoUtils.openApkThemeStream(context);
            Log.d("ThemeStoreThemeResource", "1 inputStream = " + inputStream);
        } else {
            try {
                inputStream = assets.open("wallpaper/tp_wallpaper.jpg");
                Log.d("ThemeStoreThemeResource", "2 inputStream = " + inputStream);
            } catch (IOException e) {
                // The IOException is only logged, so the caller gets null and must handle a
                // missing stream.
                Log.w("error", "error", e);
            }
        }
        return inputStream;
    }
	
	@Override
	public Drawable getIconDrawable(String id) {
		// A resource id of 0 means the name was not found in packageName.
		int resId = ComponentResolver.findDrawableId(resources, id, packageName);
		if (resId != 0) {
			return IoUtils.getDrawable(resources, resId);
		} else {
			return null;
		}
	}

	@Override
	public Bitmap getIconBitmap(String id) {
		int resId = ComponentResolver.findDrawableId(resources, id, packageName);
		if (resId != 0) {
			return BitmapFactory.decodeResource(resources, resId);
		} else {
			return null;
		}

	}

	@Override
	public int getIconColor(String id) {
		// A missing color yields 0, which a caller cannot tell apart from a defined fully
		// transparent black.
		int color = 0;
		int resId = ComponentResolver.findColorId(resources, id, packageName);
		if (resId != 0) {
			color = ComponentResolver.findColorValue(resources, resId);
		}
		return color;
	}

	@Override
	public String getIconAlias(String id) {
		String alias = null;
		int resId = ComponentResolver.findStringId(resources, id, packageName);
		if (resId != 0) {
			alias = resources.getString(resId);
		}
		return alias;
	}

	@Override
	public int getIconIndex(String id) {
		int index = 0;
		int resId = ComponentResolver.findDimenId(resources, id, packageName);
		if (resId != 0) {
			// The dimension is converted to whole pixels, with any fraction dropped, and used as
			// an index; a missing entry gives 0.
			index = resources.getDimensionPixelOffset(resId);
		}
		return index;
	}

	@Override
	public boolean isIconBlocked(String id) {
		boolean blocked = false;
		int resId = ComponentResolver.findBoolId(resources, id, packageName);
		if (resId != 0) {
			blocked = resources.getBoolean(resId);
		}
		return blocked;
	}

	@Override
	public int getIconVariant(String id) {
		int variant = 0;
		int resId = ComponentResolver.findIntegerId(resources, id, packageName);
		if (resId != 0) {
			variant = resources.getInteger(resId);
		}
		return variant;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean isShuffleEnabled() {
        return fromApk;
	}

}
