package com.ralsadex.tw.tw.theme.local;

/**
 * A theme on this phone, as the local theme database keeps it (previewUris: the previews' entries
 * inside the theme file, ";" between).
 */
public class LocalThemeDetails {
    public String packageName;
    public String themeId;
    public String title;
    public String author;
    public String versionName;
    public int version;
    public long size;
    public String description;
    public String previewUris;
    public String filePath;
    public String md5;
}
