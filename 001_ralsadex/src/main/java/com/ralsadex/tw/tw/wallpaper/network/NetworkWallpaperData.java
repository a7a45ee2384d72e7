package com.ralsadex.tw.tw.wallpaper.network;

import android.text.TextUtils;

/**
 * One wallpaper as the store server describes it.
 */
public class NetworkWallpaperData {
    public String wallpaperId;
    public String thumbnailUrl;
    public String previewUrl;
    public String downloadUri;
    public String md5;
    public String author;
    public String classification;

    public boolean isDifferentFrom(NetworkWallpaperData data) {
        return data == null || !TextUtils.equals(wallpaperId, data.wallpaperId)
                || !TextUtils.equals(thumbnailUrl, data.thumbnailUrl)
                || !TextUtils.equals(previewUrl, data.previewUrl)
                || !TextUtils.equals(downloadUri, data.downloadUri)
                || !TextUtils.equals(md5, data.md5)
                || !TextUtils.equals(author, data.author)
                || !TextUtils.equals(classification, data.classification);
    }
}
