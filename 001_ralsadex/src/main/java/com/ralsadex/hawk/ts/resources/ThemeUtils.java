package com.ralsadex.hawk.ts.resources;

/**
 * Build switches of the theme store.
 */
public class ThemeUtils {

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
}
