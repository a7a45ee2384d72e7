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

    /** True: the store decodes and sets a wallpaper itself; false: the launcher sets the file. */
    public static boolean isStreamApplyEnabled() {
        return false;
    }

    /** True: the user is asked before a download on a mobile network. */
    public static boolean isNetworkPromptEnabled() {
        return true;
    }

    /** True: downloading (and so sharing) is switched off in this build. */
    public static boolean isDownloadDisabled() {
        return false;
    }

    /** Icon metrics come from the theme's dimensions, not from the template image. */
    public static boolean useTemplateMetrics() {
        return false;
    }
}
