package com.ralsadex.tw.tw.api;

import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.OkHttpClient;

import java.util.Arrays;

/**
 * The theme store's server.
 */
public class TWNetworkApi {
    public static final String STORE_URL = "http://themestore.example/";

    public static String getThemeDetailsUrl(String themeId) {
        return STORE_URL + "api/theme/details?id=" + themeId;
    }

    /**
     * Lets the client reach the store over TLS and over plain HTTP (its files are served so).
     */
    public static void supportHttps(OkHttpClient httpClient) {
        httpClient.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS,
                ConnectionSpec.CLEARTEXT));
    }
}
