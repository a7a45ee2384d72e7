/*
 * Serializable app-center entry with install, download and price data, marked as a Keepable bean;
 * the sqlite layer keys it by id.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

public class AppCenterBean implements Serializable, Keepable {
    private static final long serialVersionUID = 8359390682721920315L;

    public String appPkg;

    public int charge;

    public int dldLimit;

    public int dldTimes;

    public String downloadUrl;

    public String iconUrl;

    /**
     * Stored as the primary key in the column named id.
     */
    @PrimaryKey(column = "id")
    public int id;

    public String lastChangedOn;

    public String name;

    /**
     * Each Pay entry pairs a type code with a PayAttr that holds the currency, key data, price,
     * priority and service type.
     */
    public static class Pay {
        public static class PayAttr {
            public String crcyCode;

            public String crcySymb;

            public String key;

            public String keySecret;

            public double price;

            public int priority;

            public String serviceType;
        }

        public PayAttr payAttr;

        public int type;
    }

    public ArrayList<Pay> pays;

    public int priority;

    public String size;

    public int sourceFrom;

    public int star;

    public String summary;

    public String version;

    public String url;

    public byte packageStatus;

    public int buy;

    @Override
    public String toString() {
        // Only part of the fields is printed; lastChangedOn, url, packageStatus and buy do not
        // appear in this text.
        return "AppInfo [appPkg=" + appPkg + ", charge=" + charge + ", dldLimit="
                + dldLimit + ", dldTimes=" + dldTimes + ", downloadUrl=" + downloadUrl + ", iconUrl="
                + iconUrl + ", id=" + id + ", name=" + name + ", pays=" + pays + ", priority="
                + priority + ", size=" + size + ", sourceFrom=" + sourceFrom + ", star=" + star
                + ", summary=" + summary + ", version=" + version + "]";
    }
}
