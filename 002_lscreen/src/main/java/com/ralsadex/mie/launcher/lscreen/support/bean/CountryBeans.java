/*
 * Response that lists news countries. getData and setData hide the nested data.country level and
 * work on the list directly.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.io.Serializable;
import java.util.List;

public class CountryBeans extends BaseBean {

    public static class NewsCountry implements Serializable {
        public String countryName;

        public String localCountryName;

        public String countryCode;

        @Override
        public String toString() {
            return "NewsCountry [countryName=" + countryName + ", localCountryName="
                    + localCountryName + ", countryCode=" + countryCode + "]";
        }
    }

    public static class CountryData implements Serializable {

        public List<NewsCountry> country;

        @Override
        public String toString() {
            return "CountryData [country=" + country + "]";
        }

    }

    private CountryData data;

    public List<NewsCountry> getData() {
        // Returns null both when no data block exists and when its list is null.
        return data == null ? null : data.country;
    }

    public void setData(List<NewsCountry> data) {
        // Creates the wrapper on first use, so setData works on a fresh object; a null list is
        // stored as it is.
        if (this.data == null) {
            this.data = new CountryData();
        }
        this.data.country = data;
    }

    @Override
    public String toString() {
        return "CountryBeans [data=" + data + "]";
    }

}
