/*
 * String constants shared by the analytics calls: PGN values name the page or event passed as the
 * event or pgn argument, OPTYPE values fill the optype argument of onCRCEvent, and UPD values fill
 * the upd argument of onDRCEvent. AnalysisSDK implements this interface so it can use them
 * unqualified.
 */
package com.ralsadex.mie.launcher.lscreen.analysis;

public interface AnalysisValues {

    /**
     * PGN values
     */
    public final static String PGN_ADDMODEL = "addmodel";
    /**
     * onDRCEvent applies its repeated-package filter only to this value, and onIRCEvent always
     * sends it as the page.
     */
    public final static String PGN_APP = "app";
    public final static String PGN_ARTICLE = "reading";
    public final static String PGN_CLIWALLPAPER = "cliwallpaper";
    public final static String PGN_DELMODEL = "delmodel";
    public final static String PGN_EBOOK = "ebook";
    public final static String PGN_JOKE = "jokes";
    public final static String PGN_MUSIC = "music";
    public final static String PGN_NEWS = "news";
    public final static String PGN_SCHEDULE = "schedule";
    /**
     * Used by onSCRC7DaysEvent, while onSCRCEvent uses PGN_SCHEDULE.
     */
    public final static String PGN_SCHEDULE_7DAYS = "schedule_7days";
    public final static String PGN_MIXMUSIC = "mixmusic";
    public final static String PGN_SETTING = "setting";
    public final static String PGN_SETTINGAUTOFRESH = "settingAutoFresh";
    public final static String PGN_SETTINGAUTOUPDATE = "settingAutoUpdate";
    /**
     * onSRCEvent(int[]) sends this with the first three array values as anm.
     */
    public final static String PGN_SETTINGPREFERENCE = "settingPreference";
    public final static String PGN_SETTINGCOUNTRY = "settingcountry";
    public final static String PGN_SETTINGMODULE = "settingModule";
    public final static String PGN_SETTINGMUSICBELL = "settingMusicBell";
    public final static String PGN_SETTINGNOMAP = "settingNoMap";
    public final static String PGN_SHOP = "shop";
    public final static String PGN_WALLPAPER = "wallpaper";
    public final static String PGN_WEATHER = "weather";
    public final static String PGN_WEATHER_CHANGE = "weatherBtn";
    public final static String PGN_WEATHER_CHANGE_SUC = "weatherCityBtn";

    public final static String PGN_SEARCH_EXPAND = "searchExpand";

    /**
     * Other values
     */
    public final static String OPTYPE_MUSIC_PLAY = "music_play";
    public final static String OPTYPE_SHOP_DETAIL = "shop_detail";
    public final static String OPTYPE_SHOP_BUY = "shop_buy";

    public final static String UPD_UPDATE = "update";
    public final static String UPD_DOWNLOAD = "download";

}
