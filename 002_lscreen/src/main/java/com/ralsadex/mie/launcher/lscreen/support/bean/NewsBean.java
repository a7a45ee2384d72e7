package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * One news item, also stored as a database row keyed by id.
 */
public class NewsBean implements Serializable, Keepable {

    private static final long serialVersionUID = -2953472019638208515L;

    @PrimaryKey(column = "id")
    private long id;

    private String title;

    private String excerpt;

    private String url;

    private String imgUrl;

    private long publishTime;

    private String source;

    private String category;

    private String supplierId;

    private boolean haveRead;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getSource() {
        return source;
    }

    public String getCategory() {
        return category;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }
}
