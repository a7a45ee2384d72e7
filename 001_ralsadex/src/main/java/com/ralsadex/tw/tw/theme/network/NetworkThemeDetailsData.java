package com.ralsadex.tw.tw.theme.network;

/**
 * A theme's details as the store gives them (previewUris: the preview images' addresses, ";" between).
 */
public class NetworkThemeDetailsData {
    public String id;
    public String packageName;
    public String title;
    public String author;
    public String versionName;
    public int version;
    public long size;
    public String description;
    public String previewUris;
    public String downloadUri;
    public String md5;
}
