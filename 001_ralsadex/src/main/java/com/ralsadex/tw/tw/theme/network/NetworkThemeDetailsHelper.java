package com.ralsadex.tw.tw.theme.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.tw.core.common.HttpUtil;
import com.ralsadex.tw.tw.api.TWNetworkApi;
import com.squareup.okhttp.Request;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A theme's details: from the store server, kept in a cache file per theme id.
 */
public class NetworkThemeDetailsHelper {
    private static final String TAG = "NetworkThemeDetails";

    private static File getCacheFile(Context context, String themeId) {
        return new File(context.getCacheDir(), "theme_details/" + themeId + ".json");
    }

    public static NetworkThemeDetailsData getCachedDetails(Context context, String themeId) {
        File file = getCacheFile(context, themeId);
        if (!file.exists()) {
            return null;
        }
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            return HttpUtil.parseJson(reader, NetworkThemeDetailsData.class);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "error", e);
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public static void saveDetails(Context context, NetworkThemeDetailsData details) {
        byte[] json = new Gson().toJson(details).getBytes(StandardCharsets.UTF_8);
        IoUtils.copyStream(new ByteArrayInputStream(json), getCacheFile(context, details.id));
    }

    public static NetworkThemeDetailsData fetchDetails(Context context, String themeId) {
        Request request = new Request.Builder().url(TWNetworkApi.getThemeDetailsUrl(themeId)).build();
        return HttpUtil.executeAs(request, NetworkThemeDetailsData.class);
    }
}
