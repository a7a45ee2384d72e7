/*
 * Holds the string constants that name analytics events and the parameter keys attached to them,
 * plus a factory for parameter maps. ThemeStoreTracker passes these constants to
 * AnalyticsReporter.onEvent as event ids. For events that carry details, it puts values under the
 * key constants in a map from newParams and sends that map with onEventWithParams. The strings are
 * what the analytics backends receive, so changing a value changes the reported event name.
 */
package com.ralsadex.tw.core.common;

import java.util.HashMap;

public class EventKeys implements CommonTag {
    /**
     * Download manager and local theme or wallpaper screen events, each sent without parameters by
     * a matching ThemeStoreTracker method.
     */
    public static final String downloadManagerCount = "theme_store_download_manager_count";
    public static final String localThemeAllCount = "theme_store_local_theme_all_count";
    public static final String localWallpaperAllCount = "theme_store_local_wallpaper_all_count";
    public static final String localThemeBatchDeleteCount = "theme_store_local_theme_batch_delete_count";
    public static final String localThemeSelectAllCount = "theme_store_local_theme_select_all_count";
    public static final String localThemeCancelCount = "theme_store_local_theme_cancel_count";
    public static final String localThemeLongClickCount = "theme_store_local_theme_long_click_count";
    public static final String localWallpaperBatchDeleteCount = "theme_store_local_wallpaper_batch_delete_count";
    public static final String localWallpaperLongClickCount = "theme_store_local_wallpaper_long_click_count";
    public static final String localGalleryClickCount = "theme_store_local_gallery_click_count";
    public static final String downloadManagerPause = "theme_store_download_manager_download_pause";
    public static final String downloadManagerStart = "theme_store_download_manager_download_start";
    public static final String downloadManagerBatchDelete = "theme_store_download_manager_batch_delete";
    public static final String downloadManagerSelectAll = "theme_store_download_manager_select_all";
    public static final String downloadManagerDelete = "theme_store_download_manager_delete";
    public static final String downloadManagerCancel = "theme_store_download_manager_cancel";
    /**
     * Theme apply and update events for online and local themes; ThemeStoreTracker reports each
     * one as a plain count with no parameters.
     */
    public static final String onlineThemeApplyNoUpdate = "theme_store_online_theme_apply_no_update";
    public static final String onlineThemeApplyUpdate = "theme_store_online_theme_apply_update";
    public static final String onlineThemeUpdateCount = "theme_store_online_theme_update_count";
    public static final String localThemeApplyNoUpdate = "theme_store_local_theme_apply_no_update";
    public static final String localThemeApplyUpdate = "theme_store_local_theme_apply_update";
    public static final String localThemeUpdateCount = "theme_store_local_theme_update_count";
    public static final String localThemeThumbnailClick = "theme_store_local_theme_thumbnail_click";
    public static final String wallpaperApplyLocalCount = "theme_store_wallpaper_apply_local_count";
    public static final String wallpaperApplyLocalSuccess = "theme_store_wallpaper_apply_local_success";
    /**
     * The online theme and online wallpaper pager events are sent by trackOnlineThemePager and
     * trackOnlineWallpaperPager.
     */
    public static final String onlineThemePager = "theme_store_online_theme_pager";
    public static final String onlineWallpaperPager = "theme_store_online_wallpaper_pager";
    public static final String minePager = "theme_store_mine_pager";
    public static final String bannerClick = "theme_store_banner_click";
    public static final String onlineThemeClick = "theme_store_online_theme_click";
    /**
     * Parameter key, not an event id: trackOnlineThemeClick stores the theme name under it inside
     * the onlineThemeClick event.
     */
    public static final String onlineThemeName = "theme_store_online_theme_name";
    public static final String themeDetailBrowseCount = "theme_store_theme_detail_browse_count";
    /**
     * themeName and themeId are parameter keys shared by the theme detail browse and theme
     * download events; only the download event also carries the id.
     */
    public static final String themeName = "theme_store_theme_name";
    public static final String themeId = "theme_store_theme_id";
    public static final String themeDownloadCount = "theme_store_theme_download_count";
    public static final String onlineThemeThumbnailClick = "theme_store_online_theme_thumbnail_click";
    public static final String themeDownloadAllCount = "theme_store_theme_download_all_count";
    public static final String themePauseCount = "theme_store_theme_pause_count";
    public static final String themeApplySuccess = "theme_store_theme_apply_success";
    public static final String themeApplyFail = "theme_store_theme_apply_fail";
    public static final String themeDetailShare = "theme_store_theme_detail_share";
    public static final String onlineWallpaperClick = "theme_store_online_wallpaper_click";
    /**
     * Parameter keys for wallpaper events, lacking the theme_store_ prefix that the event ids
     * carry; the online wallpaper click, wallpaper detail browse and wallpaper download events
     * each put all three.
     */
    public static final String wallpaperName = "wallpaper_name";
    public static final String wallpaperId = "wallpaper_id";
    public static final String wallpaperClassify = "wallpaper_classify";
    public static final String wallpaperDetailBrowseCount = "theme_store_wallpaper_detail_browse_count";
    public static final String wallpaperDownloadCount = "theme_store_wallpaper_download_count";
    public static final String wallpaperDownloadAllCount = "theme_store_wallpaper_download_all_count";
    public static final String wallpaperApplyOnlineCount = "theme_store_wallpaper_apply_online_count";
    public static final String wallpaperApplyOnlineSuccess = "theme_store_wallpaper_apply_online_success";
    public static final String wallpaperDetailShare = "theme_store_wallpaper_detail_share";

    /**
     * Returns a fresh empty map on every call, so each event's parameters are built without
     * sharing state with another event.
     */
    public static HashMap<String, String> newParams() {
        return new HashMap<String, String>();
    }
}
