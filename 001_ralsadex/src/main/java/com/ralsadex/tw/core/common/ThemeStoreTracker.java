/*
 * Gives each user action in the theme store a named reporting call that forwards to
 * AnalyticsReporter, so screens need not know event strings. Plain counters send an EventKeys
 * event id with onEvent. Detail events first check their string arguments, then build a map from
 * EventKeys.newParams and send it with onEventWithParams. Whether anything reaches a backend
 * depends on the switches AnalyticsReporter.configure set earlier; before that, every call here is
 * dropped.
 */
package com.ralsadex.tw.core.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class ThemeStoreTracker implements CommonTag {
    /**
     * 进入在线主题页面的次数
     * */
    public static void trackOnlineThemePager(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.onlineThemePager);
    }

    /**
     * 点击banner图的次数
     * */
    public static void trackBannerClick(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.bannerClick);
    }

    /**
     * 点击单个在线主题，上报主题名称
     * */
    public static void trackOnlineThemeClick(Context context, String themeName) {
        // TextUtils.isEmpty treats null and "" alike, so when themeName is missing the whole event
        // is skipped rather than sent without a name.
        if (!TextUtils.isEmpty(themeName)) {
            HashMap<String, String> params = EventKeys.newParams();
            params.put(EventKeys.onlineThemeName, themeName);
            AnalyticsReporter.onEventWithParams(context, EventKeys.onlineThemeClick, params);
        }
    }

    /**
     * 进入主题详情的次数，上报主题名称
     * */
    public static void trackThemeDetailBrowse(Context context, String themeName) {
        // Same rule as the online click: no name means no event at all, so browse counts only
        // include named themes.
        if (!TextUtils.isEmpty(themeName)) {
            HashMap<String, String> params = EventKeys.newParams();
            params.put(EventKeys.themeName, themeName);
            AnalyticsReporter.onEventWithParams(context, EventKeys.themeDetailBrowseCount, params);
        }
    }

    /**
     * 下载单个主题的次数，上报主题名称和主题id
     * */
    public static void trackThemeDownload(Context context, String themeName, String themeId) {
        // Both fields are required; for example, a name "Ocean" with an empty id sends nothing.
        if (!TextUtils.isEmpty(themeName) && !TextUtils.isEmpty(themeId)) {
            HashMap<String, String> params = EventKeys.newParams();
            params.put(EventKeys.themeName, themeName);
            // The id goes under theme_store_theme_id alongside the name, unlike the detail browse
            // event, which sends only the name.
            params.put(EventKeys.themeId, themeId);
            AnalyticsReporter.onEventWithParams(context, EventKeys.themeDownloadCount, params);
        }
    }

    /**
     * 点击在线主题缩略图的次数
     * */
    public static void trackOnlineThumbnailClick(Context context) {
        // Counted without any theme details; the online thumbnail event id is separate from the
        // local one sent by trackLocalThumbnailClick.
        AnalyticsReporter.onEvent(context, EventKeys.onlineThemeThumbnailClick);
    }

    /**
     * 点击下载全部主题的次数
     * */
    public static void trackDownloadAll(Context context) {
        // A single count per call; the number of themes involved is not reported.
        AnalyticsReporter.onEvent(context, EventKeys.themeDownloadAllCount);
    }

    /**
     * 暂停主题下载的次数
     * */
    public static void trackPause(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.themePauseCount);
    }

    /**
     * 主题应用成功
     * */
    public static void trackApplySuccess(Context context) {
        // Success and failure are separate event ids rather than one event with a result
        // parameter, so each is counted on its own.
        AnalyticsReporter.onEvent(context, EventKeys.themeApplySuccess);
    }

    /**
     * 主题应用失败
     * */
    public static void trackApplyFail(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.themeApplyFail);
    }

    /**
     * 在主题详情点击了分享
     * */
    public static void trackDetailShare(Context context) {
        // Sends theme_store_theme_detail_share with no theme name or id attached, so the share
        // count is not tied to a theme.
        AnalyticsReporter.onEvent(context, EventKeys.themeDetailShare);
    }

    /**
     * 进入在线壁纸界面的次数
     * */
    public static void trackOnlineWallpaperPager(Context context) {
        // Sends theme_store_online_wallpaper_pager; it pairs with trackOnlineThemePager for the
        // online theme tab.
        AnalyticsReporter.onEvent(context, EventKeys.onlineWallpaperPager);
    }

    /**
     * 点击单个在线壁纸，上报名称，所属分类，壁纸id。
     * */
    public static void trackOnlineWallpaperClick(Context context, String themeName, String themeId, String themeWallpaperClassify) {
        // All three values must be non-empty; the theme-named arguments are stored under the
        // wallpaper_ keys, so themeName becomes wallpaper_name, themeId becomes wallpaper_id and
        // themeWallpaperClassify becomes wallpaper_classify.
        if (!TextUtils.isEmpty(themeName) && !TextUtils.isEmpty(themeId) && !TextUtils.isEmpty(themeWallpaperClassify)) {
            HashMap<String, String> params = EventKeys.newParams();
            params.put(EventKeys.wallpaperName, themeName);
            params.put(EventKeys.wallpaperId, themeId);
            params.put(EventKeys.wallpaperClassify, themeWallpaperClassify);
            AnalyticsReporter.onEventWithParams(context, EventKeys.onlineWallpaperClick, params);
        }
    }

    /**
     * 	进入壁纸详情的次数，上报名称，所属分类，壁纸id
     * */
    public static void trackWallpaperDetailBrowse(Context context, String wallpaperName, String wallpaperId, String wallpaperClassify) {
        // Same three-field check as the click event; any one null or empty value drops the whole
        // browse event.
        if (!TextUtils.isEmpty(wallpaperName) && !TextUtils.isEmpty(wallpaperId) && !TextUtils.isEmpty(wallpaperClassify)) {
            HashMap<String, String> params = EventKeys.newParams();
            params.put(EventKeys.wallpaperName, wallpaperName);
            params.put(EventKeys.wallpaperId, wallpaperId);
            params.put(EventKeys.wallpaperClassify, wallpaperClassify);
            AnalyticsReporter.onEventWithParams(context, EventKeys.wallpaperDetailBrowseCount, params);
        }
    }

    /**
     * 下载单个壁纸的次数，上报名称，所属分类，壁纸id。
     * */
    public static void trackWallpaperDownload(Context context, String wallpaperName, String wallpaperId, String wallpaperClassify) {
        // Each call builds its own map from newParams, so the three entries never leak into
        // another event.
        if (!TextUtils.isEmpty(wallpaperName) && !TextUtils.isEmpty(wallpaperId) && !TextUtils.isEmpty(wallpaperClassify)) {
            HashMap<String, String> params = EventKeys.newParams();
            params.put(EventKeys.wallpaperName, wallpaperName);
            params.put(EventKeys.wallpaperId, wallpaperId);
            params.put(EventKeys.wallpaperClassify, wallpaperClassify);
            AnalyticsReporter.onEventWithParams(context, EventKeys.wallpaperDownloadCount, params);
        }
    }

    /**
     * 点击下载全部壁纸的次数
     * */
    public static void trackWallpaperDownloadAll(Context context) {
        // Plain count under theme_store_wallpaper_download_all_count, the wallpaper counterpart of
        // trackDownloadAll.
        AnalyticsReporter.onEvent(context, EventKeys.wallpaperDownloadAllCount);
    }

    /**
     * 点击在线应用壁纸的次数
     * */
    public static void trackWallpaperApplyOnline(Context context) {
        // Counts the apply attempt; trackWallpaperApplyOnlineSuccess sends a separate event for
        // the successful case.
        AnalyticsReporter.onEvent(context, EventKeys.wallpaperApplyOnlineCount);
    }

    /**
     * 在线应用壁纸成功的次数
     * */
    public static void trackWallpaperApplyOnlineSuccess(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.wallpaperApplyOnlineSuccess);
    }

    /**
     * 在壁纸详情点击分享的次数
     * */
    public static void trackWallpaperDetailShare(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.wallpaperDetailShare);
    }

    /**
     * 点击下载管理个数
     * */
    public static void trackDownloadManagerCount(Context context) {
        // Sends theme_store_download_manager_count with no parameters.
        AnalyticsReporter.onEvent(context, EventKeys.downloadManagerCount);
    }

    /**
     * 查看本地所有主题次数
     * */
    public static void trackLocalThemeAll(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.localThemeAllCount);
    }

    /**
     * 查看本地所有壁纸次数
     * */
    public static void trackLocalWallpaperAll(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.localWallpaperAllCount);
    }

    /**
     * 执行本地主题批量删除次数
     * */
    public static void trackLocalThemeBatchDelete(Context context) {
        // One event per batch deletion, whatever the number of themes removed.
        AnalyticsReporter.onEvent(context, EventKeys.localThemeBatchDeleteCount);
    }

    /**
     * 本地主题全选次数
     * */
    public static void trackLocalThemeSelectAll(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.localThemeSelectAllCount);
    }

    /**
     * 本地主题点击取消次数
     * */
    public static void trackLocalThemeCancel(Context context) {
        // Cancel, select all and batch delete on the local theme screen are three separate plain
        // counts.
        AnalyticsReporter.onEvent(context, EventKeys.localThemeCancelCount);
    }

    /**
     * 本地主题长按主题缩略图次数
     * */
    public static void trackLocalThemeLongClick(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.localThemeLongClickCount);
    }

    /**
     * 执行本地壁纸批量删除次数
     * */
    public static void trackLocalWallpaperBatchDelete(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.localWallpaperBatchDeleteCount);
    }

    public static void trackLocalWallpaperLongClick(Context context) {
        // Sends theme_store_local_wallpaper_long_click_count, the wallpaper counterpart of
        // trackLocalThemeLongClick.
        AnalyticsReporter.onEvent(context, EventKeys.localWallpaperLongClickCount);
    }

    /**
     * 去本地图库点击次数
     * */
    public static void trackLocalGalleryClick(Context context) {
        // Sends theme_store_local_gallery_click_count with no parameters.
        AnalyticsReporter.onEvent(context, EventKeys.localGalleryClickCount);
    }

    /**
     * 在下载任务中暂停下载按钮次数
     * */
    public static void trackDownloadPause(Context context) {
        // Pause and start in the download manager use their own event ids, distinct from the
        // themePauseCount event sent by trackPause.
        AnalyticsReporter.onEvent(context, EventKeys.downloadManagerPause);
    }

    /**
     * 在下载任务中开始下载按钮次数
     * */
    public static void trackDownloadStart(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.downloadManagerStart);
    }

    /**
     * 在下载任务页面执行批量删除次数
     * */
    public static void trackDownloadBatchDelete(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.downloadManagerBatchDelete);
    }

    /**
     * 在下载中心全选次数
     * */
    public static void trackDownloadSelectAll(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.downloadManagerSelectAll);
    }

    /**
     * 在下载中心点击删除按钮次数
     * */
    public static void trackDownloadDelete(Context context) {
        // A single-item delete in the download centre is a separate event from the batch delete
        // sent by trackDownloadBatchDelete.
        AnalyticsReporter.onEvent(context, EventKeys.downloadManagerDelete);
    }

    /**
     * 在下载中心点击取消次数
     * */
    public static void trackDownloadCancel(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.downloadManagerCancel);
    }

    /**
     * 应用在线不带更新的次数
     * */
    public static void trackOnlineApplyNoUpdate(Context context) {
        // The online and local apply events each come in three forms, apply without update, apply
        // with update, and update, all sent as plain counts.
        AnalyticsReporter.onEvent(context, EventKeys.onlineThemeApplyNoUpdate);
    }

    /**
     * 应用在线带更新的次数
     * */
    public static void trackOnlineApplyUpdate(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.onlineThemeApplyUpdate);
    }

    /**
     * 更新在线主题次数
     * */
    public static void trackOnlineUpdateCount(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.onlineThemeUpdateCount);
    }

    /**
     * 应用本地不带更新的次数
     * */
    public static void trackLocalApplyNoUpdate(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.localThemeApplyNoUpdate);
    }

    /**
     * 应用本地带更新的次数
     * */
    public static void trackLocalApplyUpdate(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.localThemeApplyUpdate);
    }

    /**
     * 更新本地主题次数
     * */
    public static void trackLocalUpdateCount(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.localThemeUpdateCount);
    }

    /**
     * 点击本地主题缩略图的次数
     * */
    public static void trackLocalThumbnailClick(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.localThemeThumbnailClick);
    }

    /**
     * 在本地应用壁纸次数
     * */
    public static void trackWallpaperApplyLocal(Context context) {
        // Counts the local apply attempt; trackWallpaperApplyLocalSuccess sends the separate
        // success event.
        AnalyticsReporter.onEvent(context, EventKeys.wallpaperApplyLocalCount);
    }

    /**
     * 在本地应用壁纸成功的次数
     * */
    public static void trackWallpaperApplyLocalSuccess(Context context) {
        AnalyticsReporter.onEvent(context, EventKeys.wallpaperApplyLocalSuccess);
    }
}
