package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Finds a theme's parts: the resource name of an app's icon, the theme file's assets and resources,
 * and resource ids by name.
 */
public final class ComponentResolver {
    private static final String TAG = "ComponentResolver";

    /**
     * The theme's icon name for an app: its package with '_' for '.', e.g. "com_android_dialer".
     */
    static String resolve(Context themeContext, String packageName, String componentName) {
        return packageName == null ? null : packageName.replace('.', '_');
    }

    public static AssetManager findAssets(String apkFile) {
        try {
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assets, apkFile);
            return assets;
        } catch (Exception e) {
            Log.w(TAG, "error", e);
            return null;
        }
    }

    public static Resources findResources(AssetManager assets, Context context) {
        Resources res = context.getResources();
        return new Resources(assets, res.getDisplayMetrics(), res.getConfiguration());
    }

    static int findDrawableId(Resources resources, String name, String packageName) {
        return resources.getIdentifier(name, "drawable", packageName);
    }

    static int findColorId(Resources resources, String name, String packageName) {
        return resources.getIdentifier(name, "color", packageName);
    }

    public static int findStringId(Resources resources, String name, String packageName) {
        return resources.getIdentifier(name, "string", packageName);
    }

    static int findDimenId(Resources resources, String name, String packageName) {
        return resources.getIdentifier(name, "dimen", packageName);
    }

    static int findBoolId(Resources resources, String name, String packageName) {
        return resources.getIdentifier(name, "bool", packageName);
    }

    static int findIntegerId(Resources resources, String name, String packageName) {
        return resources.getIdentifier(name, "integer", packageName);
    }

    static int findColorValue(Resources resources, int resId) {
        return resources.getColor(resId, null);
    }

    static boolean isUsableFile(File file) {
        return file != null && file.exists() && file.canRead();
    }
}
