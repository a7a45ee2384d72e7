package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * One wallpaper: its full image and thumbnail, also stored as a database row keyed by id.
 */
public class WallpaperBean implements Serializable, Keepable {

    private static final long serialVersionUID = 5034915263925478416L;

    @PrimaryKey(column = "id")
    private String id;

    private String url;

    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
