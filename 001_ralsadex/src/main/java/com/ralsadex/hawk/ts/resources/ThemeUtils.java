package com.ralsadex.hawk.ts.resources;

/**
 * Build switches of the theme parts.
 */
public class ThemeUtils {

    /** A theme's description is shown on its details screen. */
    public static boolean isDescriptionEnabled() {
        return true;
    }

    /** A restricted build hides sharing and asks before downloading over mobile data. */
    public static boolean isRestrictedBuild() {
        return false;
    }

    /** Applying a theme sets its wallpaper too. */
    public static boolean isWallpaperEnabled() {
        return true;
    }

    /** Icon metrics come from the theme's dimensions, not from the template image. */
    public static boolean useTemplateMetrics() {
        return false;
    }
}
