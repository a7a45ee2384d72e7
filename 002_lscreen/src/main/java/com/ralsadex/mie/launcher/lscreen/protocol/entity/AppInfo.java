/*
 * Plain data holder for one app entry: download location, rating, download counters, and a list of
 * payment options, each with a type and pricing attributes. toString reports most fields for
 * logging but leaves out lastChangedOn, packageStatus, buy and url.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.util.ArrayList;

public class AppInfo implements Keepable {
    public int id;
    public String name;
    public String summary;
    public String iconUrl;
    public String appPkg;
    public String downloadUrl;
    public int charge;
    public ArrayList<Pay> pays;
    public int priority;
    public String size;
    public int star;
    public int dldLimit;
    public int dldTimes;
    public String version;
    public int sourceFrom; //数据来源的类型
    public String lastChangedOn;
    public byte packageStatus;
    public int buy;
    public String url;


    /**
     * One payment option, whose payAttr carries the price, currency symbol and code, priority, and
     * key fields.
     */
    public static class Pay {
        public int type;
        public PayAttr payAttr;

        public static class PayAttr {
            public double price;
            public String serviceType;
            public int priority;
            public String crcySymb;
            public String crcyCode;
            public String key;
            public String keySecret;
        }
    }

    @Override
    public String toString() {
        return "AppInfo [appPkg=" + appPkg + ", charge=" + charge + ", dldLimit=" + dldLimit
                + ", dldTimes=" + dldTimes + ", downloadUrl=" + downloadUrl + ", iconUrl="
                + iconUrl + ", id=" + id + ", name=" + name + ", pays=" + pays + ", priority="
                + priority + ", size=" + size + ", sourceFrom=" + sourceFrom + ", star=" + star
                + ", summary=" + summary + ", version=" + version + "]";
    }

}
