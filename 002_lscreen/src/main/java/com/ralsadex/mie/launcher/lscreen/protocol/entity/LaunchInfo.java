/*
 * Holds a response whose status, message and compression flag are all strings, and whose data
 * block has a sequence array plus one string per module. Data.isOpen turns a module value into an
 * open or closed decision, subject to a global override in AppSettings.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;

public class LaunchInfo {

    public String status;
    public String msg;
    public String compress;
    public Data data;

    public static class Data {
        public String[] sequence;
        public String app;
        public String store;
        public String news;
        public String wallpaper;
        public String weather;
        public String mixmusic;
        public String music;
        public String ebook;
        public String reading;
        public String calendar;
        public String joke;

        /**
         * 计算是否开放
         *
         * @param idx 对应的属性值<br/>
         * @return true:开放   false:未开放<br/>
         */
        public static boolean isOpen(String idx) {
            // When AppSettings.forcedOpenModule is set, any value counts as open. Otherwise only
            // the exact string "1" opens a module, so "0", null and any other value such as "2"
            // give false.
            boolean result = true;
            // 未强制开放模块时按属性值判断
            if (!AppSettings.forcedOpenModule) {
                if ("0".equals(idx)) {
                    result = false;
                } else if (!"1".equals(idx)) {
                    result = false;
                }
            }
            return result;
        }

        @Override
        public String toString() {
            // calendar and sequence are not printed.
            return "Data [app=" + app + ", store=" + store + ", news=" + news + ", wallpaper="
                    + wallpaper + ", weather=" + weather + ", joke = " + joke + ", reading = " + reading + ", music = " +
                    music + ", ebook = " + ebook + ", mixmusic = " + mixmusic + "]";
        }

    }

    @Override
    public String toString() {
        return "LaunchInfo [status=" + status + ", msg=" + msg + ", compress=" + compress
                + ", data=" + data + "]";
    }

}
