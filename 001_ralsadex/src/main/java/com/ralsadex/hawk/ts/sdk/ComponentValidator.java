package com.ralsadex.hawk.ts.sdk;

import android.content.Context;

import com.ralsadex.hawk.wallpaper.StringUtils;

final class ComponentValidator {

    /**
     * The launcher's own entries keep their icons.
     */
    static boolean shouldSkip(Context context, String resolvedName, String packageName) {
        return StringUtils.isEqual(packageName, context.getPackageName());
    }
}
