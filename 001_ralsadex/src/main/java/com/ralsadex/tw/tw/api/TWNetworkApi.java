package com.ralsadex.tw.tw.api;

import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.ralsadex.tw.core.common.HttpUtil;
import com.ralsadex.tw.tw.wallpaper.network.NetworkWallpaperData;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The theme store's server.
 */
public class TWNetworkApi {
    public static final String STORE_URL = "http://themestore.example/";

    private static final String WALLPAPER_URL = "https://themestore.example/tw-api/api/wallpapers";

    private static OkHttpClient sWallpaperThumbClient;
    private static OkHttpClient sWallpaperPreviewClient;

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

    public static synchronized OkHttpClient getWallpaperThumbClient() {
        if (sWallpaperThumbClient == null) {
            sWallpaperThumbClient = newImageClient(15);
        }
        return sWallpaperThumbClient;
    }

    public static synchronized OkHttpClient getWallpaperPreviewClient() {
        if (sWallpaperPreviewClient == null) {
            sWallpaperPreviewClient = newImageClient(30);
        }
        return sWallpaperPreviewClient;
    }

    private static OkHttpClient newImageClient(int readTimeoutSeconds) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(readTimeoutSeconds, TimeUnit.SECONDS);
        supportHttps(client);
        return client;
    }

    /** One wallpaper by id, or null. */
    public static NetworkWallpaperData getWallpaper(String wallpaperId) {
        Request request = new Request.Builder().url(WALLPAPER_URL + "/" + wallpaperId).build();
        WallpaperResponse response = HttpUtil.executeAs(request, WallpaperResponse.class);
        return response == null ? null : response.data;
    }

    /** All wallpapers, or null. */
    public static List<NetworkWallpaperData> getWallpapers() {
        Request request = new Request.Builder().url(WALLPAPER_URL).build();
        WallpaperListResponse response = HttpUtil.executeAs(request, WallpaperListResponse.class);
        return response == null ? null : response.data;
    }

    private static class WallpaperResponse {
        NetworkWallpaperData data;
    }

    private static class WallpaperListResponse {
        List<NetworkWallpaperData> data;
    }
}
