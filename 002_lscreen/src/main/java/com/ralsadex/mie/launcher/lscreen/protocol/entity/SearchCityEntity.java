package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.io.Serializable;

/**
 * A city as an AccuWeather location reply gives it, or as the weather app's provider lists it.
 */
public class SearchCityEntity implements Keepable, Serializable {

    private static final long serialVersionUID = -5601373407463590112L;

    public String Key;
    public String LocalizedName;
    public String EnglishName;
    public DetailsEntity Details;
    public AreaEntity Country;
    public AreaEntity AdministrativeArea_2;

    /** Located from the server's guess rather than the device position. */
    public boolean locationCity;
    /** "1" for the weather app's auto-located city. */
    public String isautolocate;
    public boolean fromWdmWeather;

    public String getDisplayName() {
        return TextUtils.isEmpty(LocalizedName) ? EnglishName : LocalizedName;
    }

    public static class DetailsEntity implements Keepable, Serializable {
        public String CanonicalLocationKey;
    }

    public static class AreaEntity implements Keepable, Serializable {
        public String ID;
        public String LocalizedName;
        public String EnglishName;

        public String getDisplayName() {
            return TextUtils.isEmpty(LocalizedName) ? EnglishName : LocalizedName;
        }
    }
}
