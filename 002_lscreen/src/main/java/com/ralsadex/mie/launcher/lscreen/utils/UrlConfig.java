/*
 * Builds an absolute address as LScreenSDK.SDK_BASE_URL + uri + "/", so uri weather gives the base
 * followed by weather/.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;

public class UrlConfig {

    public final static String ACCUWEATHER_APIKEY = "YOUR_ACCUWEATHER_API_KEY";

    public static String getAbsoluteURI(String uri) {
        return LScreenSDK.SDK_BASE_URL + uri + "/";
    }
}
