/*
 * Wraps a list of AppInfo entries and an ntof integer under data; toString prints the Data
 * object's default string.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.util.List;

public class AppPojo implements Keepable {

    public Data data;

    public static class Data {
        public int ntof;
        public List<AppInfo> apps;
    }

    @Override
    public String toString() {
        return "AppPojo [data=" + data + "]";
    }

}
